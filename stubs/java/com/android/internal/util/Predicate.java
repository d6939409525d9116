/*
 * Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Android
 * dropped in API 26 and the SDK 35 jar lacks; Fresco 1.1.0's memory caches use it.
 */
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
