/*
 * Runs the home screen: a two-column grid of frame images listed from the app's "frames" assets, a
 * navigation drawer for store, share and saved-creations actions, a banner ad and a consent check.
 * Tapping a frame stores its asset path and, once image-read permission is held, opens the system
 * document picker. The picked image is decoded at reduced size into ScreenDimens.sharedBitmap, and
 * MainActivity is started with the frame path. When permission is missing, pendingAction remembers
 * whether the picker or CreationsActivity was wanted, and onRequestPermissionsResult resumes that
 * step after a grant. The interstitial ad and its interval timer live in static fields of
 * SplashActivity, which this class reads and updates.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.calrovo.NewAnarkaliDresses.MainActivity;
import com.calrovo.NewAnarkaliDresses.R;

import app.adapters.PreviewImageAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.ScreenDimens;

public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PreviewImageAdapter.PreviewClickListener {


    private ImageView navigationIcon;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;

    /**
     * Which step to resume after the permission dialog: 1 opens the image picker, 2 opens
     * CreationsActivity, and any other value resumes nothing. It is set before each permission
     * check so that onRequestPermissionsResult knows which caller asked.
     */
    private int pendingAction;
    /**
     * Asset path of the last tapped frame, in the "frames" plus separator plus name form built by
     * listAssetPaths. It is forwarded to MainActivity as the "path" extra once an image is picked.
     */
    private String selectedPath;

    /**
     * Assigned in onCreate before the consent update starts, so the callbacks that read it find it
     * set.
     */
    private ConsentInformation consentInformation;
    /**
     * Becomes true once the consent SDK reports that ads may be requested; nothing here sets it
     * back to false.
     */
    private final AtomicBoolean consentGiven = new AtomicBoolean(false);

    /**
     * Runs after a successful consent info update. The SDK shows the form only when one is
     * required, and calls back on dismissal or at once when no form is needed.
     */
    private void loadConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this, error -> onConsentFormDismissed(error));
    }

    /**
     * The error is ignored; only canRequestAds decides, so earlier stored consent still counts
     * even when the form fails.
     */
    private void onConsentFormDismissed(FormError error) {
        if (consentInformation.canRequestAds()) {
            markConsentGiven();
        }
    }

    private void markConsentGiven() {
        consentGiven.getAndSet(true);
    }

    /**
     * Failures of the consent info update are dropped; onCreate has already checked canRequestAds
     * directly.
     */
    private static void onConsentRequestFailed(FormError consentError) {

    }

    /**
     * The shared interstitial is shown only if it is loaded and adIntervalTimer has finished or
     * it has never been started (count 0). The ad is cleared once shown, so each loaded ad appears
     * at most once. Dismissal bumps the count and restarts the timer.
     */
    private void showInterstitialAd() {
        // Show the interstitial if it's loaded and the timer is finished or has never run
        if (SplashActivity.interstitialAd != null) {
            // timerStartCount of 0 means no interstitial has been dismissed yet while these static
            // fields have lived, so the first loaded ad shows without waiting on the timer.
            if (SplashActivity.timerFinished || SplashActivity.timerStartCount == 0) {

                System.out.println("qqqqqqqqqqqqq    333333333     ");

                SplashActivity.interstitialAd.show(this);
                // The callback is attached to the shared ad object, so its handlers update
                // SplashActivity state whichever activity showed the ad.
                SplashActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        // Delete current ad
                        SplashActivity.interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Counting before the timer restarts makes the count-0 shortcut apply only
                        // to the first ad; every later ad has to wait for timerFinished.
                        SplashActivity.timerStartCount++;

                        SplashActivity.adIntervalTimer.start();
                        // Called when ad is dismissed.

                        System.out.println("qqqqqqqqqqqqq    timer start...");
                    }
                });
            }
        }
    }

    /**
     * Request code 100 routes the picked document's URI to onActivityResult; the openable category
     * limits results to content that can be opened as a stream.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    /**
     * Returns the longer image side divided by reqSize, rounded. Example: 4000x3000 with reqSize
     * 1000 gives 4000/1000 = 4; 1200x900 gives round(1.2) = 1. Small images round to 0, which
     * BitmapFactory treats like 1, so they are not downscaled.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int height = options.outHeight;
        int size = options.outWidth;
        if (size < height) {
            size = height;
        }
        return Math.round(((float) size) / ((float) reqSize));
    }

    /**
     * Decodes in two passes: the first reads bounds only, to size the sample factor against
     * ScreenDimens.maxSize, and the second reads pixels. Any failure, including a URI that cannot
     * be opened, is printed and yields null, which the caller stores as is.
     */
    private Bitmap decodeSampledBitmap(Uri imgUri) {
        Bitmap imageSampled = null;
        try (InputStream boundsStream = getContentResolver().openInputStream(imgUri);
             InputStream pixelStream = getContentResolver().openInputStream(imgUri)) {
            // Decode with In-sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag set, decodeStream fills only outWidth and outHeight and returns no
            // bitmap.
            options.inJustDecodeBounds = true;
            // The stream is consumed by this pass, so the second decode reads a second stream.
            BitmapFactory.decodeStream(boundsStream, null, options);
            options.inSampleSize = calculateInSampleSize(options, ScreenDimens.maxSize);
            // This flag must be cleared, or the second pass would also return no pixels.
            options.inJustDecodeBounds = false;
            imageSampled = BitmapFactory.decodeStream(pixelStream, null, options);
        } catch (Exception ex) {
            System.out.println("LL.." + ex);
        }
        return imageSampled;
    }

    /**
     * Opens the Play Store developer page for the id held in R.string.storename.
     */
    private void openDeveloperPage() {
        final String developerId = getString(R.string.storename);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId)));
    }

    /**
     * Tries the market: scheme first; when no app handles it, the ActivityNotFoundException falls
     * back to the web URL for the same package.
     */
    private void rateApp() {
        String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Asks for image-read permission under request code 333 when it is missing; when it is already
     * granted and the device is online, shows the interstitial instead. Android 13 and later need
     * READ_MEDIA_IMAGES alone, while older versions need both storage permissions, the same sets
     * hasStoragePermission checks.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 333);
            } else {
                if (!ScreenDimens.isOnline(this)) return;
                showInterstitialAd();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Results come back in this order, so in onRequestPermissionsResult index 0 is
                // write and index 1 is read.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 333);
            } else {
                if (!ScreenDimens.isOnline(this)) return;
                showInterstitialAd();
            }
        }
    }


    @Override
    public void onPreviewClick(String path) {
        // The adapter passes the tapped frame's asset path, which is kept until the picker
        // returns.
        selectedPath = path;
        System.out.println("vdhjscvfvfd     2222222222    " + path);
        pendingAction = 1;
        if (hasStoragePermission()) {
            openImagePicker();
        } else {
            requestStoragePermission();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed at once, without animation, before any action below starts another
        // screen.
        drawerLayout.closeDrawer(Gravity.LEFT, false);
        // Item IDs not listed fall through with no action, yet true is still returned, marking the
        // item as handled.
        switch (item.getItemId()) {
            case R.id.menu_more:
                openDeveloperPage();
                break;
            case R.id.menu_rate:
                rateApp();
                break;
            case R.id.menu_share:
                shareApp();
                break;
            case R.id.menu_Creations:
                openCreations();
                break;
        }
        return true;
    }

    /**
     * Lists the direct entries of an asset folder and prefixes each with the folder name and a
     * separator. On IOException the trace is printed, and the entries added so far, possibly none,
     * are returned.
     */
    public ArrayList listAssetPaths(Context context, String mypath) {
        String[] listfile;
        ArrayList mylist = new ArrayList();
        try {
            listfile = getAssets().list(mypath);
            for (int i = 0; i < listfile.length; i++) {
                mylist.add(mypath + File.separator + listfile[i]);
                System.out.println("pathList item" + mypath + File.separator + listfile[i]);
                Log.e("pathList item", mypath + File.separator + listfile[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Checks the same permission set that requestStoragePermission asks for, using the application
     * context.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int imagesGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            return imagesGranted == PackageManager.PERMISSION_GRANTED;
        } else {
            int writeGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return writeGranted == PackageManager.PERMISSION_GRANTED && readGranted == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Records pendingAction 2 so that a later grant opens CreationsActivity; without permission,
     * only the request is made here.
     */
    public void openCreations() {
        pendingAction = 2;
        if (hasStoragePermission()) {
            Intent intent = new Intent(StartActivity.this, CreationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.go2, R.anim.go1);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Shares the app's store URL as plain text, with the app name as subject and the activity
     * title as the chooser title.
     */
    public void shareApp() {
        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareSubject = getString(R.string.app_name);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getTitle()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the image picker; a cancel, or a result without a URI, does nothing and
        // the grid stays shown.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq    aaaaaaaaaaa ");

            System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     ");

            try {
                // The bitmap travels through a static field rather than the intent. It is null
                // when decoding failed, and MainActivity starts anyway.
                ScreenDimens.sharedBitmap = decodeSampledBitmap(data.getData());
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                intent.putExtra("path", selectedPath);
                startActivity(intent);
                overridePendingTransition(R.anim.go2, R.anim.go1);
            } catch (Exception e) {

                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq     222222222222222     " + e);
                e.printStackTrace();
            }


        } else if (requestCode == 201 && resultCode == RESULT_OK) {

            // ExitActivity's result decides whether this screen closes; a missing "finish" extra
            // means it stays open.
            boolean finishApp = data.getBooleanExtra("finish", false);

            System.out.println("vsdjkds    " + finishApp);

            if (finishApp) {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so this screen closes only when ExitActivity returns finish=true
        // to onActivityResult under code 201.
        Intent intent = new Intent(StartActivity.this, ExitActivity.class);
        startActivityForResult(intent, 201);
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tabs);


        // Set tag for under age of consent. false means users are not under age of consent
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously: loadConsentFormIfRequired follows on success, and
        // onConsentRequestFailed on failure.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                this::loadConsentFormIfRequired,
                StartActivity::onConsentRequestFailed);
        // check if consent is given
        if (consentInformation.canRequestAds()) {
            // Checking right away lets consent stored on an earlier run take effect before the
            // update completes.
            markConsentGiven();
        }


        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequestbanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestbanner);
        // The banner request is sent even when offline; only the banner's visibility depends on
        // the connectivity check.
        mAdView.setVisibility(!ScreenDimens.isOnline(this) ? View.GONE : View.VISIBLE);

        // Asking on launch means that a user who already holds the permission sees the
        // interstitial here when online.
        requestStoragePermission();

        recyclerView = findViewById(R.id.recyclerview);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationIcon = findViewById(R.id.navigation_icon);
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // Each grid cell is one entry under the "frames" assets folder; the adapter gets this
        // activity as its click listener.
        ArrayList pathList = listAssetPaths(this, "frames");
        System.out.println("vdhjscvfvfd   " + pathList.size());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        PreviewImageAdapter adapter = new PreviewImageAdapter(this, this, pathList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 333 is handled; a denial leaves pendingAction set and does nothing else.
        if (requestCode == 333) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // An interrupted request gives empty results.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A grant resumes the action recorded by onPreviewClick or openCreations.
                if (permissionGranted) {
                    if (pendingAction == 1) {
                        openImagePicker();
                    } else if (pendingAction == 2) {
                        Intent intent = new Intent(this, CreationsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.go2, R.anim.go1);
                    }
                }
            } else if (grantResults.length > 0) {
                // Both entries must be granted; their indexes follow the write, read order used in
                // requestStoragePermission.
                boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean permissionGranted2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (permissionGranted && permissionGranted2) {
                    if (pendingAction == 1) {
                        openImagePicker();
                    } else if (pendingAction == 2) {
                        Intent intent = new Intent(this, CreationsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.go2, R.anim.go1);
                    }
                }
            }
        }
    }
}
