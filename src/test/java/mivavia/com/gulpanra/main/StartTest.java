/*
 * Checks the main screen right after start: its action bar tabs, the Home grid, the banner ad and
 * the timed interstitial. The interstitial test restarts until one start loads an ad, then steps
 * the main clock to find when the ad shows.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import mivavia.com.gulpanra.R;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheNineTabsWithHomeSelectedAndItsEightTiles() {
        MainActivity activity = start();
        ActionBar bar = activity.getActionBar();
        // Tab 0 shows an icon and no text, so its name is null and the text loop starts at 1.
        String[] names = {null, "New", "Popular", "Video", "Sad songs", "Wallpapers", "Ringtones", "Radio", "More Apps"};
        assertEquals(names.length, bar.getTabCount());
        for (int i = 1; i < names.length; i++) {
            assertEquals(names[i], bar.getTabAt(i).getText());
        }
        assertNotNull(bar.getTabAt(0).getIcon());
        assertEquals(0, bar.getSelectedNavigationIndex());
        GridView tiles = activity.findViewById(R.id.gridview);
        assertEquals(8, tiles.getAdapter().getCount());
        // loaded is read off the banner view by reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.findViewById(R.id.adViewTwo), "loaded"));
    }

    @Test
    public void nowAndThenAnInterstitialShowsAfterFifteenSeconds() {
        MainActivity activity = start();
        // About one start in four loads an interstitial.
        for (int i = 0; i < 60 && activity.mInterstitialAd == null; i++) {
            activity = start();
        }
        assertTrue(activity.mInterstitialAd.isLoaded());
        // Still loaded at 14 s and no longer loaded at 15 s pins the show to the fifteenth second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(activity.mInterstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.mInterstitialAd.isLoaded());
    }
}
