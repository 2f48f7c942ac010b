/*
 * Exercises the analytics SDK under Robolectric against a local ReportServer, reading every
 * outcome back from the SDK's own CollectDatabase rather than from return values. Each test resets
 * the SDK's statics, initialises it on the test application, then drives events, sessions, crashes
 * or uploads. Uploads start refused with status 500, so stored rows survive until a test sets
 * status 200 and calls synchronizationSend. The shared await helper idles the main looper between
 * polls, so asynchronous writes are waited for; fixed sleeps appear only where a test checks that
 * something does not happen. events is public and static so other tests can query stored events on
 * their own context.
 */
package com.obvivex.analyticshwsdk;

import static com.calnelor.networkdetection.DetectHost.await;
import static com.calnelor.networkdetection.DetectHost.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obvivex.analyticshwsdk.entry.CachesManager;
import com.obvivex.analyticshwsdk.support.ActivityInfo;
import com.obvivex.analyticshwsdk.support.CollectDatabase;
import com.obvivex.analyticshwsdk.support.CollectInfoManager;
import com.obvivex.analyticshwsdk.support.DataPackable;
import com.obvivex.analyticshwsdk.support.EventInfo;
import com.obvivex.analyticshwsdk.support.ExceptionInfo;
import com.obvivex.analyticshwsdk.support.SessionInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHWSdkTest {

    private Context context;
    /**
     * Local report endpoint: tests set status to choose success or failure, and read refused and
     * bodies to see what was sent.
     */
    private ReportServer server;

    /** The SDK keeps its state in statics; each test starts it afresh on this test's application. */
    @Before
    public void setUp() throws Exception {
        resetSdk();
        context = RuntimeEnvironment.getApplication();
        server = new ReportServer();
        // uploads are refused until a test lets them through, so the rows it reads stay
        server.status = 500;
        // Set before any init, so an init that takes no address of its own uploads here; a later
        // init that passes an address overrides it.
        AnalyticsHWSdk.setReportAddress(server.address());
    }

    @After
    public void tearDown() {
        // Cancels scheduled sends before the server closes, so a send falling due after the test
        // cannot hit a closed port.
        AnalyticsHWSdk.cancelTask();
        server.stop();
    }

    /** Drops the SDK's static state, so the next init starts on the running test's application. */
    public static void resetSdk() throws Exception {
        CollectInfoManager.release();
        // inited false lets init run again; sdkEntry and uniqueInstance null force a new entry and
        // database bound to the current context.
        setStatic(AnalyticsHWSdk.class, "inited", false);
        setStatic(AnalyticsHWSdk.class, "sdkEntry", null);
        setStatic(CollectDatabase.class, "uniqueInstance", null);
    }

    private void initSdk() throws Exception {
        AnalyticsHWSdk.init(context, "1.0.2");
        // Init finishes asynchronously; getInformation stays null until the device information is
        // built, so polling for it marks init as done.
        await(() -> AnalyticsHWSdk.getInformation(context) != null);
    }

    private List<DataPackable> rows(int type) {
        // The empty second argument puts no limit on the select; the session test passes a session
        // limit in the same place.
        return CollectDatabase.getInstance(context).select(type, "");
    }

    /** The stored events with that id. */
    public static List<EventInfo> events(Context context, String eId) {
        List<EventInfo> found = new ArrayList<>();
        for (DataPackable row : CollectDatabase.getInstance(context).select(CollectDatabase.TYPE_EVENT, "")) {
            // Every TYPE_EVENT row is cast to EventInfo and matched on eId alone, so one id can
            // return several rows, as the two currency events do.
            if (((EventInfo) row).eId.equals(eId)) {
                found.add((EventInfo) row);
            }
        }
        return found;
    }

    private EventInfo event(String eId) {
        List<EventInfo> found = events(context, eId);
        // First match or null, which lets callers poll with await until the event is written.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void initFiresTheLaunchEventWithFirstLaunchFlags() throws Exception {
        initSdk();
        // The launch event is stored asynchronously after init, hence the wait for id 53.
        await(() -> event("53") != null);
        EventInfo launch = event("53");
        assertEquals("launch", launch.ext);
        // Robolectric gives each test fresh application storage, so this first init sees both the
        // user and the area as new.
        assertEquals(1, launch.map.get("isUserNew"));
        assertEquals(1, launch.map.get("isAreaNew"));
        // the marks are kept: a second install check no longer finds the install new
        assertFalse(AnalyticsEvent.BaseInfo.inaccuracyNew(context, "User"));
    }

    @Test
    public void eventsOfEveryKindAreStoredAndTheCapHolds() throws Exception {
        initSdk();
        AnalyticsEvent.LoginInfo login = new AnalyticsEvent.LoginInfo();
        login.user.userName = "player";
        AnalyticsEvent.onLogin(context, login);
        AnalyticsEvent.onRegister(context, new AnalyticsEvent.RegisterInfo());
        AnalyticsEvent.onPurchase(context, new AnalyticsEvent.PurchaseInfo());
        AnalyticsEvent.CurrencyInfo currency = new AnalyticsEvent.CurrencyInfo();
        currency.num = 5;
        AnalyticsEvent.getCurrencyWithType(context, currency);
        AnalyticsEvent.consumeCurrencyWithType(context, currency);
        AnalyticsEvent.getItem(context, new AnalyticsEvent.ItemInfo());
        AnalyticsEvent.consumeItem(context, new AnalyticsEvent.ItemInfo());
        AnalyticsEvent.gameStart(context, AnalyticsEvent.UserInfo.sharedUserInfo());
        AnalyticsEvent.gameTask(context, new AnalyticsEvent.TaskInfo());
        AnalyticsEvent.gameLevel(context, new AnalyticsEvent.LevelInfo());
        AnalyticsEvent.onBtnPress(context, new AnalyticsEvent.ButtonInfo());
        AnalyticsEvent.onRole(context, AnalyticsEvent.UserInfo.sharedUserInfo());
        AnalyticsEvent.logout(context, login);
        AnalyticsEvent.CustomInfo custom = new AnalyticsEvent.CustomInfo();
        custom.custom.put("stage", 3);
        AnalyticsEvent.setCustomEvent(context, "900", "custom", custom, "token");
        String[] ids = {"4", "6", "14", "62", "21", "61", "15", "17", "22", "1307", "63", "55", "900"};
        // The calls above write asynchronously; the wait ends once at least one event with each
        // listed id is stored.
        await(() -> {
            for (String id : ids) {
                if (event(id) == null) return false;
            }
            return true;
        });
        assertEquals("player", event("4").map.get("userName"));
        java.util.Set<Object> consumed = new java.util.HashSet<>();
        for (EventInfo consume : events(context, "62")) {
            consumed.add(consume.map.get("consume"));
        }
        // Getting and consuming currency both store under id 62 and differ in the sign of consume:
        // num 5 gives 5.0 and -5.0, compared as a set because row order is not asserted.
        assertEquals(new java.util.HashSet<Object>(java.util.Arrays.asList(5.0, -5.0)), consumed);
        assertEquals("token", event("900").map.get("value"));
        assertEquals(3, event("900").map.get("stage"));

        // A cached count of 10001 is over the cap, so onEvent drops the new event; the sleep gives
        // a stray write time to land before its absence is asserted.
        CachesManager.getInstance().setDbCount(10001);
        AnalyticsHWSdk.onEvent(context, "capped");
        Thread.sleep(300);
        assertNull(event("capped"));
    }

    @Test
    public void resumeAndPauseTimeSessionsAndActivities() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AnalyticsHWSdk.onResume(activity);
        Thread.sleep(20);
        AnalyticsHWSdk.onPause(activity);
        // One pause closes one session row and one activity row; duration >= 20 checks that the 20
        // ms sleep between resume and pause is measured.
        await(() -> rows(CollectDatabase.TYPE_SESSION).size() == 1 && rows(CollectDatabase.TYPE_ACTIVITY).size() == 1
                && ((ActivityInfo) rows(CollectDatabase.TYPE_ACTIVITY).get(0)).duration >= 20);
        SessionInfo first = (SessionInfo) rows(CollectDatabase.TYPE_SESSION).get(0);
        // The activity row carries the id of the session it ran in.
        assertEquals(first.sessionId, ((ActivityInfo) rows(CollectDatabase.TYPE_ACTIVITY).get(0)).sessionId);

        // a session 62 s old: a resume right after a pause keeps it
        Field session = AnalyticsHWSdk.sdkEntry.getClass().getDeclaredField("sessionInfo");
        session.setAccessible(true);
        SessionInfo current = (SessionInfo) session.get(AnalyticsHWSdk.sdkEntry);
        // Moving the live session's start 62 s back ages it without waiting.
        current.startTime -= 62000;
        AnalyticsHWSdk.onResume(activity);
        await(() -> rows(CollectDatabase.TYPE_ACTIVITY).size() == 2);
        // Gives any extra session write time to appear before asserting there is still only one.
        Thread.sleep(300);
        assertEquals(1, rows(CollectDatabase.TYPE_SESSION).size());
        // a resume more than 30 s after the last pause opens a new session
        AnalyticsHWSdk.onPause(activity);
        // Sets the last pause to 31 s after the session start; the current time is about start +
        // 62 s, so the next resume sees a gap of about 31 s, over the 30 s limit, and opens a new
        // session.
        Field lastPause = AnalyticsHWSdk.sdkEntry.getClass().getDeclaredField("lastSessionEndTime");
        lastPause.setAccessible(true);
        lastPause.setLong(AnalyticsHWSdk.sdkEntry, current.startTime + 31000);
        AnalyticsHWSdk.onResume(activity);
        await(() -> rows(CollectDatabase.TYPE_SESSION).size() == 2);
        SessionInfo second = (SessionInfo) rows(CollectDatabase.TYPE_SESSION).get(1);
        // The assertion expects the new session's interval to cover the 62 s the first session was
        // aged by.
        assertTrue(second.interval >= 62000);
        assertFalse(first.sessionId.equals(second.sessionId));
        // The first session's stored duration is 31, in seconds: its start to the pause time set
        // above (start + 31000 ms).
        assertEquals(31, ((SessionInfo) CollectDatabase.getInstance(context)
                .select(0, CollectDatabase.getInstance(context).getSessionLimit(first.sessionId)).get(0)).duration);
    }

    @Test
    public void sessionsAreUploadedAndDeletedAndKeptWhenTheUploadFails() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AnalyticsHWSdk.onResume(activity);
        AnalyticsHWSdk.onEvent(context, "7", "click");
        AnalyticsHWSdk.onPause(activity);
        // the pause logs event 55 too
        await(() -> event("7") != null && event("55") != null);

        int before = rows(CollectDatabase.TYPE_EVENT).size();
        // Snapshotting refused makes the await below wait for this send's refusal and not an
        // earlier one.
        int refused = server.refused;
        AnalyticsHWSdk.synchronizationSend(true);
        await(() -> server.refused > refused);
        Thread.sleep(300);
        // After the 500 every event row is still there: a failed upload deletes nothing.
        assertEquals(before, rows(CollectDatabase.TYPE_EVENT).size());

        server.status = 200;
        AnalyticsHWSdk.synchronizationSend(true);
        // With status 200 the upload succeeds and the sent rows are deleted, leaving the event
        // table empty.
        await(() -> rows(CollectDatabase.TYPE_EVENT).isEmpty());
        String body = server.bodies.get(0);
        // [mid, appId, appContext, deviceInfo, [[2, session], ..., [1, detail]], nil]
        assertTrue(body, body.startsWith("[\"" + AnalyticsHWSdk.sdkEntry.getInformation(context).getDeviceId()
                + "\",\"YOUR_OBVIVEX_HW_APP_ID\""));
        assertTrue(body, body.contains("[2,[\""));
        assertTrue(body, body.contains("\"7\",\"click\""));
        assertTrue(body, body.endsWith(",nil]") || body.endsWith(",null]"));
    }

    @Test
    public void aCrashIsStoredAndUploadedAtTheNextInit() throws Exception {
        initSdk();
        // Calling the installed default handler directly runs the SDK's crash path without ending
        // the test thread; the exception row exists as soon as it returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        List<DataPackable> crashes = rows(CollectDatabase.TYPE_EXCEPTION);
        assertEquals(1, crashes.size());
        assertTrue(new String(((ExceptionInfo) crashes.get(0)).message).contains("boom"));

        // Clearing only inited keeps the database, so the stored crash is still there when init
        // runs again.
        setStatic(AnalyticsHWSdk.class, "inited", false);
        server.status = 200;
        // the report address given to init is the one used
        AnalyticsHWSdk.setReportAddress("http://127.0.0.1:9/report");
        AnalyticsHWSdk.init(context, "1.0.2", server.address());
        // The crash row is deleted only after a successful upload, which must go to
        // server.address(), since the address set just before never answers.
        await(() -> rows(CollectDatabase.TYPE_EXCEPTION).isEmpty());
        assertTrue(server.bodies.stream().anyMatch(b -> b.contains("boom")));
    }

    @Test
    public void deviceIdInformationEnvironmentAndTaskControl() throws Exception {
        // A version set before init is kept and appears in the information that init builds.
        AnalyticsHWSdk.setEnvironment(context, "2.0.0");
        String[] ids = new String[2];
        // getDeviceId can be asked before init; its id is later compared with the one init stores.
        AnalyticsHWSdk.getDeviceId(context, id -> ids[0] = id);
        assertNull(AnalyticsHWSdk.getInformation(context));
        initSdk();
        Information information = AnalyticsHWSdk.getInformation(context);
        assertEquals("2.0.0", information.getAppVersionName());
        assertEquals(ids[0], information.getDeviceId());
        assertEquals("android", information.getDeviceOS());
        AnalyticsHWSdk.setEnvironment(context, "3.0.0");
        assertEquals("3.0.0", com.obvivex.analyticshwsdk.entry.AnalyticsHWSdkEntry.getEnvironment(context).getVerName());

        // kept across restarts
        setStatic(AnalyticsHWSdk.class, "inited", false);
        initSdk();
        AnalyticsHWSdk.getDeviceId(context, id -> ids[1] = id);
        assertNotNull(ids[1]);
        assertEquals(ids[0], ids[1]);

        server.status = 200;
        AnalyticsHWSdk.onEvent(context, "8");
        await(() -> event("8") != null);
        // the send that synchronizationSend makes due in 500 ms does not go out once cancelled
        AnalyticsHWSdk.synchronizationSend(true);
        AnalyticsHWSdk.cancelTask();
        // One second is twice the 500 ms delay, so a send that was still due would have gone out
        // and deleted event 8.
        Thread.sleep(1000);
        assertNotNull(event("8"));
        AnalyticsHWSdk.synchronizationSend(true);
        await(() -> event("8") == null);
    }
}
