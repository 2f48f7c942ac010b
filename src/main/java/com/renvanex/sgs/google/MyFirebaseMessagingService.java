/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message with a non-empty title and body,
 * taken from its data map or its notification part, is shown as a system notification that opens
 * AppActivity, with the data map's payload attached as an extra when present. A message carrying
 * both parts posts twice, and because every notification uses ID 0 the second replaces the first.
 * Refreshed registration tokens are handed to Qh360SdkHelper.callFirebaseToken for the game to
 * upload.
 */
package com.renvanex.sgs.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvanex.sgs.Qh360SdkHelper;
import com.playbest.sgs.R;

import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "GoogleFCMService";

    /**
     * 当应用在前台时，如果收到消息，不会自动显示消息在通知栏中，所以得手动获取消息，自己处理；如果在后台或者没启动，收到消息后，会显示在通知栏中，点击跳转到启动页面
     **/
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 这里得到的是数据消息。即使在没有 FirebaseMessagingService 的前台或后台运行的APP也能得到
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The data branch needs both title and body non-empty. A missing or empty payload is
        // passed on as an empty string.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();

            String title = data.get("title");
            String body = data.get("body");
            String payload = data.get("payload");

            if (title != null && !title.equals("") && body != null && !body.equals("")) {
                //收到消息，调用 sendNotification() 方法，显示通知
                if (payload != null && !payload.equals("")) {
                    System.out.println("tittle = " + title + ", body = " + body + ", payLoad = " + payload);
                    sendNotification(title, body, payload);
                } else {
                    System.out.println("tittle = " + title + ", body = " + body);
                    sendNotification(title, body, "");
                }
            }
        }

        // 这里得到的是 FCM 通知。只有当使用 FirebaseMessagingService 时
        // 通知消息仅在应用的前景调用 onMessageReceived()。
        // 在后台应用中，如果在启动器中创建了一个通知，则会显示该通知。如果没有这样的通知，并且不是预定义的，消息会被间接处理
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            // The payload is still read from the data map, because the notification part only
            // supplies title and body.
            String payload = remoteMessage.getData().get("payload");

            if (title != null && !title.equals("") && body != null && !body.equals("")) {
                //收到消息，调用 sendNotification() 方法，显示通知
                if (payload != null && !payload.equals("")) {
                    System.out.println("tittle = " + title + ", body = " + body + ", payLoad = " + payload);
                    sendNotification(title, body, payload);
                } else {
                    System.out.println("tittle = " + title + ", body = " + body);
                    sendNotification(title, body, "");
                }
            }
        }
    }

    /**
     * 在这里处理更新id
     * 当FCM注册令牌被初始化或刷新时接收回调。
     * 此时可以将令牌发送给应用服务器，以通过FCM对此设备发送消息
     **/
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // 在设备上，生成应用实例ID的决策发生在Firebase安装运行时。
        // 在这个方法中，刷新后的registration token被传递。

        // 注册一次创建之后就调用，在这个地方上传到自己的服务器。
        // 如果你想要订阅服务器上的特定的话题的话，此时就可以调用 FirebaseMessaging.subscribeToTopic(topic) 。
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    // 短生命周期的任务
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    // 更新消息推送的 registration token
    private void sendRegistrationToServer(String token) {
        // 交给游戏（firebase_token_change），由游戏上传到服务器
        Qh360SdkHelper.callFirebaseToken(token);
    }

    // 消息通知
    private void sendNotification(String title, String body, String payload) {
        Intent intent = new Intent(this, AppActivity.class);
        // The extra is added only when the payload is non-empty, so a plain notification opens
        // AppActivity without a payload key.
        if (payload != null && !payload.equals("")) {
            intent.putExtra("payload", payload);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // PendingIntent接受即将执行的Intent,类似于广播
        int flag;
        // Android 12 (S) and later require PendingIntent to declare mutability. The older branch
        // uses ONE_SHOT, so the intent can be sent at most once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT;
        }

        // Request code 0 means every notification shares one PendingIntent slot;
        // FLAG_CANCEL_CURRENT replaces the one before, so only this message's extras are in it.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                flag);

        // The same channel ID from resources is used for the builder and for creating the channel
        // below, so the notification lands in that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.push)
                        .setContentTitle(title) //设置通知栏的标题内容, 例如：通知
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With a fixed ID of 0, each new notification replaces the one still shown instead of
        // adding another.
        notificationManager.notify(0 /* Notification ID */, notificationBuilder.build());
    }
}
