/*
 * Writes each failed report to its own .json file in an nd_cache folder under the app's files
 * directory, and lists that folder so the reports can be resent.
 */
package common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps reports whose upload failed, one file each, until the next DetectManager resends them.
 */
public final class NetDataUploader {
    private static final String DIR = "nd_cache";

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        // The folder is created on each call, so callers need not check that it exists.
        dir.mkdirs();
        return dir;
    }

    public static File[] pendingFiles(Context context) {
        File[] files = dir(context).listFiles();
        return files == null ? new File[0] : files;
    }

    public static void cacheData(Context context, String data) {
        // Milliseconds plus nanoTime keep two writes in the same millisecond from sharing a name.
        File file = new File(dir(context), "nd_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data);
        } catch (IOException e) {
            // The failure is only logged, and that report is not kept.
            DetectLog.log("cacheData failed e = " + e.getMessage());
        }
    }
}
