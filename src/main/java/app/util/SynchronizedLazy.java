package app.util;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link Lazy} whose value is produced once by its initializer, guarded by a lock.
 *
 * @param <T> the type of lazy value
 */
@SuppressWarnings("serial")
public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    // lockObject and flags are not used; the instance itself serves as the lock.
    public SynchronizedLazy(Function0<? extends T> initializer, Object lockObject, int flags) {
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    @Override
    public boolean isInitialized() {
        return value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        // Does not trigger initialization; it reports the value only once it exists.
        return value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getValue() {
        Object currentValue = this.value;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // Fast path without locking; value is volatile, so a published result is seen fully built.
        if (currentValue != uninitialized) {
            return (T) currentValue;
        }

        Object result;
        synchronized (lock) {
            result = this.value;
            // Rechecked under the lock so only one thread runs the initializer.
            if (result == uninitialized) {
                Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                // If the initializer throws, value stays uninitialized and the next call tries
                // again.
                result = initializer.invoke();
                this.value = result;
                // Dropped after success so anything the initializer holds can be collected.
                this.initializer = null;
            }
        }
        return (T) result;
    }

}
