/*
 * Callback contract with one no-argument method, onBackPressedCallBack.
 */
package com.ralvazo.ldwinnovation.myapplication.app.callback;

public interface FragmentBackPressedListener {

    void onBackPressedCallBack();
}
