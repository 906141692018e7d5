/*
 * Shows the images saved in one folder as a two-column grid, newest first, and opens ShareActivity
 * with a Uri for the image the user taps. onCreate picks the folder by API level and creates it if
 * it is missing. It then runs an AsyncTask whose onPreExecute fills imagePaths and whose
 * onPostExecute attaches the adapter, so both steps run on the main thread in that order. When
 * ScreenDimens.isLargeScreen is true it also shows a banner and may show the interstitial held in
 * SplashActivity's static fields. Those fields are read and changed here exactly as ShareActivity
 * does.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.calrovo.NewAnarkaliDresses.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import app.adapters.AnimatedImageAdapter;

import utils.ScreenDimens;

public class CreationsActivity extends AppCompatActivity implements AnimatedImageAdapter.ImageClickListener {

    /**
     * Raw list of absolute path strings, rebuilt by loadImagePaths before the adapter is
     * constructed from it in onPostExecute.
     */
    public ArrayList imagePaths=new ArrayList();
    private RecyclerView recyclerView;
    private File imageDir;

    /**
     * Empties the list, then refills it with every entry of imageDir, subfolders included, in
     * descending lastModified order. For example, files modified at 100, 300 and 200 end up
     * ordered 300, 200, 100. Arrays.sort on objects is stable, so files with equal times keep the
     * order listFiles gave them.
     */
    private void loadImagePaths() {
        imagePaths.clear();
        File[] listFiles = imageDir.listFiles();
        // null when the folder cannot be listed (no read permission, or not a folder): no images.
        if (listFiles == null) {
            return;
        }
        // Newest files first
        Arrays.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                // Explicit comparisons return -1, 1 or 0 without casting a long difference to int,
                // which could overflow.
                if (file.lastModified() > file2.lastModified()) {
                    return -1;
                }
                if (file.lastModified() < file2.lastModified()) {
                    return 1;
                }
                return 0;
            }
        });
        for (int i = 0; i < listFiles.length; i++) {
            imagePaths.add(listFiles[i].getAbsolutePath());
        }
    }

    /**
     * Shows the shared interstitial only when one is loaded and the interval rule allows it. Each
     * screen that calls this uses the same static fields, so an ad shown here is no longer
     * available to ShareActivity.
     */
    private void showInterstitialAd() {
        if (SplashActivity.interstitialAd != null) {
            // The interstitial shows only when adIntervalTimer has run out or was never started
            // (count 0). The first eligible screen can show it at once; later screens wait until
            // the timer ends.
            if (SplashActivity.timerFinished||SplashActivity.timerStartCount==0) {

                System.out.println("qqqqqqqqqqqqq    333333333     ");

                SplashActivity.interstitialAd.show(this);

                // onAdShowedFullScreenContent() drops the static ad so no later screen shows it
                // again. onAdDismissedFullScreenContent() bumps the count and restarts
                // adIntervalTimer, so the next ad waits another full timer run.
                SplashActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdShowedFullScreenContent() {
                        SplashActivity.interstitialAd = null; // clear current ad
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SplashActivity.timerStartCount++;
                        SplashActivity.adIntervalTimer.start();

                        System.out.println("qqqqqqqqqqqqq    timer start...");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }
                });
            }
        }
    }





    /**
     * Builds a Uri for the tapped file and hands it to ShareActivity as the string extra
     * "uripath", which ShareActivity parses back with Uri.parse.
     */
    @Override
    public void onImageClick(String path) {
        File file = new File(path);
        Intent intent = new Intent(CreationsActivity.this, ShareActivity.class);

        Uri imageUri;
        // LOLLIPOP_MR1 is API 22, so API 23 and up get a content Uri and API 22 gets a file Uri.
        // The FileProvider authority is the package name plus ".provider" and must match the
        // manifest. getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            imageUri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),getPackageName()+".provider", file);
        }
        else{
            imageUri = Uri.fromFile(file);
        }
        // Read plus write URI grant, given to every activity that resolves this intent.
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("uripath", imageUri.toString());
        startActivity(intent);
        // Entry uses go2/go1; the back transition uses go3/go4.
        overridePendingTransition(R.anim.go2,R.anim.go1);
    }

    @Override // androidx.activity.ComponentActivity
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.go3,R.anim.go4);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creations);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // A false result hides the banner and skips the interstitial entirely. The banner ad is
        // requested either way.
        if(!ScreenDimens.isLargeScreen(this)){
            adView.setVisibility(View.GONE);
        }
        else {
            adView.setVisibility(View.VISIBLE);




            showInterstitialAd();
        }



        recyclerView = findViewById(R.id.recyclerview);
        // Used only below API 29; from API 29 the folder is Pictures/images instead.
        String legacyPath=String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "GirlsJeansFrame" + File.separator + "default";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + "images");
            if (!imageDir.exists()) {
                // The result of mkdirs is ignored. The exists() check below decides whether the
                // grid is set up, so a folder that could not be created leaves the list with no
                // adapter.
                imageDir.mkdirs();
            }
        } else {
            imageDir = new File(legacyPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }
        if (imageDir.exists()) {
            // doInBackground does no work. The only effect is the order onPreExecute (load paths)
            // then onPostExecute (set layout and adapter), both on the UI thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voidArr) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void voidR) {
                    super.onPostExecute(voidR);
                    recyclerView.setLayoutManager(new GridLayoutManager(CreationsActivity.this, 2));
                    recyclerView.setAdapter(new AnimatedImageAdapter(CreationsActivity.this, CreationsActivity.this, imagePaths));
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadImagePaths();
                }
            }.execute();
        }
    }


}
