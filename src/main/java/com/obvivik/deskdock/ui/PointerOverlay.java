/*
 * Draws an arrow image as a touch-through system overlay window that follows the mouse pointer and
 * keeps the display awake. The constructor adds the window at the top-left corner at once. Later
 * changes to the view are posted to a Handler bound to the constructing thread's looper, so they
 * run in call order on that thread. moveTo places the arrow at the given screen position minus the
 * offsets, and the offsets are read when the posted move runs, not when moveTo is called.
 */
package com.obvivik.deskdock.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvivik.deskdock.pro.R;

/**
 * Draws the mouse pointer as a system overlay window.
 */
public class PointerOverlay {

    /**
     * Created in the field initializer, so it uses the looper of the thread that constructs the
     * overlay; that thread must have a looper.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private ImageView arrowView;

    // offset subtracted from the pointer position
    private int offsetX = 0, offsetY = 0;

    public PointerOverlay(Context context) {
        // access system window
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // create view
        arrowView = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.pointer_arrow);
        arrowView.setImageDrawable(drawable);

        // flags: don't take focus or touches, allow drawing anywhere, turn screen on
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        // add pointer to window manager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, flags, PixelFormat.TRANSLUCENT);
        // With a top-left anchor, params.x and params.y are pixel distances from the top-left
        // corner of the screen.
        params.gravity = Gravity.TOP | Gravity.LEFT; // set position anchor to top left
        params.x = 0;
        params.y = 0;
        // The overlay is shown from construction on; TYPE_SYSTEM_OVERLAY needs the system alert
        // window permission, and addView throws without it.
        windowManager.addView(arrowView, params);
    }

    public void hide() {
        if (arrowView!=null) handler.post(new Runnable() {
            @Override public void run() {
                // remove view
                try {
                    // Errors are swallowed, so hiding a view that is no longer attached, such as
                    // on a second call, has no effect.
                    windowManager.removeView(arrowView);
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Takes effect on the next move; this call does not reposition the arrow.
     */
    public void setOffsetX(int dX) {
        offsetX = dX;
    }

    public void moveTo(final int x, final int y) {
        if (arrowView!=null) handler.post(new Runnable() {
            @Override public void run() {
                // manipulate pointer position
                try {
                    WindowManager.LayoutParams params = ((WindowManager.LayoutParams)arrowView.getLayoutParams());
                    // Example: with offsetX 8 and offsetY 4, moveTo(100, 50) puts the arrow's
                    // top-left corner at (92, 46).
                    params.x = x - offsetX;
                    params.y = y - offsetY;
                    arrowView.setLayoutParams(params);
                    windowManager.updateViewLayout(arrowView, params);
                } catch (Exception ignored) {}
            }
        });
        // Every move also sets keep-screen-on, so pointer activity keeps the display awake.
        keepScreenOn();
    }

    public void setArrowVisible(final boolean arrowVisible) {
        if (arrowView!=null) handler.post(new Runnable() {
            @Override public void run() {
                // show/hide view
                arrowView.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setOffsetY(int dY) {
        offsetY = dY;
    }

    public boolean isVisible() {
        // Read directly on the caller's thread, so a setArrowVisible call still waiting in the
        // handler queue is not yet reflected.
        return arrowView.getVisibility() == View.VISIBLE;
    }

    public void refresh() {
        handler.post(new Runnable() {
            @Override public void run() {
                // turn the screen on
                WindowManager.LayoutParams params = ((WindowManager.LayoutParams) arrowView.getLayoutParams());
                params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
                arrowView.setLayoutParams(params);

                // hide and make visible again
                arrowView.setVisibility(View.GONE);
                // Switching to GONE and then to VISIBLE within one runnable always leaves the
                // arrow visible, even if setArrowVisible(false) had hidden it.
                arrowView.setVisibility(View.VISIBLE);
            }
        });

    }

    public void keepScreenOn() {
        handler.post(new Runnable() {
            @Override public void run() {
                // keep the screen on
                WindowManager.LayoutParams params = ((WindowManager.LayoutParams) arrowView.getLayoutParams());
                // This flag is only ever added; nothing in this class clears it again.
                params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                arrowView.setLayoutParams(params);
            }
        });
    }
}
