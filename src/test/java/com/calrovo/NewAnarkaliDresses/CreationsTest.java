/*
 * Fills a temporary public Pictures/images folder with JPEGs and opens My Creations from the home
 * screen. It checks the listed paths, the share link for a tapped tile and that the share screen
 * shows an image. A second case puts a plain file where the folder should be and expects an empty
 * list.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.CreationsActivity;
import com.calrovo.NewAnarkaliDresses.activity.ShareActivity;
import com.calrovo.NewAnarkaliDresses.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** My Creations, opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    /**
     * Writes a blue JPEG, 40 pixels high, whose width marks which file it is. It sets the
     * modification time in milliseconds, so tests can order files by time and still recognise each
     * one after decoding.
     */
    private static File saved(File folder, String name, int width, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void savedImagesNewestFirstAndATapSharesOne() throws Exception {
        // As on a device, the public Pictures folder lies in the external storage's root.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "images");
        folder.mkdirs();
        // Names and times are out of step: by name the order is 1, 2, 3, but by time it is 2 (300
        // 000), 3 (200 000), 1 (100 000). The expected list therefore shows sorting by
        // modification time, newest first.
        File oldest = saved(folder, "1.jpg", 10, 100_000);
        File newest = saved(folder, "2.jpg", 20, 300_000);
        File middle = saved(folder, "3.jpg", 30, 200_000);

        TestApp.grantStorage();
        StartActivity home = TestApp.home();
        home.openCreations();
        // The activity opened is the one home started, so the drawer's path to it is what is
        // tested.
        CreationsActivity creations = TestApp.open(CreationsActivity.class, shadowOf(home).getNextStartedActivity());
        TestApp.idle(100);
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath()), creations.imagePaths);
        RecyclerView grid = creations.findViewById(R.id.recyclerview);
        TestImages.waitForImages(grid, 3);

        // The first tile is the newest file, 2.jpg.
        TestApp.tap(grid.getChildAt(0).findViewById(R.id.rootlayout));
        Intent toShare = shadowOf(creations).getNextStartedActivity();
        Uri uri = Uri.parse(toShare.getStringExtra("uripath"));
        // The file is handed out as a content link under the app's provider authority, with an
        // images segment and the file name.
        assertEquals("content://com.calrovo.NewAnarkaliDresses.provider/images/2.jpg", uri.toString());
        try (InputStream in = creations.getContentResolver().openInputStream(uri)) {
            // A width of 20 identifies 2.jpg and shows the link opens the real file.
            assertEquals(20, BitmapFactory.decodeStream(in).getWidth());
        }
        ShareActivity share = TestApp.open(ShareActivity.class, toShare);
        assertNotNull(((ImageView) share.findViewById(R.id.pager)).getDrawable());
    }

    @Test
    public void aFolderThatCannotBeListedGivesAnEmptyGrid() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Files.createTempDirectory("storage"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the folder should be: it exists, but listFiles() gives null.
        new File(pictures, "images").createNewFile();

        TestApp.grantStorage();
        StartActivity home = TestApp.home();
        home.openCreations();
        CreationsActivity creations = TestApp.open(CreationsActivity.class, shadowOf(home).getNextStartedActivity());
        TestApp.idle(100);
        // The list must come up empty rather than fail.
        assertTrue(creations.imagePaths.isEmpty());
    }
}
