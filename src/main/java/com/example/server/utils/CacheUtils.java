/*
 * Process-wide map from cache name to an inner key-value map. computeIfAbsent creates each inner
 * map only once per name, even under concurrent puts, and a second put with the same key replaces
 * the value.
 */
package com.example.server.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存：按缓存名分组保存键值
 */
public class CacheUtils {

    private static final Map<String, Map<String, Object>> CACHES = new ConcurrentHashMap<>();

    public static void put(String cache, String key, Object value) {
        CACHES.computeIfAbsent(cache, name -> new ConcurrentHashMap<>()).put(key, value);
    }
}
