/*
 * Serializable record of one file path and whether it is selected; both fields are public.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.io.Serializable;

public class MainFileGridBean implements Serializable{
    private static final long serialVersionUID = -5992927647816881490L;
    public String path;
    public boolean isSelected;//是否选中
}
