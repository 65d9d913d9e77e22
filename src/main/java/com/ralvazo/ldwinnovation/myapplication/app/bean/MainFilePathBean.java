/*
 * Serializable record of one file path and whether it is selected; both fields are public.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.io.Serializable;

public class MainFilePathBean implements Serializable{

    private static final long serialVersionUID = -2883002486998501445L;
    public  String path;
    public  boolean isSelected;//是否选中
}
