/*
 * Splash screen that waits three seconds, then clears the stored socket flags, drops any socket
 * connection and hands over to MainActivity.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 启动页
 */

public class BootActivity extends AutoLayoutActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boot);

        //延时跳转到主页
        Handler mHandler = new Handler();
        // The runnable runs on the main thread 3000 ms after creation. Finishing afterwards keeps
        // the splash off the back stack, so Back from MainActivity does not return here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both flags are cleared and the socket disconnected before the next screen
                // starts, so it always finds the stored state and the connection reset.
                SharePreferenceUtils.putValueToSP(getApplicationContext(),"isSocketConnect",false);
                SharePreferenceUtils.putValueToSP(getApplicationContext(),"isCreate",false);
                SocketApi.getInstance().disConnect();
                Log.i("DDDD", "run: "+SharePreferenceUtils.getValueFromSP(getApplicationContext(),"isSocketConnect",false));
                //界面跳转
                Intent i=new Intent(BootActivity.this,MainActivity.class);
                startActivity(i);
                //并且关闭掉启动界面
                BootActivity.this.finish();
            }
        }, 3 * 1000);


    }

}
