/*
 * Static conversions between stored column values and model values: epoch milliseconds to Date and
 * back, with null kept as null, and a string list to and from a JSON array via Gson.
 */
package com.obvora.internal.data.room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Class used for room type convertion.  */
public class PulsateAppDatabaseConverters {
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static List<String> fromString(String value) {
        // The TypeToken subclass keeps the ArrayList<String> generic type, so Gson builds a list
        // of strings.
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    public static String fromArrayList(List<String> list) {
        return new Gson().toJson(list);
    }
}
