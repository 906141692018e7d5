/*
 * Builds list rows for promoted apps from asset file names. Each row shows the name without its
 * last four characters, an icon loaded from the promoteicons asset folder, and a rotating
 * animation. Tapping the icon opens a store details page. The package id is built from a string
 * resource plus the trimmed name. The page is tried first through the market scheme, then as a web
 * address if nothing handles that scheme.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrovo.NewAnarkaliDresses.R;

import java.util.List;

public class MoreAppsAdapter extends BaseAdapter {

    public Context context;
    public List apps;

    public MoreAppsAdapter(Context context, List apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the entry from apps.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.more_apps_item, null);

        ImageView imageView = (ImageView) v.findViewById(R.id.moreAppsView);

        TextView textView = (TextView) v.findViewById(R.id.textview);
        // Each entry is turned into a name by toString(), so the list can hold any objects whose
        // text is a file name.
        String s = apps.get(position).toString();


        // Strip the four-character file extension from the asset name.
        String substring = s.substring(s.length() - 4);
        // String.replace removes every occurrence of those four characters, so "icon.png" becomes
        // "icon". A name shorter than four characters makes substring throw.
        String s1 = s.replace(substring, "");
        textView.setText(s1);
        try {
            // The full name, extension included, is the file looked up under promoteicons in the
            // app's assets.
            String path = "promoteicons/" + apps.get(position);

            try {

            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + path))
                    .into(imageView);
            } catch (Exception e){}

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh rotate animation is loaded for each row, so rows do not share animation state.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        imageView.startAnimation(anim);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = apps.get(position).toString();
                // The name is trimmed again inside the click, the same way as for the label.
                String substring = s.substring(s.length() - 4);
                s = s.replace(substring, "");

                // The id is "com." + the packagename resource + "." + the trimmed name. For
                // "icon.png" the last segment of the id is "icon".
                Uri uri = Uri.parse("market://details?id=com." + context.getString(R.string.packagename) + "." + s);

                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // This branch runs when no installed app handles market: links. It opens the
                    // same package id as a web page instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com."
                                    + context.getString(R.string.packagename) + "." + s)));
                }
            }
        });

        return v;

    }
}
