/*
 * Checks AppsFlyerHelper through a GameHost and the events recorded by AppsFlyerLib: how
 * doTrackEvent maps names and levels, the AppsFlyer id it returns, and an advertising id that is
 * fetched asynchronously once a provider service can be resolved.
 */
package com.renvanex.sgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.ads.identifier.AdvertisingIdClient;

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
        // levelup with 7 gives af_level=7, levelup with an empty level gives -1, an empty name
        // logs nothing, and another name with a null value logs with no values.
        assertEquals("[af_level_achieved {af_level=7}, af_level_achieved {af_level=-1}, purchase {}]",
                AppsFlyerLib.getInstance().loggedEvents.toString());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(host.activity), AppsFlyerHelper.getAppsFlyId());
        // No provider service resolves yet, so the id is empty.
        assertEquals("", AppsFlyerHelper.getAdvertisingId());

        // a provider app answers the advertising-id service: the id comes with the next call
        ResolveInfo provider = new ResolveInfo();
        provider.serviceInfo = new ServiceInfo();
        provider.serviceInfo.packageName = "com.example.adid";
        provider.serviceInfo.name = "com.example.adid.AdIdService";
        shadowOf(host.activity.getPackageManager())
                .addResolveInfoForIntent(new Intent("androidx.ads.identifier.provider.GET_AD_ID"), provider);
        AdvertisingIdClient.testId = "ad-42";
        // This call only starts the lookup; idling the main looper delivers the answer, so the
        // next call returns ad-42.
        AppsFlyerHelper.getAdvertisingId();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad-42", AppsFlyerHelper.getAdvertisingId());
        host.stop();
    }
}
