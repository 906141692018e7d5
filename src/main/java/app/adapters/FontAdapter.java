/*
 * Lists fonts as rows, each title drawn in the typeface loaded from the asset path at the same
 * index in fontPaths. A checkbox marks the single selected row. Tapping either the row or its
 * checkbox stores that index, reports it to the FontSelectionHost and rebinds every row, so only
 * the selected row stays checked.
 */
package app.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovo.NewAnarkaliDresses.R;

import java.util.ArrayList;

import ui.FontSelectionHost;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private final String[] fontPaths;
    private final ArrayList fonts;
    /**
     * Index of the checked row. Starting at 0 marks the first font as selected before any tap.
     */
    public int selectedIndex = 0;

    FontSelectionHost host;

    @Override
    public int getItemCount() {
        // The row count comes from fonts, so fontPaths needs at least as many entries or bindFont
        // will index past its end.
        return fonts.size();
    }

    public FontAdapter(FontSelectionHost fE, String[] fontPaths, ArrayList fonts) {
        this.fonts = fonts;
        this.fontPaths = fontPaths;
        host = fE;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindFont(holder, position);
    }

    public void bindFont(final FontViewHolder holder, final int position) {
        // A new Typeface is built from assets on every bind, which includes each full rebind after
        // a selection.
        Typeface typeface = Typeface.createFromAsset(host.requireContext().getAssets(), fontPaths[position]);
        holder.title.setTypeface(typeface);

        // The checked state comes only from selectedIndex, so a recycled holder never carries over
        // its earlier row's check.
        holder.checkBox.setChecked(selectedIndex == position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tapped box is unchecked here and then rebound as checked by
                // notifyDataSetChanged. Its state therefore follows selectedIndex rather than the
                // user's toggle.
                holder.checkBox.setChecked(false);
                selectedIndex = position;
                host.onFontSelected(selectedIndex);
                notifyDataSetChanged();
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedIndex = position;
                host.onFontSelected(selectedIndex);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent,
                      int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_edit, parent, false);
        FontViewHolder vh = new FontViewHolder(itemLayoutView);
        return vh;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        private final CheckBox checkBox;
        private final RelativeLayout rootLayout;

        public FontViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.textview);
            checkBox = (CheckBox) itemLayoutView.findViewById(R.id.check);
            rootLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.rootlayout);

            // Clears any listener here; bindFont attaches the working one with the bound position.
            checkBox.setOnClickListener(null);
        }

    }

}
