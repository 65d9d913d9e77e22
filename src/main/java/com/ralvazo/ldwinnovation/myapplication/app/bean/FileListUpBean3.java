package com.ralvazo.ldwinnovation.myapplication.app.bean;

import java.util.List;

/**
 * Paging reply to command 190 for group 3; the list is null when the group has no more rows.
 */
public class FileListUpBean3 {

    private List<GetFileListBean.FileList3Bean> fileList_3;

    public List<GetFileListBean.FileList3Bean> getFileList_3() {
        return fileList_3;
    }

    public void setFileList_3(List<GetFileListBean.FileList3Bean> fileList_3) {
        this.fileList_3 = fileList_3;
    }
}
