package com.renvanex.sgs;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import org.cocos2dx.lua.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {

    @Test
    public void eventsIdsAndAdvertisingId() throws Exception {
        GameHost host = new GameHost();
        AppsFlyerHelper.doTrackEvent("levelup", "7");
        AppsFlyerHelper.doTrackEvent("levelup", "");
        AppsFlyerHelper.doTrackEvent("", "7");
        AppsFlyerHelper.doTrackEvent("purchase", null);
        assertEquals("[af_level_achieved {af_level=7}, af_level_achieved {af_level=-1}, purchase {}]",
                AppsFlyerLib.getInstance().loggedEvents.toString());
        String id = AppsFlyerHelper.getAppsFlyId();
        assertEquals(id, AppsFlyerHelper.getAppsFlyId());
        assertEquals("", AppsFlyerHelper.getAdvertisingId());
        host.stop();
    }
}
