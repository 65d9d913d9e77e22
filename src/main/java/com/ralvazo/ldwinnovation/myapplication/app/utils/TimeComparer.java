package com.ralvazo.ldwinnovation.myapplication.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings sent to the camera.
 */
public class TimeComparer {

    /**
     * The phone's current local time as "yyyy-MM-dd HH:mm:ss", the form command 90 carries.
     * ParseException is declared because the callers catch it.
     */
    public static String Current() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
