/*
 * Camera entry fragment: a tap on its one layout calls SocketApi.connect with this fragment's
 * Handler, and the result the Handler gets picks the next screen. On code 1 it stores
 * isSocketConnect as true and, 600 ms later, opens MyCameraActivity or MyFileListActivity
 * according to the stored workStatus. On code 0 it stores false and opens GuideActivity.
 * isFirstChick lets only one connection attempt run at a time.
 */
package com.ralvazo.ldwinnovation.myapplication.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.activity.GuideActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyCameraActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyFileListActivity;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class FragmentMainCamera extends Fragment {
    private static final String TAG = "FragmentMainCamera";
    private static final int STATE_FROM_SERVER_FILE = 0;
    private static final int STATE_FROM_SERVER_OK = 1;

    private RelativeLayout mRelativeLayout;
    /**
     * True when a tap may start a connection; the tap clears it, and either Handler result sets it
     * again.
     */
    private boolean isFirstChick = true;
    /**
     * Passed to SocketApi.connect; only what values 0 and 1 cause any action, and any other value
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that comes after the user left the screen has no context to act on.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case STATE_FROM_SERVER_OK:
                    isFirstChick = true;
                    // CameraInfoService's watcher and long poll both read this flag, so this write
                    // is what lets the service start polling and keep polling.
                    SharePreferenceUtils.putValueToSP(getContext(), "isSocketConnect", true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Checked again because the fragment can be detached during the 600 ms
                            // wait.
                            if (!isAdded()) {
                                return;
                            }
                            // workStatus is written by CameraInfoService. An absent key reads as 0
                            // and opens MyCameraActivity, and any value other than 0 or 1 opens
                            // nothing.
                            int state = SharePreferenceUtils.getValueFromSP(getContext(), "workStatus", 0);
                            Log.i(TAG, "workStatus  " + state);
                            if (state == 0) {
                                Intent intent = new Intent(getContext(), MyCameraActivity.class);
                                startActivity(intent);
                            } else if (1 == state) {
                                Intent intent = new Intent(getContext(), MyFileListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }, 600);
                    break;
                case STATE_FROM_SERVER_FILE:
                    isFirstChick = true;
                    Log.i(TAG, "STATE_FROM_SERVER_FILE ");
                    SharePreferenceUtils.putValueToSP(getContext(), "isSocketConnect", false);
                    Intent intent = new Intent(getContext(), GuideActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_fg2, container, false);
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.fg2_main_rl);
        initListener();
    }

    private void initListener() {
        /**
         * 点击进入摄像机控制页面
         */
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps made while an attempt is pending are ignored, because the flag stays false
                // until the Handler resets it.
                if (isFirstChick) {
                    isFirstChick = false;
                    SocketApi.getInstance().connect(mHandler);
                }
            }
        });
    }
}
