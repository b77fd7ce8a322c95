package com.af.plugins;

import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JsonTools
{
    /**
     * 追加JSON的逻辑实现
     * 将源数据的每个字段追加到目标数据上，同名字段以源数据为准
     *
     * @param target 目标数据
     * @param source 源数据
     */
    public static void addJSON(JSONObject target, JSONObject source) {
        // A key present in both keeps the source value; the target's other keys stay.
        for (String key : source.keySet()) {
            target.put(key, source.get(key));
        }
    }
}
