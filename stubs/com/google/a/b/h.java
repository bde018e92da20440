package com.google.a.b;

import java.util.LinkedHashMap;

// Stand-in for the obfuscated Gson map type a JSON object is parsed into (keys in their order).
public class h extends LinkedHashMap<String, Object> {
}
