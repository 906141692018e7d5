/*
 * Drives the editor through its cards and touch surface. Helpers synthesise single-finger events,
 * render a view to a bitmap and add the square sticker by answering the sticker picker's result
 * directly. Covered: the frame list, replacing the photo, adding a sticker, the sticker's drag,
 * scale-and-rotate and delete handles, touches passing between stickers and the photo, saving
 * through a test media store, a failing save and trimming transparent borders. Private fields are
 * read through reflection.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.ShareActivity;
import com.calrovo.NewAnarkaliDresses.activity.StickerActivity;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editor: its cards, the stickers' gestures, the photo's gestures and Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Colour the tests expect of the square sticker's opaque pixels.
     */
    private static final int SQUARE_BLUE = Color.rgb(50, 110, 220);

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap has the view's size, so pixels are in the view's own coordinates and
        // positions measured from its width and height can be checked.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event goes through dispatch from the given view down its tree, with both times set
        // to now, so the views decide who handles it as they would for a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * With only one move, the whole distance is applied as a single step from the down point.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Answers the sticker screen as it answers when the square is picked, and waits for it. */
    private static StickerView addSquare(MainActivity editor) throws Exception {
        ViewGroup layer = editor.findViewById(R.id.stickerview);
        int before = layer.getChildCount();
        TestApp.tap(editor.findViewById(R.id.sticker2));
        // The picker is never started; its request intent is taken so a result can be sent back
        // for it.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Cleared so that later checks of started activities see only what follows.
        shadowOf(editor).clearNextStartedActivities();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", "sticker/square.png"));
        // The new sticker is the child at the old count, the end of the layer.
        TestImages.waitFor(() -> layer.getChildCount() == before + 1);
        TestApp.idle(100);
        return (StickerView) layer.getChildAt(before);
    }

    private static boolean inEdit(StickerView sticker) {
        // Reads the sticker's private flag, which has no getter.
        return ReflectionHelpers.getField(sticker, "inEdit");
    }

    @Test
    public void frameCardTogglesTheListAndAThumbnailChangesTheFrame() throws Exception {
        MainActivity editor = TestApp.editor();
        RecyclerView frames = editor.findViewById(R.id.recyclerview);
        TestApp.tap(editor.findViewById(R.id.frame));
        // The same card both shows and hides the list.
        assertEquals(View.VISIBLE, frames.getVisibility());
        TestImages.waitForImages(frames, 3);

        // The frame's pixel colour identifies which thumbnail was loaded.
        frames.getChildAt(2).findViewById(R.id.ivThumb).performClick();
        Bitmap frame = ((BitmapDrawable) MainActivity.frameImage.getDrawable()).getBitmap();
        assertEquals(Color.rgb(40, 170, 70), frame.getPixel(5, 5));
        TestApp.tap(editor.findViewById(R.id.frame));
        assertEquals(View.GONE, frames.getVisibility());
    }

    @Test
    public void photoCardPicksAnotherPhotoSampledToTheScreen() throws Exception {
        MainActivity editor = TestApp.editor();
        TestApp.tap(editor.findViewById(R.id.photo));
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // The photo card starts a chooser, and the gallery request rides inside it as
        // EXTRA_INTENT.
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // 900 / 470 (the screen's height) rounds to 2; 200 / 470 rounds to 0, which decodes whole.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(TestApp.photo(900, 600, Color.MAGENTA)));
        Bitmap background = ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
        // 900 wide divided by a sample size of 2 gives 450.
        assertEquals(450, background.getWidth());
        assertEquals(Color.MAGENTA, background.getPixel(5, 5));
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(TestApp.photo(200, 100, Color.CYAN)));
        assertEquals(200, ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void stickerCardAddsThePickedStickerTrimmedAndSelectedOrNothingOnBack() throws Exception {
        MainActivity editor = TestApp.editor();
        ViewGroup layer = editor.findViewById(R.id.stickerview);
        TestApp.tap(editor.findViewById(R.id.sticker2));
        Intent toStickers = shadowOf(editor).getNextStartedActivityForResult().intent;
        StickerActivity stickers = TestApp.open(StickerActivity.class, toStickers);
        RecyclerView grid = stickers.findViewById(R.id.recyclerview);
        TestImages.waitForImages(grid, 4);
        // Tapping the third tile finishes the sticker screen with a result, which is then handed
        // to the editor as the system would.
        grid.getChildAt(2).findViewById(R.id.rootlayout).performClick();
        assertTrue(stickers.isFinishing());
        shadowOf(editor).receiveResult(toStickers, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        TestImages.waitFor(() -> layer.getChildCount() == 1);
        StickerView sticker = (StickerView) layer.getChildAt(0);
        Bitmap bitmap = ReflectionHelpers.getField(sticker, "bitmap");
        // 100 by 100 after the transparent border is trimmed.
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertTrue(inEdit(sticker));

        TestApp.tap(editor.findViewById(R.id.sticker2));
        toStickers = shadowOf(editor).getNextStartedActivityForResult().intent;
        stickers = TestApp.open(StickerActivity.class, toStickers);
        // Back finishes without a picked sticker; after the wait the layer still holds only the
        // first one.
        stickers.findViewById(R.id.back).performClick();
        assertTrue(stickers.isFinishing());
        shadowOf(editor).receiveResult(toStickers, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        TestApp.idle(500);
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void stickerMovesScalesRotatesAndIsDeletedByItsHandles() throws Exception {
        MainActivity editor = TestApp.editor();
        View surface = editor.findViewById(R.id.resizelayout);
        StickerView sticker = addSquare(editor);
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        // The square is 100 wide and placed at scale 1 in the centre, so while in edit mode its
        // top-left corner (cx - 50, cy - 50) lies under the red delete handle.
        assertEquals(Color.RED, drawn(sticker).getPixel((int) cx - 50, (int) cy - 50));

        // Events go to the editor's surface, not to the sticker, so they travel down the view tree
        // as real touches do.
        drag(surface, cx, cy, cx, cy - 40);
        cy -= 40;
        // Moved up 40, the square spans cy - 50 to cy + 50 around the new cy: 45 above is inside,
        // 60 below is clear.
        assertEquals(SQUARE_BLUE, drawn(sticker).getPixel((int) cx, (int) cy - 45));
        assertEquals(0, Color.alpha(drawn(sticker).getPixel((int) cx, (int) cy + 60)));

        // The handle at (+50, +50) from the centre moves to (0, +84.85): an eighth of a turn and
        // 1.2 times the size, so the square stands on a corner, its corners 84.85 from its centre.
        drag(surface, cx + 50, cy + 50, cx, cy + 84.85f);
        Bitmap turned = drawn(sticker);
        // Standing on a corner, the square covers points whose |dx| + |dy| is at most 84.85: (-40,
        // -40) sums to 80 and is inside, while (+45, -45) sums to 90 and is outside.
        assertEquals(SQUARE_BLUE, turned.getPixel((int) cx - 40, (int) cy - 40));
        assertEquals(0, Color.alpha(turned.getPixel((int) cx + 45, (int) cy - 45)));

        // The delete handle went with the top-left corner, to (0, -84.85).
        List<?> layers = ReflectionHelpers.getField(editor, "layers");
        // A single touch down on the delete handle removes the sticker from both the editor's list
        // and the layer.
        touch(surface, MotionEvent.ACTION_DOWN, cx, cy - 84.85f);
        assertEquals(0, layers.size());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.stickerview)).getChildCount());
    }

    @Test
    public void touchingAnotherStickerOrThePhotoMovesEditMode() throws Exception {
        MainActivity editor = TestApp.editor();
        View surface = editor.findViewById(R.id.resizelayout);
        StickerView first = addSquare(editor);
        float cx = first.getWidth() / 2f;
        float cy = first.getHeight() / 2f;
        // The first square now centres at cy - 60 and spans cy - 110 to cy - 10, clear of the
        // second, which spans cy - 50 to cy + 50.
        drag(surface, cx, cy, cx, cy - 60);
        StickerView second = addSquare(editor);
        // Adding a sticker selects it and deselects the one before.
        assertTrue(inEdit(second));
        assertTrue(!inEdit(first));

        // Above the second sticker only the first one is hit: it comes to the front in edit mode.
        touch(surface, MotionEvent.ACTION_DOWN, cx, cy - 100);
        touch(surface, MotionEvent.ACTION_UP, cx, cy - 100);
        assertTrue(inEdit(first));
        assertTrue(!inEdit(second));
        List<?> layers = ReflectionHelpers.getField(editor, "layers");
        // Index 1 is the end of both the list and the layer, the front.
        assertSame(first, layers.get(1));
        ViewGroup layer = editor.findViewById(R.id.stickerview);
        assertSame(first, layer.getChildAt(1));

        // Below both stickers the touch reaches the photo: the selection clears and the photo moves.
        drag(surface, cx, cy + 100, cx + 15, cy + 110);
        assertTrue(!inEdit(first));
        // The photo moves by the finger's raw movement, 15 across and 10 down.
        assertEquals(15f, editor.backgroundImage.getTranslationX(), 0.01f);
        assertEquals(10f, editor.backgroundImage.getTranslationY(), 0.01f);

        // Two pointers, ids 0 and 1, start 40 apart on one horizontal line.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] apart = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        apart[0].x = 20;
        apart[0].y = cy + 100;
        apart[1].x = 60;
        apart[1].y = cy + 100;
        long now = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, 20, cy + 100);
        // The pointer index 1 shifted into the action marks the second finger as the one that went
        // down.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, apart, 0, 0, 1, 1, 0, 0, 0, 0));
        apart[1].x = 100;
        // Spacing grows from 40 to 80 with scale 1 at the start: 1 x 80 x 1 / 40 = 2.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, apart, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2f, editor.backgroundImage.getScaleX(), 0.01f);
    }

    @Test
    public void saveCardWritesTheCompositionAsJpegAndOpensShare() throws Exception {
        // Registers a provider under the media authority so the save's insert and write reach it,
        // and the test can inspect what was written.
        TestMediaStore store = Robolectric.setupContentProvider(TestMediaStore.class, "media");
        MainActivity editor = TestApp.editor();
        addSquare(editor);
        View surface = editor.findViewById(R.id.resizelayout);
        // In this test the sticker id is the save card.
        TestApp.tap(editor.findViewById(R.id.sticker));
        TestImages.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        Uri saved = Uri.parse(toShare.getStringExtra("uripath"));
        assertTrue(saved.toString().startsWith("content://media/external/images/media/"));
        // The descriptor the save wrote through is no longer valid, so its stream was closed.
        assertFalse(store.written.getFileDescriptor().valid());

        Bitmap jpeg;
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The saved image has the surface's size, one pixel per surface pixel.
        assertEquals(surface.getWidth(), jpeg.getWidth());
        assertEquals(surface.getHeight(), jpeg.getHeight());
        int x = surface.getWidth() / 2;
        int y = surface.getHeight() / 2;
        // JPEG is lossy, so colours are compared within a tolerance.
        assertColorNear(SQUARE_BLUE, jpeg.getPixel(x, y));
        // Three pixels in from the left edge the frame shows.
        assertColorNear(Color.rgb(214, 40, 40), jpeg.getPixel(3, y));
        // The photo shows between the frame and the sticker; no edit handle is drawn.
        assertColorNear(Color.YELLOW, jpeg.getPixel(x, y - 60));
        // This point is 10 pixels above the square's top-left corner, where the delete handle is
        // drawn in edit mode; yellow shows the handle is left out of the save.
        assertColorNear(Color.YELLOW, jpeg.getPixel(x - 50, y - 50 - 10));

        // Robolectric's MediaStore hands ShareActivity a blank bitmap in place of the file's.
        ShareActivity share = TestApp.open(ShareActivity.class, toShare);
        assertNotNull(((ImageView) share.findViewById(R.id.pager)).getDrawable());
    }

    /** A media store that takes no new image. */
    public static class FullMediaStore extends TestMediaStore {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null here means the store took no new image.
            return null;
        }
    }

    @Test
    public void saveThatFailsStaysInTheEditorAndSaysSo() throws Exception {
        Robolectric.setupContentProvider(FullMediaStore.class, "media");
        MainActivity editor = TestApp.editor();
        // Cleared so that only an activity started by the save would be found.
        shadowOf(editor).clearNextStartedActivities();
        TestApp.tap(editor.findViewById(R.id.sticker));
        TestImages.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    private static void assertColorNear(int expected, int actual) {
        // Each channel must differ by less than 12; on failure the message shows the actual colour
        // in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void trimTransparentCropsToVisiblePixels() throws Exception {
        MainActivity editor = TestApp.editor();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap trims to null.
        assertNull(editor.trimTransparent(bitmap));
        for (int x = 10; x <= 19; x++) {
            for (int y = 5; y <= 7; y++) {
                // Alpha 1, the faintest non-zero value, still counts as visible.
                bitmap.setPixel(x, y, Color.argb(1, 0, 0, 0));
            }
        }
        Bitmap trimmed = editor.trimTransparent(bitmap);
        // x from 10 to 19 and y from 5 to 7 give 10 by 3.
        assertEquals(10, trimmed.getWidth());
        assertEquals(3, trimmed.getHeight());
        assertNotEquals(0, Color.alpha(trimmed.getPixel(0, 0)));
    }
}
