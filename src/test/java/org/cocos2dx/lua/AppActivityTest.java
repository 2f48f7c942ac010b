/*
 * Starts the game through GameHost and checks start-up, lifecycle analytics, the input map,
 * quitting and the TCP check. Analytics rows and events are written in the background, so the
 * tests poll for them with await instead of asserting at once. Each test builds its own GameHost,
 * and tearDown stops its servers.
 */
package org.cocos2dx.lua;

import static com.calnelor.networkdetection.DetectHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.renvanex.sgs.google.InputEventIds;

import com.calnelor.networkdetection.DetectHost;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.AnalyticsHWSdkTest;
import com.obvivex.analyticshwsdk.support.CollectDatabase;
import com.renvanex.sgs.BfsdkHelper;
import com.renvanex.sgs.Qh360SdkHelper;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The update flist is written before GameHost is built, because the activity reads the version
     * while it starts.
     */
    @Test
    public void startRunsTheWholeChain() throws Exception {
        // the update's flist is newer than the bundled one (1.0.2)
        File flist = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upd/flist");
        flist.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(flist)) {
            writer.write("[\"version\"] = \"1.10.0\"\n");
        }
        host = new GameHost();
        assertEquals(0, GameHost.received("check_pay_enviorment").getInt("code"));
        // Start-up binds the detection service and sets its controller.
        assertNotNull(DetectHost.manager().service.controller);
        await(() -> AnalyticsHWSdk.getInformation(host.activity) != null);
        assertEquals("1.10.0", AnalyticsHWSdk.getInformation(host.activity).getAppVersionName());
        // Start-up also logs an event with id 53.
        await(() -> !AnalyticsHWSdkTest.events(host.activity, "53").isEmpty());
        assertEquals(AppActivity.actInstance, host.activity);
    }

    @Test
    public void lifecycleRecordsSessionsAndDestroyLogsTheOnlineTime() throws Exception {
        host = new GameHost();
        await(() -> AnalyticsHWSdk.getInformation(host.activity) != null);
        host.controller.pause().resume();
        // A login event names the user liubei; idling the looper afterwards runs the posted
        // handling before the next pause.
        BfsdkHelper.event("StandardEvent", "登录事件",
                "{\"userType\":\"\",\"userName\":\"liubei\",\"areaName\":\"s1\",\"failReason\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        host.controller.pause();
        // The pause and resume cycles must leave both a session row and an activity row in the
        // collect database.
        await(() -> !CollectDatabase.getInstance(host.activity).select(CollectDatabase.TYPE_SESSION, "").isEmpty()
                && !CollectDatabase.getInstance(host.activity).select(CollectDatabase.TYPE_ACTIVITY, "").isEmpty());
        // each of the two pauses logs the online time too: destroy adds one more row, the player's
        await(() -> AnalyticsHWSdkTest.events(host.activity, "55").size() == 2);
        // Stop and destroy add the third event with id 55. It carries the userName from the login
        // event above, which ties the online-time row to that user.
        host.controller.stop().destroy();
        await(() -> AnalyticsHWSdkTest.events(host.activity, "55").size() == 3);
        assertEquals("liubei", AnalyticsHWSdkTest.events(host.activity, "55").get(2).map.get("userName"));
    }

    @Test
    public void theInputMapIsRegistered() throws Exception {
        host = new GameHost();
        // The activity registers a provider with the input mapping client; the map it returns has
        // one group, whose first action is EXIT bound to the Escape key.
        InputMap map = Input.getInputMappingClient(host.activity).provider.onProvideInputMap();
        assertEquals(1, map.inputGroups.size());
        InputAction exit = map.inputGroups.get(0).inputActions.get(0);
        assertEquals(InputEventIds.EXIT.ordinal(), exit.uniqueId);
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_ESCAPE), exit.inputControls.keycodes);
    }

    @Test
    public void quitFinishesTheActivity() throws Exception {
        host = new GameHost();
        Qh360SdkHelper.doQuitGame();
        // await lets the finish happen after doQuitGame has returned.
        await(() -> host.activity.isFinishing());
    }

    @Test
    public void tcpCheckReachesTheGame() throws Exception {
        host = new GameHost();
        // Port 0 asks the system for a free port; the socket listens on loopback with a backlog of
        // 10, so the check's connections succeed and loss is 0. try-with-resources closes it after
        // the result is read.
        try (ServerSocket open = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            AppActivity.netCheckTcp("127.0.0.1", open.getLocalPort());
            JSONObject result = GameHost.received("yoka_net_tcp_ping_result");
            assertEquals("127.0.0.1", result.getString("ip"));
            assertEquals(open.getLocalPort(), result.getInt("port"));
            assertEquals(0, result.getInt("loss"));
            assertEquals(1, result.getInt("code"));
            assertTrue(result.has("avgTime"));
        }
    }
}
