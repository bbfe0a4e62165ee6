/*
 * Adds and removes an invisible, zero-sized window that does not take focus or touches, carrying a
 * screen orientation taken from DeviceUtils. show and hide post their work to the main looper, so
 * they can be called from any thread. The view field records whether the overlay is attached and
 * ensures it is added at most once. isShowing reads that field directly, so its answer changes
 * only after the posted work has run.
 */
package com.obvivik.deskdock.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

public class OverlayManager {

    private View overlayView;
    private Context context;
    private Handler handler;

    public OverlayManager(Context c) {
        handler = new Handler(Looper.getMainLooper());
        context = c;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The flags keep this window from taking focus or touches, so input reaches the windows
        // beneath it.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = 0;
        params.height = 0;
        params.format = PixelFormat.TRANSPARENT;
        params.alpha = 0;

        // The orientation is read once, when the overlay is added; to pick up a new value, call
        // hide and then show.
        params.screenOrientation = DeviceUtils.getScreenRotation(context);

        return params;
    }

    public void show() {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (overlayView == null) {
                    overlayView = new View(context);
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = createLayoutParams();

                    // This runs on the main thread because the Runnable was posted to the main
                    // looper.
                    wm.addView(overlayView, params);

                    overlayView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hide() {

        handler.post(new Runnable() {

            @Override
            public void run() {
                if (overlayView != null) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(overlayView);
                    overlayView = null;
                }
            }
        });
    }

    public boolean isShowing() {
        return overlayView != null;
    }

}
