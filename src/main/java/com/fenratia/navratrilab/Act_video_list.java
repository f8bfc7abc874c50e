/*
 * Shows the videos of one subcategory in a two-column grid and opens the player for the one
 * tapped. The subcategory id and title come from the intent; calling_api posts the id to the API
 * and take_response parses the JSON reply with Gson into wd_data. Each item's pic is gathered into
 * video_url_list, and a tap passes that list with the position so the player can step through it.
 */
package com.fenratia.navratrilab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.Adpaters_data.adp_video;
import com.fenratia.navratrilab.Webservice_data.wd_data;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class Act_video_list extends AppCompatActivity {

    RecyclerView data_view;
    RecyclerView.LayoutManager layout;
    Intent data_pass;
    TextView headerText;
    AsyncHttpClient api;
    String sub_catid;
    wd_data webservice_data;
    LinearLayout loader_div;
    /**
     * Built in the same order as webservice_data.appData, so an adapter position indexes both.
     */
    ArrayList<String> video_url_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_video_list);
        Font.FONT_BALOO.applyAllView(Act_video_list.this, this.findViewById(android.R.id.content));

        data_view=findViewById(R.id.recycle);
        headerText=findViewById(R.id.header_text);
        loader_div=findViewById(R.id.loader);
        data_pass=getIntent();
        sub_catid=data_pass.getStringExtra("id");
        headerText.setText(data_pass.getStringExtra("text"));
        calling_api();

        final RelativeLayout ll_banner_area=findViewById(R.id.banner_ad);
        new optimization_ad().displayAdMobBannerAds(Act_video_list.this, ll_banner_area, new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int adsProvider) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });
    }

    private void calling_api() {
        // Cancels requests still running on an earlier client for this context before a new one is
        // made.
        if (api != null) {
            api.cancelRequests(this, true);
        }
        api = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subcat_id",sub_catid);
        api.post("http://media.example/personalapp/api/api_item.php", params, new take_response());

    }

    class take_response extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {

                // The bytes are decoded with the platform's default charset.
                String json = new String(responseBody);
                webservice_data = new Gson().fromJson(json, wd_data.class);
                // A reply without appData makes this loop throw, and the catch below turns that
                // into the failure path.
                for(wd_data.AppDatum appDatum:webservice_data.appData){
                    video_url_list.add(appDatum.pic);
                }
                adp_video menuadp = new adp_video(Act_video_list.this, webservice_data.appData);
                // The 2 sets the number of grid columns.
                layout = new GridLayoutManager(Act_video_list.this, 2);
                data_view.setLayoutManager(layout);
                data_view.setItemAnimator(new DefaultItemAnimator());
                data_view.setAdapter(menuadp);
                // Hidden here on a successful parse; a parse error or an HTTP failure hides it
                // below, with a message.
                loader_div.setVisibility(View.INVISIBLE);
                menuadp.setOnItemClickListener(new adp_video.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        Intent intent=new Intent(Act_video_list.this,Act_singel_video.class);
                        intent.putExtra("position",position);
                        intent.putExtra("video_url",webservice_data.appData.get(position).pic);
                        intent.putExtra("text",data_pass.getStringExtra("text"));
                        // The whole name list travels with the position, so the player's next and
                        // previous controls work without another request.
                        intent.putStringArrayListExtra("array_data",video_url_list);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any parse or setup error is routed to onFailure, which hides the loader and
                // shows the same message as a network error.
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The loader is hidden on failure too, so it never spins with no reply coming.
            loader_div.setVisibility(View.INVISIBLE);
            Toast.makeText(Act_video_list.this, "Check Internet", Toast.LENGTH_LONG).show();
        }

    }
}
