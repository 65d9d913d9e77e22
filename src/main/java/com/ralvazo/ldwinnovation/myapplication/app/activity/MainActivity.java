/*
 * Home screen that hosts a looping five-page carousel of fragments, checks runtime permissions on
 * every resume and binds two background services. onCreate builds the pages, sets up the pager and
 * binds CameraInfoService right away. SendPhoneInfoService is bound only once the PERMISSIONS are
 * held, either on resume or after the permission screen returns. Both bindings are released in
 * onDestroy, and Back must be pressed twice within two seconds to exit.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyFragmentPagerAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainCamera;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainLocal;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainaBout;
import com.ralvazo.ldwinnovation.myapplication.app.service.CameraInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.service.SendPhoneInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.utils.PermissionsChecker;
import com.ralvazo.ldwinnovation.myapplication.app.utils.ScalePageTransformer;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AutoLayoutActivity {

    private static final String TAG = "MainActivity";
    private ViewPager mViewPager;
    private List<Fragment> datas;
    private RelativeLayout viewPagerContainer;

    // 所需的权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Set once the permission screen returns any result other than resultCode 1 for this request.
     */
    private boolean isOk=false;

    private MyConn myConn;
    /**
     * Connection for SendPhoneInfoService; non-null means it is already bound, which
     * startSendService uses as its guard.
     */
    private MyConn2 myConn2;

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    // 退出时间
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager= (ViewPager) findViewById(R.id.view_pager);
        viewPagerContainer= (RelativeLayout) findViewById(R.id.pager_layout);
        mPermissionsChecker = new PermissionsChecker(this);
        initDatas();

        initView();
        startService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }else {
            // onResume runs again after returning from the permission screen or the background, so
            // this call can repeat; the myConn2 check keeps it to one binding.
            startSendService();
        }
    }

    // 启动应用的设置
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else {
            // Any other pairing, including results for other request codes, falls through here and
            // binds the send service.
            isOk=true;
        }
        if (isOk) {
            startSendService();
        }
    }

    private void initView(){
        MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),datas);
        mViewPager.setAdapter(adapter);
        // With five pages, a limit of 3 on each side keeps every fragment attached from the start
        // page, so the copies at both ends are ready before a wrap jump.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(20);

        // Touches on the container are forwarded to the pager, so swipes in the area around it
        // still move the pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return mViewPager.dispatchTouchEvent(motionEvent);
            }
        });

        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setPageTransformer(true,new ScalePageTransformer());
        // Starts on index 2, the camera page, in the middle of the five.
        mViewPager.setCurrentItem(2);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(viewPagerContainer!=null){
                viewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "" + position);

            // 首尾页为循环用的副本, 跳回对应的真实页
            if (position == 4) {
                // The jump is posted 50 ms later instead of done inside this callback, and it is
                // made without animation. For example, moving from 3 to 4 lands on a
                // FragmentMainLocal copy and is reset to 1, while moving from 1 to 0 lands on a
                // FragmentMainaBout copy and is reset to 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(1, false);
                    }
                }, 50);

            } else if (position == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(3, false);
                    }
                }, 50);

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }



    private void initDatas(){
        datas=new ArrayList<>();
        // Pages in order: About, Local, Camera, About, Local. Only indexes 1 to 3 are the real
        // pages; the outer two exist for the wrap in onPageSelected.
        FragmentMainaBout fg0=new FragmentMainaBout();
        FragmentMainLocal fg1=new FragmentMainLocal();
        FragmentMainCamera fg2=new FragmentMainCamera();
        FragmentMainaBout fg3=new FragmentMainaBout();
        FragmentMainLocal fg4=new FragmentMainLocal();

        datas.add(fg0);
        datas.add(fg1);
        datas.add(fg2);
        datas.add(fg3);
        datas.add(fg4);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The empty MyConn callbacks mean no binder is
     * kept here.
     */
    private void startService(){
        Intent intent=new Intent();
        intent.setClass(getApplicationContext(),CameraInfoService.class);
        myConn=new MyConn();
        bindService(intent,myConn,BIND_AUTO_CREATE);
    }

    private void startSendService(){

        // 已绑定时不再重复绑定, 避免泄漏旧的连接
        if(myConn2!=null){
            return;
        }
        Log.i(TAG, "startSendService: 22222");
        Intent sendIntent=new Intent();
        sendIntent.setClass(getApplicationContext(),SendPhoneInfoService.class);
        myConn2=new MyConn2();
        bindService(sendIntent,myConn2,BIND_AUTO_CREATE);

    }

    private void stopService(){
        // Each connection is unbound only if it was created; myConn2 stays null when the send
        // service was never bound.
        if(myConn!=null){
            unbindService(myConn);
        }

        if(myConn2!=null){
            unbindService(myConn2);
        }

    }

    private class MyConn implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    private class MyConn2 implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService();
        Log.i(TAG, "MainActivity onDestroy: ");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // exitTime starts at 0, so the first press always shows the toast. A press at time t
            // stores t; a second press before t+2000 finishes and ends the process, and a later
            // one just shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed either way, so the default Back handling never runs.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
