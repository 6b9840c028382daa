/*
 * Maps times in milliseconds to x positions across the view's width and back, draws the selection
 * between the two marks, and reports every change to a single listener. Touch handling is a small
 * state machine: ACTION_DOWN picks a mark or none, ACTION_MOVE moves the held mark, and ACTION_UP
 * either toggles play or just releases the mark. The listener must be set before setRange or any
 * touch, since both call it without a null check.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar over a song's length: a start mark and an end mark that the user drags, and a line at
 * the play position. A tap that grabs no mark switches between play and pause.
 */
public class PlayMusicControllerView extends View {

    public OnMusicPlayControllerListener listener;
    public Paint paint = new Paint();
    public long duration;
    public long startTime;
    public long endTime;
    public long playProgress;
    /**
     * Flipped only by taps that grab no mark; setRange does not reset it.
     */
    public boolean playing;
    /**
     * 0 while no mark is held, 1 for the start mark, 2 for the end mark.
     */
    public int dragging;

    public PlayMusicControllerView(Context context) {
        super(context);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * A new song: its length and the end mark; the start mark goes back to 0. The listener hears
     * both marks, so its times match the bar.
     */
    public void setRange(long duration, long endTime) {
        this.duration = duration;
        this.startTime = 0;
        this.endTime = endTime;
        listener.onStartTimeChanged(startTime);
        listener.onEndTimeChanged(endTime);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Called from a worker thread, so the redraw is posted.
     */
    public void setPlayProgress(long progress) {
        playProgress = progress;
        postInvalidate();
    }

    public float timeToX(long time) {
        // Example: width 1000, duration 60000 and time 15000 give x 250; a duration of 0 puts
        // everything at x 0.
        return duration == 0 ? 0 : getWidth() * (float) time / duration;
    }

    public long xToTime(float x) {
        // The result is clamped to 0..duration, so dragging past either edge pins the mark at that
        // edge.
        return Math.max(0, Math.min(duration, (long) (x / getWidth() * duration)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks are 8dp wide (4dp on each side of their time) and the play line is 2 pixels wide;
        // the track fills the middle third of the height.
        float mark = getResources().getDisplayMetrics().density * 4;
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(timeToX(startTime), getHeight() / 3f, timeToX(endTime), getHeight() * 2 / 3f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(timeToX(startTime) - mark, 0, timeToX(startTime) + mark, getHeight(), paint);
        canvas.drawRect(timeToX(endTime) - mark, 0, timeToX(endTime) + mark, getHeight(), paint);
        paint.setColor(Color.RED);
        canvas.drawRect(timeToX(playProgress) - 1, 0, timeToX(playProgress) + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer mark is grabbed when the touch lands within 24dp of it.
                float slop = getResources().getDisplayMetrics().density * 24;
                float toStart = Math.abs(event.getX() - timeToX(startTime));
                float toEnd = Math.abs(event.getX() - timeToX(endTime));
                if (Math.min(toStart, toEnd) > slop) {
                    dragging = 0;
                } else {
                    // Ties go to the end mark, so when both marks share a time the end mark is
                    // grabbed, and it can only move right because it may not pass the start.
                    dragging = toStart < toEnd ? 1 : 2;
                }
                // Returning true for ACTION_DOWN is what makes the view receive the move and up
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // Each mark is clamped against the other, so the start never passes the end
                    // and the selection never inverts.
                    startTime = Math.min(xToTime(event.getX()), endTime);
                    listener.onStartTimeChanged(startTime);
                } else if (dragging == 2) {
                    endTime = Math.max(xToTime(event.getX()), startTime);
                    listener.onEndTimeChanged(endTime);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging == 0) {
                    playing = !playing;
                    if (playing) {
                        listener.onPlayClicked();
                    } else {
                        listener.onPauseClicked();
                    }
                }
                dragging = 0;
                return true;
        }
        // Other actions, such as a cancel, fall to the default handling and leave dragging as it
        // was until the next down.
        return super.onTouchEvent(event);
    }

    public interface OnMusicPlayControllerListener {
        void onEndTimeChanged(long timeMillis);

        void onStartTimeChanged(long timeMillis);

        void onPlayClicked();

        void onPauseClicked();
    }
}
