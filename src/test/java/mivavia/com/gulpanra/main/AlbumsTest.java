/*
 * Drives MainActivity under Robolectric against the music server set up by AppTestBase: Home tiles
 * switch tabs, New and Popular grids open Fragment_Album_View, a track tap starts mediaService
 * with the expected mp3 URL and plays it, Back returns through the back stack, an offline tap only
 * toasts, and Back on a tab offers staying, moving to the background or exiting.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import mivavia.com.gulpanra.R;

/** Tabs, Home, New, Popular, the album view, playback and Back. */
public class AlbumsTest extends AppTestBase {

    @Test
    public void eachHomeTileSelectsTheTabAfterIt() {
        MainActivity activity = start();
        // Tiles 0 to 7 are expected to select tabs 1 to 8; Home is reselected before each tap so
        // the grid is on screen.
        for (int tile = 0; tile < 8; tile++) {
            selectTab(activity, 0);
            click(activity.<GridView>findViewById(R.id.gridview), tile);
            assertEquals(tile + 1, activity.getActionBar().getSelectedNavigationIndex());
        }
    }

    /** Opens the album view from the grid of the given tab, at the given cell. */
    static ListView openAlbum(MainActivity activity, int tab, int cell) {
        selectTab(activity, tab);
        click(AppTestBase.<GridView>loaded(activity, R.id.list), cell);
        // The grid and the album's track list share the id list.
        return loaded(activity, R.id.list);
    }

    @Test
    public void newOpensTheAlbumViewWhoseTrackTapPlaysThroughMediaService() {
        MainActivity activity = start();
        ListView tracks = openAlbum(activity, 1, 0);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fragment_Album_View);
        // The first New album is expected to list two tracks.
        assertEquals(2, tracks.getAdapter().getCount());
        assertEquals("Gul Panra", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        String url = MEDIA + "audio/Mashup/Da_Zama_Yara.mp3";
        // Registers the URL with a 1000 ms duration and no preparation delay, so prepareAsync
        // completes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(tracks, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(mediaService.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("URL"));

        // Builds the service and runs onStartCommand with the very intent the tap started.
        mediaService service = Robolectric.buildService(mediaService.class, started).create().startCommand(0, 1).get();
        idle();
        // The main looper ran onPrepared, which started playback.
        assertTrue(service.player.isPlaying());

        // Back returns to the grid it came from; Back there asks about exiting.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioFragment);
        // The grid is shown again with its two albums.
        assertEquals(2, activity.<GridView>findViewById(R.id.list).getAdapter().getCount());
    }

    @Test
    public void anAlbumBackFromTheBackStackShowsItsOwnTracks() {
        MainActivity activity = start();
        openAlbum(activity, 1, 0);
        // Pushes a second album view onto the back stack over the first.
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                Fragment_Album_View.newInstance(MEDIA + "x.png", "Gul_Panra", "Hits")).addToBackStack(null).commit();
        idle();
        // The pushed album shows one track; after Back the first again shows two, not rows left by
        // the other.
        assertEquals(1, loaded(activity, R.id.list).getAdapter().getCount());

        activity.onBackPressed();
        idle();
        assertEquals(2, loaded(activity, R.id.list).getAdapter().getCount());
    }

    @Test
    public void popularOpensItsAlbumAndOfflineTapsSaySo() {
        MainActivity activity = start();
        ListView tracks = openAlbum(activity, 2, 0);
        assertEquals("Meena", ((TextView) tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.Track)).getText().toString());

        activity.onBackPressed();
        idle();
        GridView grid = loaded(activity, R.id.list);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap is expected to toast instead of opening the album.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(grid, 0);
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fragment_Popular);
    }

    @Test
    public void backOnATabAsksAboutExiting() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage().toString());
        // Negative closes the dialog and stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.onBackPressed();
        // Neutral moves the task back without killing the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onBackPressed();
        // Positive kills the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
