package app.collect;

/** Utility methods to validate values and wrap exceptions. */
public final class Preconditions {



    /**
     * Throws a NullPointerException with the given message if the value is null
     * @param value the value to check
     * @param message the message (prefix) to use for the exception message
     * @return the value
     * @throws NullPointerException if value is null
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            // The fixed sentence is appended after the caller's message.
            throw new NullPointerException(message + " Null values are generally not allowed in 3.x operators and sources.");
        }
        return value;
    }


    public static final int ZERO;

    static {
        ZERO = 0;
        new StacklessException();
    }

    /**
     * A stackless exception.
     */
    public static final class StacklessException extends Throwable {
        /**
         * fillInStackTrace returns this without recording a stack, so creating one is cheap.
         */
        public StacklessException() {
            super( "No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }

    /**
     * Errors are rethrown here. A RuntimeException is returned unchanged, and a checked exception
     * is wrapped so the caller can throw the result.
     */
    public static RuntimeException asRuntime(Throwable e) {
        if (e instanceof Error) throw (Error)e;
        if (e instanceof RuntimeException) return (RuntimeException)e;
        return new RuntimeException(e);
    }
}
