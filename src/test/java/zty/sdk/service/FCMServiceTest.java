/*
 * Runs FCMService.onMessageReceived on a Robolectric-built service, first with a data-only message
 * and then with the same message plus a notification body. Only the second call posts a
 * notification. The test checks its text, channel id and small icon, and that tapping it starts
 * SplashActivity.
 */
package zty.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.example.game.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zty.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Test
    public void aNotificationBodyPostsANotificationThatOpensThisApp() throws Exception {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("level", "10");
        service.onMessageReceived(new RemoteMessage(message));
        // Only data keys are present so far, so nothing is posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        message.putString("gcm.notification.body", "Hello");
        service.onMessageReceived(new RemoteMessage(message));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("603", notification.getChannelId());
        assertEquals(R.drawable.icon120, notification.getSmallIcon().getResId());
        // The component of the content intent shows that a tap opens the app's SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
