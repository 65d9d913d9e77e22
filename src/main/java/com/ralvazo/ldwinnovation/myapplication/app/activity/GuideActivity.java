/*
 * Tutorial screen whose close button and its own destruction both disconnect the shared SocketApi
 * instance.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 新手使用教程
 */

public class GuideActivity extends AutoLayoutActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        LinearLayout backLl= (LinearLayout) findViewById(R.id.guide_close_iv);
        backLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disconnecting here covers leaving by the close button before the activity is
                // destroyed.
                SocketApi.getInstance().disConnect();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path, so disconnect is called twice after a close-button tap.
        SocketApi.getInstance().disConnect();
    }
}
