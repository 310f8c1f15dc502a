/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification
 * payload into a local notification. The notification shows the payload body under the fixed title
 * "Message" and plays a sound from the app's raw resources. Tapping it opens MainActivity, and the
 * notification then cancels itself.
 */
package mivavia.com.gulpanra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mivavia.com.gulpanra.main.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * The notification payload's body becomes the notification text; a data-only message, which
     * has no such payload, posts nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        // Here send a notification to the user

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are closed instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)

                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Message")
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);
        // The sound URI is built from the package name and the raw resource's numeric id in the
        // android.resource scheme.
        notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sms_alert));

        // A fixed id means each new message replaces the previous notification instead of adding
        // another one.
        int id = 1410;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();

        notificationManager.notify(id, notification);

    }
}
