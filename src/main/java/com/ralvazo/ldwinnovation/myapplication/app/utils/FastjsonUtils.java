package com.ralvazo.ldwinnovation.myapplication.app.utils;

import com.alibaba.fastjson.JSON;

/**
 * Parses a reply body into a bean with fastjson.
 */
public class FastjsonUtils {

    /**
     * Returns the parsed bean, or null when the body is empty or does not parse.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
