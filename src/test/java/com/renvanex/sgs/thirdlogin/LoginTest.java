/*
 * Drives LoginUtils through the Facebook, LINE and Play Games logins. Stub SDK classes supply the
 * outcome: static test fields pick success, cancel or error. GameHost reads the JSON messages the
 * game sends back, scanning ShadowSdkHelper.results from the newest entry. Each step sets a field,
 * calls doLoginIn, checkSSOLogin or doLoginOut, then checks the newest message of one name.
 * Results are cleared between steps so that a later lookup cannot match an earlier message of the
 * same name.
 */
package com.renvanex.sgs.thirdlogin;

import static com.calnelor.networkdetection.DetectHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.cocos2dx.lua.GameHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.ShadowSdkHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private GameHost host;

    /**
     * The stub fields are static, so they outlive a test; all of them are reset before a new
     * GameHost starts the activity.
     */
    @Before
    public void setUp() throws Exception {
        LoginManager.testUser = null;
        LoginManager.testError = null;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        LineLoginApi.testUser = null;
        LineLoginApi.testError = null;
        LineLoginApi.sessionToken = null;
        PlayGames.testPlayer = null;
        PlayGames.testSignInPlayer = null;
        host = new GameHost();
        // Waiting for this start-up message and then clearing keeps start-up traffic out of the
        // lookups the tests make.
        GameHost.received("check_pay_enviorment");
        ShadowSdkHelper.results.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Waits for the newest message of this name, then clears all results, so the next call for the
     * same name waits for a new message instead of returning this one.
     */
    private static JSONObject next(String name) throws Exception {
        JSONObject json = GameHost.received(name);
        ShadowSdkHelper.results.clear();
        return json;
    }

    @Test
    public void facebookLoginCancelSuccessSessionAndErrors() throws Exception {
        // With neither testUser nor testError set, the login ends with error_code 1, the cancel
        // case named in the test, and the request asks for public_profile.
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_FB_ID);
        assertTrue(LoginManager.getInstance().loginRequests.get(0).contains("public_profile"));
        assertEquals(1, next("QQWX_login").getInt("error_code"));

        LoginManager.testUser = new Profile("fb1", "Zhang Fei");
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_FB_ID);
        // received is used here rather than next, because results.get(0) must still be there to
        // show that third_login_check is sent before the login message.
        JSONObject login = GameHost.received("QQWX_login");
        assertTrue(ShadowSdkHelper.results.get(0).contains("third_login_check"));
        assertTrue(login.getBoolean("success"));
        // The stub builds the token as "fb-token-" plus the profile id, so id fb1 gives
        // fb-token-fb1.
        assertEquals("fb-token-fb1", login.getString("token"));
        assertEquals("fb1", login.getString("openId"));
        assertEquals("Zhang Fei", login.getString("nickname"));
        assertEquals(LoginConfig.PLATFORM_FB_ID, login.getInt("platform"));
        ShadowSdkHelper.results.clear();
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_FB_ID);
        assertTrue(next("check_session").getBoolean("success"));

        // The same SDK error gives error_code 2 while the Facebook app is absent. Once
        // com.facebook.katana is installed it gives error_code 5, with the SDK's text in
        // error_msg.
        LoginManager.testError = "denied";
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_FB_ID);
        assertEquals(2, next("QQWX_login").getInt("error_code"));
        host.install("com.facebook.katana");
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_FB_ID);
        JSONObject relogin = next("QQWX_login");
        assertEquals(5, relogin.getInt("error_code"));
        assertEquals("denied", relogin.getString("error_msg"));
        // After a failed login the session check reports false, even though an earlier login
        // succeeded.
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_FB_ID);
        assertFalse(next("check_session").getBoolean("success"));
    }

    @Test
    public void lineLoginComesBackThroughTheActivityResult() throws Exception {
        // A LINE login starts an activity for result with LineSdk.REQUEST_CODE; receiveResult
        // hands that result back to the activity, and the login finishes from there.
        ShadowActivity activity = shadowOf(host.activity);
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_LINE_ID);
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(LineSdk.REQUEST_CODE, started.requestCode);
        // A cancelled result gives error_code 1, and a QQWX_logout message is sent as well,
        // showing up as the first result.
        activity.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, GameHost.received("QQWX_login").getInt("error_code"));
        assertTrue(ShadowSdkHelper.results.get(0).contains("QQWX_logout"));
        ShadowSdkHelper.results.clear();

        LineLoginApi.testUser = new LineProfile("U42", "Guan Yu");
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_LINE_ID);
        started = activity.getNextStartedActivityForResult();
        // With testUser set, RESULT_OK gives a token of "line-token-" plus the user id, here
        // line-token-U42.
        activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        JSONObject login = next("QQWX_login");
        assertTrue(login.getBoolean("success"));
        assertEquals("U42", login.getString("openId"));
        assertEquals("line-token-U42", login.getString("token"));
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_LINE_ID);
        assertEquals("Guan Yu", next("check_session").getString("nickname"));
        // the token still verifies but the profile request fails: the session is not valid
        LineLoginApi.sessionProfile = null;
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_LINE_ID);
        assertFalse(next("check_session").getBoolean("success"));

        // An SDK error arriving with RESULT_OK still fails the login, with error_code 2 and the
        // error text inside error_msg; the session check then fails too.
        LineLoginApi.testError = "agent error";
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_LINE_ID);
        started = activity.getNextStartedActivityForResult();
        activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        JSONObject failed = GameHost.received("QQWX_login");
        assertEquals(2, failed.getInt("error_code"));
        assertTrue(failed.getString("error_msg").contains("agent error"));
        ShadowSdkHelper.results.clear();
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_LINE_ID);
        assertFalse(next("check_session").getBoolean("success"));
    }

    @Test
    public void playGamesSignInAndSession() throws Exception {
        // With no sign-in player set, both the login and the session check fail.
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_GOOGLE_ID);
        assertFalse(next("QQWX_login").getBoolean("success"));
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_GOOGLE_ID);
        assertFalse(next("check_session").getBoolean("success"));
        // a failed server-side access or player lookup ends the login as failed
        GoogleLogin.getInstance().getGoogleAccessToken();
        assertFalse(next("QQWX_login").getBoolean("success"));
        GoogleLogin.getInstance().getGoogleInfo("auth-code");
        assertFalse(next("QQWX_login").getBoolean("success"));

        // The token is "auth-code-" plus the player id, and title comes from the player's third
        // constructor argument.
        PlayGames.testSignInPlayer = new Player("g7", "Zhuge", "Strategist");
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_GOOGLE_ID);
        JSONObject login = next("QQWX_login");
        assertTrue(login.getBoolean("success"));
        assertEquals("g7", login.getString("openId"));
        assertEquals("auth-code-g7", login.getString("token"));
        assertEquals("Strategist", login.getString("title"));
        LoginUtils.checkSSOLogin(LoginConfig.PLATFORM_GOOGLE_ID);
        assertTrue(next("check_session").getBoolean("success"));
        // Logout reports the platform that was logged in, here Google.
        LoginUtils.doLoginOut();
        assertEquals(LoginConfig.PLATFORM_GOOGLE_ID, next("QQWX_logout").getInt("platform"));
    }

    @Test
    public void logoutTakesTheFirstLoggedInPlatformAndUnknownTypesSendNothing() throws Exception {
        LoginManager.testUser = new Profile("fb2", "Ma Chao");
        LoginUtils.doLoginIn(LoginConfig.PLATFORM_FB_ID);
        next("QQWX_login");
        LoginUtils.doLoginOut();
        assertEquals(LoginConfig.PLATFORM_FB_ID, next("QQWX_logout").getInt("platform"));
        // Logout also clears the Facebook SDK's logged-in state.
        assertFalse(FBSdk.getInstance().isLogined());

        // 99 is no platform id. Idling the main looper runs any posted work first, so the empty
        // results show nothing was sent at all, not merely not sent yet.
        LoginUtils.doLoginIn(99);
        LoginUtils.checkSSOLogin(99);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowSdkHelper.results.isEmpty());
    }

    @Test
    public void goToFacebookStartsItsLaunchIntentWhenInstalled() throws Exception {
        ShadowActivity activity = shadowOf(host.activity);
        LoginUtils.goToApp(LoginConfig.PLATFORM_FB_ID);
        // With the Facebook app not installed, goToApp starts nothing.
        assertEquals(null, activity.getNextStartedActivity());
        // Installing the package is not enough by itself; a launcher activity is also registered
        // for it so that the game can resolve a launch intent.
        host.install("com.facebook.katana");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.facebook.katana";
        resolve.activityInfo.name = "com.facebook.katana.LoginActivity";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        LoginUtils.goToFacebookApp();
        assertEquals("com.facebook.katana", activity.getNextStartedActivity().getComponent().getPackageName());
    }
}
