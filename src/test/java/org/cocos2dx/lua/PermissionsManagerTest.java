/*
 * Checks how PermissionsManager.getInstance() handles permissions. A granted permission is not
 * requested again, and an unasked one is requested with the caller's code. A permission refused
 * before shows an explanation dialog, and the settings screen can be opened. Robolectric's shadows
 * record the requests, dialogs and started intents that the tests read back. Each test builds its
 * own GameHost, so AppActivity is running before PermissionsManager is called.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.playbest.sgs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private GameHost host;
    private ShadowActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        // The shadow activity records each permission request, with its code and permission array,
        // for the assertions.
        activity = shadowOf(host.activity);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Setting shouldShowRequestPermissionRationale to true marks the permission as refused before.
     * The request, with code 7, then shows a dialog instead of asking, and this returns the newest
     * dialog.
     */
    private AlertDialog refusedBefore(String permission) {
        shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        PermissionsManager.getInstance().requestPermission(permission, 7);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void grantedAsksNothingAndUnaskedIsRequested() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsManager.getInstance().requestPermission(Manifest.permission.CAMERA, 5);
        // A granted permission leads to no request, so nothing is recorded.
        assertNull(activity.getLastRequestedPermission());

        PermissionsManager.getInstance().requestPermission(Manifest.permission.RECORD_AUDIO, 6);
        assertEquals(6, activity.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, activity.getLastRequestedPermission().requestedPermissions);

        // An array is requested as given, CAMERA included although it is already granted.
        String[] several = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermission(several, PermissionsManager.PERMISS_REQ_CODE);
        assertArrayEquals(several, activity.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aPermissionRefusedBeforeShowsItsDialog() {
        // Each permission is paired with the name of the string resource its dialog shows;
        // getIdentifier resolves that name at run time.
        String[][] cases = {
                {Manifest.permission.READ_EXTERNAL_STORAGE, "READ_EXTERNAL_STORAGE_NAME_NO_USE"},
                {Manifest.permission.CAMERA, "CAMERA_NAME_NO_USE"},
                {Manifest.permission.INTERNET, "NETWORK_NAME_NO_USE"},
                {Manifest.permission.LOCATION_HARDWARE, "LOCATION_NAME_NO_USE"},
                {Manifest.permission.RECORD_AUDIO, "RECORD_NAME_NO_USE"}};
        for (String[] c : cases) {
            AlertDialog dialog = refusedBefore(c[0]);
            int message = host.activity.getResources().getIdentifier(c[1], "string", host.activity.getPackageName());
            assertEquals(host.activity.getString(message), shadowOf(dialog).getMessage().toString());
            // Every dialog's negative button carries the go-to-permission text.
            assertEquals(host.activity.getString(R.string.APP_EXIT_GO_TO_PERMISSION),
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        }
        // record audio's positive button only closes the dialog
        AlertDialog audio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.activity.getString(R.string.APP_EXIT_BACK_GAME), audio.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        audio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismiss the click posts, so the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isShowing());

        PermissionsManager.getInstance().gotoPermissionSetting();
        Intent settings = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.playbest.sgs", settings.getData().toString());
    }
}
