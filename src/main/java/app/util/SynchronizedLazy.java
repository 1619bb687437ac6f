package app.util;

import java.io.Serializable;

import app.functions.Initializer;

/**
 * A {@link Lazy} whose value is produced once by its initializer, guarded by a lock.
 *
 * @param <T> the type of lazy value
 */
@SuppressWarnings("serial")
public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Initializer<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    // lockObject and flags are not used; the instance itself serves as the lock.
    public SynchronizedLazy(Initializer<? extends T> initializer, Object lockObject, int flags) {
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
        this.lock = this;
    }

    @Override
    public String toString() {
        // Does not trigger initialization; it reports the value only once it exists.
        return value != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getValue() {
        Object currentValue = this.value;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        // Fast path without locking; value is volatile, so a published result is seen fully built.
        if (currentValue != uninitialized) {
            return (T) currentValue;
        }

        Object result;
        synchronized (lock) {
            result = this.value;
            // Rechecked under the lock so only one thread runs the initializer.
            if (result == uninitialized) {
                Initializer<? extends T> initializer = this.initializer;
                z.e_2.c(initializer);
                // If the initializer throws, value stays uninitialized and the next call tries
                // again.
                result = initializer.initialize();
                this.value = result;
                // Dropped after success so anything the initializer holds can be collected.
                this.initializer = null;
            }
        }
        return (T) result;
    }

}
