package utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Screen size and the picked photo shared between screens, and small helpers they all use.
 */
public class ScreenDimens {
    /** The longest side, in pixels, that a picked photo is decoded near. */
    public static final int maxSize = 1280;
    /**
     * 0 until something sets them.
     */
    public static int widthPixels;
    public static int heightPixels;
    /** The photo picked on the home screen, shown as the editor's background. */
    public static Bitmap sharedBitmap;

    /** A spinner with the message, not yet shown. */
    public static Dialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back does not dismiss it; whoever shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLargeScreen(Context context) {
        // Keeps only the size bits. The >= also counts xlarge screens.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Ads show when online, as on the other screens. */
    public static boolean isAdsEnabled(Context context) {
        // The same test as isOnline.
        return isOnline(context);
    }
}
