/*
 * Shows a list of images in cells half the screen wide, each loaded by Glide straight from the
 * string held in the item list. A tap is not reported at once. The click handler stores the tapped
 * position and view in fields that the whole adapter shares, then plays one shared bounce
 * animation. When that animation ends, its callback passes the stored item's string to the
 * ImageClickListener. Because the fields and the animation are shared, the most recent tap decides
 * which item gets reported.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.calrovo.NewAnarkaliDresses.R;

import java.util.ArrayList;

import utils.ScreenDimens;

public class AnimatedImageAdapter extends RecyclerView.Adapter<AnimatedImageAdapter.ImageViewHolder> {
    private final Context context;
    private final Animation adapterAnim;
    private final int itemWidth;
    private final int itemHeight;

    ImageClickListener listener;
    ArrayList items;
    /**
     * The click handler writes these three fields and the bounce end callback reads them. They
     * hold only the latest tap, so a second tap before the bounce ends replaces the first.
     */
    private int clickedPosition;
    public View clickedView;
    private boolean animationPending;
    private final Animation bounceAnim;

    public AnimatedImageAdapter(Context c, ImageClickListener listener, ArrayList items) {
        this.listener = listener;
        this.items = items;
        this.context = c;
        adapterAnim = AnimationUtils.loadAnimation(context, R.anim.adapter_anim);

        // Cells keep a 480:800 (3:5) shape at half the screen width. On a 1080-pixel-wide screen a
        // cell is 540 wide and 540 / 480 * 800 = 900 tall.
        this.itemWidth = (int) (ScreenDimens.widthPixels / 2f);
        this.itemHeight = (int) ((itemWidth / 480f) * 800f);

        bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce2);
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The click is reported only once the bounce animation has finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (clickedView != null) {
                    System.out.println("ssssssssssss       222222222222");
                    clickedView.clearAnimation();
                    // The flag limits each tap to one listener call, even if an animation end
                    // arrives again without a new tap.
                    if (animationPending) {
                        animationPending = false;
                        // Items must be Strings, or this cast throws. The position is the one
                        // stored by the click, not the one shown when the animation started.
                        AnimatedImageAdapter.this.listener.onImageClick((String) AnimatedImageAdapter.this.items.get(clickedPosition));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void bindImage(ImageViewHolder holder, final int position) {
        // A recycled holder may still carry a bounce that started on an earlier item. Clearing
        // both views first keeps that motion off the new item.
        holder.cardView.clearAnimation();
        holder.rootLayout.clearAnimation();

        // The item string goes to Glide unchanged, so it must be something Glide can load, such as
        // a URL or a file path. The transition plays adapter_anim when the image appears.
        Glide.with(context)
                .load((String) items.get(position))
                .transition(GenericTransitionOptions.with(R.anim.adapter_anim))
                .into(holder.imageView);

        // The listener captures this bind's position. A holder rebound to another item gets a
        // fresh listener with the new position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickedPosition = position;
                clickedView = view;
                animationPending = true;
                view.startAnimation(bounceAnim);
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelayout, parent, false);
        ImageViewHolder vh = new ImageViewHolder(itemLayoutView);
        return vh;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final RelativeLayout rootLayout;
        private final ImageView imageView;

        public ImageViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cardView = (CardView) itemLayoutView.findViewById(R.id.cardview);
            rootLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.rootlayout);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.imageview);

            // Every cell gets the same fixed size, worked out once in the adapter constructor. The
            // holder is an inner class so that it can read itemWidth and itemHeight.
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(itemWidth, itemHeight);

            rootLayout.setLayoutParams(par);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    public interface ImageClickListener {
        void onImageClick(String path);
    }

}
