package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.util.List;

/**
 * Paging reply to command 190 for group 1; the list is null when the group has no more rows.
 */
public class FileListUpBean1 {

    private List<GetFileListBean.FileList1Bean> fileList_1;

    public List<GetFileListBean.FileList1Bean> getFileList_1() {
        return fileList_1;
    }

    public void setFileList_1(List<GetFileListBean.FileList1Bean> fileList_1) {
        this.fileList_1 = fileList_1;
    }
}
