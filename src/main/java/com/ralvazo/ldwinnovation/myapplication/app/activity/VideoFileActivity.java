/*
 * Plays a local video, whose path arrives in the "photofile" extra, in MyVideoView with a
 * MediaController attached. A toggle switches the view between filling its parent and a band half
 * the display height. onCreate sets up the back and toggle listeners, then initGetIntentDatas
 * computes videoHeight and starts playback only if the file exists.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.widget.MyVideoView;

import java.io.File;
import java.io.IOException;

public class VideoFileActivity extends Activity{

    private static final String TAG = "VideoFileActivity";
    /**
     * Starts true, so the first tap of the toggle applies the half-height size.
     */
    private boolean isFullScreen = true;
    /**
     * Half the display height in pixels, set in initGetIntentDatas during onCreate, before any tap
     * can use it.
     */
    private int videoHeight;
    private MyVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_video);
        mVideoView = (MyVideoView) findViewById(R.id.file_view);
        LinearLayout backLl = (LinearLayout) findViewById(R.id.video_file_back_iv);
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideoFileActivity.this.finish();
            }
        });

        LinearLayout VRLl = (LinearLayout) findViewById(R.id.video_vr_ll);
        VRLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on a display 1920 px tall, videoHeight is 960. The first tap sets width
                // MATCH_PARENT and height 960, and the second tap restores MATCH_PARENT for both.
                if (isFullScreen) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
                    mVideoView.setLayoutParams(lp);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                    isFullScreen = false;
                } else {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mVideoView.setLayoutParams(layoutParams);
                    isFullScreen = true;
                }
            }
        });
        initGetIntentDatas();
    }

    /**
     * get datas
     */
    private void initGetIntentDatas() {

        String path = getIntent().getStringExtra("photofile");

        // This retriever is created but never used, and released at once.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The default display's size is read in pixels; the width is only logged.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Log.i(TAG, "initGetIntentDatas: width == " + width + "  height == " + height);
        // Integer division, so an odd height such as 1081 gives 540.
        videoHeight = height / 2;
        MediaController mediaco = new MediaController(this);
        File file = new File(path);
        // When the file is missing, nothing is played and no message is shown.
        if (file.exists()) {
            mVideoView.setVideoPath(file.getAbsolutePath());
            mVideoView.setMediaController(mediaco);
            // The controller and the view are linked both ways so the controls drive this player.
            mediaco.setMediaPlayer(mVideoView);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }
}
