/*
 * Pages through full-screen images in a ViewPager, one page per path, each loaded with Glide from
 * a fixed base URL plus that path. Each page view is inflated, added to the container and returned
 * as its own key, which isViewFromObject and destroyItem both rely on.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenratia.navratrilab.R;

import java.util.ArrayList;

public class apd_image extends PagerAdapter {
    private ArrayList<String> image_path;
    private Activity activity;
    private LayoutInflater layoutInflater;

    public apd_image(Activity activity, ArrayList<String> image_path) {
        this.activity = activity;
        this.image_path = image_path;
    }

    @Override
    public int getCount() {
        return image_path.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the page view itself, so an identity check is enough; the cast requires the
        // root of full_screen_image to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = layoutInflater.inflate(R.layout.full_screen_image, container,
                false);

        ImageView imgDisplay = viewLayout.findViewById(R.id.full_image);

        String url="http://media.example/personalapp/"+image_path.get(position);

        Glide.with(activity).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgDisplay);
        // The pager does not add the returned object itself, so the page must be attached to the
        // container here.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Takes off exactly the view that instantiateItem added for this position.
        container.removeView((RelativeLayout) object);
    }
}
