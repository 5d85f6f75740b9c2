package com.melrirex;

import java.util.LinkedHashMap;
import java.util.Map;

abstract public class CachingFunction<F, T>
        implements Function<F, T> {

    private final Map<F, T> cache = new LinkedHashMap<>();

    abstract public T compute(final F from);

    @Override
    public T apply(final F from) {
        // containsKey rather than a null check, so null results are cached too; entries are never
        // removed.
        if (! cache.containsKey(from))
            cache.put(from, compute(from));
        return cache.get(from);
    }
}
