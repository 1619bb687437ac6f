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
    public int kind;
    public Object eventBus;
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
                    Object object = pair.first;
                    Object object2 = this.originalEvent;
                    boolean bl = object == object2 || object != null && object.equals(object2);
                    if (bl) {
                        Object object3 = pair.second;
                        Object object4 = this.eventBus;
                        bl = object3 == object4 || object3 != null && object3.equals(object4);
                        if (bl) {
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
                int n2 = 0;
                Object object = this.originalEvent;
                int n3 = object == null ? 0 : object.hashCode();
                Object object2 = this.eventBus;
                if (object2 != null) {
                    n2 = object2.hashCode();
                }
                // Matches equals for kind 2, with a null field hashing to 0. Swapped pairs give
                // the same hash, which is allowed because only equality must imply equal hashes.
                return n3 ^ n2;
            }
        }
        return super.hashCode();
    }

    
    public EventHolder(EventBus eventBus, Object object) {
        this.eventBus = eventBus;
        this.originalEvent = object;
        this.kind= 0;
    }


    /**
     * Kind 12. Both strings must be decimal numbers, or the BigDecimal constructor throws
     * NumberFormatException.
     */
    public EventHolder(String string, String string2) {
        this.kind = 12;
        this.eventBus = new BigDecimal(string);
        this.originalEvent = new BigDecimal(string2);
    }


    @Override
    public String toString() {
        switch (kind) {
            case 2: {
                StringBuilder stringBuilder = new StringBuilder("Pair{");
                stringBuilder.append(String.valueOf(this.originalEvent));
                stringBuilder.append(" ");
                stringBuilder.append(String.valueOf(this.eventBus));
                stringBuilder.append("}");
                return stringBuilder.toString();
            }
        }
        return super.toString();
    }

    
    /**
     * Kind 7 gets a ConcurrentHashMap and a counter starting at 0. Any other kind leaves both
     * fields null.
     */
    public EventHolder(int i) {
        this.kind = i;
        if (kind != 7) {
            return;
        }
        this.eventBus = new ConcurrentHashMap();
        this.originalEvent = new AtomicInteger(0);
    }
}
