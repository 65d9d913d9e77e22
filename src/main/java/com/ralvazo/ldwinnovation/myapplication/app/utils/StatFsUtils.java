package com.ralvazo.ldwinnovation.myapplication.app.utils;

import java.io.File;

/**
 * Free space of a storage path.
 */
public class StatFsUtils {

    /**
     * Bytes free for the app on the file system holding path, as a decimal string; "0" when the
     * path does not exist.
     */
    public static String getAvailSize(String path) {
        return String.valueOf(new File(path).getUsableSpace());
    }
}
