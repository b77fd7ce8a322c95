/*
 * Static helpers with no shared state: reflective construction of a class from a JSON array of
 * constructor arguments, UUID, MD5 and random-number generation, numeric checks, BigDecimal
 * arithmetic that accepts strings or numbers, and conversions between strings and org.json
 * structures. Shorter overloads delegate to fuller ones with default arguments. The scaled add,
 * sub and mul reuse the unscaled result and then truncate it.
 */
package com.af.plugins;

import cn.hutool.core.lang.UUID;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用工具类
 * 提供反射实例化，UUID，MD5加密（32位），随机数等方法
 * 基于Hutool工具类
 */
public class CommonTools
{
    /**
     * 反射获取对象
     *
     * @param className 类名（包名+类名）
     * @param param     构造函数参数列表
     * @return Object
     */
    public static Object getInstance(String className, JSONArray param) {
        Class<?> classInstance = null;
        // The class name must be fully qualified; a lookup failure is rethrown wrapped in a
        // RuntimeException.
        try {
            classInstance = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (param != null && param.length() > 0) {
            Object[] objects = new Object[param.length()];
            Class<?>[] paramClasses = new Class[param.length()];
            // Wrapper classes expose a static TYPE field holding their primitive class, so the
            // argument [5, "x"] gives the parameter types (int, String), and a constructor
            // declared as (Integer, String) will not match.
            for (int i = 0; i < param.length(); i++) {
                objects[i] = param.get(i);
                Class clazz = objects[i].getClass();
                try {
                    // 基础类型对象需要拿到基础类型的TYPE属性
                    Field f = clazz.getDeclaredField("TYPE");
                    // 因为是获取静态变量值，所以不需要实例对象
                    paramClasses[i] = (Class) f.get(null);
                } catch (NoSuchFieldException e) {
                    // 不是基础类型，直接设置
                    paramClasses[i] = clazz;
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            try {
                // Declared constructors include non-public ones, and setAccessible lets them be
                // invoked; a missing match or a failing constructor is wrapped in a
                // RuntimeException.
                Constructor<?> constructor = classInstance.getDeclaredConstructor(paramClasses);
                constructor.setAccessible(true);
                return constructor.newInstance(objects);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // A null or empty param array selects the no-argument constructor.
            try {
                Constructor<?> constructor = classInstance.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Object getInstance(String className) {
        return getInstance(className, null);
    }

    /**
     * 生成UUID逻辑实现
     *
     * @param isSimple 是否是简单模式
     * @return String
     */
    public static String getUUID(Boolean isSimple) {
        // With isSimple true the UUID is returned without hyphens; a null Boolean fails when it is
        // unboxed.
        return UUID.fastUUID().toString(isSimple);
    }

    public static String getUUID() {
        return getUUID(false);
    }

    public static String md5(String param) {
        // Returns the digest as a hex string, two characters per byte, so 32 characters.
        return MD5.create().digestHex(param);
    }

    /**
     * 获取随机数的逻辑实现
     *
     * @param min 最小值
     * @param max 最大值
     * @return int
     */
    public static int getRandomNumber(Integer min, Integer max) {
        // The upper bound is raised by one because randomInt excludes it, so (1, 3) can return 1,
        // 2 or 3.
        return RandomUtil.randomInt(min, max + 1);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        try {
            // Any string BigDecimal accepts counts, such as "1e3" or "-0.5"; " 1" and null throw
            // and give false.
            new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static BigDecimal add(Object o1, Object o2) {
        // If either operand is a String, both are converted with String.valueOf; otherwise both
        // must be Number instances or the cast throws.
        if (o1 instanceof String || o2 instanceof String) {
            return NumberUtil.add(String.valueOf(o1), String.valueOf(o2));
        }
        return NumberUtil.add((Number) o1, (Number) o2);
    }

    public static BigDecimal add(Object o1, Object o2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("精度不能小于0");
        }
        BigDecimal result = add(o1, o2);
        // DOWN truncates toward zero: 1.239 with scale 2 gives 1.23, and -1.239 gives -1.23.
        return result.setScale(scale, RoundingMode.DOWN);
    }


    public static BigDecimal sub(Object o1, Object o2) {
        if (o1 instanceof String || o2 instanceof String) {
            return NumberUtil.sub(String.valueOf(o1), String.valueOf(o2));
        }
        return NumberUtil.sub((Number) o1, (Number) o2);
    }

    public static BigDecimal sub(Object o1, Object o2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("精度不能小于0");
        }
        BigDecimal result = sub(o1, o2);
        return result.setScale(scale, RoundingMode.DOWN);
    }

    public static BigDecimal mul(Object o1, Object o2) {
        if (o1 instanceof String || o2 instanceof String) {
            return NumberUtil.mul(String.valueOf(o1), String.valueOf(o2));
        }
        return NumberUtil.mul((Number) o1, (Number) o2);
    }

    public static BigDecimal mul(Object o1, Object o2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("精度不能小于0");
        }
        BigDecimal result = mul(o1, o2);
        return result.setScale(scale, RoundingMode.DOWN);
    }

    public static BigDecimal div(Object o1, Object o2) {
        // Division defaults to 10 decimal places.
        return div(o1, o2, 10);
    }

    public static BigDecimal div(Object o1, Object o2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("精度不能小于0");
        }
        if (o1 instanceof String || o2 instanceof String) {
            // The scale goes into the division itself rather than being applied with setScale DOWN
            // as in add, sub and mul.
            return NumberUtil.div(String.valueOf(o1), String.valueOf(o2), scale);
        }
        return NumberUtil.div((Number) o1, (Number) o2, scale);
    }

    public static JSONArray split(String str, String separator) {
        // The parts of the string become the elements of the returned array.
        return new JSONArray(StrUtil.split(str, separator));
    }

    public static JSONObject url2json(String urlParams) {
        JSONObject result = new JSONObject();
        // Each "&" piece is one pair; a piece with no "=" gets an empty value, a repeated key
        // keeps its last value, and no URL decoding is done.
        String[] split = urlParams.split("&");
        for (String entry : split) {
            // Only the first '=' splits a pair: "a=b=c" stores "b=c" under "a".
            String[] mapEntry = entry.split("=", 2);
            String value = mapEntry.length > 1 ? mapEntry[1] : "";
            result.put(mapEntry[0], value);
        }
        return result;
    }

    /**
     * 判断是否包含某字符的逻辑实现
     *
     * @param str       字符串
     * @param searchStr 字符
     * @return boolean
     */
    public static boolean isContains(String str, String searchStr) {
        return StrUtil.contains(str, searchStr);
    }

    /**
     * 拼接数组的逻辑实现
     *
     * @param array 数组
     * @return String
     */
    public static String union(JSONArray array) {
        StringBuilder result = new StringBuilder();
        // Each item is quoted and followed by a comma, so ["a", 1] builds "'a','1',".
        array.forEach(item -> result.append("'").append(item).append("',"));
        // Removes the trailing comma; the array must have at least one element.
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /**
     * 拼接数组的逻辑实现
     *
     * @param array  数组
     * @param column 字段
     * @return String
     */
    public static String union(JSONArray array, String column) {
        StringBuilder result = new StringBuilder();
        array.forEach(item -> {
            JSONObject itemObject = (JSONObject) item;
            // Every item must be a JSONObject, and org.json get throws a JSONException when column
            // is absent.
            result.append("'").append(itemObject.get(column)).append("',");
        });
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /**
     * 追加数据的逻辑实现
     *
     * @param source 源数据
     * @param target 目标数据
     * @param key    追加依赖字段
     *               将源数据追加到目标数据中key值相同的第一条数据上
     */
    public static void appendData(JSONArray source, JSONArray target, String key) {
        for (Object sourceItem : source) {
            for (Object targetItem : target) {
                JSONObject sourceItemObj = (JSONObject) sourceItem;
                JSONObject targetItemObj = (JSONObject) targetItem;
                // Values are compared as strings, so 1 and "1" match; a missing key makes get
                // throw.
                if (sourceItemObj.get(key).toString().equals(targetItemObj.get(key).toString())) {
                    JsonTools.addJSON(targetItemObj, sourceItemObj);
                    // Only the first matching target item receives the source item.
                    break;
                }
            }
        }
    }

    /**
     * 参数化字符串逻辑实现
     *
     * @param str           字符串
     * @param parametricMap 参数
     * @return String
     */
    public static String parametricStr(String str, Map parametricMap) {
        // 1、检测是否需要替换，字符串中包含{和}是被认为需要替換的
        boolean isReplace = str.contains("{") && str.contains("}");
        // "Hi {a}{b}" with a=X and b=Y turns into "Hi X{b}", then into "Hi XY".
        if (isReplace) {
            // 2、申请空间分别充当字符串数组和需要替换的字符串
            char[] strArray = str.toCharArray();
            StringBuilder replaceStr = new StringBuilder();
            do {
                // 3、记录本次需要替换的左右标签的位置
                int start = str.indexOf("{");
                int end = str.indexOf("}");
                for (int i = start + 1; i < end; i++) {
                    // 获取标签里的字符串
                    replaceStr.append(strArray[i]);
                }
                // 筛选替換内容，找不到参数时直接返回
                String param = String.valueOf(parametricMap.get(replaceStr.toString()));
                // A null or absent value ends the method and returns the string with earlier
                // placeholders already replaced.
                if (param.equals("null")) {
                    return str;
                }
                // 5、执行替換逻辑
                str = str.replace("{" + replaceStr + "}", param);
                // 6、清空字符
                replaceStr.setLength(0);
                // 7、转化新的字符数组
                strArray = str.toCharArray();
                // 8、判断是否已经替換完了
                isReplace = start != -1 && end != -1;
            } while (isReplace);
        }
        return str;
    }
}
