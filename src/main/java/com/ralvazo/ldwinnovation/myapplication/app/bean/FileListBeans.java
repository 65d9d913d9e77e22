/*
 * Holds one file row, filled by fastjson through the setters; the four group row classes inherit
 * these fields. It is Serializable, so a row can be passed whole where serialized objects are
 * accepted.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.io.Serializable;

/**
 * One file row of the camera's file list: file name, size, thumbnail name and time.
 */
public class FileListBeans implements Serializable {
    /**
     * The fixed id keeps serialized rows readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4168503622948164791L;

    private String file;
    /**
     * A long, so values above 2147483647 fit without overflow.
     */
    private long size;
    private String thumbnail;
    private String time;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
