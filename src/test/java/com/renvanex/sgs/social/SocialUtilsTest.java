/*
 * Calls SocialUtils.shareToSocial for three targets, told apart by the last argument: 1 for
 * Twitter, 2 for LINE and 3 for Facebook; the first argument is 100 for text or link shares and
 * 200 for images. Each test reads the third_share_result codes sent to the game side and the
 * activity or dialog the share opened. Code 0 is success, -2 is returned when the target app is
 * not installed, and -1 when Facebook has neither a link nor an image.
 */
package com.renvanex.sgs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.renvanex.sgs.Qh360SdkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
public class SocialUtilsTest {

    private GameHost host;
    private ShadowActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        activity = shadowOf(host.activity);
        GameHost.received("check_pay_enviorment");
        ShadowSdkHelper.results.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Collects result codes in arrival order and clears the results, so the next call is read
     * alone.
     */
    private List<Integer> shareResults() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (String result : ShadowSdkHelper.results) {
            JSONObject json = new JSONObject(result);
            if (json.getString("name").equals("third_share_result")) {
                codes.add(json.getInt("result"));
            }
        }
        ShadowSdkHelper.results.clear();
        return codes;
    }

    /**
     * Writes a 40 by 20 PNG into the files directory and returns its path for image shares.
     */
    private String image() throws Exception {
        File file = new File(host.activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void lineSharesTextOrImageWhenInstalled() throws Exception {
        SocialUtils.shareToSocial(100, "t", "d", "u", null, 2);
        // Without LINE installed the call reports -2 twice and starts nothing.
        assertEquals("[-2, -2]", shareResults().toString());
        assertNull(activity.getNextStartedActivity());

        host.install("jp.naver.line.android");
        SocialUtils.shareToSocial(100, "title ", "desc ", "http://x", null, 2);
        assertEquals("[0]", shareResults().toString());
        assertEquals("line://msg/text/title desc http://x", activity.getNextStartedActivity().getData().toString());
        SocialUtils.shareToSocial(200, "t", "d", null, image(), 2);
        assertEquals("[0]", shareResults().toString());
        String imageShare = activity.getNextStartedActivity().getData().toString();
        // The image is shared through a copy named sgs_share_temp.jpeg.
        assertTrue(imageShare, imageShare.startsWith("line://msg/image/") && imageShare.endsWith("sgs_share_temp.jpeg"));
    }

    @Test
    public void twitterSharesThroughASendIntentWhenInstalled() throws Exception {
        SocialUtils.shareToSocial(100, "t", "d", null, null, 1);
        assertEquals("[-2]", shareResults().toString());
        host.install("com.twitter.android");
        SocialUtils.shareToSocial(100, "title", "desc", null, null, 1);
        assertEquals("[0]", shareResults().toString());
        Intent send = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        // Title and description are joined with a newline.
        assertEquals("title\ndesc", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookShowsTheShareDialogAndRefusesABadLink() throws Exception {
        SocialUtils.shareToSocial(100, "t", "d", "https://game.example/s", null, 3);
        assertEquals("[0]", shareResults().toString());
        assertEquals("https://game.example/s",
                ((ShareLinkContent) Qh360SdkHelper.shareDialog.shownContent).getContentUrl().toString());
        SocialUtils.shareToSocial(200, "t", "d", null, image(), 3);
        assertEquals("[0]", shareResults().toString());
        assertEquals(1, ((SharePhotoContent) Qh360SdkHelper.shareDialog.shownContent).getPhotos().size());
        SocialUtils.shareToSocial(100, "t", "d", null, null, 3);
        // Neither a url nor an image gives -1.
        assertEquals("[-1]", shareResults().toString());
    }
}
