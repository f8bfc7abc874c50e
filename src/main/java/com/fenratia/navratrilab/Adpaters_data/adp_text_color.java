/*
 * Shows a fixed palette of 23 hex colors as colored cards and, when a card is tapped, parses that
 * color and hands it to the SetMyColor callback given at construction. The item count is the
 * palette length, so adding or removing a string in the array changes the list with no other code
 * to update.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.R;

public class adp_text_color extends RecyclerView.Adapter<adp_text_color.MyViewHolder>{
    private Context context;
    private SetMyColor setMyColor;
    /**
     * Each entry must be in a form Color.parseColor accepts, here "#RRGGBB"; an unparseable string
     * throws when its card is bound.
     */
    private String[] textColorArray = {
            "#161616",
            "#404040",
            "#636363",
            "#c9c9c9",

            "#ff69b4",
            "#ee1289",
            "#8b0a50",
            "#8b3626",
            "#ff6347",
            "#ffa54f",

            "#BE0000",
            "#7E0000",
            "#3A1818",
            "#68228b",
            "#b23aee",
            "#DE85FF",

            "#2196F3",
            "#3F51B5",
            "#010E58",

            "#006400",
            "#6e8b3d",
            "#caff70",
            "#bdb76b",
    };

    public adp_text_color(Context context, SetMyColor setMyColor) {
        this.context = context;
        this.setMyColor = setMyColor;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_color_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.cardView.setCardBackgroundColor(Color.parseColor(textColorArray[position]));

        // The listener captures the bound position and is replaced on every rebind, so a recycled
        // card always reports the color it currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsed again on tap rather than reused from binding; a "#RRGGBB" string yields
                // an opaque color with alpha 0xFF, so the logged int is negative.
                int mySelectedColor = Color.parseColor(textColorArray[position]);
                Log.d("mySelectedColor", "" + mySelectedColor);
                setMyColor.setMyColor(mySelectedColor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return textColorArray.length;
    }

    public interface SetMyColor {
        void setMyColor(int color);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
