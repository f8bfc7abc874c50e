/*
 * Lists the downloadable items of one category in a grid and downloads the item the user picks.
 * onCreate reads Cat_id from the intent and, if the device is online, calling_api posts the
 * request. LightLeakDownload parses the reply with Gson into stickerWebResponse, fills previewPath
 * with encoded preview URLs, and only then attaches a three-column prev_adp adapter. Binding and
 * click handlers index stickerData and previewPath by the same position, so the two lists must
 * stay aligned. No connection, or any request or parse failure, ends in connection_dialog, whose
 * button closes the activity.
 */
package com.fenratia.navratrilab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Store_screen extends AppCompatActivity {
    RecyclerView data_list;
    /**
     * Stays 0 when the intent has no extras or no Cat_id key.
     */
    int catId;
    Bundle extras;
    ProgressBar progressBar;
    AsyncHttpClient api;

    ArrayList<String> previewPath = new ArrayList<>();
    int displayHeight, displayWidth;
    /**
     * Name of the last clicked item; the click handler shares it with the downloader, and it keeps
     * its value across clicks.
     */
    String item;
    String final_url;
    StickerWebResponse stickerWebResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_screen);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        data_list = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);
        extras = getIntent().getExtras();
        if (extras != null) {
            catId = extras.getInt("Cat_id");
            Log.d("jfh","sehyfrseui    "+catId);
        }
        if (new Internet_check().isNetworkConnected(getApplicationContext())) {
            calling_api();

        } else {
            connection_dialog();
        }

    }
    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * The appended separator stops a sibling such as ".../12abc" from matching the folder
     * ".../12". Any IOException counts as outside.
     */
    private boolean isInsideFolder(File file, File folder) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * The dialog can't be cancelled, so its button is the only way out, and that button also
     * finishes the activity.
     */
    private void connection_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.interner_error_dialog);
        CardView btn_okay = dialog.findViewById(R.id.btn_okay);
        btn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.cancel();

                finish();
            }
        });
        dialog.show();
    }
    /**
     * Before the client is replaced, the previous client's requests for this context are
     * cancelled, with interruption allowed. Only FONT_STYLE_CAT_ID sends a request; any other
     * category requests nothing, and the progress bar stays visible.
     */
    public void calling_api() {
        if (api != null) {
            api.cancelRequests(this, true);
        }

        if(catId == Const_functions.FONT_STYLE_CAT_ID)
        {

            RequestParams params = new RequestParams();
            params.put("cat_id", Const_functions.FONT_STYLE_CAT_ID);
            params.put("app_key", Const_functions.App_Key);
            api = new AsyncHttpClient();
            Log.e("CAT_ID", String.valueOf(catId));
            api.post(Const_functions.All_In_Url, params, new LightLeakDownload());

        }

    }
    private class prev_adp extends RecyclerView.Adapter<prev_adp.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_frame_design, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

            Glide.with(Store_screen.this).load(previewPath.get(position)).into(holder.imageView);
            Log.e("dfd", previewPath.get(position) );

            // For the font category, the tr_lay overlay is hidden when the item's file already
            // exists under the download path plus catId, and shown otherwise.
            if (catId == Const_functions.FONT_STYLE_CAT_ID)
            {
                File file = new File(Const_functions.getSDCardDownloadPath()+
                        catId + "/" + stickerWebResponse.stickerData.get(position).itemName);
                if (file.exists())
                {
                    holder.tr_lay.setVisibility(View.GONE);
                }else {
                    holder.tr_lay.setVisibility(View.VISIBLE);
                }
            }


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        // item is refreshed only for the font category. Otherwise it keeps the
                        // name from an earlier click, or null, which the guard below rejects.
                        if(catId == Const_functions.FONT_STYLE_CAT_ID)
                        {
                            item = stickerWebResponse.stickerData.get(position).itemName;
                        }
                        File file = new File(Const_functions.getSDCardDownloadPath()+ catId + "/" + item);
                        // A null name, or a name whose path would leave the category folder (such
                        // as "../x"), ends the click silently.
                        if (item == null || !isInsideFolder(file, new File(Const_functions.getSDCardDownloadPath() + catId)))
                        {
                            return;
                        }
                        if (file.exists())
                        {
                            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();

                        }else {
                            // The dialog is built here but only shown when the download task
                            // reports that it has started.
                            final Dialog dialog = new Dialog(Store_screen.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.download_dialog);
                            LinearLayout lotty = dialog.findViewById(R.id.lotty);
                            RelativeLayout native_ads = dialog.findViewById(R.id.native_ads);




                            optimization_ad fb_ads = new optimization_ad();
                            // Every listener callback is empty, so whether the ad loads has no
                            // effect on the download flow.
                            fb_ads.displayFBNative(Store_screen.this, native_ads, new optimization_ad.OnAdsListner() {
                                @Override
                                public void onAdsLoaded() {

                                }

                                @Override
                                public void onAdsDismissed() {
                                }

                                @Override
                                public void onAdsFailedToLoad(int error) {
                                }
                            });
                            final ActionProcessButton apb = dialog.findViewById(R.id.btnDownload);
                            TextView download_text  = dialog.findViewById(R.id.download_text);
                            if(catId == Const_functions.FONT_STYLE_CAT_ID)
                            {
                                download_text.setText("Download Font");
                            }else
                            {
                                download_text.setText("Download Data");

                            }
                            apb.setColorScheme(ContextCompat.getColor(getApplicationContext(), R.color.green), ContextCompat.getColor(getApplicationContext(), R.color.blue_normal), ContextCompat.getColor(getApplicationContext(), R.color.green), ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));

                            apb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Acts only once onTaskCompleted has set the text to "Finish".
                                    // It then closes the dialog and the activity.
                                    if(apb.getText().equals("Finish"))
                                    {
                                        dialog.dismiss();

                                        finish();

                                    }
                                }
                            });






                             try {

                                    if(catId == Const_functions.FONT_STYLE_CAT_ID)
                                    {
                                        String zip_file = stickerWebResponse.stickerData.get(position).zipFile;
                                        // Only spaces are percent-encoded; all other characters in
                                        // zip_file are used as they are. A null zip_file throws
                                        // here, and the catch below only logs it.
                                        final_url = "http://store.example/admin/" + zip_file.replace(" ","%20");
                                    }

                                // Task callbacks: on start, show the dialog at progress 5; while
                                // running, show a fetching label; on completion, switch to Finish;
                                // on failure, close the dialog.
                                new DownloadStickersFromServerAsync(Store_screen.this, final_url, catId, item, new DownloadStickersFromServerAsync.OnTaskStateListner() {
                                    @Override
                                    public void onTaskStarted() {

                                        dialog.show();
                                        apb.setProgress(5);
                                    }

                                    @Override
                                    public void onTaskRunning() {
                                        apb.setText("Fetching Data...");

                                    }

                                    @Override
                                    public void onTaskCompleted() {
                                        // Waits 3000 ms before setting the Finish text and full
                                        // progress, which enables the button handler above.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                apb.setText("Finish");
                                                apb.setProgress(100);
                                            }
                                        }, 3000);

                                    }

                                    @Override
                                    public void onTaskFail() {
                                        dialog.dismiss();

                                    }
                                }).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }



            });
        }

        @Override
        public int getItemCount() {
            // The grid size follows previewPath, which is filled only by a successful response.
            Log.d("opopopopopo1","" + previewPath.size());
            return previewPath.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView imageView;
            RelativeLayout tr_lay;
            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.cardView);
                imageView = itemView.findViewById(R.id.previewImage);
                tr_lay = itemView.findViewById(R.id.tr_lay);
            }
        }
    }

    public class LightLeakDownload extends AsyncHttpResponseHandler {

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // called when response HTTP status is "200 OK"

            try {
                // The response bytes are decoded with the platform default charset.
                String result = new String(response);
                Log.d("opopopopopo", "Success");
                if(catId == Const_functions.FONT_STYLE_CAT_ID)
                {
                    stickerWebResponse = new Gson().fromJson(result, StickerWebResponse.class);
                    // URLs are appended in stickerData order, so previewPath index i matches
                    // stickerData index i.
                    for (int i=0; i<stickerWebResponse.stickerData.size(); i++)
                    {
                        String previewImage = stickerWebResponse.stickerData.get(i).previewImage;
                        previewPath.add("http://store.example/admin/" + previewImage.replace(" ","%20"));
                        Log.d("opopopopopo111","" + previewPath.size());

                    }

                }


            } catch (Exception e) {

                Log.d("opopopopopo","" + e);
                // Malformed JSON, or a missing sticker_data array, goes to onFailure and skips the
                // adapter setup below.
                onFailure(statusCode, headers, response, e);
                return;
            }
            // The adapter is attached only after parsing has filled previewPath, so the grid is
            // given its full item count.
            GridLayoutManager layoutManager = new GridLayoutManager(Store_screen.this, 3);
            data_list.setLayoutManager(layoutManager);

            prev_adp adapter = new prev_adp();
            data_list.setAdapter(adapter);

            progressBar.setVisibility(View.GONE);

        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            Log.d("opopopopopo","Failed");
            // Hides the spinner and shows the connection dialog, so any failure ends with the
            // activity closing once the user taps the dialog's button.
            progressBar.setVisibility(View.GONE);
            connection_dialog();


        }

    }
}
