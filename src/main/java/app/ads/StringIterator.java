/*
 * Read-only iterator over the values of a StringGroup or a StringCollection. kind records which
 * constructor ran, 0 for a group and 1 for a collection, yet next and remove behave the same for
 * both. Each element is cast to String and removal always throws.
 */
package app.ads;

import java.util.Iterator;

import text.StringCollection;

public final class StringIterator implements Iterator {
    public final int kind;
    public final Object source;
    public final Iterator delegate;

    public StringIterator(StringGroup group) {
        this.kind = 0;
        this.source = group;
        // The iterator is taken once here, so it follows the group's value collection as it stands
        // during iteration.
        this.delegate = group.values.iterator();
    }

    public StringIterator(StringCollection collection) {
        this.kind = 1;
        this.source = collection;
        this.delegate = collection.values.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                return (String) delegate.next();
            }
        }
        // A value that is not a String throws ClassCastException.
        return (String) this.delegate.next();
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
        }
        throw new UnsupportedOperationException();
    }
}
