/*
 * Static guard methods that throw NullPointerException or IllegalArgumentException, some with a
 * message, when a check fails, and return normally otherwise.
 */
package app.util2;

import android.text.TextUtils;

public class Preconditions {

    /**
     * Every index must be at least min, so with min 0 the indices (0, 3, -1) throw on -1. A null
     * element throws NullPointerException when unboxed, and an empty list passes.
     */
    public static void checkMinIndex(int min, Integer ... indices) {
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] < min) {
                throw new IllegalArgumentException();
            }
        }
    }

    public static void checkNotNull(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Compares references rather than calling equals, so two distinct but equal strings fail.
     */
    public static void checkSame(Object objA, Object objB) {
        if (objA != objB) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNullWithMessage(String msg, Object o) {
        if (o == null) {
            throw new NullPointerException(msg);
        }
    }

    public static void checkNotNullPair(String msg, Object objA, Object objB) {
        if (objA == null) throw new NullPointerException(msg);
        if (objB == null) throw new NullPointerException(msg);
    }

    public static void checkArgument(String msg, boolean state) {
        if (!state) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Passes only when every argument is null; any non-null argument throws NullPointerException
     * with msg.
     */
    public static void checkAllNull(String msg, Object ... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) throw new NullPointerException(msg);
        }
    }

    public static void checkNoneNull(Object ... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) throw new NullPointerException();
        }
    }

    /**
     * TextUtils.isEmpty treats null and zero-length strings alike, so both throw
     * NullPointerException, while a string of spaces passes.
     */
    public static void checkNotEmpty(String ... strings) {
        for (int i = 0; i < strings.length; i++) {
            if (TextUtils.isEmpty(strings[i])) throw new NullPointerException();
        }
    }

    public static void checkBothNotNull(Object objA, Object objB) {
        if (objA == null) throw new NullPointerException();
        if (objB == null) throw new NullPointerException();
    }
}
