/*
 * Replacement for the ActiveAndroid ORM (no registry here serves it), doing the real work over
 * Android's SQLite: the database, its tables and serializers come from the manifest's meta-data.
 */
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Opens the database of this context. A later call, with the same or another context, closes
     * the one open before and starts again from the given context.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
