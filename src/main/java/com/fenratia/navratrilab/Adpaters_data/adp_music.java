/*
 * Lists the songs of one category, each as a title and a fixed category label. The title comes
 * from each item's pic path: a category-specific number of leading characters and the last four
 * characters are cut off, then each run of letters is capitalised. The category id passed to the
 * constructor picks both the cut length and the label, and row taps are reported as adapter
 * positions through adp_video's listener type.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.R;
import com.fenratia.navratrilab.Webservice_data.wd_data;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class adp_music extends RecyclerView.Adapter<adp_music.MyView> {
    Context context;
    String id;
    List<wd_data.AppDatum> data;
    /**
     * Passed into each MyView at creation, so setOnItemClickListener has to be called before rows
     * are created for every row to report taps.
     */
    private adp_video.OnItemClickListener item_click;

    public void setOnItemClickListener(adp_video.OnItemClickListener listener) {
        item_click = listener;
    }

    public adp_music(Context context, List<wd_data.AppDatum> data, String id) {
        this.context = context;
        this.id = id;
        this.data = data;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.song_list,null);
        return new MyView(view,item_click);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        // The song name is the stored path without its category-specific prefix and its file extension
        if (id.equals("39")){
            // Example for id "39": a 40-character path keeps characters 28 through 35, an
            // eight-character title; the path must be at least 32 characters long here, because
            // substring needs a begin index no greater than its end index.
            String path=data.get(position).pic;
            String name=path.substring(28,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Single Garba");
        }if (id.equals("40")){
            String path=data.get(position).pic;
            String name=path.substring(28,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Titodo");
        }if (id.equals("41")){
            String path=data.get(position).pic;
            // Ringtone and Khelaiya paths drop 30 leading characters, Remix Garba and Aarti 27,
            // Nonstop Garba and Dodhiya 29, and the other categories 28.
            String name=path.substring(30,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Ringtone");
        }if (id.equals("42")){
            String path=data.get(position).pic;
            String name=path.substring(27,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Remix Garba");
        }if (id.equals("51")){
            String path=data.get(position).pic;
            String name=path.substring(29,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Nonstop Garba");
        }if (id.equals("47")){
            String path=data.get(position).pic;
            String name=path.substring(28,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Mashup Garba");
        }if (id.equals("48")){
            String path=data.get(position).pic;
            String name=path.substring(30,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Khelaiya");
        }if (id.equals("53")){
            String path=data.get(position).pic;
            String name=path.substring(27,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Aarti");
        }if (id.equals("55")){
            String path=data.get(position).pic;
            String name=path.substring(29,path.length()-4);
            holder.song_name.setText(capitalize(name));
            holder.cat_name.setText("Dodhiya");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Rebuilds the string match by match: each run of ASCII letters becomes one capital followed
     * by lowercase, and anything between runs, such as spaces, digits or underscores, is copied as
     * is, so "tARA_vina 2" becomes "Tara_Vina 2".
     */
    private String capitalize(String capString){
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()){
            // appendReplacement treats dollar signs and backslashes in the replacement specially,
            // but here the replacement holds only letters.
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }

        // appendTail adds whatever follows the last letter run, such as a trailing space or
        // digits.
        return capMatcher.appendTail(capBuffer).toString();
    }

    public class MyView extends RecyclerView.ViewHolder{
        TextView song_name,cat_name;
        LinearLayout box;
        public MyView(@NonNull View view,final adp_video.OnItemClickListener listener) {
            super(view);
            this.song_name=view.findViewById(R.id.song_name);
            this.cat_name=view.findViewById(R.id.cat_name);
            this.box=view.findViewById(R.id.box);

            // The whole row box takes the tap, not just the text.
            this.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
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
