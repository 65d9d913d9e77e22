package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.util.List;

/**
 * Reply to command 190: the four group counts plus the rows of each group asked for. A group with
 * no rows from the asked offset is left out of the reply, so its list is null.
 */
public class GetFileListBean extends GetFileListInfoBean {

    private List<FileList0Bean> fileList_0;
    private List<FileList1Bean> fileList_1;
    private List<FileList2Bean> fileList_2;
    private List<FileList3Bean> fileList_3;

    public List<FileList0Bean> getFileList_0() {
        return fileList_0;
    }

    public void setFileList_0(List<FileList0Bean> fileList_0) {
        this.fileList_0 = fileList_0;
    }

    public List<FileList1Bean> getFileList_1() {
        return fileList_1;
    }

    public void setFileList_1(List<FileList1Bean> fileList_1) {
        this.fileList_1 = fileList_1;
    }

    public List<FileList2Bean> getFileList_2() {
        return fileList_2;
    }

    public void setFileList_2(List<FileList2Bean> fileList_2) {
        this.fileList_2 = fileList_2;
    }

    public List<FileList3Bean> getFileList_3() {
        return fileList_3;
    }

    public void setFileList_3(List<FileList3Bean> fileList_3) {
        this.fileList_3 = fileList_3;
    }

    /** Row of group 0 (today); the rows of all groups share the FileListBeans fields. */
    public static class FileList0Bean extends FileListBeans {
    }

    /** Row of group 1 (yesterday). */
    public static class FileList1Bean extends FileListBeans {
    }

    /** Row of group 2 (this week). */
    public static class FileList2Bean extends FileListBeans {
    }

    /** Row of group 3 (earlier). */
    public static class FileList3Bean extends FileListBeans {
    }
}
