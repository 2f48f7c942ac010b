/*
 * Drives the game's statistics helpers on a GameHost whose analytics SDK is already initialised,
 * then reads the stored events back through AnalyticsHWSdkTest.events. setUp waits for the SDK's
 * information so no event is sent before init has finished. Events are matched by id and, when a
 * label is given, by ext. Other tests cover the app version passed to the SDK, the client IP taken
 * from Wi-Fi or the network interfaces, and version comparison.
 */
package com.renvanex.sgs;

import static com.calnelor.networkdetection.DetectHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.AnalyticsHWSdkTest;
import com.obvivex.analyticshwsdk.entry.AnalyticsHWSdkEntry;
import com.obvivex.analyticshwsdk.support.EventInfo;

import java.net.InetAddress;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        await(() -> AnalyticsHWSdk.getInformation(host.activity) != null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A null ext matches the first event with the id; otherwise the label must equal the event's
     * ext.
     */
    private EventInfo event(String eId, String ext) {
        for (EventInfo event : AnalyticsHWSdkTest.events(host.activity, eId)) {
            if (ext == null || ext.equals(event.ext)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void theThreeEventFormsReachTheAnalyticsSdk() throws Exception {
        BfsdkHelper.event("101");
        BfsdkHelper.event("102", "shop");
        // JSON in the third argument becomes map entries with their types kept: item "sword" and
        // count the integer 2.
        BfsdkHelper.event("103", "buy", "{\"item\":\"sword\",\"count\":2}");
        // An empty third argument drops the event, as the null check at the end confirms.
        BfsdkHelper.event("104", "dropped", "");
        // Id 59 with only an area name is not stored; the full role JSON is.
        BfsdkHelper.event("59", "partial", "{\"areaName\":\"s1\"}");
        BfsdkHelper.event("59", "role", "{\"areaName\":\"s1\",\"playerName\":\"zhaoyun\",\"level\":\"9\"}");
        // a login quickly followed by a registration: each is read under its own label
        BfsdkHelper.event("StandardEvent", "登录事件",
                "{\"userType\":\"\",\"userName\":\"zhangfei\",\"areaName\":\"s1\",\"failReason\":\"\"}");
        BfsdkHelper.event("StandardEvent", "注册事件", "{\"userType\":\"\",\"userName\":\"machao\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The registration lands as id 6 and the login as id 4, each with its own user name.
        await(() -> event("6", null) != null && event("59", "role") != null);
        await(() -> event("101", null) != null && event("102", "shop") != null && event("103", "buy") != null);
        assertEquals("sword", event("103", "buy").map.get("item"));
        assertEquals(2, event("103", "buy").map.get("count"));
        // The empty userType given in the input is replaced by a fixed platform name.
        assertEquals("示例平台", event("6", null).map.get("userType"));
        assertEquals("machao", event("6", null).map.get("userName"));
        await(() -> event("4", null) != null);
        assertEquals("zhangfei", event("4", null).map.get("userName"));
        assertNull(event("104", null));
        assertNull(event("59", "partial"));
    }

    @Test
    public void versionRegisterAndIp() throws Exception {
        BfsdkHelper.setAppVersion("3.1.4");
        assertEquals("3.1.4", AnalyticsHWSdkEntry.getEnvironment(host.activity).getVerName());
        // Either helper's setAppVersion sets the version the SDK reports.
        SdkHelper.setAppVersion("3.1.5");
        assertEquals("3.1.5", AnalyticsHWSdkEntry.getEnvironment(host.activity).getVerName());

        StatisticsData.getInstance().gameRegister("guanyu");
        await(() -> event("6", null) != null);
        assertEquals("guanyu", event("6", null).map.get("userName"));
        // gameRegister fills userType with a value different from the one StandardEvent uses.
        assertEquals("边锋", event("6", null).map.get("userType"));

        // off Wi-Fi the address comes from the network interfaces, not a zero Wi-Fi address
        StatisticsData.getInstance().getIp(host.activity);
        assertNotEquals("0.0.0.0", StatisticsData.clientIp);
        // the device is on 192.168.31.7 over Wi-Fi
        WifiManager wifi = (WifiManager) host.activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.31.7"));
        shadowOf(wifi).setConnectionInfo(info);
        StatisticsData.getInstance().getIp(host.activity);
        assertEquals("192.168.31.7", StatisticsData.clientIp);
    }

    @Test
    public void theHigherVersionWins() {
        // Parts compare as numbers, so 1.10 beats 1.2; a longer version beats its prefix; null and
        // empty lose; equal inputs give the same string.
        assertEquals("1.10", BfsdkHelper.getVersionMax("1.2", "1.10"));
        assertEquals("1.2.1", BfsdkHelper.getVersionMax("1.2.1", "1.2"));
        assertEquals("1.0", BfsdkHelper.getVersionMax(null, "1.0"));
        assertEquals("1.2", BfsdkHelper.getVersionMax("1.2", "1.2"));
        assertEquals("2.0", BfsdkHelper.getVersionMax("2.0", ""));
        assertEquals("1.0.2", BfsdkHelper.getVersion());
    }
}
