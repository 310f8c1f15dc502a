// Stand-in for the support-library fragment activity: a plain platform activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
