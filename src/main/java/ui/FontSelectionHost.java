/*
 * Lists the files under assets fonts/ each time the view is created and passes the paths to
 * FontAdapter. onFontSelected, given an index into that same array, loads the file as a typeface
 * and sets it on TextActivity's static preview.
 */
package ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.activity.TextActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.FontAdapter;

/**
 * The text screen's font tab: the fonts in assets fonts/; a pick sets it on the preview.
 */
public class FontSelectionHost extends Fragment {
    /**
     * Starts empty, so a listing that fails leaves an empty array rather than null.
     */
    private String[] fontPaths = new String[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            String[] names = requireContext().getAssets().list("fonts");
            fontPaths = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // The folder is prefixed because createFromAsset takes a path from the assets
                // root, not a bare name.
                fontPaths[i] = "fonts/" + names[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new FontAdapter(this, fontPaths, new ArrayList(Arrays.asList(fontPaths))));
        return recyclerView;
    }

    public void onFontSelected(int index) {
        // The index must lie within fontPaths, the array the adapter was built from.
        TextActivity.previewText.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), fontPaths[index]));
    }
}
