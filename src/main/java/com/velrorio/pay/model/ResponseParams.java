package com.velrorio.pay.model;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * A reply's fields are read into the String fields of a subclass of the same names; a field the
 * reply lacks becomes empty.
 */
public class ResponseParams {
    public void parseResponseParams(JSONObject jo) {
        fill(this, jo);
    }

    static void fill(Object target, JSONObject jo) {
        // getDeclaredFields skips inherited fields, so only the concrete class's own String fields
        // are filled. Fields of other types are left alone.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                try {
                    // A key the reply lacks gives an empty string, never null.
                    field.set(target, jo.optString(field.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
