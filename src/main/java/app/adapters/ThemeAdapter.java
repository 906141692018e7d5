/*
 * Shows theme thumbnails loaded from asset paths in the item list. Tapping a thumbnail records its
 * index, passes its asset path to the ThemeSelectListener and rebinds every row. The MainActivity
 * given to the constructor is the Glide context, the inflater source and the selection listener
 * all at once, so it must implement ThemeSelectListener.
 */
package app.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrovo.NewAnarkaliDresses.MainActivity;
import com.calrovo.NewAnarkaliDresses.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * Index of the last tapped theme, 0 before any tap. Only the click handler writes it.
     */
    int selectedIndex = 0;
    private LayoutInflater inflater;
    private MainActivity activity;
    private boolean ready = false;
    private ArrayList items;
    public ThemeSelectListener listener;

    public ThemeAdapter(MainActivity listener, ArrayList items) {
        activity = listener;
        this.listener = listener;
        this.items = items;
        // The inflater is made once from the activity and reused for every new holder.
        inflater = LayoutInflater.from(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindTheme(holder, position);
    }

    public void bindTheme(final ThemeViewHolder holder, final int position) {
        System.out.println("cvjhcwchjw      " + items.get(position));
        // Exceptions thrown while starting the load are ignored, so the click listener below is
        // still set.
        try {

            Glide.with(activity)
                    .load(Uri.parse("file:///android_asset/" + items.get(position)))
                    .into(holder.thumb);

        } catch (Exception e) {

        }

        // Only the thumbnail takes clicks. The position is captured for this bind.
        holder.thumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedIndex = position;
                // Items must be Strings. The listener gets the relative asset path, without the
                // URI prefix.
                listener.onThemeSelected((String) items.get(selectedIndex));
                ThemeAdapter.this.notifyDataSetChanged();
            }
        });

    }


    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items2, parent, false));
    }

    public interface ThemeSelectListener {
        public void onThemeSelected(String assetPath);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        private ImageView thumb;
        private ImageView rightArrow;
        private final RelativeLayout clickableView;
        private View itemView;

        public ThemeViewHolder(View v) {
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.cbSelect);
            thumb = (ImageView) v.findViewById(R.id.ivThumb);
            rightArrow = (ImageView) v.findViewById(R.id.right);
            clickableView = (RelativeLayout) v.findViewById(R.id.clickableView);
            itemView = v;

        }

    }
}
