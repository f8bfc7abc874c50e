/*
 * Shows one image per AppDatum in a RecyclerView, loading each with Glide from a fixed base URL
 * plus the item's pic path, and hides the row's loader once the image is ready. Taps on an image
 * are forwarded as adapter positions to an OnItemClickListener, which each holder receives when it
 * is created.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenratia.navratrilab.R;
import com.fenratia.navratrilab.Webservice_data.wd_data;

import java.util.ArrayList;
import java.util.List;

public class adp_data extends RecyclerView.Adapter<adp_data.Myview>{
    Context context;
    List<wd_data.AppDatum> data;
    ArrayList<String> imagepath;
    /**
     * Read only in onCreateViewHolder, so a listener set after holders exist reaches only holders
     * created later; set it before the list first lays out its rows.
     */
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    public adp_data(Context context, List<wd_data.AppDatum> data, ArrayList<String> imagepath) {
        this.context = context;
        this.data = data;
        this.imagepath = imagepath;
    }

    @NonNull
    @Override
    public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_data_row, null);
                return new Myview(view, item_click);
    }

    @Override
    public void onBindViewHolder(@NonNull final Myview holder, int position) {
        // The URL is the fixed base followed by the item's pic value unchanged, so pic must be a
        // relative path with no host or leading scheme.
        String url="http://media.example/personalapp/"+data.get(position).pic;
        Glide.with(context).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            // Returning false lets Glide go on with its own failure handling; the loader stays
            // visible when a load fails, since only the success callback hides it.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.loader.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Myview extends RecyclerView.ViewHolder{
        ImageView image;
        RelativeLayout nativeAds;
        LinearLayout loader;

        public Myview(@NonNull View view,final OnItemClickListener listener) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.loader = view.findViewById(R.id.loader);
            this.nativeAds = view.findViewById(R.id.native_ads);
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the position at tap time; it is NO_POSITION
                        // while the item is being removed or after a data change not yet laid out,
                        // and such taps are dropped.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.OnItemClick(position);
                        }
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int p);
    }
}
