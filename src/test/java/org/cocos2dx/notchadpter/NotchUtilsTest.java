/*
 * Checks the notch helpers on a plain Cocos2dxActivity: neither the Oppo nor the Xiaomi helper
 * reports a notch on this device.
 */
package org.cocos2dx.notchadpter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    /**
     * The xhdpi qualifier sets the density to 2, so the Oppo size doubles its dp values: 100
     * becomes 200 and 27 becomes 54.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void thisDeviceHasNoNotchAndTheOppoSizeFollowsTheDensity() {
        Activity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        assertFalse(OppoNotchUtils.hasNotch(activity));
        // 100 x 27 dp at 320 dpi
        assertArrayEquals(new int[]{200, 54}, OppoNotchUtils.getNotchSize());
        assertFalse(XiaomiNotchUtils.hasNotch(activity));
        // With no notch, the Xiaomi helper reports a height and width of 0.
        assertEquals(0, XiaomiNotchUtils.getNotHeight(activity));
        assertEquals(0, XiaomiNotchUtils.getNotWidth(activity));
    }
}
