/*
 * A holder whose constructors set kind and fill the two Object fields. Kind 0 holds an EventBus
 * and an event, kind 12 two BigDecimal values, and kind 7 a ConcurrentHashMap and an
 * AtomicInteger. Only kind 2 gets pair-style equals, hashCode and toString. Kind 2 comes from the
 * int constructor with both fields null unless they are set later. The fields are public, so
 * callers can change them after construction.
 */
package app.launcher.dispatch;

import androidx.core.util.Pair;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * One holder for unrelated roles: kind records which constructor built it, and the two Object
 * fields hold different types per kind, so each method works only for the kinds that fill them as
 * it expects.
 */
public class EventHolder {
    /**
     * Set to 0, 7 or 12 by the constructors, or to any int through EventHolder(int); 2 selects the
     * pair behaviour.
     */
    public int kind;
    /**
     * Despite its name, this field holds the map for kind 7 and the first BigDecimal for kind 12,
     * and is the pair's second for kind 2.
     */
    public Object eventBus;
    /**
     * Holds the counter for kind 7 and the second BigDecimal for kind 12, and is the pair's first
     * for kind 2.
     */
    public Object originalEvent;

    /**
     * Only kind 2 compares by value, as a pair: first against originalEvent, second against
     * eventBus. Every other kind keeps identity equality.
     */
    @Override
    public boolean equals(Object obj) {
        switch (kind) {
            case 2: {
                if (obj instanceof Pair) {
                    Pair pair = (Pair) obj;
                    Object otherFirst = pair.first;
                    Object first = this.originalEvent;
                    boolean equal = otherFirst == first || otherFirst != null && otherFirst.equals(first);
                    if (equal) {
                        Object otherSecond = pair.second;
                        Object second = this.eventBus;
                        equal = otherSecond == second || otherSecond != null && otherSecond.equals(second);
                        if (equal) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 2: {
                int secondHash = 0;
                Object first = this.originalEvent;
                // Example: hashes 5 and 3 give 5 ^ 3 = 6.
                int firstHash = first == null ? 0 : first.hashCode();
                Object second = this.eventBus;
                if (second != null) {
                    secondHash = second.hashCode();
                }
                // Matches equals for kind 2, with a null field hashing to 0. Swapped pairs give
                // the same hash, which is allowed because only equality must imply equal hashes.
                return firstHash ^ secondHash;
            }
        }
        return super.hashCode();
    }

    
    public EventHolder(EventBus eventBus, Object originalEvent) {
        this.eventBus = eventBus;
        this.originalEvent = originalEvent;
        this.kind= 0;
    }


    /**
     * Kind 12. Both strings must be decimal numbers, or the BigDecimal constructor throws
     * NumberFormatException.
     */
    public EventHolder(String first, String second) {
        this.kind = 12;
        this.eventBus = new BigDecimal(first);
        this.originalEvent = new BigDecimal(second);
    }


    @Override
    public String toString() {
        switch (kind) {
            case 2: {
                // Prints originalEvent and then eventBus, that is the pair's first and then its
                // second, as in Pair{a b}.
                return "Pair{" + this.originalEvent + " " + this.eventBus + "}";
            }
        }
        return super.toString();
    }

    
    /**
     * Kind 7 gets a ConcurrentHashMap and a counter starting at 0. Any other kind leaves both
     * fields null.
     */
    public EventHolder(int kind) {
        this.kind = kind;
        if (kind != 7) {
            return;
        }
        this.eventBus = new ConcurrentHashMap();
        this.originalEvent = new AtomicInteger(0);
    }
}
