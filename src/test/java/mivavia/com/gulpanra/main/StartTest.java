package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.widget.GridView;

import org.junit.Test;

import mivavia.com.gulpanra.R;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheNineTabsWithHomeSelectedAndItsEightTiles() {
        MainActivity activity = start();
        ActionBar bar = activity.getActionBar();
        String[] names = {null, "New", "Popular", "Video", "Sad songs", "Wallpapers", "Ringtones", "Radio", "More Apps"};
        assertEquals(names.length, bar.getTabCount());
        for (int i = 1; i < names.length; i++) {
            assertEquals(names[i], bar.getTabAt(i).getText());
        }
        assertNotNull(bar.getTabAt(0).getIcon());
        assertEquals(0, bar.getSelectedNavigationIndex());
        GridView tiles = activity.findViewById(R.id.gridview);
        assertEquals(8, tiles.getAdapter().getCount());
    }
}
