/*
 * Provides one shared object through which the app asks Android for runtime permissions on a
 * stored activity. When a permission was refused before, it shows a themed dialog explaining why
 * the permission is needed. getInstance creates the instance lazily, and initManager stores the
 * context and activity that every later call reads, so both must run before any request. The
 * single-permission request checks the grant, then either shows the dialog through denied or
 * starts the system prompt. Dialog buttons can open this app's settings page through
 * gotoPermissionSetting and then end the process.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.playbest.sgs.R;

public class PermissionsManager {

    //使用前必须调用 initManager 来初始化
    private static PermissionsManager pm;
    /**
     * Private, so objects come only from getInstance and every caller shares the one instance.
     */
    private PermissionsManager(){}

    /**
     * Request codes that callers pass to requestPermission; Android hands the same code back to
     * the activity's permission result callback, so the caller can tell which request was
     * answered.
     */
    public static int PERMISS_REQ_CODE = 100;
    public static int PERMISS_REQ_INIT_CODE = 999;

    /**
     * Both stay null until initManager runs. The context themes the dialogs, checks grants and
     * starts the settings page; the activity hosts the permission requests.
     */
    public Context context = null;
    public Activity activity = null;

    public static PermissionsManager getInstance() {

        // Built on the first call and returned unchanged on every later call.
        if(pm == null) {
            pm = new PermissionsManager();
        }
        return pm;
    }

    public void initManager(Context context, Activity activity) {

        // Writes to the static instance, which is this same object, because getInstance is the
        // only way to obtain one.
        pm.context = context;
        pm.activity = activity;

    }

    //多个权限申请
    public void requestPermission(String[] permissions, int permissionsREQCODE) {

        // Asks for every listed permission in one system prompt, with no grant or rationale check
        // first; the results arrive at the activity's onRequestPermissionsResult with
        // permissionsREQCODE.
        ActivityCompat.requestPermissions(pm.activity, permissions, permissionsREQCODE);
    }

    //单个权限申请
    public void requestPermission(String permission, int permissionsREQCODE) {

        // There are three outcomes. An already granted permission does nothing, so no result
        // callback follows. One refused before, where Android reports that a rationale should be
        // shown, opens the explanatory dialog instead of asking again. Anything else gets the
        // system prompt.
        if (hasPermission(permission)) {

        }else if(ActivityCompat.shouldShowRequestPermissionRationale(pm.activity, permission)) {

            denied(permission);
        }else {
            ActivityCompat.requestPermissions(pm.activity, new String[]{ permission }, permissionsREQCODE);
        }
    }

    private boolean hasPermission(String permission) {

        // Reads the current grant state through the stored context.
        if(ContextCompat.checkSelfPermission(pm.context, permission) == PackageManager.PERMISSION_GRANTED) {

            return true;
        }else {

            return false;
        }
    }


    //拒绝提示
    public void denied(final String permission) {

        // Each branch matches one permission string and shows a dialog saying why it is needed; a
        // permission outside these checks shows nothing. For storage, location, camera and
        // network, both buttons end the process with System.exit(0), and the second button opens
        // the settings page first.
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            new AlertDialog.Builder(new ContextThemeWrapper(pm.context, R.style.AlertDialogCustom))
                    .setMessage(R.string.READ_EXTERNAL_STORAGE_NAME_NO_USE)
                    .setPositiveButton(R.string.APP_EXIT_NAME, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.APP_EXIT_GO_TO_PERMISSION, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            gotoPermissionSetting();

                            //退出应用程序
                            System.exit(0);
                        }
                    }).show();
        }

        if (permission.equals(Manifest.permission.LOCATION_HARDWARE)) {

            new AlertDialog.Builder(new ContextThemeWrapper(pm.context, R.style.AlertDialogCustom))
                    .setMessage(R.string.LOCATION_NAME_NO_USE)
                    .setPositiveButton(R.string.APP_EXIT_NAME, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.APP_EXIT_GO_TO_PERMISSION, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            gotoPermissionSetting();

                            //退出应用程序
                            System.exit(0);
                        }
                    }).show();
        }
        if (permission.equals(Manifest.permission.CAMERA)) {

            new AlertDialog.Builder(new ContextThemeWrapper(pm.context, R.style.AlertDialogCustom))
                    .setMessage(R.string.CAMERA_NAME_NO_USE)
                    .setPositiveButton(R.string.APP_EXIT_NAME, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.APP_EXIT_GO_TO_PERMISSION, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            gotoPermissionSetting();

                            //退出应用程序
                            System.exit(0);
                        }
                    }).show();
        }

        if (permission.equals(Manifest.permission.INTERNET)) {

            new AlertDialog.Builder(new ContextThemeWrapper(pm.context, R.style.AlertDialogCustom))
                    .setMessage(R.string.NETWORK_NAME_NO_USE)
                    .setPositiveButton(R.string.APP_EXIT_NAME, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.APP_EXIT_GO_TO_PERMISSION, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            gotoPermissionSetting();

                            //退出应用程序
                            System.exit(0);
                        }
                    }).show();
        }

        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {

            // Microphone differs: its positive button only cancels the dialog and the app keeps
            // running, while the settings button still exits.
            new AlertDialog.Builder(new ContextThemeWrapper(pm.context, R.style.AlertDialogCustom))
                    .setMessage(R.string.RECORD_NAME_NO_USE)
                    .setPositiveButton(R.string.APP_EXIT_BACK_GAME, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.cancel();
                        }

                    }).setNegativeButton(R.string.APP_EXIT_GO_TO_PERMISSION, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            gotoPermissionSetting();

                            //退出应用程序
                            System.exit(0);
                        }
                    }).show();
        }
    }

    //启动系统设置 应用程序权限页面
    public void gotoPermissionSetting() {

        // Started from the stored context, which is why the intent carries the new-task flag.
        pm.context.startActivity(getAppDetailSettingIntent());
    }

    //获取 应用程序的权限设置 信息
    private Intent getAppDetailSettingIntent() {

        Intent localIntent = new Intent();

        // Required because the stored Context need not be an Activity, and starting an activity
        // from a non-activity context without this flag throws.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Builds a URI of the form package:<this app's package name>, which makes the app details
        // settings screen open on this app's page.
        localIntent.setData(Uri.fromParts("package", pm.context.getPackageName(), null));

        return localIntent;
    }

}
