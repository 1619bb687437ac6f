/*
 * Holds two values and compares them by value. equals and hashCode both allow null members, so
 * equal pairs hash alike and can serve as map keys.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * A generic pair container for two values.
 *
 * @param <A> the first value type
 * @param <B> the second value type
 */
@SuppressWarnings("serial")
public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;

        Pair<?, ?> pair = (Pair<?, ?>) other;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(first, pair.first)) return false;
        if (!Intrinsics.areEqual(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the first hash plus the second hash, with null counting as 0, so
        // Pair(null, null) hashes to 0.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

}
