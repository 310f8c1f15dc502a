package mivavia.com.gulpanra.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MusicServer;

/**
 * Starts the stand-in music server once, points the app at it, and starts the app as its host
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        if (System.getProperty("gulpanra.server") == null) {
            try {
                int port = MusicServer.start(0);
                System.setProperty("gulpanra.server", "http://127.0.0.1:" + port + "/app/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final String MEDIA = System.getProperty("gulpanra.server");

    /** The application, then MainActivity, as the host starts them. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Volley and AsyncTask answer from threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void selectTab(MainActivity activity, int index) {
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(index));
        idle();
    }

    /** Waits for the adapter view to hold rows, then lays them out. */
    static <T extends AdapterView<?>> T loaded(MainActivity activity, int id) {
        waitFor(() -> {
            AdapterView<?> v = activity.findViewById(id);
            return v != null && v.getAdapter() != null && v.getAdapter().getCount() > 0;
        });
        T view = activity.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    static void click(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }
}
