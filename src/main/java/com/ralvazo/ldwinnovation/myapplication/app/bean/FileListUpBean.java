package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.util.List;

/**
 * Paging reply to command 190 for group 0; the list is null when the group has no more rows.
 */
public class FileListUpBean {

    private List<GetFileListBean.FileList0Bean> fileList_0;

    public List<GetFileListBean.FileList0Bean> getFileList_0() {
        return fileList_0;
    }

    public void setFileList_0(List<GetFileListBean.FileList0Bean> fileList_0) {
        this.fileList_0 = fileList_0;
    }
}
