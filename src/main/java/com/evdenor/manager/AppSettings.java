package com.evdenor.manager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings of the message center and the crash log (flags, fetch times), kept in the SDK's store; the crash trace files. */
final class AppSettings {
    private final PreferenceStore store;

    AppSettings(Context context) {
        store = new PreferenceStore(context);
    }

    boolean contains(String key) { return store.contains(key); }
    String getString(String key) { return store.getString(key); }
    boolean putString(String key, String value) { return store.putString(key, value); }
    boolean getBoolean(String key) { return store.getBoolean(key); }
    boolean getBooleanOrDefault(String key, boolean defaultValue) { return store.getBoolean(key, defaultValue); }
    boolean putBoolean(String key, boolean value) { return store.putBoolean(key, value); }

    String[] listFiles(WeakReference<Context> context, FilenameFilter filter) { return context.get().getFilesDir().list(filter); }
    boolean deleteFile(WeakReference<Context> context, String name) { return context.get().deleteFile(name); }

    String readFile(WeakReference<Context> context, String name) {
        try {
            return new String(Files.readAllBytes(new File(context.get().getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    boolean writeFile(WeakReference<Context> context, String name, String content) {
        try (FileOutputStream out = context.get().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
