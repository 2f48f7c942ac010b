/*
 * Feeds RemoteMessages straight to the messaging service and checks what it posts through the
 * shadowed NotificationManager. Data messages need both title and body; a notification part
 * supplies its own title and body; an optional payload travels as an extra on an intent that opens
 * AppActivity. A new token is passed on to the game side as firebase_token_change.
 */
package com.renvanex.sgs.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private GameHost host;
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads notification id 0, checks its title and text and that tapping it opens AppActivity,
     * then cancels all so the next message is checked on its own.
     */
    private Intent postedIntent(String title, String body) {
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        assertEquals(body, shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        notifications.cancelAll();
        return intent;
    }

    @Test
    public void dataAndNotificationMessagesPostNotificationZero() {
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "开战")
                .addData("body", "快来").addData("payload", "{\"room\":7}").build());
        assertEquals("{\"room\":7}", postedIntent("开战", "快来").getStringExtra("payload"));

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "t").addData("body", "b").build());
        // Without a payload in the data, the intent carries no payload extra.
        assertNull(postedIntent("t", "b").getStringExtra("payload"));

        service.onMessageReceived(new RemoteMessage.Builder("sender").setNotification("n-title", "n-body")
                .addData("payload", "p").build());
        // The notification part gives title and body while the payload still comes from the data.
        assertEquals("p", postedIntent("n-title", "n-body").getStringExtra("payload"));

        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "only title").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender").setNotification("", "body").build());
        // A data message without a body and a notification with an empty title both post nothing.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aNewTokenReachesTheGame() throws Exception {
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", GameHost.received("firebase_token_change").getString("token"));
    }
}
