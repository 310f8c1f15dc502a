/*
 * Shows one wallpaper image from the "url" intent extra and lets the user either set it as the
 * system wallpaper or save it to external storage. Saving is gated by a per-day counter kept in
 * SharedPreferences and by a rewarded ad. Once the ad reports a reward and then closes, the
 * storage permission request runs. startDownload then launches DownloadFileFromURL, which streams
 * the file into a Wallpapers folder while updating notification 42. Setting the wallpaper runs
 * SetWallpaperAsyncTask, which fetches the image again off the UI thread and scales it to the
 * screen, and an interstitial may be loaded at creation and shown when leaving with back.
 */
package mivavia.com.gulpanra.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import mivavia.com.gulpanra.R;
import mivavia.com.gulpanra.app.AppController;

public class Fragment_Wallpaper_View extends Activity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
     * the two uses need to agree.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    String imageUrl = "";
    ProgressDialog pd;
    int flag = 0;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Static, so the last decoded image is shared by getBitmapFromURL and setWallpaper and
     * outlives any one instance of this activity.
     */
    static Bitmap myBitmap;

    private ImageButton btnDownload;
    private ImageButton btnWall;
    DownloadFileFromURL downloadTask;
    private RewardedAd rewardedAd;
    /**
     * Set by onUserEarnedReward and cleared by startDownload, so one earned reward allows one
     * download.
     */
    private boolean isUserQualified;

    /**
     * In-memory copy of the stored "wallpaper_counter", reloaded on each download tap and
     * incremented when a reward is earned.
     */
    private int counter = 0;
    private String currentDate;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpapers_layout);

        // Used for the preview, the delete in startDownload, the download and the wallpaper task;
        // its last path segment becomes the saved file name.
        imageUrl = getIntent().getStringExtra("url");

        NetworkImageView networkImageView = (NetworkImageView) findViewById(R.id.wallpaper);
        networkImageView.setImageUrl(imageUrl, imageLoader);

        btnDownload = (ImageButton) findViewById(R.id.button2);
        btnWall = (ImageButton) findViewById(R.id.Button01);

        // The same preferences file holds both "date" and "wallpaper_counter" for the daily limit.
        prefs = getSharedPreferences("Gul Panra", MODE_PRIVATE);
        editor = prefs.edit();

        Random r = new Random();
        // nextInt(50) gives 0 to 49 and only 36 to 49 pass, so an interstitial is loaded on about
        // 14 of 50 opens (28%).
        int i1 = r.nextInt(50);
        Log.e("Ad f", "" + i1);
        if (i1 > 35) {
            displayIads();
        }

        // Loaded up front so it has time to be ready by the time the user confirms the download
        // dialog.
        rewardedAd = createRewardAd();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 5-second disable keeps repeated taps from stacking dialogs or ad requests.
                btnDownload.setEnabled(false);  //Disable Button
                btnDownload.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Enable Button after 5000 ms (5 seconds)
                        btnDownload.setEnabled(true);
                    }
                }, 5000);


                currentDate = getDate();

                // When the stored day differs from today's string, the counter is reset to 0 and
                // today is stored, so counts never carry over to a new day.
                String date = prefs.getString("date", "");

                if (!date.equalsIgnoreCase(currentDate)) {
                    // New day: reset the daily download counter
                    editor.putInt("wallpaper_counter", 0);
                    editor.putString("date", currentDate);
                    editor.commit();
                }

                counter = prefs.getInt("wallpaper_counter", 0);
                Log.e("Counter value is", "" + counter);

                // Counts 0 to 5 still pass, so six rewarded downloads are allowed per day; after
                // the sixth reward the stored counter is 6 and taps only show the toast.
                if (counter > 5) // Daily download limit reached
                {
                    Toast.makeText(Fragment_Wallpaper_View.this, "You have reached your daily limit", Toast.LENGTH_SHORT).show();

                } else {

                    new AlertDialog.Builder(Fragment_Wallpaper_View.this)
                            .setTitle("Download Wallpaper")
                            .setMessage("do you want to watch an ad to download wallpaper?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download itself is started later from the ad callbacks,
                                    // not here.
                                    displayRewardAd();


                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SetWallpaperAsyncTask().execute();

            }
        });

    }

    private void displayRewardAd() {
        // If the ad is not loaded yet, a fresh one is requested and the button is locked for 5
        // seconds to give the load time.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    Log.e("Ads", "Opened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    Log.e("Ads", "Closed");
                    // A rewarded ad object is shown once, so a new one is loaded for the next tap.
                    rewardedAd = createRewardAd();

                    // isUserQualified is true only if onUserEarnedReward ran, so closing an ad
                    // without earning the reward starts no download.
                    if (isUserQualified) {
                        requestPermission();
                    }

                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    Log.e("Ads", "Rewarded");
                    isUserQualified = true;
                    // counter was read from preferences on the tap, so this stores that value plus
                    // one.
                    counter++;
                    Log.e("Counter value is", "" + counter);
                    editor.putInt("wallpaper_counter", counter);
                    editor.commit();

                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    Log.e("Ads", "error  " + errorCode);

                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            Log.e("Ads", "The rewarded ad wasn't loaded yet.");
            Toast.makeText(this, "Ad is not loaded\n Please wait for 5 seconds", Toast.LENGTH_SHORT).show();
            rewardedAd = createRewardAd();
            btnDownload.setEnabled(false);  //Disable Button
            btnDownload.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Enable Button after 5000 ms (5 seconds)
                    btnDownload.setEnabled(true);
                }
            }, 5000);
        }
    }

    private RewardedAd createRewardAd() {
        // Assigns the field as well as returning it, so the callers' own assignment stores the
        // same object; the load finishes asynchronously and isLoaded() stays false until then.
        rewardedAd = new RewardedAd(this, getString(R.string.wallpaper_reward_ad));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.

            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                Log.e("Ads", "Error   " + errorCode);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        return rewardedAd;
    }

    /**
     * Loads an interstitial without showing it; it is shown only by showInterstitial when the user
     * presses back.
     */
    private void displayIads() {

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

                .addTestDevice("C08814DA08415DC30AACF0FE1DE40FBF").build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {


                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 15000);//time in milisecond

            }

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

    private void showInterstitial() {
        // The null check covers opens where the random draw in onCreate never created the ad; an
        // ad that hasn't loaded is skipped, not waited for.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Fetches and decodes synchronously, so it must run off the UI thread; it stores the result in
     * myBitmap too, and returns null on any IOException or when BitmapFactory can't decode the
     * data.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reached after the permission is granted, or directly below Android M.
     */
    public void startDownload() {

        // Cleared first so that a later ad close without a new reward does not start another
        // download.
        isUserQualified = false;

        // imageUrl is appended to "/sdcard/". The delete runs only if the canonical result stays
        // under /sdcard, so ".." segments cannot reach outside it.
        String path = "/sdcard/" + imageUrl;
        File f = new File(path);
        boolean exist = false;
        try {
            if (isInside(new File("/sdcard/"), f)) {
                exist = f.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("delete status", "" + exist);

        Toast.makeText(getApplicationContext(), "Downloading", Toast.LENGTH_SHORT).show();
        // Both the stored fileUrl and the execute argument are imageUrl; doInBackground reads the
        // URL from its argument and the file name from imageUrl.
        downloadTask = new DownloadFileFromURL(imageUrl);
        downloadTask.execute(imageUrl);
        Log.v("song url to be passed", imageUrl);
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, against the base plus a trailing
     * separator. Example: base /sdcard and file /sdcard/../data/x resolve to /sdcard and /data/x,
     * and "/data/x" does not start with "/sdcard/", so the result is false. The separator also
     * stops a sibling such as /sdcardX from matching, and the base itself counts as outside.
     * getCanonicalPath can throw IOException, which both callers treat as a failure.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private void requestPermission() {

        // WRITE_EXTERNAL_STORAGE is a runtime permission from Android M (API 23); older versions
        // grant it at install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // The answer arrives asynchronously in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {

            startDownload();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the one requested permission is checked; a denial or an empty result, as from a
        // cancelled request, starts nothing.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the interstitial is shown after that only if it has
        // already loaded.
        super.onBackPressed();
        showInterstitial();
    }



    /**
     * Inner class so it can read imageUrl and the activity's application context; onPreExecute,
     * onProgressUpdate and onPostExecute run on the UI thread and all address notification id 42.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String fileUrl;
        int myProgress = 0;
        /**
         * Initialised when the task is constructed, which startDownload does on the UI thread.
         */
        public final NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        public Notification notification;
        int lengthOfFile;

        DownloadFileFromURL(String fileUrl) {
            this.fileUrl = fileUrl;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Builds the notification with the legacy constructor and a custom RemoteViews layout;
            // FLAG_ONGOING_EVENT keeps it from being dismissed until onPostExecute cancels id 42.
            notification = new Notification(R.drawable.ic_launcher, "Downloading wallpaper",
                    System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.download_progress);
            notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_stub);
            notification.contentView.setTextViewText(R.id.status_text, "download in progress");
            notification.contentView.setTextViewText(R.id.progress, "0%");
            notificationManager.notify(42, notification);
        }

        @Override
        protected String doInBackground(String... f_url) {

            int count;
            try {

                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length.
                lengthOfFile = connection.getContentLength();

                // The bytes come from a second stream opened with url.openStream(); the first
                // connection supplies only the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Everything after the last '/' in imageUrl; a URL with no '/' uses the whole
                // string.
                String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/GulPanra App//Wallpapers/");
                dir.mkdirs();
                // isInside rejects a name that would resolve outside dir, such as "..", before any
                // file is opened for writing.
                File outFile = new File("/" + dir + "/" + fileName);
                if (!isInside(dir, outFile)) {
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }
                OutputStream output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent so far, e.g. 256000 of 512000 bytes gives 50. With a length of -1
                    // the value is negative and onProgressUpdate ignores it; with a length of 0
                    // the division throws and the catch below reports failure.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return outFile.getPath();

            } catch (Exception e) {
                // Every failure ends here: doInBackground returns null, and onPostExecute says
                // the download failed.
                Log.e("Error: ", "download failed", e);
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {


            // Only a higher percentage redraws, so the many 1 KB reads don't post a notification
            // each, and the shown progress never goes back.
            if (myProgress < Integer.parseInt(progress[0])) {
                Log.v("progress" + myProgress, "updated");
                myProgress = Integer.parseInt(progress[0]);
                notification.contentView.setProgressBar(R.id.status_progress, 100, myProgress, false);
                notification.contentView.setTextViewText(R.id.progress, myProgress + "%");
                notificationManager.notify(42, notification);
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            Toast.makeText(getApplicationContext(), file_url != null ? "Download Completed" : "Download Failed", Toast.LENGTH_LONG).show();

            // Removes the ongoing notification whether the download succeeded or failed.
            notificationManager.cancel(42);
            flag = 0;

        }
    }

    /**
     * Downloads imageUrl again and sets it as the system wallpaper; the result is null when that
     * failed. pd is created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    private class SetWallpaperAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Maps the boolean to AsyncTask's String result; onPostExecute only tests it for null.
            return setWallpaper(imageUrl) ? "Executed" : null;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // pd is the dialog created in this task's onPreExecute.
            pd.dismiss();

            Toast.makeText(getApplicationContext(), result != null ? "Wallpaper Successfully Set" : "Wallpaper Not Set", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Fragment_Wallpaper_View.this);
            pd.setMessage("Setting Wallpaper");
            // Neither back nor a touch outside closes it, so it stays up until onPostExecute.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        private boolean setWallpaper(String src) {
            try {
                // Downloads imageUrl again instead of reusing the preview's bitmap.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Fragment_Wallpaper_View.this);
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // If decoding yields null, createScaledBitmap throws and the catch turns that into
                // false.
                myBitmap = BitmapFactory.decodeStream(input);
                connection.disconnect();


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Scaled to exactly the display size with filtering and no kept aspect ratio; e.g.
                // a 1000x1000 image on a 1080x1920 screen is stretched to 1080x1920.
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                        myBitmap,
                        width,
                        height, true);


                wallpaperManager.setBitmap(resizedBitmap);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public String getDate() {
        // Day, short month name and year in the default locale and time zone; only equality with
        // the stored "date" matters, so the string just has to stay the same within a day.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        System.out.println("Current time => " + currentLocalTime);


        return dateFormat.format(currentLocalTime);
    }

}
