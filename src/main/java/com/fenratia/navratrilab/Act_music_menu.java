/*
 * Menu screen for music categories. It shows the title passed in the "text" extra as its header
 * and sends every card tap to one onClick. Each tap opens a list screen with a category id string
 * and a title. A banner ad loads at the bottom, and its callbacks do nothing.
 */
package com.fenratia.navratrilab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class Act_music_menu extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each card has this activity as its listener, so onClick tells them apart only by view id.
     */
    CardView btn_ringtone, btn_single_garba, btn_remix_garba, btn_nonstop_garba, btn_mashup_garba, btn_titodo, btn_khelaiya, btn_aarti,btn_dodhiya,btn_video;
    /**
     * Intent that started this screen; only its "text" extra is read, as the header title.
     */
    Intent pass_data;
    TextView headerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_music_menu);
        // Runs after setContentView so that the content view passed to the font helper already
        // holds the inflated layout.
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));

        pass_data = getIntent();

        headerText = findViewById(R.id.header_text);
        // With no "text" extra, getStringExtra returns null and the TextView shows empty text.
        headerText.setText(pass_data.getStringExtra("text"));

        // The number after each lookup is the category id that onClick sends for that card.
        btn_ringtone = findViewById(R.id.ringtone);/*41*/
        btn_single_garba = findViewById(R.id.single_garba);/*39*/
        btn_remix_garba = findViewById(R.id.remix_garba);/*42*/
        btn_mashup_garba = findViewById(R.id.mashup_garba);/*47*/
        btn_nonstop_garba = findViewById(R.id.nonstop_garba);/*51*/
        btn_khelaiya = findViewById(R.id.khelaiya);/*48*/
        btn_titodo = findViewById(R.id.titodo);/*40*/
        btn_aarti = findViewById(R.id.aarti);/*53*/
        btn_video = findViewById(R.id.video_song);/*54*/
        // This card has no number beside it; its id, "55", is set only in its onClick case.
        btn_dodhiya=findViewById(R.id.dodhiya);

        btn_ringtone.setOnClickListener(this);
        btn_single_garba.setOnClickListener(this);
        btn_remix_garba.setOnClickListener(this);
        btn_mashup_garba.setOnClickListener(this);
        btn_nonstop_garba.setOnClickListener(this);
        btn_ringtone.setOnClickListener(this);
        btn_khelaiya.setOnClickListener(this);
        btn_titodo.setOnClickListener(this);
        btn_aarti.setOnClickListener(this);
        btn_dodhiya.setOnClickListener(this);
        btn_video.setOnClickListener(this);

        // The listener's three callbacks are empty, so a loaded, dismissed or failed banner leaves
        // the screen as it is.
        optimization_ad new_ad = new optimization_ad();
        RelativeLayout bannerAdContainer = findViewById(R.id.banner_ad);
        new_ad.displayAdMobBannerAds(this, bannerAdContainer, new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {
            }

            @Override
            public void onAdsDismissed() {
            }

            @Override
            public void onAdsFailedToLoad(int code) {
            }
        });



    }

    @Override
    public void onClick(View view) {
        // Each case builds a new Intent with two string extras: "id", the category id (Single
        // Garba sends "39"), and "text", the title the next screen shows. A view id with no case
        // does nothing.
        switch (view.getId()) {
            case R.id.ringtone:
                Intent ringtone = new Intent(this, Act_music_list.class);
                ringtone.putExtra("id", "41");
                ringtone.putExtra("text", "Ringtone");
                startActivity(ringtone);
                break;
            case R.id.single_garba:
                Intent single_garba = new Intent(this, Act_music_list.class);
                single_garba.putExtra("id", "39");
                single_garba.putExtra("text", "Single Garba");
                startActivity(single_garba);
                break;
            case R.id.remix_garba:
                Intent remix_garba = new Intent(this, Act_music_list.class);
                remix_garba.putExtra("id", "42");
                remix_garba.putExtra("text", "Remix Garba");
                startActivity(remix_garba);
                break;
            case R.id.mashup_garba:
                Intent mashup_garba = new Intent(this, Act_music_list.class);
                mashup_garba.putExtra("id", "47");
                mashup_garba.putExtra("text", "Mashup Garba");
                startActivity(mashup_garba);
                break;
            case R.id.nonstop_garba:
                Intent nonstop_garba = new Intent(this, Act_music_list.class);
                nonstop_garba.putExtra("id", "51");
                nonstop_garba.putExtra("text", "Nonstop Garba");
                startActivity(nonstop_garba);
                break;
            case R.id.khelaiya:
                Intent khelaiya = new Intent(this, Act_music_list.class);
                khelaiya.putExtra("id", "48");
                khelaiya.putExtra("text", "Khelaiya");
                startActivity(khelaiya);
                break;
            case R.id.titodo:
                Intent titoda = new Intent(this, Act_music_list.class);
                titoda.putExtra("id", "40");
                titoda.putExtra("text", "Titoda");
                startActivity(titoda);
                break;
            case R.id.aarti:
                Intent aarti = new Intent(this, Act_music_list.class);
                aarti.putExtra("id", "53");
                aarti.putExtra("text", "Aarti");
                startActivity(aarti);
                break;

            case R.id.dodhiya:
                Intent dodhiya = new Intent(this, Act_music_list.class);
                dodhiya.putExtra("id", "55");
                dodhiya.putExtra("text", "Dodhiya");
                startActivity(dodhiya);
                break;


            case R.id.video_song:
                // Only the video card opens Act_video_list; each other case opens Act_music_list.
                Intent video_song = new Intent(this, Act_video_list.class);
                video_song.putExtra("id", "54");
                video_song.putExtra("text", "Video Song");
                startActivity(video_song);
                break;


        }
    }
}
