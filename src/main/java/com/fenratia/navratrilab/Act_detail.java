/*
 * Shows the items of one sub category in a grid, after POSTing the sub category id from the "id"
 * extra to a web service and parsing the JSON reply with Gson. onCreate reads the extras and
 * starts the request; take_response builds the picture URL list, the adapter and the grid, hides
 * the loader and requests a banner. Any exception while handling the reply is routed into
 * onFailure, which hides the loader and shows a toast. Tapping an item opens either the text
 * screen or the single image screen, passing the tapped position and the full URL list.
 */
package com.fenratia.navratrilab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.Adpaters_data.adp_data;
import com.fenratia.navratrilab.Webservice_data.wd_data;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class Act_detail extends AppCompatActivity {

    //xml
    RecyclerView view_data;
    LinearLayout loader_div;
    TextView headerText;

    //data
    wd_data web_service_data;
    AsyncHttpClient api;
    String sub_catid;
    /**
     * Holds each item's pic in reply order, so an adapter position is also an index into this list
     * for the next screen.
     */
    ArrayList<String> photo_url_list=new ArrayList<>();
    Intent data_pass;
    RecyclerView.LayoutManager layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_detail);
        Font.FONT_BALOO.applyAllView(Act_detail.this, findViewById(android.R.id.content));

        view_data =findViewById(R.id.recycle);
        headerText =findViewById(R.id.header_text);
        loader_div =findViewById(R.id.loader);

        data_pass =getIntent();
        // If the "id" extra is missing, sub_catid stays null and the equals call in onSuccess
        // throws, which the catch turns into the failure toast.
        sub_catid =data_pass.getStringExtra("id");
        headerText.setText(data_pass.getStringExtra("text"));

        callingApi();
    }

    private void callingApi() {
        // Any request still running for this context is cancelled before a new client replaces the
        // old one.
        if(api!=null){
            api.cancelRequests(this,true);
        }
        api=new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subcat_id",sub_catid);
        api.post("http://api.example/personalapp/api/api_item.php",params,new take_response());
    }

    /**
     * Inner, not static, so the callbacks can reach the activity's views and fields directly.
     */
    class take_response extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset before Gson parses it.
            String json = new String(responseBody);
            try {
                web_service_data = (new Gson()).fromJson(json, wd_data.class);
                // A reply without appData makes this loop throw, which ends in onFailure.
                for (wd_data.AppDatum web_data_c : web_service_data.appData) {
                    photo_url_list.add(web_data_c.pic);
                }
                // The adapter and the click handlers below share this same list instance.
                final adp_data ad = new adp_data(Act_detail.this, web_service_data.appData, photo_url_list);

                // sub category "52" is shown in three columns, all others in two
                if(sub_catid.equals("52")){
                    layout=new GridLayoutManager(Act_detail.this,3);
                }
                else{
                    layout=new GridLayoutManager(Act_detail.this,2);
                }
                view_data.setLayoutManager(layout);
                view_data.setItemAnimator(new DefaultItemAnimator());
                view_data.setAdapter(ad);
                // On success the loader is hidden only after the adapter is set, so it stays
                // visible until the items are bound.
                loader_div.setVisibility(View.INVISIBLE);
                // AdMob banner first, Facebook banner as fallback
                optimization_ad optimization_ad = new optimization_ad();
                optimization_ad.displayAdMobBannerAds(Act_detail.this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int error) {
                        // A fresh helper is used for the fallback request into the same banner
                        // container.
                        optimization_ad optimization_ad = new optimization_ad();
                        optimization_ad.displayFBBanner(Act_detail.this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int error) {

                            }

                            @Override
                            public void onAdsDismissed() {

                            }
                        });
                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                });
                // The choice of target screen depends on the "text_modual" extra; if it is absent
                // this call throws after the grid is already shown, and the catch still shows the
                // failure toast.
                if (data_pass.getStringExtra("text_modual").equals("yes_apply")) {
                    ad.setOnItemClickListener(new adp_data.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            Intent intent = new Intent(Act_detail.this, Act_text_modual.class);
                            intent.putExtra("position", position);
                            intent.putExtra("text", data_pass.getStringExtra("text"));
                            intent.putStringArrayListExtra("array_data", photo_url_list);
                            startActivity(intent);

                        }
                    });
                } else {
                    ad.setOnItemClickListener(new adp_data.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            Intent intent = new Intent(Act_detail.this, Act_singel_image.class);
                            intent.putExtra("position", position);
                            intent.putExtra("text", data_pass.getStringExtra("text"));
                            intent.putStringArrayListExtra("array_data", photo_url_list);
                            startActivity(intent);

                        }
                    });

                }

            } catch (Exception ae) {
                // Calling onFailure directly reuses its handling, so a bad reply looks the same to
                // the user as a network failure.
                onFailure(statusCode, headers, responseBody, ae);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loader_div.setVisibility(View.INVISIBLE);
            Toast.makeText(Act_detail.this, "Check Internet", Toast.LENGTH_LONG).show();
        }
    }

}
