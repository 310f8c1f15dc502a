/*
 * Checks two parts reached from outside the tabs. The Firebase messaging service turns a push into
 * a notification, and the artist biography fragment fills in its name, picture and text from the
 * server. The service is built with Robolectric.buildService and fed RemoteMessage bundles
 * directly. The fragment is placed in the main container by hand.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import mivavia.com.gulpanra.MyFirebaseMessagingService;
import mivavia.com.gulpanra.R;

public class MessagingBiographyTest extends AppTestBase {

    @Test
    public void pushMessagePostsANotificationThatOpensMainActivity() {
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The gcm.notification.body key gives the message a notification part; the service posts
        // it as id 1410 with the title Message.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("gcm.notification.body", "New songs added");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(1410);
        assertEquals("Message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New songs added", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With CLEAR_TOP, a tap returns to an existing MainActivity instead of stacking a new one.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Without that key the message carries data only and nothing is posted, so the count stays
        // 0 after cancelAll.
        manager.cancelAll();
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "sender");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void biographyShowsTheArtistsNamePictureAndBiography() {
        MainActivity activity = start();
        String picture = MEDIA + "Gul_Panra/Gul_Panra.png";
        Fragment first = Artist_Biography.newInstance("1", picture);
        // Another one made before the first shows leaves the first its own artist.
        Artist_Biography.newInstance("2", MEDIA + "Other/Other.png");
        // The fragment fills its views asynchronously, so the test waits for the name text.
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, first).commit();
        idle();

        TextView name = activity.findViewById(R.id.textView1);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Gul Panra", name.getText().toString());
        NetworkImageView img = activity.findViewById(R.id.img);
        // mUrl is the URL Volley's view was given; the WebView's loaded HTML must contain the
        // biography.
        assertEquals(picture, ReflectionHelpers.getField(img, "mUrl"));
        WebView details = activity.findViewById(R.id.details);
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data
                .contains("Gul Panra is a Pashto singer from Peshawar."));
    }
}
