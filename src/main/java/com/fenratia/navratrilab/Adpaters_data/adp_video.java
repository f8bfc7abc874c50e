/*
 * Shows a thumbnail for each AppDatum, loaded with Glide from a fixed base URL plus the item's pic
 * path, and forwards taps on the thumbnail as adapter positions to an OnItemClickListener. The
 * same listener type also carries row taps from adp_music.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenratia.navratrilab.R;
import com.fenratia.navratrilab.Webservice_data.wd_data;

import java.util.List;

public class adp_video extends RecyclerView.Adapter<adp_video.MyView> {
    Context context;
    List<wd_data.AppDatum> data;
    /**
     * Passed to each MyView at creation, so it must be set before rows are created to reach all of
     * them.
     */
    private OnItemClickListener item_click;

    public void setOnItemClickListener(OnItemClickListener listener) {
        item_click = listener;
    }

    public adp_video(Context context, List<wd_data.AppDatum> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.video_data_row,null);
        return new MyView(view,item_click);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        String url="http://media.example/personalapp/"+data.get(position).pic;
        Log.e("URL",url);
        // thumbnail(0.5f) first shows the same image at half size while the full one loads, and
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
        Glide.with(context).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.video);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyView extends RecyclerView.ViewHolder{
        ImageView video;
        public MyView(@NonNull View view,final OnItemClickListener listener) {
            super(view);
            this.video=view.findViewById(R.id.video);
            this.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        final int position = getAdapterPosition();
                        // Taps that arrive while the item has no adapter position, such as during
                        // removal, are dropped.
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
