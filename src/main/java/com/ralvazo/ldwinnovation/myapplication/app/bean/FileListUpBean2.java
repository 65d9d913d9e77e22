package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.util.List;

/**
 * Paging reply to command 190 for group 2; the list is null when the group has no more rows.
 */
public class FileListUpBean2 {

    private List<GetFileListBean.FileList2Bean> fileList_2;

    public List<GetFileListBean.FileList2Bean> getFileList_2() {
        return fileList_2;
    }

    public void setFileList_2(List<GetFileListBean.FileList2Bean> fileList_2) {
        this.fileList_2 = fileList_2;
    }
}
