/*
 * Lets the user type a caption that is mirrored live into a preview TextView, with a two-tab pager
 * labelled Font and Color beneath it. The edit field and the preview are static fields, so code
 * outside this activity can read or style them without holding a reference to it. Pressing done
 * with non-empty text returns RESULT_OK and closes; empty text only shows a toast. When online,
 * the shared SplashActivity interstitial may show on opening.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.tabs.TabLayout;
import com.calrovo.NewAnarkaliDresses.R;

import tabs.TabPagerAdapter;

import utils.ScreenDimens;

public class TextActivity extends AppCompatActivity {

    private Typeface typeface;
    /**
     * Because it is static, it points at the views of the most recently created instance until
     * another onCreate replaces it.
     */
    public static EditText editText;
    private TabLayout tabLayout;
    public static TextView previewText;
    private ViewPager viewPager;

    /**
     * Shows the SplashActivity ad only when it is loaded and the timer has finished or never
     * started. The ad is cleared once shown, and dismissal counts up and restarts the timer.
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
     * The result intent carries no extras; RESULT_OK alone signals that text was entered.
     * Whitespace-only text counts as non-empty and is accepted.
     */
    public void done(View view) {
        System.out.println("cvsad    1111111     " + editText.getText().toString());
        if (editText.getText().toString() != null && !editText.getText().toString().isEmpty()) {
            System.out.println("cvsad    2222222222");
            editText.clearComposingText();
            // Composing text is cleared and the field's background removed before the screen
            // finishes.
            editText.setBackgroundDrawable(null);
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.go3, R.anim.go4);
        } else {
            System.out.println("cvsad    333333333333         ");
            Toast.makeText(this, "please enter ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);

        if (ScreenDimens.isOnline(this)) {
            showInterstitialAd();
        }


        typeface = Typeface.createFromAsset(getAssets(), "aqua.otf");
        editText = findViewById(R.id.edittext);
        previewText = findViewById(R.id.textview);
        // Both views start with a transparent background; done later removes the edit field's
        // background entirely.
        previewText.setBackgroundResource(android.R.color.transparent);
        editText.setBackgroundResource(android.R.color.transparent);
        tabLayout = findViewById(R.id.tabLayout1);
        viewPager = findViewById(R.id.pager1);


        // It is called again after the adapter is set, and the custom views below go on the tabs
        // that exist after that second call.
        tabLayout.setupWithViewPager(viewPager);
        // The height of 6 set below overrides this value.
        tabLayout.setSelectedTabIndicatorHeight(4);


        TabPagerAdapter adapter = new TabPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorHeight(6);
        tabLayout.setSelectedTabIndicatorColor(Color.BLACK);


        // Tab 0 gets a custom label: colored "Font" text in the asset typeface, with an icon above
        // it.
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tabtext, null);
        textView.setText("Font");
        textView.setTextColor(Color.parseColor("#13850d"));
        textView.setTypeface(typeface);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font, 0, 0);

        // getTabAt returns null when the adapter produced fewer tabs than this index needs.
        tabLayout.getTabAt(0).setCustomView(textView);

        TextView textView1 = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.tabtext, null);
        textView1.setText(R.string.color);
        textView1.setTypeface(typeface);
        textView1.setTextColor(Color.parseColor("#c32424"));
        textView1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color, 0, 0);

        tabLayout.getTabAt(1).setCustomView(textView1);

        // Every edit copies the whole text into the preview, so the preview keeps matching the
        // field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(editText.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
