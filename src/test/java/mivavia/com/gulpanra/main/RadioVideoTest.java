/*
 * Checks the video and radio tabs. Each lists tracks from the server, and a tap starts the media
 * service with the track's URL and a Status extra. A radio row's download asks only for the
 * storage permission, with no ad or daily-limit dialog. tapRow holds the steps shared by the first
 * two tests. The last test holds the list fetch to see the loading dialog close when the tab is
 * left.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mivavia.com.gulpanra.R;

public class RadioVideoTest extends AppTestBase {

    /** Lists the tab's rows, checks the shown name of one, taps it and returns the service start. */
    static Intent tapRow(int tab, int row, String shown) {
        MainActivity activity = start();
        selectTab(activity, tab);
        ListView list = loaded(activity, R.id.list);
        // Checking the shown Track text before the tap makes a wrong row fail early.
        TextView track = list.getAdapter().getView(row, null, list).findViewById(R.id.Track);
        assertEquals(shown, track.getText().toString());
        click(list, row);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void videoTabListsTheVideosAndATapPlaysOne() {
        Intent play = tapRow(3, 1, "Wedding Song");
        assertEquals(MEDIA + "videos/Wedding_Song.mp4", play.getStringExtra("URL"));
        // Video and radio rows differ in Status: Video here, Audio for radio.
        assertEquals("Video", play.getStringExtra("Status"));
    }

    @Test
    public void radioTabListsItsTracksAndATapPlaysOne() {
        Intent play = tapRow(7, 0, "Morning Show");
        assertEquals(MEDIA + "radio/Morning_Show.mp3", play.getStringExtra("URL"));
        assertEquals("Audio", play.getStringExtra("Status"));
    }

    @Test
    public void radioRowDownloadAsksForTheStoragePermissionThenSaves() {
        MainActivity activity = start();
        selectTab(activity, 7);
        ListView list = loaded(activity, R.id.list);
        View button = list.getAdapter().getView(0, null, list).findViewById(R.id.ImgBtnDownload);
        // The first click only requests the permission, and nothing is queued; after the grant the
        // same button queues at once.
        button.performClick();
        assertEquals(DownloadsTest.WRITE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(DownloadsTest.downloads(activity)).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(DownloadsTest.WRITE);
        button.performClick();
        // The queued URL's path is audio/Live rather than the row's radio play path, and it saves
        // under the Sad Songs folder.
        DownloadsTest.assertEnqueued(activity, MEDIA + "audio/Live/Morning_Show.mp3", "Sad Songs");
    }

    @Test
    public void leavingRadioBeforeItsListArrivesClosesTheDialog() {
        MainActivity activity = start();
        // The held fetch keeps the loading dialog up when tab 0 is chosen; running it afterwards
        // must not fail on the fragment that was left.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        selectTab(activity, 7);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        selectTab(activity, 0);
        assertFalse(loading.isShowing());
        background.runAll();
        idle();
    }
}
