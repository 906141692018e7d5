/*
 * Runs a photo-frame editor screen: a background photo sits under a frame image from the app's
 * assets, and text or sticker bitmaps are stacked on top as movable StickerView layers. Five
 * bottom cards each set selectedMode and bounce, and when the shared bounce animation ends,
 * startSelectedActivity opens the text or sticker picker or the system image chooser, or runs the
 * save task. The frame card only toggles the horizontal frame list. Results come back through
 * onActivityResult, where background tasks decode or trim bitmaps before addSticker puts them on
 * stickerLayer and in the layers list. Saving snapshots resizeLayout, writes a JPEG through
 * MediaStore or a plain file depending on the API level, and passes its Uri to ShareActivity.
 */
package com.calrovo.NewAnarkaliDresses;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ThemeAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calrovo.NewAnarkaliDresses.activity.ShareActivity;
import com.calrovo.NewAnarkaliDresses.activity.StickerActivity;
import com.calrovo.NewAnarkaliDresses.activity.TextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import utils.ScreenDimens;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ThemeAdapter.ThemeSelectListener, TouchListener.EditClearedListener {
    /**
     * Public and static, so other classes can reach the frame view; it is set in onCreate and its
     * drawable is replaced by onThemeSelected.
     */
    public static ImageView frameImage;
    /**
     * The sticker currently in edit mode; setSelectedView turns the previous one off before
     * switching.
     */
    private StickerView selectedView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Name of the private SharedPreferences file opened in onCreate.
     */
    private String prefsName = "aaa";
    /**
     * Raw list of StickerView objects in the order they were added; onBringToFront moves a view to
     * its end and onDelete removes it.
     */
    private ArrayList layers;
    /**
     * Folder made in onCreate under external storage; the save task rebuilds the same path for its
     * file on versions before Q.
     */
    private File saveDir;
    private RelativeLayout resizeLayout;
    private RelativeLayout stickerLayer;
    private CardView fontCard, saveCard, frameCard, photoCard, stickerCard;
    private TextView fontText, saveText,stickerText, frameText, photoText;
    private Typeface fontTypeface;
    private RecyclerView recyclerView;
    private Animation bounceAnimation;
    public ImageView backgroundImage;
    private CardView cardView;
    /**
     * Action chosen by the last card tap: 1 text, 2 save and share, 3 frame list, 4 gallery photo,
     * 5 sticker. Only 1, 2, 4 and 5 start anything in startSelectedActivity.
     */
    private int selectedMode;
    /**
     * Read from the display metrics in onCreate; screenHeight is the target size when sampling a
     * gallery image.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * MediaStore Uri of the last saved image, set by SaveAndShareTask on Android Q and later and
     * used as the share Uri there.
     */
    Uri savedUri;

    /**
     * Wraps a bitmap in a new StickerView that fills stickerLayer, appends it to layers and makes
     * it the selected view. The listener keeps layers and the layout in step when a sticker asks
     * to move up, be deleted or be edited.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the view to the end of layers unless it is already last; only the list
                // order changes here, not the child order in stickerLayer.
                int index = MainActivity.this.layers.indexOf(stickerView);
                if (index != MainActivity.this.layers.size() - 1) {
                    StickerView movedView = (StickerView) MainActivity.this.layers.remove(index);
                    MainActivity.this.layers.add(MainActivity.this.layers.size(), movedView);
                }
            }

            @Override
            public void onDelete() {
                // Removes the view from both the list and the layout, so neither keeps a reference
                // to it.
                MainActivity.this.layers.remove(stickerView);
                MainActivity.this.stickerLayer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The edit flag moves from the current selection to this view; when nothing is
                // selected yet, nothing changes.
                if (MainActivity.this.selectedView != null) {
                    MainActivity.this.selectedView.setInEdit(false);
                    MainActivity.this.selectedView = stickerView;
                    MainActivity.this.selectedView.setInEdit(true);
                }
            }
        });
        stickerLayer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layers.add(stickerView);
        setSelectedView(stickerView);
    }

    /**
     * Returns the longer side divided by reqSize, rounded. For a 4000 by 3000 image and a reqSize
     * of 1920, 4000 / 1920 = 2.08 rounds to 2, so the decode keeps every second pixel in each
     * direction. An image under about half of reqSize gives 0, which BitmapFactory treats as 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        return Math.round((width >= height ? (float) width : (float) height) / ((float) reqSize));
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions to choose inSampleSize, and
     * the second decodes the pixels. Each pass opens a fresh stream because the first one has been
     * consumed. Both streams are closed. Returns null if any step throws.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        Bitmap bitmap = null;

        try (InputStream boundsStream = getContentResolver().openInputStream(uri);
             InputStream pixelStream = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            // Sized against the screen height, which onCreate reads, so this depends on onCreate
            // having filled screenHeight.
            options.inSampleSize = calculateInSampleSize(options, screenHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
        } catch (Exception exception) {
            System.out.println("LL.." + exception);
        }
        return bitmap;
    }

    /**
     * Acts on selectedMode after the bounce animation ends. Modes 1 and 5 open TextActivity and
     * StickerActivity with request codes 100 and 101. Mode 4 opens the system chooser for any
     * image with code 102, and mode 2 saves and shares. Mode 3 or any other value does nothing
     * here.
     */
    private void startSelectedActivity() {
        if (selectedMode == 1) {
            startActivityForResult(new Intent(this, TextActivity.class), 100);
            overridePendingTransition(R.anim.go2, R.anim.go1);
        } else if (selectedMode == 2) {
            saveAndShare();
        }  else if (selectedMode == 4) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 102);
        } else if (selectedMode == 5) {
            startActivityForResult(new Intent(this, StickerActivity.class), 101);
            overridePendingTransition(R.anim.go2, R.anim.go1);
        }
    }

    /**
     * Sizes the card and background from the screen width. For example, with a width of 1080 the
     * height is 1080 / 4 * 3.2 = 864 and the width is 864 * 0.6 = 518. Both are centred in their
     * parent.
     */
    private void adjustLayouts() {
        // Uses the width stored in ScreenDimens, not screenWidth from this class.
        int height = (int) ((ScreenDimens.widthPixels / 4.0f) * 3.2d);
        int width = (int) (((float) height) * 0.6f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cardView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backgroundImage.setLayoutParams(layoutParams2);
    }

    /**
     * Clears the edit flag on the previous selection first, so this path leaves at most one
     * sticker in edit mode; stickerView must not be null.
     */
    private void setSelectedView(StickerView stickerView) {
        if (selectedView != null) {
            selectedView.setInEdit(false);
        }
        selectedView = stickerView;
        selectedView.setInEdit(true);
    }

    /**
     * Lists a folder in the app's assets and returns each entry as folder, separator, name; for
     * example, an asset a.png in frames gives frames/a.png. On IOException it returns what was
     * gathered so far, which is an empty list if the listing itself failed. Each path is also
     * printed and logged.
     */
    public ArrayList listAssetPaths(Context context, String folder) {
        ArrayList arrayList = new ArrayList();
        try {
            for (String name : getAssets().list(folder)) {
                arrayList.add(folder + File.separator + name);
                System.out.println("pathList item   2222    " + folder + File.separator + name);
                Log.e("pathList item", folder + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Listener callback that turns off edit mode but keeps selectedView, so a later
     * setSelectedView clears it again.
     */
    @Override
    public void clearSelection() {
        System.out.println("bcdsjvjhsdv   222222222222 ");
        if (selectedView != null) {
            selectedView.setInEdit(false);
        }
    }

    /**
     * Each call starts a fresh SaveAndShareTask, which snapshots the layout on the UI thread
     * before writing the file in the background.
     */
    public void saveAndShare() {
        new SaveAndShareTask().execute();
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent.
    Bitmap trimTransparent(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Shifts the ARGB pixel right by 24 and masks it to get alpha from 0 to 255; any
                // pixel with alpha above 0 widens the box.
                if ((bitmap.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // With no visible pixel, right and bottom stay at -1 while left and top stay at the size,
        // so this returns null. Example: visible pixels only at (10, 20) and (30, 40) give left
        // 10, top 20, right 30 and bottom 40, a crop of 21 by 21.
        if (right < left || bottom < top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    @Override
    public void onThemeSelected(String path) {
        try (InputStream stream = getAssets().open(path)) {
            frameImage.setImageDrawable(Drawable.createFromStream(stream, null));
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 100 returns from TextActivity, whose preview view is read directly through its
        // static field.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The text preview's drawing cache is copied in onPreExecute on the UI thread, trimmed
            // in the background and added as a sticker in onPostExecute. If trimming throws or the
            // preview is fully transparent, no sticker is added.
            new AsyncTask<Void, Void, Void>() {
                public Dialog progressDialog;
                private Bitmap bitmap;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        bitmap = trimTransparent(bitmap);
                    } catch (Exception exception) {
                        System.out.println("cbdhjbcsd    22222     " + exception);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (bitmap != null) {
                        addSticker(bitmap);
                    }
                    progressDialog.dismiss();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = ScreenDimens.showProgressDialog(MainActivity.this, "");
                    progressDialog.show();
                    TextActivity.previewText.setDrawingCacheEnabled(true);
                    TextActivity.previewText.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(TextActivity.previewText.getDrawingCache());
                }
            }.execute();
        } else if (requestCode != 102 || resultCode != RESULT_OK || intent == null || intent.getData() == null) {
            // Reached for any result other than a successful gallery pick with data; of those,
            // only a successful sticker request 101 is handled, and other results are ignored.
            if (requestCode == 101 && resultCode == RESULT_OK) {
                new AsyncTask<Void, Void, Void>() {
                    AssetManager assets;
                    public Dialog progressDialog;
                    public Bitmap stickerBitmap;
                    StringBuilder pathBuilder;

                    @Override
                    protected Void doInBackground(Void... params) {
                        System.out.println("cbdhjbcsd    " + pathBuilder);
                        try (InputStream stream = assets.open(pathBuilder.toString())) {
                            stickerBitmap = BitmapFactory.decodeStream(stream);
                            stickerBitmap = trimTransparent(stickerBitmap);
                        } catch (Exception exception) {
                            System.out.println("cbdhjbcsd    22222     " + exception);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (stickerBitmap != null) {
                            addSticker(stickerBitmap);
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        // The path and AssetManager are captured on the UI thread before the
                        // background decode starts. A decode or trim failure leaves stickerBitmap
                        // null, and then no sticker is added.
                        super.onPreExecute();
                        progressDialog = ScreenDimens.showProgressDialog(MainActivity.this, "");
                        progressDialog.show();
                        pathBuilder = new StringBuilder();
                        assets = getAssets();
                        pathBuilder.append(intent.getStringExtra("path"));
                    }
                }.execute();
                // This print runs right after execute, before the background decode has finished.
                System.out.println("cbdhjbcsd   3333333  " + saveCard);
            }
        } else {
            // A successful pick from the chooser: the image is decoded at reduced size, stored in
            // ScreenDimens.sharedBitmap so onCreate can show it again, and set as the background.
            // A failed decode stores and shows null.
            Uri data = intent.getData();
            try {
                Bitmap bitmap = ScreenDimens.sharedBitmap = decodeSampledBitmap(data);
                backgroundImage.setImageBitmap(bitmap);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the exit animation after the base class handles back.
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.font:
                saveCard.clearAnimation();
                frameCard.clearAnimation();
                photoCard.clearAnimation();
                stickerCard.clearAnimation();
                fontCard.startAnimation(bounceAnimation);
                selectedMode = 1;
                // Any card but the frame card hides the frame list if it is showing.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.frame:
                fontCard.clearAnimation();
                saveCard.clearAnimation();
                stickerCard.clearAnimation();
                photoCard.clearAnimation();
                frameCard.startAnimation(bounceAnimation);
                selectedMode = 3;
                // The frame card toggles the list between VISIBLE and GONE; its mode 3 starts no
                // activity.
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                return;
            case R.id.photo:
                fontCard.clearAnimation();
                saveCard.clearAnimation();
                frameCard.clearAnimation();
                stickerCard.clearAnimation();
                photoCard.startAnimation(bounceAnimation);
                selectedMode = 4;
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.sticker:
                fontCard.clearAnimation();
                frameCard.clearAnimation();
                stickerCard.clearAnimation();
                photoCard.clearAnimation();
                saveCard.startAnimation(bounceAnimation);
                selectedMode = 2;
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.sticker2:
                fontCard.clearAnimation();
                saveCard.clearAnimation();
                photoCard.clearAnimation();
                frameCard.clearAnimation();
                stickerCard.startAnimation(bounceAnimation);
                selectedMode = 5;
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        layers = new ArrayList();
        recyclerView = findViewById(R.id.recyclerview);

        // One row laid out horizontally, filled with the asset paths under frames; the adapter
        // gets this activity as its ThemeSelectListener.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList framePaths = listAssetPaths(this, "frames");
        recyclerView.setAdapter(new ThemeAdapter(this, framePaths));
        // Optional asset path of a starting frame; the frame is loaded and the card and background
        // are resized only when this path is present.
        String framePath = getIntent().getStringExtra("path");
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The ad is requested either way; ScreenDimens decides only whether it is shown.
        adView.setVisibility(ScreenDimens.isAdsEnabled(this) ? View.VISIBLE : View.GONE);
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(Environment.getExternalStorageDirectory()));
        sb.append(File.separator);
        sb.append("GirlsJeansFrame");
        sb.append(File.separator);
        sb.append("default");
        // The same folder path that SaveAndShareTask uses for its file before Q.
        saveDir = new File(sb.toString());
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        fontTypeface = Typeface.createFromAsset(getAssets(), "aqua.otf");
        stickerLayer = findViewById(R.id.stickerview);
        resizeLayout = findViewById(R.id.resizelayout);
        cardView = findViewById(R.id.cardview);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundImage = findViewById(R.id.background_image);
        frameImage = findViewById(R.id.frame_image);
        // Touches on the background go to a TouchListener that is given this activity as its
        // listener.
        backgroundImage.setOnTouchListener(new TouchListener(this));
        if (framePath != null) {
            try (InputStream stream = getAssets().open(framePath)) {
                frameImage.setImageDrawable(Drawable.createFromStream(stream, null));
            } catch (Exception unused) {
            }
            adjustLayouts();
        }
        // Shows whatever bitmap ScreenDimens.sharedBitmap holds; a gallery pick also writes to it.
        backgroundImage.setImageBitmap(ScreenDimens.sharedBitmap);
        fontText = findViewById(R.id.font_text);
        // saveText reads sticker_text, matching the R.id.sticker card that saves, while
        // stickerText reads sticker2_text.
        saveText = findViewById(R.id.sticker_text);
        frameText = findViewById(R.id.frame_text);
        photoText = findViewById(R.id.photo_text);
        stickerText = findViewById(R.id.sticker2_text);

        fontText.setTypeface(fontTypeface);
        saveText.setTypeface(fontTypeface);

        frameText.setTypeface(fontTypeface);
        photoText.setTypeface(fontTypeface);
        stickerText.setTypeface(fontTypeface);

        fontCard = findViewById(R.id.font);
        saveCard = findViewById(R.id.sticker);
        frameCard = findViewById(R.id.frame);
        photoCard = findViewById(R.id.photo);
        stickerCard = findViewById(R.id.sticker2);
        fontCard.setOnClickListener(this);
        saveCard.setOnClickListener(this);
        frameCard.setOnClickListener(this);
        photoCard.setOnClickListener(this);
        stickerCard.setOnClickListener(this);

        // The selected action runs once the button's bounce animation has finished
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startSelectedActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Saves the current composition and hands it to ShareActivity. onPreExecute captures the
     * layout on the UI thread, doInBackground writes the JPEG, and onPostExecute either shows a
     * toast or starts the share screen.
     */
    class SaveAndShareTask extends AsyncTask<Void, Void, Void> {
        public File file;
        public Bitmap bitmap;
        // Set once the image is written; only then does onPostExecute open the share screen.
        boolean saved;

        SaveAndShareTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(Environment.getExternalStorageDirectory()));
            sb.append(File.separator);
            sb.append("GirlsJeansFrame");
            sb.append(File.separator);
            sb.append("default");
            String sb2 = sb.toString();
            StringBuilder sb3 = new StringBuilder();
            // The file name is the current time in milliseconds plus .jpg, so each save gets a new
            // name unless two saves land in the same millisecond.
            sb3.append(String.valueOf(System.currentTimeMillis()));
            sb3.append(".jpg");
            file = new File(sb2, sb3.toString());
            FileOutputStream fileOutputStream;
            try {
                // From Android Q the image goes into MediaStore under Pictures/images, and the
                // row's Uri is kept in savedUri. On older versions the image is written to the
                // file above. Both use JPEG quality 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver contentResolver = MainActivity.this.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", String.valueOf(sb3));
                    contentValues.put("mime_type", "image/jpeg");
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(Environment.DIRECTORY_PICTURES);
                    sb4.append(File.separator);
                    sb4.append("images");
                    contentValues.put("relative_path", sb4.toString());
                    Log.d("NewFIlePath", sb4.toString());
                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    savedUri = imageUri;
                    // requireNonNull turns a failed insert into an exception, which leaves saved
                    // false.
                    OutputStream outputStream = contentResolver.openOutputStream(Objects.requireNonNull(imageUri));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    Objects.requireNonNull(outputStream).close();
                } else {
                    fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                // Reached only if the write did not throw.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the save worked, using the path of the file object; the callback
            // only logs the result.
            MediaScannerConnection.scanFile(MainActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Scanned ");
                    sb.append(path);
                    sb.append(":");
                    Log.i("ExternalStorage", sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("-> uri=");
                    sb2.append(uri);
                    Log.i("ExternalStorage", sb2.toString());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!saved) {
                Toast.makeText(MainActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MainActivity.this, ShareActivity.class);
            // Picks the Uri by API level. Levels 23 to 28 get a FileProvider Uri whose authority
            // is the package name plus .provider, level 22 and lower get a file Uri, and Q and
            // later use the MediaStore Uri from savedUri.
            Uri shareUri = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) ? FileProvider.getUriForFile(Objects.requireNonNull(MainActivity.this.getApplicationContext()), MainActivity.this.getPackageName() + ".provider", file) : Uri.fromFile(file) : MainActivity.this.savedUri;
            // Grants read and write access on the Uri to every activity that resolves the intent,
            // which here names ShareActivity directly.
            for (ResolveInfo resolveInfo : MainActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                MainActivity.this.grantUriPermission(resolveInfo.activityInfo.packageName, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // ShareActivity receives the Uri as a string extra named uripath.
            intent.putExtra("uripath", shareUri.toString());
            startActivity(intent);
            overridePendingTransition(R.anim.go2, R.anim.go1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the selected sticker out of edit mode, so the snapshot draws it in that state.
            if (selectedView != null) {
                selectedView.setInEdit(false);
            }
            resizeLayout.buildDrawingCache(true);
            resizeLayout.setDrawingCacheEnabled(true);
            // The bitmap is made from the cache before caching is turned off again.
            bitmap = Bitmap.createBitmap(resizeLayout.getDrawingCache());
            resizeLayout.setDrawingCacheEnabled(false);
        }
    }
}
