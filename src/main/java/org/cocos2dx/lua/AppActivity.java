/*
 * Cocos2d-x activity that, on creation, records itself in a static field and then starts the
 * permission manager, SdkHelper, the AlviNia detection SDK and the input mapping provider, in that
 * order. It passes resume, pause, destroy and activity results on to SdkHelper. Its static helpers
 * let other code ask whether the device looks like an emulator, and run the SDK's TCP probe with
 * the result routed to Qh360SdkHelper.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calnelor.networkdetection.AlviNia;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.google.MyInputMapProvider;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDK chain and forwards its lifecycle to SdkHelper.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity actInstance;
    private static String firebaseInstanceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set before the SDK calls below, so the static instance already points at
        // this activity while they run.
        actInstance = this;
        PermissionsManager.getInstance().initManager(this, this);
        SdkHelper.init(this);
        AlviNia.getInstance().init(this, "YOUR_ALVINIA_APP_ID", "YOUR_ALVINIA_APP_KEY");
        Input.getInputMappingClient(this).setInputMappingProvider(new MyInputMapProvider());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isSimulator() {
        // Any one marker is enough; a fingerprint that starts with "generic" alone makes this
        // true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static void setFirebaseInstanceId(String id) {
        firebaseInstanceId = id;
    }

    /**
     * The game's TCP check of host and port; the result reaches the game as
     * yoka_net_tcp_ping_result.
     */
    public static void netCheckTcp(String host, int port) {
        // The method reference hands the probe's result callback straight to
        // Qh360SdkHelper.callNetCheckTcpResult.
        AlviNia.getInstance().collectTcpUrl(host, port, Qh360SdkHelper::callNetCheckTcpResult);
    }
}
