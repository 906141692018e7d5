/*
 * Shows a three-column grid of images listed from the "sticker" assets folder, with a banner ad
 * and, when online, the shared SplashActivity interstitial on opening. A chosen sticker's asset
 * path goes back to the calling activity as the "path" extra of a RESULT_OK result. Back
 * navigation closes the screen with the same slide animation.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.calrovo.NewAnarkaliDresses.R;

import app.adapters.StickerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import utils.ScreenDimens;

public class StickerActivity extends AppCompatActivity {

    private TextView titleView;
    private Typeface typeface;
    /**
     * Asset paths made of "sticker", a separator and a file name, built by listAssetPaths and
     * handed to the adapter.
     */
    private ArrayList stickerPaths;
    private RecyclerView recyclerView;

    /**
     * Uses the same gating as the home screen: the ad shows only when it is loaded and the timer
     * has finished or never started. The ad is cleared once shown, and dismissal counts up and
     * restarts the timer.
     */
    private void showInterstitialAd() {
        // Show the interstitial if it's loaded and the timer is finished or has never run
        if (SplashActivity.interstitialAd != null) {
            if (SplashActivity.timerFinished || SplashActivity.timerStartCount == 0) {

                System.out.println("qqqqqqqqqqqqq    333333333     ");

                SplashActivity.interstitialAd.show(this);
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
     * Each entry is prefixed with the folder name; an IOException prints the trace and returns
     * whatever was collected, possibly an empty list.
     */
    public ArrayList listAssetPaths(Context context, String mypath) {
        String[] listfile;
        ArrayList pathList = new ArrayList();
        try {
            listfile = getAssets().list(mypath);
            for (int i = 0; i < listfile.length; i++) {
                pathList.add(mypath + File.separator + listfile[i]);
                System.out.println("pathList item" + mypath + File.separator + listfile[i]);
                Log.e("pathList item", mypath + File.separator + listfile[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }


    /**
     * Ends the screen with RESULT_OK and the sticker's asset path as the "path" extra, then
     * applies the backward slide animation.
     */
    public void returnSelectedSticker(String path) {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        intent.putExtra("path", path);
        finish();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    @Override
    public void onBackPressed() {


        // The default back handling finishes the activity, also without a result; this override
        // only adds the slide animation.
        super.onBackPressed();



            overridePendingTransition(R.anim.go3, R.anim.go4);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);

        AdView mAdView = findViewById(R.id.adView);
        final AdRequest adRequestbanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestbanner);
        // When offline, the banner is hidden and no interstitial is attempted; the banner load
        // request is sent either way.
        if (!ScreenDimens.isOnline(this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            showInterstitialAd();
        }

        stickerPaths = listAssetPaths(this, "sticker");
        // The title uses the aqua.otf font loaded from assets.
        typeface = Typeface.createFromAsset(getAssets(), "aqua.otf");

        titleView = findViewById(R.id.title);
        titleView.setTypeface(typeface);

        recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        StickerAdapter adapter = new StickerAdapter(this, stickerPaths);
        recyclerView.setAdapter(adapter);
    }
}
