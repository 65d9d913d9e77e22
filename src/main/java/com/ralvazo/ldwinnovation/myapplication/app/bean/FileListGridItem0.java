/*
 * Serializable holder pairing a file object with its selection flag for one grid item; both fields
 * are public and set directly.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.io.Serializable;

/**
 * gridView(0)的Item列表的bean
 */
public class FileListGridItem0 implements Serializable {
    private static final long serialVersionUID = -2667346383333082049L;
    public  boolean isSeleceted;//此item所在行是否被选中,true为选中,false为未选中
    public  FileListBeans fileListBeans;//文件对象
}
