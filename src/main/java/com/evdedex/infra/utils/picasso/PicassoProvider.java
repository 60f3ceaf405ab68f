/*
 * A ContentProvider whose only work is to capture the application context. onCreate stores
 * getContext() in the package-visible static appContext. Every data operation is a stub that
 * returns 0 or null.
 */
package com.evdedex.infra.utils.picasso;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final public class PicassoProvider extends ContentProvider {

    /**
     * The field is static, so it is shared across the package. It stays null until the system
     * creates this provider and runs onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    @Override
    public boolean onCreate() {
        appContext = getContext();
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

}
