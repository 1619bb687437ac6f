package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds either a successful value of type T or a {@link Failure} wrapping a {@link Throwable}.
 *
 * @param <T> the type of the success value
 */
@SuppressWarnings("serial")
public final class Result<T> implements Serializable {

    /**
     * Returns the encapsulated {@link Throwable} if the given value represents failure, or
     * {@code null} if it is success.
     */
    public static final Throwable exceptionOrNull(Object value) {
        // Any value that is not a Failure, including null, counts as success and yields null.
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    /**
     * A failed outcome wrapping its exception.
     */
    @SuppressWarnings("serial")
    public static final class Failure implements Serializable {
        /**
         * Successes are stored as the bare value, so Failure marks the failed case.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && Intrinsics.areEqual(exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            // Requires a non-null exception; a null one throws NullPointerException here.
            return exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }
}
