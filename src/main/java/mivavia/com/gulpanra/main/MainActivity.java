/*
 * Hosts the main screen: an action bar in tab mode whose TabListeners switch between fragments
 * created with the activity, plus a banner ad and, on some launches, a delayed interstitial. The
 * search menu item puts a Fragment_Search on the back stack, and AlertDialogRadio reports its
 * choice back through onPositiveClick into that fragment. Back pops that stack first and asks to
 * exit only when it is empty. The handler posted for the interstitial is cleared in onDestroy.
 */
package mivavia.com.gulpanra.main;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Random;

import mivavia.com.gulpanra.R;

public class MainActivity extends FragmentActivity implements AlertDialogRadio.AlertPositiveListener, AlertDialogRadio.AlertNegativeListener {

    /**
     * Each fragment is built once per activity instance, during field initialisation, and that
     * same instance is handed to its tab's listener; Fragment_Ringtones and Fragment_SadSongs also
     * receive this activity.
     */
    Fragment Fragment_Home = new Fragment_Home(), Fragment_Audio = new AudioFragment(), Fragment_Video = new VideosFragment(), Fragment_MoreApps = new Fragment_MoreApps(), Fragment_Popular = new Fragment_Popular(), Fragment_Ringtones = new Fragment_Ringtones(this), Fragment_Wallpaper = new Fragment_Wallpaper(), Fragment_SadSongs = new Fragment_SadSongs(this), Fragment_Radio = new Fragment_Radio();
    ActionBar.Tab Home, Audio, Popular, Video, BioGraphy, Sadsongs, MoreApps, Ringtones, Wallpapers, Radio;

    FragmentManager fm;
    /**
     * Holds the Fragment_Search created by the search menu item; onPositiveClick writes the chosen
     * position into it.
     */
    Fragment fr;
    FragmentTransaction fragmentTransaction;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainnew);

        // Starts the Mobile Ads SDK; the completion callback is empty, so the ad loads below don't
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The calls below dereference the result directly, so the activity's theme must provide a
        // platform action bar.
        ActionBar actionBar = getActionBar();

        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setDisplayShowHomeEnabled(true);


        actionBar.setDisplayShowTitleEnabled(true);


        // Tabs added to the action bar are shown only in this navigation mode.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#0073BE")));

        // Replaces the black background set above with the banner drawable; the stacked background
        // still colours the tab row.
        Drawable background = getResources().getDrawable(R.drawable.banner);
        getActionBar().setBackgroundDrawable(background);

        actionBar.show();


        Home = actionBar.newTab().setIcon(R.drawable.home);
        Audio = actionBar.newTab().setText("New");
        Popular = actionBar.newTab().setText("Popular");
        Video = actionBar.newTab().setText("Video");
        BioGraphy = actionBar.newTab().setText("Biography");
        Sadsongs = actionBar.newTab().setText("Sad songs");
        Wallpapers = actionBar.newTab().setText("Wallpapers");
        MoreApps = actionBar.newTab().setText("More Apps");
        Ringtones = actionBar.newTab().setText("Ringtones");
        Radio = actionBar.newTab().setText("Radio");

        if (Home != null) {
            Home.setTabListener(new TabListener(Fragment_Home));
        }
        Audio.setTabListener(new TabListener(Fragment_Audio));
        Popular.setTabListener(new TabListener(Fragment_Popular));
        Video.setTabListener(new TabListener(Fragment_Video));

        Sadsongs.setTabListener(new TabListener(Fragment_SadSongs));
        MoreApps.setTabListener(new TabListener(Fragment_MoreApps));
        Ringtones.setTabListener(new TabListener(Fragment_Ringtones));
        Wallpapers.setTabListener(new TabListener(Fragment_Wallpaper));
        Radio.setTabListener(new TabListener(Fragment_Radio));

        // Tabs appear in this order, not creation order; the first tab added, Home, becomes
        // selected, so its fragment is shown first.
        actionBar.addTab(Home);
        actionBar.addTab(Audio);
        actionBar.addTab(Popular);
        actionBar.addTab(Video);
        actionBar.addTab(Sadsongs);
        actionBar.addTab(Wallpapers);
        actionBar.addTab(Ringtones);
        actionBar.addTab(Radio);
        actionBar.addTab(MoreApps);

        // The banner loads on every launch, the interstitial only on draws of 36 to 49 out of 0 to
        // 49, about 28% of launches.
        displayads();
        Random r = new Random();
        int i1 = r.nextInt(50);
        Log.e("Ad f", "" + i1);
        if (i1 > 35) {
            displayIads();
        }
    }

    private void displayIads() {

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

                .addTestDevice("C08814DA08415DC30AACF0FE1DE40FBF").build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        // After 15 seconds the interstitial shows only if it has loaded by then. It is not
        // retried, and not shown once the activity is destroyed.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                showInterstitial();
            }
        }, 15000);//time in milisecond
        // The listener only logs; showing is left to the delayed runnable above.
        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                Log.e("Ads", "Ad is closed!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ads", "Ad failed to load! error code: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Ads", "Ad left application!");
            }

            @Override
            public void onAdOpened() {
                Log.e("Ads", "Ad is opened!");
            }
        });
    }

    InterstitialAd mInterstitialAd;
    Handler handler;

    /**
     * Called from the delayed runnable; does nothing if the ad has not loaded by then.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    //Overriding Methods_____________________________________________

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is null on launches where the random draw skipped displayIads.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The search screen's "search by" choice, from AlertDialogRadio.
     */
    @Override
    public void onPositiveClick(int position) {
        ((Fragment_Search) fr).position = position;
    }

    @Override
    public void onCancelClick(int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item acts, yet true is returned for every item, marking each as handled.
        switch (item.getItemId()) {
            case R.id.action_menu_search:
                fr = new Fragment_Search();
                fm = getFragmentManager();

                fragmentTransaction = fm.beginTransaction();
                // replace swaps the search screen into the container, and addToBackStack lets
                // onBackPressed return to the previous screen.
                fragmentTransaction.replace(R.id.fragment_container, fr);
                fragmentTransaction.addToBackStack("Search");
                fragmentTransaction.commit();
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Uses the platform FragmentManager, the same one the search transaction used, so its back
        // stack count decides between leaving search and asking to exit.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            alertCustom();
        } else
            getFragmentManager().popBackStack();
    }

    public void alertCustom() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Only the three buttons can close this dialog.
        alert.setCancelable(false);
        alert.setMessage("Do you want to Exit?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Ends the whole process at once rather than finishing the activity.
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        alert.setNeutralButton("Play Audio In background", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the task to the background without finishing it, so the activity and what
                // it started keep running.
                moveTaskToBack(true);
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public void displayads() {

        // The layout set in onCreate must contain adViewTwo, or the loadAd call below fails.
        AdView mAdView = (AdView) findViewById(R.id.adViewTwo);

        // Listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("ABCDEFGH0123456789").build();

        mAdView.loadAd(adRequest);

    }

}
