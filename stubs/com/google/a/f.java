package com.google.a;

import com.google.gson.Gson;

// Stand-in for the app's obfuscated Gson object (GsonFactory's): hands on to the real Gson.
public class f {
    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String a(Object src) {
        return gson.toJson(src);
    }
}
