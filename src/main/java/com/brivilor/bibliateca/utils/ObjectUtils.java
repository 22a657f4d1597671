/*
 * Thin static delegates to java.util.Objects for null-tolerant equality and null checks; the
 * private constructor blocks instantiation.
 */
package com.brivilor.bibliateca.utils;

import java.util.Objects;

public class ObjectUtils {
    private ObjectUtils(){}

    public static boolean equals(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    public static <T> T requireNonNull(T obj) {
        return Objects.requireNonNull(obj);
    }
}
