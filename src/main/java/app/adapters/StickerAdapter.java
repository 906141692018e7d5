/*
 * Shows asset images as a list of sticker cells, each image sized from the screen width and
 * centred in its cell. Tapping a cell hands that item's asset path straight to the
 * StickerActivity, with no animation or delay.
 */
package app.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrovo.NewAnarkaliDresses.R;
import com.calrovo.NewAnarkaliDresses.activity.StickerActivity;

import java.util.ArrayList;

import utils.ScreenDimens;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private StickerActivity host;
    private ArrayList items;
    /**
     * Position of the last tapped sticker, kept only for the call made in the same click.
     */
    private int selectedPosition;
    private final Animation bounceAnim;
    private final int itemWidth;
    private int itemHeight;

    public StickerAdapter(StickerActivity host, ArrayList items) {
        this.items = items;
        this.host = host;

        bounceAnim = AnimationUtils.loadAnimation(host, R.anim.bounce1);
        // Cells are a quarter of the screen wide and a little taller. On a 1080-pixel-wide screen
        // that is 270 wide and (int)(1080 / 3.8) = 284 tall.
        this.itemWidth = (int) (ScreenDimens.widthPixels / 4f);
        this.itemHeight = (int) (ScreenDimens.widthPixels / 3.8f);
    }

    public void bindSticker(StickerViewHolder holder, final int position) {

        // Exceptions thrown while the load is starting are ignored, so binding goes on and the
        // click listener is still attached.
        try {

            Glide.with(host)
                    .load(Uri.parse("file:///android_asset/" + this.items.get(position)))
                    .into(holder.imageView);

        } catch (Exception e) {

        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Items must be Strings. The path passed on is the relative asset path, without
                // the URI prefix.
                host.returnSelectedSticker((String) items.get(selectedPosition));
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickeritem, parent, false);
        StickerViewHolder vh = new StickerViewHolder(itemLayoutView);
        return vh;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rootLayout;
        private final ImageView imageView;

        public StickerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            rootLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.rootlayout);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.image);

            // The size goes on the image, not the cell, so the cell's own layout decides the space
            // around it.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Centres the image in the cell.
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            imageView.setLayoutParams(rlParams);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindSticker(holder, position);
    }

}
