/*
 * Lists the songs of one music category and opens a player for the tapped one. The caller's "text"
 * extra picks the header icon and banner, and its "id" extra is posted as subcat_id to the item
 * endpoint. The JSON reply is parsed with Gson into wd_data, whose appData list feeds an adp_music
 * adapter in a one-column grid. A tap passes the item's pic field to Act_singel_music as its audio
 * URL. Whether the call succeeds or fails, the loader is hidden afterwards.
 */
package com.fenratia.navratrilab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.Adpaters_data.adp_music;
import com.fenratia.navratrilab.Adpaters_data.adp_video;
import com.fenratia.navratrilab.Webservice_data.wd_data;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class Act_music_list extends AppCompatActivity {
    RecyclerView music_list;
    AsyncHttpClient api;
    ImageView music_icon;
    ImageView music_banner;
    LinearLayout loader_div;
    /**
     * Kept in a field because the item click listener reads appData again after onSuccess has
     * returned.
     */
    wd_data webservice_data;
    Intent data_pass;
    RecyclerView.LayoutManager layout;
    /**
     * Set from the "id" extra before the request; used both as the request parameter and as the
     * "id" passed on to the player.
     */
    String sub_catid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_music_list);

        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));

        music_list = findViewById(R.id.garba_list);
        music_banner = findViewById(R.id.song_background);
        music_icon = findViewById(R.id.songimage);
        loader_div = findViewById(R.id.loader);
        data_pass = getIntent();
        sub_catid = data_pass.getStringExtra("id");

        // Nine exact, case-sensitive title matches; a title outside these leaves the icon and
        // banner as the layout sets them.
        if (data_pass.getStringExtra("text").equals("Ringtone")) {
            music_icon.setImageResource(R.drawable.round_ringtone);
            music_banner.setImageResource(R.drawable.banner_ringtone1);

        }
        if (data_pass.getStringExtra("text").equals("Single Garba")) {
            music_icon.setImageResource(R.drawable.round_singel);
            music_banner.setImageResource(R.drawable.banner_singel1);

        }
        if (data_pass.getStringExtra("text").equals("Remix Garba")) {
            music_icon.setImageResource(R.drawable.round_remix);
            music_banner.setImageResource(R.drawable.banner_remix1);

        }
        if (data_pass.getStringExtra("text").equals("Mashup Garba")) {
            music_icon.setImageResource(R.drawable.round_mashup);
            music_banner.setImageResource(R.drawable.banner_mashup1);

        }
        if (data_pass.getStringExtra("text").equals("Nonstop Garba")) {
            music_icon.setImageResource(R.drawable.round_nonstop);
            music_banner.setImageResource(R.drawable.banner_nonstop1);

        }
        if (data_pass.getStringExtra("text").equals("Khelaiya")) {
            music_icon.setImageResource(R.drawable.round_khelaiya);
            music_banner.setImageResource(R.drawable.banner_khelaiya1);

        }
        if (data_pass.getStringExtra("text").equals("Titoda")) {
            music_icon.setImageResource(R.drawable.round_titoda);
            music_banner.setImageResource(R.drawable.banner_titoda1);

        }
        if (data_pass.getStringExtra("text").equals("Aarti")) {
            music_icon.setImageResource(R.drawable.round_aarti);
            music_banner.setImageResource(R.drawable.banner_aarti1);

        }
        if (data_pass.getStringExtra("text").equals("Dodhiya")) {
            music_icon.setImageResource(R.drawable.round_dodhiya);
            music_banner.setImageResource(R.drawable.banner_dodhiya1);

        }

        // Starts the request after the header is set; the list and loader change only when the
        // reply arrives.
        calling_api();

        new optimization_ad().displayFBNative(this, findViewById(R.id.native_ads), new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }
        });

    }

    private void calling_api() {
        // Drops any request still tied to this activity before a new client replaces the old one;
        // on the first call from onCreate api is still null, so this is skipped.
        if (api != null) {
            api.cancelRequests(this, true);
        }
        api = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subcat_id", sub_catid);

        // The reply goes to handle_response, which fills the list or reports failure.
        api.post("http://api.example/personalapp/api/api_item.php", params, new handle_response());
    }

    class handle_response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Decodes the body with the platform's default charset before parsing.
            String response1 = new String(responseBody);
            // A parse or null error, or a reply without the item list, ends in the catch below,
            // which hides the loader and tells the user.
            try {
                webservice_data = new Gson().fromJson(response1, wd_data.class);
                // Gson leaves appData null when the reply has no such field; the throw sends that
                // case into the catch below.
                if (webservice_data.appData == null) {
                    throw new IllegalStateException("no appData");
                }
                adp_music adp = new adp_music(Act_music_list.this, webservice_data.appData, sub_catid);
                // A span count of 1 makes the grid a single-column list.
                layout = new GridLayoutManager(Act_music_list.this, 1);
                music_list.setLayoutManager(layout);
                music_list.setItemAnimator(new DefaultItemAnimator());
                music_list.setAdapter(adp);
                // The loader is hidden only after the adapter is in place.
                loader_div.setVisibility(View.INVISIBLE);


                adp.setOnItemClickListener(new adp_video.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        Intent intent = new Intent(Act_music_list.this, Act_singel_music.class);
                        // The tapped item's pic field is passed as "audio_url", together with the
                        // category id and title from this screen's intent.
                        intent.putExtra("audio_url", webservice_data.appData.get(position).pic);
                        intent.putExtra("id", sub_catid);
                        intent.putExtra("text", data_pass.getStringExtra("text"));
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        /**
         * On failure the loader is hidden and the user is told, as for a reply that doesn't parse.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loader_div.setVisibility(View.INVISIBLE);
            Toast.makeText(Act_music_list.this, "Check Internet", Toast.LENGTH_LONG).show();
        }
    }
}
