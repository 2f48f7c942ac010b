/*
 * Re-sends cached upload files with one POST per file to the sendNet endpoint. Each reply is
 * handled by its own RetryCallback, which deletes that file on success. Files with no readable
 * content are deleted here instead of being sent.
 */
package alvinia;

import java.io.File;
import java.io.FileReader;

import common.ApiConfig;
import common.DetectLog;
import http.HttpClientHolder;
import http.HttpRequester;

/**
 * 重试任务 - 对已缓存文件发起重传，成功后删除文件
 */
public final class RetryTask implements Runnable {

    public final DetectManager manager;
    public final File[] files;

    public RetryTask(DetectManager manager, File[] files) {
        this.manager = manager;
        this.files = files;
    }

    @Override
    public final void run() {
        DetectLog.log("retryCachedData files length = " + files.length);
        for (final File cacheFile : files) {
            String content;
            try {
                FileReader fileReader = new FileReader(cacheFile);
                // The buffer is sized from the file length in bytes, at least its length in chars;
                // only the chars read make the content.
                char[] buffer = new char[(int) cacheFile.length()];
                int read = fileReader.read(buffer);
                fileReader.close();
                content = new String(buffer, 0, read);
            } catch (Exception e) {
                // Any read failure leaves the content empty, including the exception that new
                // String throws when read returns -1.
                content = "";
            }
            // Empty content has nothing to send, so the file is deleted instead of being kept for
            // another retry.
            if (content.isEmpty()) {
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }
            } else {
                HttpRequester httpRequester = HttpClientHolder.instance;
                RetryCallback callback = new RetryCallback(this, cacheFile);
                httpRequester.post(ApiConfig.baseUrl.concat("api/v1/mobile/sendNet"), content, callback);
            }
        }
    }
}
