/*
 * Exercises the search screen. It is opened from the options menu, and the words in search_text
 * are sent by the search button. The results appear as a new adapter on the list. A search-by
 * dialog chooses whether the words match artists or track names. Its choice is kept in
 * Fragment_Search.position and used by the next search. openSearch, search and openSearchBy are
 * the steps the tests chain.
 */
package mivavia.com.gulpanra.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mivavia.com.gulpanra.R;

public class SearchTest extends AppTestBase {

    /** Opens the search screen through the options menu's search item, as the window does. */
    static Fragment_Search openSearch(MainActivity activity) {
        // performPanelIdentifierAction returns false when nothing handles the item, which fails
        // the test.
        assertTrue(activity.getWindow().performPanelIdentifierAction(
                Window.FEATURE_OPTIONS_PANEL, R.id.action_menu_search, 0));
        idle();
        return (Fragment_Search) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the words, presses Search, and returns the listed track names. */
    static String[] search(MainActivity activity, String words) {
        ListView list = activity.findViewById(R.id.list);
        // Results arrive asynchronously, so the wait ends only once a different adapter is set,
        // and a stale list from an earlier search is not read.
        Object before = list.getAdapter();
        ((EditText) activity.findViewById(R.id.search_text)).setText(words);
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        // Track names are read from fresh row views, in list order.
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.Track)).getText().toString();
        }
        return names;
    }

    static AlertDialog openSearchBy(MainActivity activity) {
        activity.findViewById(R.id.search_by).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchItemOpensSearchWhoseMatchPlaysAndBackReturnsToTheTab() {
        MainActivity activity = start();
        assertTrue(openSearch(activity) instanceof Fragment_Search);

        // The default artist search returns both of the artist's tracks; row 1 starts mediaService
        // with its video URL and Status Video.
        assertArrayEquals(new String[] {"Live Show", "Wedding Song"}, search(activity, "Gul Panra"));
        ListView list = loaded(activity, R.id.list);
        click(list, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(mediaService.class.getName(), started.getComponent().getClassName());
        assertEquals(MEDIA + "videos/Wedding_Song.mp4", started.getStringExtra("URL"));
        assertEquals("Video", started.getStringExtra("Status"));

        // Back returns the very Home fragment instance that the activity holds, not a new one.
        activity.onBackPressed();
        idle();
        assertSame(activity.Fragment_Home,
                activity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void searchByDialogOkChoosesTracksAndCancelKeepsTheChoice() {
        MainActivity activity = start();
        Fragment_Search search = openSearch(activity);

        AlertDialog dialog = openSearchBy(activity);
        assertEquals("Search Videos By", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[] {"Artist", "Tracks"}, shadowOf(dialog).getItems());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Cancel discards the picked item: position stays 0, the artist search, and "show" matches
        // no artist, which gives an empty list.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, search.position);
        assertEquals(0, search(activity, "show").length);

        dialog = openSearchBy(activity);
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // OK after picking Tracks sets position 1, and "show" then matches two track names.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, search.position);
        assertArrayEquals(new String[] {"Live Show", "Stage Show"}, search(activity, "show"));

        // Reopening the dialog shows the kept choice checked.
        assertEquals(1, openSearchBy(activity).getListView().getCheckedItemPosition());
    }
}
