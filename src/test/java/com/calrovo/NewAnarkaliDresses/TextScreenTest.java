/*
 * Opens the text screen from the editor's Text card, enters text, picks a font and a colour, and
 * checks the sticker that the editor adds from the result. The font and colour pickers are
 * fragments, found by type through page(). TextActivity's static editText and previewText fields
 * let the test type and read the preview directly.
 */
package com.calrovo.NewAnarkaliDresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui.ColorSelectionHost;
import ui.FontSelectionHost;

/** The text screen as the editor's Text card opens it, and the sticker its text becomes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScreenTest {

    /**
     * Returns the first attached fragment of the given type. If there is none, it fails with an
     * AssertionError that names the class.
     */
    private static <T extends Fragment> T page(TextActivity text, Class<T> type) {
        for (Fragment fragment : text.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void typedTextInTheChosenFontAndColourComesBackAsASticker() throws Exception {
        MainActivity editor = TestApp.editor();
        TestApp.tap(editor.findViewById(R.id.font));
        Intent toText = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextActivity text = TestApp.open(TextActivity.class, toText);

        text.findViewById(R.id.done).performClick();
        // Done with empty text shows a toast and keeps the screen open.
        assertEquals("please enter ", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        TextActivity.editText.setText("Hi");
        // Typed text is mirrored into the preview.
        assertEquals("Hi", TextActivity.previewText.getText().toString());

        RecyclerView fonts = (RecyclerView) page(text, FontSelectionHost.class).getView();
        assertEquals(3, fonts.getChildCount());
        fonts.getChildAt(1).findViewById(R.id.rootlayout).performClick();
        // The second font is the monospaced one.
        Paint paint = TextActivity.previewText.getPaint();
        // In a monospaced face, four narrow and four wide letters measure the same width, within
        // 0.01 px.
        assertEquals(paint.measureText("iiii"), paint.measureText("MMMM"), 0.01f);

        GridView colors = (GridView) page(text, ColorSelectionHost.class).getView();
        // Clicks the third colour cell (position 2, id 2).
        colors.performItemClick(colors.getChildAt(2), 2, 2);
        assertEquals(Color.rgb(0xC3, 0x24, 0x24), TextActivity.previewText.getCurrentTextColor());

        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        // The text screen's result is handed to the editor by hand.
        shadowOf(editor).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        ViewGroup layer = editor.findViewById(R.id.stickerview);
        // The sticker is added after the result arrives, so this polls until the layer has one
        // child.
        TestImages.waitFor(() -> layer.getChildCount() == 1);
        StickerView sticker = (StickerView) layer.getChildAt(0);
        // Private fields are read by reflection: the new sticker starts in edit mode, and its
        // bitmap is less than half the preview's width and height.
        assertTrue(ReflectionHelpers.getField(sticker, "inEdit"));
        Bitmap bitmap = ReflectionHelpers.getField(sticker, "bitmap");
        assertTrue(bitmap.getWidth() < TextActivity.previewText.getWidth() / 2);
        assertTrue(bitmap.getHeight() < TextActivity.previewText.getHeight() / 2);
    }
}
