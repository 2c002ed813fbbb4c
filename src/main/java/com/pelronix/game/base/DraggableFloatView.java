package com.pelronix.game.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view floating in its own window that the player can drag. A touch that does not move further
 * than the touch slop is a tap and goes to clickListener. Subclasses supply their content in
 * createView and may hook onPressDown, onDragEnd and onTouchEnd.
 */
public abstract class DraggableFloatView extends FrameLayout {

    /** The Context the view was built with. */
    public Context activity;

    /** Screen x of the window's left limit: where the view shows when its x is 0. */
    public int screenOffset;

    /** Called when the view is tapped. */
    protected View.OnClickListener clickListener;

    private WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    private final int touchSlop;

    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    public DraggableFloatView(Context context) {
        super(context);
        this.activity = context;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(createView());
    }

    /** Builds the content shown in the float view. */
    public abstract View createView();

    /** The window parameters the view was added with; dragging changes their x and y. */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void setPositionX(int x) {
        params.x = x;
        updatePosition();
    }

    protected void updatePosition() {
        // Only an attached view has a window to move.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }

    /** A finger went down on the view. */
    protected void onPressDown() {
    }

    /** A drag has ended (the finger was lifted after moving the view). */
    public void onDragEnd() {
    }

    /** The finger was lifted, after a tap or a drag. */
    public void onTouchEnd() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = params.x;
            downY = params.y;
            dragging = false;
            onPressDown();
        }
        boolean handled = super.dispatchTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                onDragEnd();
            }
            onTouchEnd();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once the finger moves past the slop, the drag takes the touch from the child views.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && movedPastSlop(event)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && movedPastSlop(event)) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = downX + (int) (event.getRawX() - downRawX);
                    params.y = downY + (int) (event.getRawY() - downRawY);
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (clickListener != null) {
            clickListener.onClick(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured while the window sits at x 0, where it shows at the left limit.
        if (params != null && params.x == 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            screenOffset = location[0];
        }
    }

    private boolean movedPastSlop(MotionEvent event) {
        return Math.abs(event.getRawX() - downRawX) > touchSlop
                || Math.abs(event.getRawY() - downRawY) > touchSlop;
    }
}
