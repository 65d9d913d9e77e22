// Stands in for the AutoLayout library (com.zhy.autolayout), which no registry serves: only what
// the app's activities use, written from their callers.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * Base activity whose content view is scaled from the design width to the screen (see AutoUtils).
 */
public class AutoLayoutActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            AutoUtils.autoSize(content.getChildAt(content.getChildCount() - 1));
        }
    }
}
