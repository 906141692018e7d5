/*
 * Displays one image and offers six share buttons for it. The image's Uri arrives as the "uripath"
 * string extra. Each button stores a code in shareTarget and calls shareToTarget: 1 Twitter, 2
 * Instagram, 3 WhatsApp, 4 a generic chooser, 5 a send chooser titled for email, 7 Facebook. The
 * app-specific branches first check with isPackageInstalled and show a toast when the app is
 * absent. As in CreationsActivity, large screens get a banner plus the shared interstitial
 * governed by SplashActivity's static timer state.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.calrovo.NewAnarkaliDresses.R;

import java.io.IOException;

import utils.ScreenDimens;

public class ShareActivity extends Activity {
    private Bitmap bitmap;
    LinearLayout bottomLayout;
    ImageView imageView;
    Uri imageUri;
    /**
     * Set by a click listener immediately before each shareToTarget call; the listeners use only
     * the values 1, 2, 3, 4, 5 and 7.
     */
    int shareTarget;

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    public void shareToTarget() {
        // The nested checks work as a switch. Trace for 5: it is not 1, 2, 3 or 4, and "i != 5" is
        // false, so control reaches the chooser branch below. For 7 the code passes "i != 5" and
        // matches "i == 7". Any other value, such as 6, reaches the bare return and does nothing.
        int i = this.shareTarget;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        // An empty string is still attached as the text extra.
                        shareWithMimeType("image/*", "");
                        return;
                    } else if (i != 5) {
                        if (i == 7) {
                            // Facebook branch: a direct ACTION_SEND to that package with no
                            // chooser. Any exception from the lookup or from startActivity is
                            // reported as "Facebook Not Updated".
                            boolean isPackageInstalled = isPackageInstalled("com.facebook.katana");
                            if (isPackageInstalled) {
                                try {
                                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra("android.intent.extra.STREAM", this.imageUri);
                                    intent.setType("image/*");
                                    intent.setPackage("com.facebook.katana");
                                    startActivity(intent);
                                } catch (Exception unused) {
                                    Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            }
                        }
                        return;
                    } else {
                        try {
                            // The URI grants are applied before the stream is attached. Any
                            // Throwable, including a missing activity, is shown in a long toast
                            // with its message.
                            Intent intent2 = new Intent(Intent.ACTION_SEND);
                            intent2.setType("plain/text");
                            // Read and write on imageUri go to every app matching this send intent. A content Uri cannot be opened by those apps without such a
                            // grant.
                            for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY)) {
                                grantUriPermission(resolveInfo.activityInfo.packageName, this.imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            // A null imageUri still opens the chooser, just without an attachment.
                            if (this.imageUri != null) {
                                intent2.putExtra("android.intent.extra.STREAM", this.imageUri);
                            }
                            startActivity(Intent.createChooser(intent2, "Sending email..."));
                            return;
                        } catch (Throwable e2) {
                            Toast.makeText(getApplicationContext(), "Request failed try again: " + e2.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else if (isPackageInstalled("com.whatsapp")) {
                    try {
                        Intent intent3 = new Intent();
                        intent3.setAction("android.intent.action.SEND");
                        intent3.setPackage("com.whatsapp");
                        intent3.putExtra("android.intent.extra.STREAM", this.imageUri);
                        intent3.setType("image/*");
                        // Lets the receiving app read a content Uri.
                        intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent3);
                    } catch (Exception unused2) {
                        Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            } else if (isPackageInstalled("com.instagram.android")) {
                try {
                    Intent intent4 = new Intent(Intent.ACTION_SEND);
                    intent4.setType("image/*");
                    intent4.putExtra("android.intent.extra.STREAM", this.imageUri);
                    intent4.setPackage("com.instagram.android");
                    startActivity(intent4);
                } catch (Exception unused3) {
                    Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
            }
        } else if (isPackageInstalled("com.twitter.android")) {
            try {
                Intent intent5 = new Intent(Intent.ACTION_SEND);
                intent5.putExtra("android.intent.extra.STREAM", this.imageUri);
                intent5.setType("image/*");
                intent5.setPackage("com.twitter.android");
                startActivity(Intent.createChooser(intent5, "Share Image"));
            } catch (Exception unused4) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * mimeType is the MIME type and text the text extra. The intent always goes through a chooser
     * titled "Share to".
     */
    public void shareWithMimeType(String mimeType, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", this.imageUri);
        intent.putExtra("android.intent.extra.TEXT", text);
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    /**
     * Only whether the lookup succeeds matters; NameNotFoundException means the package is not
     * installed.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Does not call super. finishWithAnimation closes the screen with the same go3/go4 transition
     * CreationsActivity uses on back.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        finishWithAnimation();
    }



    /**
     * Same eligibility and callback logic as CreationsActivity.showInterstitialAd, acting on the
     * same static fields in SplashActivity.
     */
    private void showInterstitialAd() {
        if (SplashActivity.interstitialAd != null) {
            if (SplashActivity.timerFinished||SplashActivity.timerStartCount==0) {

                System.out.println("qqqqqqqqqqqqq    333333333     ");

                SplashActivity.interstitialAd.show(this);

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







    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must come before setContentView or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        if(!ScreenDimens.isLargeScreen(this)){
            adView.setVisibility(View.GONE);
        }
        else {
            adView.setVisibility(View.VISIBLE);
            showInterstitialAd();
        }

        // One Animation instance is started on all six button layouts, so they animate together.
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce1);
        this.bottomLayout = findViewById(R.id.booooooootom);
        // Requires the "uripath" extra. Uri.parse throws NullPointerException when getStringExtra
        // returns null.
        this.imageUri = Uri.parse(getIntent().getStringExtra("uripath"));
        this.imageView = findViewById(R.id.pager);


        try {
            // Reads the image through the content resolver, which accepts both the content and
            // file Uris CreationsActivity can send. On IOException bitmap stays null and the image
            // view is left empty.
            this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.imageView.setImageBitmap(this.bitmap);
        LinearLayout linearLayout = findViewById(R.id.twitter_layout);
        LinearLayout linearLayout2 = findViewById(R.id.instagram_layout);
        LinearLayout linearLayout3 = findViewById(R.id.whatsapp_layout);
        LinearLayout linearLayout4 = findViewById(R.id.mail_layout);
        LinearLayout linearLayout5 = findViewById(R.id.facebook_layout);
        LinearLayout linearLayout6 = findViewById(R.id.more_layout);
        linearLayout.startAnimation(loadAnimation);
        linearLayout2.startAnimation(loadAnimation);
        linearLayout3.startAnimation(loadAnimation);
        linearLayout4.startAnimation(loadAnimation);
        linearLayout5.startAnimation(loadAnimation);
        linearLayout6.startAnimation(loadAnimation);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 1;
                ShareActivity.this.shareToTarget();
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 2;
                ShareActivity.this.shareToTarget();
            }
        });
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 3;
                ShareActivity.this.shareToTarget();
            }
        });
        // The mail button maps to code 5 and the "more" button below maps to 4.
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 5;
                ShareActivity.this.shareToTarget();
            }
        });
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 7;
                ShareActivity.this.shareToTarget();
            }
        });
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.shareTarget = 4;
                ShareActivity.this.shareToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
