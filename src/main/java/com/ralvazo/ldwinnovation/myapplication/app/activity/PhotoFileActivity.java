/*
 * Shows a photo from a local path passed in the "photofile" extra. Tapping the image toggles an
 * overlay, and a back area finishes the activity. onCreate finds the views, then
 * initGetIntentDatas decodes the file with getLoacalBitmap and posts the Bitmap through handler,
 * which sets it on photoIv.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvazo.ldwinnovation.myapplication.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PhotoFileActivity extends Activity {

    private static final String TAG = "PhotoFileActivity";
    private ImageView photoIv;
    private String path;
    private LinearLayout backLl;
    private RelativeLayout showRl;

    /**
     * The handler casts msg.obj to a Bitmap; a null result from getLoacalBitmap simply leaves the
     * ImageView without an image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            photoIv.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // path is still null here, because initGetIntentDatas has not run yet.
        Log.i(TAG, "initGetIntentDatas  onCreate: " + path);
        setContentView(R.layout.activity_file_photo);
        photoIv = (ImageView) findViewById(R.id.activity_photo_file_iv);
        backLl = (LinearLayout) findViewById(R.id.activity_photo_file_back_ll);
        showRl = (RelativeLayout) findViewById(R.id.photo_file_show_rl);
        // Runs after the views are found, since the posted message needs photoIv by the time
        // handler processes it.
        initGetIntentDatas();
        initListener();
    }

    private void initListener() {

        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view in the INVISIBLE state matches neither branch and is left unchanged.
                if (showRl.getVisibility() == View.VISIBLE) {

                    showRl.setVisibility(View.GONE);
                } else if (showRl.getVisibility() == View.GONE) {

                    showRl.setVisibility(View.VISIBLE);
                }
            }
        });

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * get datas
     */
    private void initGetIntentDatas() {
        path = this.getIntent().getStringExtra("photofile");
        Log.i(TAG, "initGetIntentDatas  path: " + path);
        // Decoding happens here on the calling thread; only setting the bitmap on the view is
        // deferred through the handler.
        Bitmap bitmap = getLoacalBitmap(path);
        Message msg = Message.obtain();
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * @param path :获取手机本地图片的路径
     */
    public static Bitmap getLoacalBitmap(String path) {

        // The method is static and needs no Activity state; it returns null when the file cannot
        // be opened, and decodes at full size with no sampling options.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // The stream is closed in finally, and decodeStream returns null for data that is not
            // an image.
            return BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // fis stays null when the constructor threw, so there is nothing to close in that
            // case.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
