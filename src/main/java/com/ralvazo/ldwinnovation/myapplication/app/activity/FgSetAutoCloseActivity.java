/*
 * Settings screen that lists auto-shutdown time options. When one is tapped, it highlights the
 * row, remembers it and posts command 420 with that option's value to the device through
 * NetWorkUtils. The row index, not the value, is saved under "currentTime" in shared preferences,
 * and onStart reads it back to highlight the last choice each time the screen becomes visible.
 * onCreate must build datas before the adapter and listeners, since both read it.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MySetAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class FgSetAutoCloseActivity extends AutoLayoutActivity {

    private LinearLayout backLl;
    /**
     * Last tapped row; -1 means nothing has been tapped in this instance.
     */
    private int currentPoss = -1;
    private MySetAdapter mAdapter;
    private ListView mListView;
    private List<Integer> datas;
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_set);
        mListView = (ListView) findViewById(R.id.fg_set_list);
        backLl = (LinearLayout) findViewById(R.id.ll_back_set);
        initDatas();
        mAdapter = new MySetAdapter(getApplicationContext(), datas);
        mListView.setAdapter(mAdapter);
        initListener();
    }

    /**
     * 重写onStart()，设置启动时默认选中的时间
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The default of -1 marks that no row was ever chosen, so nothing is highlighted.
        int currentTime = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "currentTime", -1);
        if (currentTime > -1) {
            mAdapter.setSelectedIndex(currentTime);
        }
    }

    private void initListener() {
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                currentPoss = i;
                mAdapter.setSelectedIndex(currentPoss);
                // Saving the index ties the stored choice to the order of datas, so reordering
                // initDatas would make a saved index point to a different value.
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "currentTime", i);

                // This is the value sent to the device; for example, tapping the fifth row (index
                // 4) sends valueInt 30.
                time = datas.get(i);

                JSONObject jsonObject = new JSONObject();
                try {
                    // 420: 设置自动关机时间
                    jsonObject.put("command", 420);
                    jsonObject.put("valueInt", time);
                    sendCommand(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initDatas() {
        datas = new ArrayList<>();
        datas.add(5);
        datas.add(10);
        datas.add(15);
        datas.add(20);
        datas.add(30);
        datas.add(0);
    }

    public void sendCommand(JSONObject jsonObject) {
        // A new NetWorkUtils is made for every tap. Only a successful response is logged, while
        // failure and finish are ignored, so the highlight and saved index stay even if the
        // request fails.
        final NetWorkUtils networkUtils = new NetWorkUtils();
        networkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("BBBBB", "onSuccess: " + response);
            }

            @Override
            public void onFailure(Throwable ex) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
