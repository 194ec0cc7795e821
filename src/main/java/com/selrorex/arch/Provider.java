/*
 * Keeps a process-wide registry of objects keyed by class and injects them into fields marked with
 * Provide. Objects are added once with register and looked up with get by their own type or by any
 * supertype or interface. provide walks an object's class chain and fills each annotated field
 * from get. The registry is a static set shared by all callers with no synchronization, so
 * registration has to happen before any provide or get that needs it.
 */
package com.selrorex.arch;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class Provider {
    /**
     * Each entry pairs the class it was registered under with its object, and every lookup scans
     * the entries linearly.
     */
    private static final Set<TypedValue> VALUES = new HashSet<TypedValue>();

    private Provider() {
    }

    public static <T> T register(@NonNull T value) {
        // Uses the runtime class, so a value held through an interface is registered under its
        // concrete class and get can still find it by that interface.
        return register((Class<T>) value.getClass(), value);
    }

    public static <T> T register(@NonNull Class<T> clazz, @NonNull T value) {
        // Rejects the call when a registered type is clazz or a subtype of it: registering Object
        // after String fails here, while String after Object passes.
        for (TypedValue tv : VALUES) {
            if (tv.isAssignable(clazz)) {
                throw new RuntimeException(clazz + " already registered");
            }
        }

        VALUES.add(new TypedValue(clazz, value));

        return value;
    }

    @NonNull
    public static <T> T get(@NonNull Class<T> clazz) {
        for (TypedValue tv : VALUES) {
            // The first entry whose type is clazz or a subtype of it wins. With several matches,
            // the choice follows HashSet iteration order.
            if (tv.isAssignable(clazz)) {
                return clazz.cast(tv.get());
            }
        }
        throw new RuntimeException(clazz + " not registered");
    }


    public static void provide(@NonNull Object parent) {
        Class<?> clazz = parent.getClass();
        // Stops before Object, so declared fields of every class from the runtime class up to, but
        // not including, Object are scanned, private ones included.
        while (clazz.getSuperclass() != null) {
            provide(parent, clazz.getDeclaredFields());
            clazz = clazz.getSuperclass();
        }
    }

    private static void provide(@NonNull Object parent, @NonNull Field[] fields) {
        Object value;
        for (Field field : fields) {
            if (field.isAnnotationPresent(Provide.class)) {
                // get throws for an unregistered type, so one annotated field with no registered
                // value aborts injection of the fields still left.
                if ((value = get(field.getType())) != null) {
                    set(field, parent, value);
                }
            }
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            if (field.isAccessible()) {
                field.set(object, value);
            } else {
                // Access is turned off again after the write, so the Field keeps the accessibility
                // it had before.
                field.setAccessible(true);
                field.set(object, value);
                field.setAccessible(false);
            }
        } catch (IllegalAccessException e) {
            // A failed write is only printed, and the field keeps its previous value.
            e.printStackTrace();
        }
    }

    private static final class TypedValue {
        private final Class<?> type;
        private final Object value;

        TypedValue(@NonNull Class<?> type, @NonNull Object value) {
            this.type = type;
            this.value = value;
        }

        boolean isAssignable(@NonNull Class<?> clazz) {
            return clazz.isAssignableFrom(type);
        }

        Object get() {
            return value;
        }
    }
}
