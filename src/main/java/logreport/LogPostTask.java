/*
 * POSTs a JSON body to a URL on whatever thread runs it, with a signature header computed from
 * that same body plus app key, token and platform headers. On HTTP 200 the response is read whole
 * and passed to onResponse. Other status codes, and any exception thrown inside run, go to
 * onFailure.
 */
package logreport;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calnelor.logsys.LogSysUtils;
import com.calnelor.logsys.utils.NativeUtils;

import http.SendCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class LogPostTask implements Runnable {
    public final String url;
    public final String body;
    public final SendCallback callback;

    public LogPostTask(String url, String body, SendCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection;
        try {
            URL requestUrl = new URL(this.url);
            // The Firebase Performance wrapper is applied so the request is traced; it still
            // behaves as an HttpURLConnection.
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
            // Each of connecting and reading may take up to 10 s before throwing, which then
            // reaches onFailure.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // The signature is computed over the same string whose UTF-8 bytes are written below,
            // so the two must stay in step.
            httpURLConnection.setRequestProperty("YK-Sign", NativeUtils.getServerSignInner(this.body));
            httpURLConnection.setRequestProperty("platform", "android");
            httpURLConnection.setRequestProperty("YK-App-Key", LogSysUtils.AppKey);
            httpURLConnection.setRequestProperty("token", LogSysUtils.Token);
            httpURLConnection.setDoOutput(true);
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(this.body.getBytes("UTF-8"));
            dataOutputStream.flush();
            // The body is fully written and the stream closed before the response code is
            // requested.
            dataOutputStream.close();
            // Only a 200 response is passed on; other codes are reported as a failure.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so a multi-line response is passed on as one joined
                // string.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        bufferedReader.close();
                        inputStream.close();
                        this.callback.onResponse(sb.toString());
                        return;
                    }
                }
            } else {
                this.callback.onFailure(new IOException("HTTP " + httpURLConnection.getResponseCode()));
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by onResponse, in which case onFailure runs
            // after it.
            this.callback.onFailure(e);
        }
    }
}
