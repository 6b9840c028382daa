package com.torbetia.foldergallery;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates for each test (robolectric.properties). A device runs
 * MyApplication.onCreate once per process, but Robolectric runs it for every test in one class
 * loader, and Glide refuses a second tag id once a request has been made: its flag is reset first.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
