package com.velrorio.pay.model;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A request's fields are the public String fields of a subclass, sent under their own names; an
 * unset field is sent empty.
 */
public class RequestParams {
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // getFields also returns inherited public fields and public static ones, and each is sent.
        // The map order is unspecified.
        for (Field field : getClass().getFields()) {
            try {
                Object value = field.get(this);
                // A null field becomes "", so the key is always present in the request.
                map.put(field.getName(), value == null ? "" : value.toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
