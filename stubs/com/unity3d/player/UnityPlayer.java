/*
 * Stand-in for the Unity engine's player (not served anywhere): a plain view the host activity can
 * show, lifecycle and input calls that do nothing, and UnitySendMessage, which prints each message
 * and keeps it in a list for the start example and the tests to read.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to Unity, in order: {gameObject, method, argument}. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String arg) {
        messages.add(new String[]{gameObject, method, arg});
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + arg + ")");
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
