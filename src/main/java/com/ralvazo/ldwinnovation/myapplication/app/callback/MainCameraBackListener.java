/*
 * Callback contract of three methods; only onCenterIvClick takes an argument, an int.
 */
package com.ralvazo.ldwinnovation.myapplication.app.callback;

public interface MainCameraBackListener {

    void onCenterIvClick(int c);

    void onFragmentListFileBack();

    void onClickBack();
}
