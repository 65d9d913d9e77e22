/*
 * About screen that shows the app's own version name and, when one has been stored, a second
 * version string saved under "version" in shared preferences.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 关于本页的Activity
 */
public class MainAbout extends AutoLayoutActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView kyTv= (TextView) findViewById(R.id.activity_about_center_rl_tv2);
        TextView jjTv= (TextView) findViewById(R.id.activity_about_center_rl_tv4);
        LinearLayout backLl= (LinearLayout) findViewById(R.id.activity_about_back_ll);
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // "0" is the default meaning nothing was stored; in that case jjTv keeps whatever text the
        // layout gives it.
        String Photoverson= SharePreferenceUtils.getValueFromSP(getApplicationContext(),"version","0");

        if(!"0".equals(Photoverson)){
            jjTv.setText(Photoverson);
        }
        String versionName=getVersion();
        kyTv.setText(versionName);
    }

    /**
     * 获取当前版本信息
     */
    public String getVersion() {
        // Reads versionName for this app's own package from the package manager. If the lookup
        // throws, the stack trace is printed and the can_not_find_version_name text is returned
        // instead, so the failure does not reach the caller.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getString(R.string.can_not_find_version_name);
    }
}
