/*
 * Receives Firebase Cloud Messaging callbacks and turns the notification part of a message into a
 * system notification that opens the app. onMessageReceived logs the sender, sends a non-empty
 * data payload to scheduleJob and sends the notification's body text to sendNotification.
 * onNewToken passes each refreshed registration token to sendRegistrationToServer.
 * sendNotification builds the notification on a fixed channel id and registers that channel first
 * on Android 8.0 and later.
 */
package zty.sdk.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import zty.sdk.R;

/**
 * FCM消息接收
 */
public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The data and notification parts are checked separately, so a message carrying both goes
        // down both branches.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }
    private void scheduleJob() {
    }
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody) {
        // 接入Firebase CloudMessage
        Log.d("FirebaseMessaging","packetname:"+this.getPackageName());
        // Tapping the notification starts the app's launcher activity; FLAG_ONE_SHOT lets this
        // PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,
                getPackageManager().getLaunchIntentForPackage(getPackageName()),
                PendingIntent.FLAG_ONE_SHOT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon_id = R.drawable.icon120;
        String channelId = "603";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon_id)
                        .setContentTitle("fcm_message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification is shown only if its channel exists; creating a channel
        // whose id is already registered adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id is always 0, so each new message replaces the one already shown
        // instead of stacking below it.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
