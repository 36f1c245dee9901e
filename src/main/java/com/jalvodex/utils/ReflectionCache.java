/*
 * Looks up reflective methods and fields by class and name, and keeps each found member in a
 * process-wide concurrent map so later lookups skip reflection. Both finders try the public lookup
 * first, which includes inherited public members, then the class's own declared members of any
 * access, and mark the hit accessible before caching it.
 */
package com.jalvodex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memoising layer over {@link java.lang.reflect} lookups. Public members are
 * tried first, then declared ones; found members are made accessible.
 * Lookups that fail return {@code null}.
 */
public final class ReflectionCache {

    private ReflectionCache() {}

    /**
     * Keys are the class name, "#", the member name and, for methods, the parameter list text, so
     * overloads get separate entries; a lambda returning null stores nothing, so a missing member
     * is searched again on every call.
     */
    private static final ConcurrentHashMap<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Field> FIELD_CACHE = new ConcurrentHashMap<>();

    public static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        String key = cls.getName() + "#" + name + Arrays.toString(params);
        return METHOD_CACHE.computeIfAbsent(key, k -> {
            try {
                Method m = cls.getMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                try {
                    Method declared = cls.getDeclaredMethod(name, params);
                    declared.setAccessible(true);
                    return declared;
                } catch (NoSuchMethodException ex) {
                    return null;
                }
            }
        });
    }

    public static Field findField(Class<?> cls, String name) {
        String key = cls.getName() + "#" + name;
        return FIELD_CACHE.computeIfAbsent(key, k -> {
            try {
                Field f = cls.getField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                try {
                    Field declared = cls.getDeclaredField(name);
                    declared.setAccessible(true);
                    return declared;
                } catch (NoSuchFieldException ex) {
                    return null;
                }
            }
        });
    }
}
