package com.qualenex.onedaycar.parse;

import org.json.JSONObject;

import integrity.OffsetSource;

/** Turns the values the bridge sends to the page (maps, lists, strings, numbers) into JSON text. */
public class Json {
    private static final Json INSTANCE = new Json();

    public static Object staticCall(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 8:
                return INSTANCE;
        }
        return null;
    }

    public String toJson(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null || wrapped == JSONObject.NULL) {
            return "null";
        }
        if (wrapped instanceof String) {
            return JSONObject.quote((String) wrapped);
        }
        return wrapped.toString();
    }
}
