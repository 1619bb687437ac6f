package app.util;

/**
 * Unchecked, so callers need not declare it; each constructor only passes its details to
 * RuntimeException.
 */
public class LibraryException extends RuntimeException {

    /**
     * Creates {@link LibraryException} with no additional details.
     */
    public LibraryException() {
        super();
    }

    /**
     * Creates {@link LibraryException} with additional error details.
     */
    public LibraryException(String message) {
        super(message);
    }

    /**
     * Creates {@link LibraryException} with additional error details and a nested {@link Throwable}
     * cause.
     */
    public LibraryException(String message, Throwable cause) {
        super(message, cause);
    }
}
