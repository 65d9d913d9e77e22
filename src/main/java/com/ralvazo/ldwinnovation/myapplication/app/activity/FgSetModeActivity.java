/*
 * Settings screen that offers two shooting modes, light and dark, and posts command 40 with the
 * tapped row index to the device through NetWorkUtils. On creation it reads the stored
 * "cameraScen" value, highlights that row and remembers it. After that, tapping a different row
 * sends the command, while tapping the remembered row only logs. setCurrentItem runs after
 * setAdapter because it needs the adapter to exist.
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
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MySetModeAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class FgSetModeActivity extends AutoLayoutActivity{

    private LinearLayout backLl;
    private int currentPoss=-1;
    private MySetModeAdapter mAdapter;
    private ListView mListView;
    private List<String> datas;
    /**
     * Mode index read from preferences at creation, or -1 when none is stored; set to each mode
     * sent afterwards, so it follows the choice while the screen is open.
     */
    private int cameraScen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_set);
        mListView= (ListView) findViewById(R.id.fg_set_list);
        backLl= (LinearLayout) findViewById(R.id.ll_back_set);
        initDatas();
        mAdapter=new MySetModeAdapter(getApplicationContext(),datas);
        mListView.setAdapter(mAdapter);
        setCurrentItem();
        initListener();
    }

    private void initListener(){
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                currentPoss=i;
                // The tapped row is highlighted before the check, so the highlight moves even when
                // no command is sent.
                mAdapter.setSelectedIndex(currentPoss);
                if(cameraScen==i){
                    Log.i("BBBBB", "cameraScen: "+i);
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // 40: 设置拍摄模式
                        jsonObject.put("command", 40);
                        // The row index itself is the mode value: 0 for the first entry (light)
                        // and 1 for the second (dark).
                        jsonObject.put("valueInt", i);
                        sendCommand(jsonObject);
                        cameraScen = i;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initDatas(){
        datas=new ArrayList<>();
        datas.add(getResources().getString(R.string.light_mode));
        datas.add(getResources().getString(R.string.drak_mode));
    }

    public void sendCommand(JSONObject jsonObject) {
        // Fire-and-forget request: a new NetWorkUtils per call, with success only logged and
        // failure and finish ignored, so the highlight is not rolled back on error.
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

    private void setCurrentItem(){
        cameraScen=SharePreferenceUtils.getValueFromSP(getApplicationContext(),"cameraScen",-1);
        if(cameraScen>-1){
            mAdapter.setSelectedIndex(cameraScen);
        }
    }
}
