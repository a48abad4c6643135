/*
 * Deserializes a JSON string with a new Gson instance on each call, either into one object of the
 * given class or into an ArrayList of that class.
 */
package com.mitemex.hangzhoubanshi.tool.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil  {

    /**
     * 解析单个实体类
     *
     * @param result Json直接返回的数据
     * @param cls    类
     */

    public static <T> T parseJsonWithGson(String result, Class<T> cls) {
        Gson gson = new Gson();
        T t;
        t = gson.fromJson(result, cls);
        return t;
    }

    /**
     * 解析实体类列表
     *
     * @param result Json直接返回的数据
     * @param cls    列表元素的类
     */
    public static <T> List<T> parseArrayJsonWithGson(String result, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list;

        // The parameterized ArrayList type makes Gson build each element as cls instead of as a
        // generic map.
        list = gson.fromJson(result, TypeToken.getParameterized(ArrayList.class, cls).getType());
        return list;
    }

}
