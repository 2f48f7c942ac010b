package com.obvivex.comlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's common library (not to be had here): app launch and presence checks
 * through the package manager, and image compression into the cache directory.
 */
public class CommUtils {
    private static Context appContext;

    public static void init(Activity activity, Object helper) {
        appContext = activity.getApplicationContext();
    }

    public static void goToApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scales the image to fit width x height and writes it as JPEG to the cache directory under
     * fileName; the file is missing when the image cannot be read.
     */
    public static File compressImage(String path, int width, int height, String fileName) {
        File out = new File(appContext.getCacheDir(), fileName);
        out.delete();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return out;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            out.delete();
        }
        return out;
    }
}
