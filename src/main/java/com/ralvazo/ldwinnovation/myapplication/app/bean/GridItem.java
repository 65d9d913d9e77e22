/*
 * Serializable pair of a selection flag and a file object for one grid item, both held in private
 * fields.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.io.Serializable;

public class GridItem implements Serializable {
    private static final long serialVersionUID = -2787348675598332938L;
    private  boolean isSelected;//此item所在行是否被选中,true为选中,false为未选中
    private  FileListBeans fileListBean;//文件对象
}
