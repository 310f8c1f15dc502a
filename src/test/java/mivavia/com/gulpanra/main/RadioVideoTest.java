package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mivavia.com.gulpanra.R;

public class RadioVideoTest extends AppTestBase {

    /** Lists the tab's rows, checks the shown name of one, taps it and returns the service start. */
    static Intent tapRow(int tab, int row, String shown) {
        MainActivity activity = start();
        selectTab(activity, tab);
        ListView list = loaded(activity, R.id.list);
        TextView track = list.getAdapter().getView(row, null, list).findViewById(R.id.Track);
        assertEquals(shown, track.getText().toString());
        click(list, row);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void videoTabListsTheVideosAndATapPlaysOne() {
        Intent play = tapRow(3, 1, "Wedding Song");
        assertEquals(MEDIA + "videos/Wedding_Song.mp4", play.getStringExtra("URL"));
        assertEquals("Video", play.getStringExtra("Status"));
    }

    @Test
    public void radioTabListsItsTracksAndATapPlaysOne() {
        Intent play = tapRow(7, 0, "Morning Show");
        assertEquals(MEDIA + "radio/Morning_Show.mp3", play.getStringExtra("URL"));
        assertEquals("Audio", play.getStringExtra("Status"));
    }
}
