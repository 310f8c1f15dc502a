/*
 * Covers the wallpaper tab, its viewer activity and the More Apps tab. The viewer gates downloads
 * the way the list screens do: a daily counter, a confirm dialog, and the storage permission with
 * request code 786. It then writes the image itself while notification 42 is shown, and it can
 * also set the image as the system wallpaper. More Apps opens a store link, falls back to a web
 * link, and needs a network. The helpers build the viewer from an intent, read the shared
 * preferences and step the paused main clock.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.model.MoreApps;

public class WallpaperMoreAppsTest extends AppTestBase {

    static final String BLUE = MEDIA + "wallpapers/Blue_Sky.png";
    static final String[] PERM = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * setup runs the viewer through create, start and resume, so its views can be clicked.
     */
    static Fragment_Wallpaper_View viewer(Intent i) {
        return Robolectric.buildActivity(Fragment_Wallpaper_View.class, i).setup().get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Gul Panra", 0);
    }

    /**
     * Compares the latest alert dialog before and after the tap, and returns null when the tap
     * opened none.
     */
    static AlertDialog tapDownload(Fragment_Wallpaper_View v) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        v.findViewById(R.id.button2).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == before ? null : d;
    }

    /**
     * Advances the paused main clock by ms, running the tasks that fall due.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void yes(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void wallpaperTapOpensViewerThatDownloadsBehindAdAndPermission() throws Exception {
        MainActivity main = start();
        selectTab(main, 5);
        GridView grid = loaded(main, R.id.list_apps);
        // Row 1's title is its file name without the extension.
        assertEquals("Green_Field", ((MoreApps) grid.getAdapter().getItem(1)).getTitle());
        click(grid, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Fragment_Wallpaper_View.class.getName(), next.getComponent().getClassName());
        assertEquals(BLUE, next.getStringExtra("url"));

        Fragment_Wallpaper_View v = viewer(next);
        NetworkImageView image = v.findViewById(R.id.wallpaper);
        // Volley's image loader hands results on after 100 ms of the (paused) main clock.
        waitFor(() -> {
            later(100);
            return image.getDrawable() != null;
        });
        // Accepting the dialog raises the counter from 0 to 1 and then requests the write
        // permission with code 786.
        yes(tapDownload(v));
        assertEquals(1, prefs().getInt("wallpaper_counter", 0));
        assertEquals(786, shadowOf(v).getLastRequestedPermission().requestCode);
        assertEquals(PERM[0], shadowOf(v).getLastRequestedPermission().requestedPermissions[0]);

        NotificationManager nm = v.getSystemService(NotificationManager.class);
        // The grant starts the download: notification 42 appears at once and is gone when the
        // completion toast shows, and the saved bytes must equal the server's file.
        v.onRequestPermissionsResult(786, PERM, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(nm).getNotification(42));
        waitFor(() -> ShadowToast.showedToast("Download Completed"));
        assertNull(shadowOf(nm).getNotification(42));
        File out = new File(Environment.getExternalStorageDirectory(), "GulPanra App/Wallpapers/Blue_Sky.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/wallpapers/Blue_Sky.png")),
                Files.readAllBytes(out.toPath()));
    }

    @Test
    public void downloadIsLimitedToSixADayAndNeedsAGrant() {
        Fragment_Wallpaper_View v = viewer(new Intent().putExtra("url", BLUE));
        String today = v.getDate();
        // Counter 6 on today's date hits the limit: no dialog opens, a toast shows, and the button
        // stays disabled until five seconds pass.
        prefs().edit().putString("date", today).putInt("wallpaper_counter", 6).commit();
        assertNull(tapDownload(v));
        assertEquals("You have reached your daily limit", ShadowToast.getTextOfLatestToast());
        assertFalse(v.findViewById(R.id.button2).isEnabled());
        later(5000);
        assertTrue(v.findViewById(R.id.button2).isEnabled());


        NotificationManager nm = v.getSystemService(NotificationManager.class);
        // A denied grant and an empty result both start nothing: no notification and no
        // Downloading toast.
        v.onRequestPermissionsResult(786, PERM, new int[] {PackageManager.PERMISSION_DENIED});
        v.onRequestPermissionsResult(786, PERM, new int[0]);
        assertNull(shadowOf(nm).getNotification(42));
        assertFalse(ShadowToast.showedToast("Downloading"));
    }

    @Test
    public void wallpaperButtonSetsTheImageScaledToTheDisplay() {
        // The bitmap set as wallpaper must match the display's width and height in pixels.
        Fragment_Wallpaper_View v = viewer(new Intent().putExtra("url", BLUE));
        v.findViewById(R.id.Button01).performClick();
        waitFor(() -> ShadowToast.showedToast("Wallpaper Successfully Set"));
        Bitmap set = shadowOf(WallpaperManager.getInstance(v)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics m = new DisplayMetrics();
        v.getWindowManager().getDefaultDisplay().getMetrics(m);
        assertEquals(m.widthPixels, set.getWidth());
        assertEquals(m.heightPixels, set.getHeight());
    }

    @Test
    public void aMissingImageIsSaidToBeNeitherSetNorDownloaded() {
        // A URL with no file behind it fails both actions, each with its own toast, and neither
        // one reports success.
        Fragment_Wallpaper_View v = viewer(new Intent().putExtra("url", MEDIA + "wallpapers/None.png"));
        v.findViewById(R.id.Button01).performClick();
        waitFor(() -> ShadowToast.showedToast("Wallpaper Not Set"));
        v.onRequestPermissionsResult(786, PERM, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowToast.showedToast("Download Failed"));
        assertFalse(ShadowToast.showedToast("Wallpaper Successfully Set") || ShadowToast.showedToast("Download Completed"));
    }

    @Test
    public void moreAppsTapOpensStorePageElseWebPageAndNeedsNetwork() {
        MainActivity main = start();
        selectTab(main, 8);
        GridView grid = loaded(main, R.id.list_apps);
        assertEquals(2, grid.getAdapter().getCount());
        // Tab 8 lists two apps; tapping one first tries its market: link.
        click(grid, 0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=mivavia.com.gulpanra"), market.getData());

        // Nothing handles market: links now, only the web page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=mivavia.com.gulpanra"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities makes startActivity fail for intents that nothing resolves, so the tap
        // falls back to the web URL registered for the browser.
        shadowOf(main.getApplication()).checkActivities(true);
        click(grid, 0);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        // With no active network the tap opens nothing and shows a toast instead.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(grid, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsSaysSomethingWrongWhenTheServerCannotAnswer() {
        // The stand-in server reads its data on each request; with none it hangs up unanswered.
        System.setProperty("server.data", "no-such-folder");
        // finally restores the property even when an assertion fails, so later tests get normal
        // data.
        try {
            MainActivity main = start();
            selectTab(main, 8);
            waitFor(() -> ShadowToast.showedToast("Some thing Wrong Happened"));
            assertEquals(0, ((GridView) main.findViewById(R.id.list_apps)).getAdapter().getCount());

            // Left before the answer comes: nothing breaks, and the next visit fetches again.
            Fragment_MoreApps apps = (Fragment_MoreApps) DownloadsTest.shown(main);
            selectTab(main, 0);
            // Runs a fetch by hand after the tab is left; after the error the fragment sets
            // alreadyCreated back to 0.
            apps.alreadyCreated = 1;
            apps.requestfromweb();
            waitFor(() -> apps.alreadyCreated == 0);
            // With the data restored, returning to tab 8 fetches again and lists both apps.
            System.clearProperty("server.data");
            selectTab(main, 8);
            assertEquals(2, loaded(main, R.id.list_apps).getAdapter().getCount());
        } finally {
            System.clearProperty("server.data");
        }
    }
}
