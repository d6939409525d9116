/*
 * An eager singleton that hands out the shared JsonPreference, so every call returns the same
 * store object whichever Context it gets.
 */
package com.lordeno.mellerex;

import android.content.Context;

/**
 * 视频部分的本地存储
 */
public class StorageFactory {

    private static final StorageFactory INSTANCE = new StorageFactory();

    public static StorageFactory getInstance() {
        return INSTANCE;
    }

    public JsonPreference getSharedPreference(Context context) {
        return JsonPreference.getInstance(context);
    }
}
