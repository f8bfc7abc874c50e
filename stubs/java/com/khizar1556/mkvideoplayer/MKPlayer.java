// A stand-in for the library com.khizar1556.mkvideoplayer (MKPlayer), written here: plays a URL in
// the VideoView of its layout mk_player (which the activity's layout includes) and calls the
// callbacks when its Next and Previous controls are clicked.
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

public class MKPlayer {

    public interface playerCallbacks {
        void onNextClick();

        void onPreviousClick();
    }

    private final VideoView videoView;
    private playerCallbacks callbacks;

    public MKPlayer(Activity activity) {
        videoView = (VideoView) activity.findViewById(R.id.app_video_view);
        activity.findViewById(R.id.app_video_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onNextClick();
                }
            }
        });
        activity.findViewById(R.id.app_video_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onPreviousClick();
                }
            }
        });
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }
}
