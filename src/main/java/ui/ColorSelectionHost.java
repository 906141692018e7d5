/*
 * Builds a five-column grid in code, one tile per colour in R.array.text_colors, in array order. A
 * tap reads the same array at the tapped position and sets that colour on the preview that
 * TextActivity holds in a static field. The tiles and the click handler must therefore index the
 * same array.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.calrovo.NewAnarkaliDresses.R;
import com.calrovo.NewAnarkaliDresses.activity.TextActivity;

/**
 * The text screen's colour tab: a swatch for each colour of R.array.text_colors; a tap sets that
 * colour on the preview.
 */
public class ColorSelectionHost extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int[] colors = getResources().getIntArray(R.array.text_colors);
        // 48dp in pixels, the height of each tile; the column sets its width.
        final int swatchSize = (int) (48 * getResources().getDisplayMetrics().density);
        GridView gridView = new GridView(requireContext());
        gridView.setNumColumns(5);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled tile is reused, but it is recoloured and resized each time, since it
                // may have shown another colour.
                View swatch = convertView != null ? convertView : new View(parent.getContext());
                swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, swatchSize));
                swatch.setBackgroundColor(colors[position]);
                return swatch;
            }
        });
        // The static preview is read at tap time, so it must be set before any tile is tapped.
        gridView.setOnItemClickListener((parent, view, position, id) -> TextActivity.previewText.setTextColor(colors[position]));
        return gridView;
    }
}
