/*
 * Tests ShareActivity, started with an "uripath" extra that holds a content URI for an image. For
 * each of the six rows the test taps it and checks what gets sent. App rows either show a
 * not-installed toast or send an ACTION_SEND to that package. The mail and "more" rows send their
 * intent through a titled chooser.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.calrovo.NewAnarkaliDresses.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share screen's six rows. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The URI is only passed through and compared with what the screen sends, and it is never
     * opened.
     */
    private static final String IMAGE = "content://com.calrovo.NewAnarkaliDresses.provider/images/1.jpg";

    @Test
    public void eachAppRowSendsToItsAppOrSaysItIsMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("uripath", IMAGE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Each row holds: the row's view id, the package it targets, and the app name used in the
        // toast.
        Object[][] rows = {
            {R.id.twitter_layout, "com.twitter.android", "Twitter"},
            {R.id.instagram_layout, "com.instagram.android", "Instagram"},
            {R.id.whatsapp_layout, "com.whatsapp", "WhatsApp"},
            {R.id.facebook_layout, "com.facebook.katana", "Facebook"},
        };
        for (Object[] row : rows) {
            share.findViewById((Integer) row[0]).performClick();
            // Before the package is installed, the tap starts nothing and shows a toast with the
            // app's name.
            assertNull(shadowOf(share).getNextStartedActivity());
            assertEquals(row[2] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

            PackageInfo app = new PackageInfo();
            app.packageName = (String) row[1];
            // Installing the package in the shadow package manager lets the second tap of the same
            // row send.
            shadowOf(share.getPackageManager()).installPackage(app);
            share.findViewById((Integer) row[0]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            // The sent intent is unwrapped if it comes inside a chooser, so either form passes.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The send is aimed at the app's package, and the image URI travels as EXTRA_STREAM.
            assertEquals(row[1], sent.getPackage());
            assertEquals(Uri.parse(IMAGE), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void mailAndMoreGoThroughChoosers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("uripath", IMAGE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.mail_layout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals("Sending email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent's type is "plain/text", and the image is attached as EXTRA_STREAM.
        assertEquals("plain/text", mail.getType());
        assertEquals(Uri.parse(IMAGE), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.more_layout).performClick();
        chooser = shadowOf(share).getNextStartedActivity();
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", more.getType());
        assertEquals(Uri.parse(IMAGE), more.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
