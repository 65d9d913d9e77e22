/*
 * Callback contract with one no-argument method for a check box click.
 */
package com.ralvazo.ldwinnovation.myapplication.app.callback;

/**
 * Describe: 点击 CheckBox接口
 */

public interface CheckBoxClickListener {

    public void onClickCheckBox();
}
