// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
package com.ez.stream;

import com.google.gson.Gson;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
