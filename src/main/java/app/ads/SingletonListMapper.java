/*
 * Stateless shared mapper wrapping a LoadedAd in a completed future inside an immutable
 * one-element list.
 */
package app.ads;

import java.util.Collections;
import java.util.List;

public final class SingletonListMapper implements Mapper {
    public static final SingletonListMapper INSTANCE = new SingletonListMapper();

    @Override
    public final Object map(Object obj) {
        // Input that is not a LoadedAd throws ClassCastException here.
        List singletonList = Collections.singletonList(FutureChains.completed((LoadedAd) obj));
        return singletonList;
    }
}
