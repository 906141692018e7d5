package app.adapters;

import android.content.Context;
import android.net.Uri;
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

public class PreviewImageAdapter extends RecyclerView.Adapter<PreviewImageAdapter.PreviewViewHolder> {
    private final Context context;
    private final Animation adapterAnim;
    private final int itemWidth;
    private final int itemHeight;

    PreviewClickListener listener;
    ArrayList items;
    /**
     * The click handler writes these fields and the animation end callback reads them. Only the
     * latest tap is kept.
     */
    private int clickedPosition;
    public View clickedView;
    private boolean animationPending;
    private final Animation bounceAnim;

    public PreviewImageAdapter(Context c, PreviewClickListener listener, ArrayList items) {
        this.listener = listener;
        this.items = items;
        this.context = c;
        adapterAnim = AnimationUtils.loadAnimation(context, R.anim.adapter_anim);

        this.itemWidth = (int) (ScreenDimens.widthPixels / 2f);
        // Cells keep a 480:800 (3:5) shape. On a 720-pixel-wide screen a cell is 360 wide and 360
        // / 480 * 800 = 600 tall.
        this.itemHeight = (int) ((itemWidth / 480f) * 800f);


        bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce2);
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The click is reported only once the bounce animation has finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                if(clickedView != null){
                    System.out.println("ssssssssssss       222222222222");
                    clickedView.clearAnimation();
                    // The pending flag makes sure a tap reaches the listener once at most.
                    if(animationPending){
                        animationPending = false;
                        PreviewImageAdapter.this.listener.onPreviewClick((String) PreviewImageAdapter.this.items.get(clickedPosition));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void bindImage(PreviewViewHolder holder, final int position) {
        // Clears any bounce left on a recycled holder from a tap on an earlier item.
        holder.cardView.clearAnimation();
        holder.rootLayout.clearAnimation();

        // Items are paths relative to the assets folder. The transition plays adapter_anim as each
        // image appears.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + this.items.get(position)))
                .transition(GenericTransitionOptions.with(R.anim.adapter_anim))
                .into(holder.imageView);

        // The position is fixed at bind time. A holder that is rebound gets a new listener.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickedPosition = position;
                clickedView = view;
                animationPending = true;
                view.startAnimation(bounceAnim);
                System.out.println("ssssssssssss       111111111");
            }
        });

    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelayout, parent, false);
        PreviewViewHolder vh = new PreviewViewHolder(itemLayoutView);
        return vh;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final RelativeLayout rootLayout;
        private final ImageView imageView;

        public PreviewViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cardView = (CardView) itemLayoutView.findViewById(R.id.cardview);
            rootLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.rootlayout);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.imageview);

            // Gives each cell the fixed size worked out once in the adapter constructor.
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(itemWidth, itemHeight);

            rootLayout.setLayoutParams(par);

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {

        bindImage(holder, position);
    }

    public interface PreviewClickListener {
        void onPreviewClick(String path);
    }
}
