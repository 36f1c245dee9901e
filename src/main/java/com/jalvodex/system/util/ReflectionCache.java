/*
 * Looks up methods and fields by name, makes them accessible and caches them in two concurrent
 * maps. Entries are keyed by class name and member name, plus the parameter list for methods.
 * Public members, inherited ones included, are tried first, then members declared on the class
 * itself.
 */
package com.jalvodex.system.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public final class ReflectionCache {
    private ReflectionCache() {}

    private static final ConcurrentHashMap<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Field> FIELD_CACHE = new ConcurrentHashMap<>();

    public static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        // For example, findMethod(String.class, "valueOf", Object.class) gives the key
        // java.lang.String#valueOf[class java.lang.Object].
        String key = cls.getName() + "#" + name + Arrays.toString(params);
        // computeIfAbsent stores nothing when the function returns null, so a member that does not
        // exist is searched for again on every call.
        return METHOD_CACHE.computeIfAbsent(key, k -> {
            try {
                Method m = cls.getMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                try {
                    // getDeclaredMethod also finds non-public methods, but only those declared on
                    // cls itself, not on its superclasses.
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
        // The field key has no type part, since a field is identified by its name within a class.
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
