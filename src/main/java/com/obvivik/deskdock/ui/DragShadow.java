/*
 * Floats a drag-shadow image above other apps in a system overlay window. The constructor attaches
 * the view at the top-left corner right away, so it is visible from construction on. setVisible,
 * moveTo and hide each post their work to the main looper. They can therefore be called from any
 * thread, and they take effect in call order.
 */
package com.obvivik.deskdock.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvivik.deskdock.pro.R;

public class DragShadow {

    private Handler handler;
    private WindowManager windowManager;
    private ImageView imageView;

    public DragShadow(Context context){

        // The handler is bound to the main looper so that every window change runs on the UI
        // thread, whichever thread calls these methods.
        handler = new Handler(Looper.getMainLooper());

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        imageView = new ImageView(context);

        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.drag_shadow));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                2097944,
                PixelFormat.TRANSLUCENT);

        // TOP|LEFT gravity makes params.x and params.y absolute pixel offsets from the screen's
        // top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        windowManager.addView(imageView, params);

    }

    public void setVisible(boolean visible) {
        if (imageView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void hide() {
        if (imageView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removing a view that is no longer attached throws; that exception is
                        // swallowed, so repeated hide calls are harmless.
                        windowManager.removeView(imageView);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }
    }

    public void moveTo(int x, int y) {
        if (imageView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WindowManager.LayoutParams layoutParams =
                                (WindowManager.LayoutParams) imageView.getLayoutParams();
                        // Subtracting the view's size puts its bottom-right corner on the given
                        // point. For example, a 48x48 image moved to (300, 500) is placed at (252,
                        // 452). Before the first layout pass, width and height are 0, so the
                        // top-left corner lands on the point instead.
                        layoutParams.x = x - imageView.getWidth();
                        layoutParams.y = y - imageView.getHeight();
                        imageView.setLayoutParams(layoutParams);
                        windowManager.updateViewLayout(imageView, layoutParams);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }
    }
}
