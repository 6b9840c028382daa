/*
 * Lays out a content view and a panel above it, and moves the panel with a slide offset. Touches
 * that start on the drag view are tracked: onInterceptTouchEvent decides when to take the gesture
 * from the children, and onTouchEvent turns finger movement into offset changes. setSlideOffset
 * clamps the offset and requests a layout, and onLayout then places the panel at offset times the
 * slide range. settle moves the panel to one end and reports it as expanded or collapsed. The
 * touch fields are shared between the two touch handlers for the length of one gesture.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children: the main content, and a panel that slides up over it from the bottom.
 * Closed, only the panel's drag view (its header) shows below the content; open, the panel covers
 * the whole layout. The header is dragged to slide the panel, and a tap on it opens or closes it.
 * The listener gets the slide offset from 0 (open) to 1 (closed).
 */
public class VerticalSlidingPanel extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    public View dragView;
    /** When true the drag view's own children (buttons) get their taps; a drag still moves the panel. */
    public boolean dragViewTouchEvents;
    public PanelSlideListener panelSlideListener;
    /**
     * Starts at 1, so the panel begins closed.
     */
    public float slideOffset = 1f;
    public int touchSlop;
    /**
     * Records whether the current gesture began on the drag view; only such gestures move the
     * panel.
     */
    public boolean downOnDragView;
    public boolean dragging;
    /**
     * The finger's y and the offset at the moment of the down; each move is measured from these,
     * not from the previous move.
     */
    public float downY;
    public float downOffset;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        this.dragViewTouchEvents = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public boolean isExpanded() {
        // Exact comparison is reliable here because setSlideOffset clamps any drag past the top to
        // exactly 0f.
        return slideOffset == 0f;
    }

    public void collapsePanel() {
        settle(1f);
    }

    /** The header's height: what shows of the panel while it is closed. */
    public int getPanelHeight() {
        return dragView == null ? 0 : dragView.getMeasuredHeight();
    }

    public int getSlideRange() {
        // The distance the panel's top travels between open (0) and closed. For example, a 1000 px
        // layout with a 100 px header gives 900.
        return getMeasuredHeight() - getPanelHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The panel is measured first and at full height. If the drag view sits inside it,
        // getPanelHeight then reads this pass's header height when it sizes the content to the
        // height left above the header.
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - getPanelHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View panel = getChildAt(1);
        // For example, with a range of 900, offset 1 puts the top at 900 (only the header shows),
        // 0.5 puts it at 450, and 0 puts it at 0 (fully covering).
        int top = (int) (slideOffset * getSlideRange());
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    public void setSlideOffset(float offset) {
        // Clamps to [0, 1], so dragging beyond either end stops at that end. The listener is told
        // on every change, not just when the panel settles.
        slideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(getChildAt(1), slideOffset);
        }
    }

    /** Moves the panel to 0 (open) or 1 (closed) and tells the listener. */
    public void settle(float offset) {
        setSlideOffset(offset);
        if (panelSlideListener != null) {
            // Only exactly 0 counts as expanded; any other offset is reported as collapsed.
            if (offset == 0f) {
                panelSlideListener.onPanelExpanded(getChildAt(1));
            } else {
                panelSlideListener.onPanelCollapsed(getChildAt(1));
            }
        }
    }

    public boolean isOnDragView(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        Rect rect = new Rect(0, 0, dragView.getWidth(), dragView.getHeight());
        // Converts the drag view's bounds into this layout's coordinates, which are the
        // coordinates the touch handlers receive.
        offsetDescendantRectToMyCoords(dragView, rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnDragView = isOnDragView(event);
            downY = event.getY();
            downOffset = slideOffset;
            dragging = false;
            // With child touch events off, a down on the header is taken at once. With them on,
            // the children get the down, and the gesture is taken only when a move passes the
            // touch slop.
            return downOnDragView && !dragViewTouchEvents;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downOnDragView
                && Math.abs(event.getY() - downY) > touchSlop) {
            // Set before the events are redirected, because the later moves go straight to
            // onTouchEvent without a down.
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOnDragView = isOnDragView(event);
                downY = event.getY();
                downOffset = slideOffset;
                dragging = false;
                // Returning false for a down outside the drag view means no further events of that
                // gesture arrive here.
                return downOnDragView;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && getSlideRange() > 0) {
                    // The offset changes by the finger's travel divided by the range. For example,
                    // dragging 450 px down from open over a 900 px range gives 0.5, and on release
                    // 0.5 is not below 0.5, so the panel settles closed.
                    setSlideOffset(downOffset + (event.getY() - downY) / getSlideRange());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // a drag ends at the nearer end, a tap switches
                if (dragging) {
                    settle(slideOffset < 0.5f ? 0f : 1f);
                } else {
                    settle(slideOffset == 0f ? 1f : 0f);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap leaves the panel where it was; only a cancelled drag snaps to
                // the nearer end.
                if (dragging) {
                    settle(slideOffset < 0.5f ? 0f : 1f);
                }
                dragging = false;
                return true;
        }
        return false;
    }
}
