/*
 * Local files page of the home carousel: tapping its card opens MainFile.
 */
package com.ralvazo.ldwinnovation.myapplication.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainFile;
import com.zhy.autolayout.utils.AutoUtils;

public class FragmentMainLocal extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself; attaching it here
        // as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_main_fg1, container, false);
        // Rescales the sizes in the inflated tree for the screen, once per created view.
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain fg1_main_rl; otherwise the lookup yields null and setting the
        // listener throws.
        RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.fg1_main_rl);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain Intent with no flags or extras, so MainFile receives nothing from this
                // page.
                startActivity(new Intent(getContext(), MainFile.class));
            }
        });
    }
}
