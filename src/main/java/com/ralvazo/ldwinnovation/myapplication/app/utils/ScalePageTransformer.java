package com.ralvazo.ldwinnovation.myapplication.app.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel transformer: the centred page is full size, the side pages shrink to MIN_SCALE.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = MIN_SCALE;
        if (position > -1 && position < 1) {
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
