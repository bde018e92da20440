/*
 * The three-argument read takes the type from the default's runtime class and hands off to the
 * four-argument read. That read turns a JSON list into String[], narrows numbers to the wanted
 * number type, and returns the default whenever the result is not an instance of that type.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.List;
import java.util.Map;

/**
 * Typed reads from the maps that actions and parsed JSON carry.
 */
public class SafeMap {

    /**
     * Reads key with the default's type. A null map, a missing key or a value of another type
     * gives defaultValue; a number comes back as the default's number type (e.g. 3.0 with
     * default 0 gives 3). With a null default the type is unknown and the value comes back as
     * it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue) {
        // E.g. default 0 gives Integer.class and default "" gives String.class.
        return transformTo(map, key, defaultValue, defaultValue == null ? null : (Class<T>) defaultValue.getClass());
    }

    /**
     * Same as the three-argument form, with the type given by clazz.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue, Class<T> clazz) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        // json 数组解析出来是 List，按 String[] 读取的调用方（如 permissions）拿到数组
        if (value instanceof List && clazz == String[].class) {
            value = toStringArray((List<?>) value);
        }
        if (value == null) {
            return defaultValue;
        }
        if (clazz == null) {
            return (T) value;
        }
        // Only number-to-number conversion happens: the string "3" with an Integer default gives
        // the default, and 3.7 read as Integer gives 3.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (clazz == Integer.class) {
                value = number.intValue();
            } else if (clazz == Long.class) {
                value = number.longValue();
            } else if (clazz == Double.class) {
                value = number.doubleValue();
            } else if (clazz == Float.class) {
                value = number.floatValue();
            }
        }
        return clazz.isInstance(value) ? (T) value : defaultValue;
    }

    /**
     * The list itself when an item is not a String.
     */
    private static Object toStringArray(List<?> list) {
        // E.g. ["a","b"] gives {"a","b"} and an empty list gives an empty array; a null item
        // counts as not a String.
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            if (!(list.get(i) instanceof String)) {
                return list;
            }
            array[i] = (String) list.get(i);
        }
        return array;
    }
}
