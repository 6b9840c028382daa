/*
 * Resets two static caches through reflection before MyApplication.onCreate runs, so every
 * Robolectric test starts with Glide's tag flag cleared and FileProvider's root cache empty.
 */
package com.torbetia.foldergallery;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric creates for each test (robolectric.properties). A device runs
 * MyApplication.onCreate once per process, but Robolectric runs it for every test in one class
 * loader, and Glide refuses a second tag id once a request has been made: its flag is reset first.
 * FileProvider keeps the storage folder of its first use, and each test has its own: that cache is
 * emptied too.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            // The target is null because the field is static.
            used.setBoolean(null, false);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Turned into an unchecked error, so a renamed field fails the test run at once
            // instead of leaving stale state behind.
            throw new IllegalStateException(e);
        }
        // Called last, so the application's own setup sees the reset state.
        super.onCreate();
    }
}
