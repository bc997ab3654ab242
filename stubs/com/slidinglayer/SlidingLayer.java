/*
 * Replacement for the SlidingLayer widget (the registry serves none in this package): a layer
 * stuck to the top of its parent. Closed, only its minimum height (android:minHeight) shows; a tap
 * or a downward drag on it then slides it open.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    public interface OnInteractListener {
        void onOpen();

        void onClose();

        void onOpened();

        void onClosed();
    }

    private static final int DURATION = 300;

    private OnInteractListener listener;
    private boolean opened;
    private boolean laidOut;
    private float downY;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        opened = true;
        if (listener != null) {
            listener.onOpen();
        }
        slideTo(0, smooth);
    }

    public void closeLayer(boolean smooth) {
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
        slideTo(getMinimumHeight() - getHeight(), smooth);
    }

    private void slideTo(float translationY, boolean smooth) {
        boolean open = opened;
        Runnable end = () -> {
            if (listener != null && open == opened) {
                if (open) {
                    listener.onOpened();
                } else {
                    listener.onClosed();
                }
            }
        };
        animate().cancel();
        if (smooth) {
            animate().translationY(translationY).setDuration(DURATION).withEndAction(end).start();
        } else {
            setTranslationY(translationY);
            end.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layer starts closed, once its height is known.
        if (!laidOut && getHeight() > 0) {
            laidOut = true;
            closeLayer(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While closed, the layer takes every touch, so nothing inside it is pressed by mistake.
        return !opened;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (opened) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    openLayer(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                openLayer(true);
                return true;
            default:
                return true;
        }
    }
}
