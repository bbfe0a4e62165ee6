/*
 * Shows an on-screen pointer overlay that follows client mouse coordinates, forwards mouse button,
 * move and scroll packets to the service, and draws a drag shadow while a file drop is pending.
 * The overlay is built asynchronously on the main looper, and until it exists every handler
 * ignores its events. A button release while a drop is pending hands that drop to DropDataManager
 * and hides the shadow. Moves reach the service only between a forwarded press and release. A
 * meta+H shortcut registered in the constructor hides the arrow.
 */
package com.obvivik.deskdock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.b.ActionMapper;
import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.b.EventMapper;
import com.obvivik.deskdock.b.KeyEventMatcher;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.messages.MouseDragMessage;
import com.obvivik.deskdock.messages.MouseMessage;
import com.obvivik.deskdock.messages.MouseMoveMessage;
import com.obvivik.deskdock.messages.ToggleMessage;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.ui.DragShadow;
import com.obvivik.deskdock.ui.PointerOverlay;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.FileLogger;

public class PointerEventHandler {
    private PointerOverlay pointerView;
    private DragShadow cursorOverlay;
    private ConnectionHub hub;
    /**
     * Holds the last button state sent to the service; moves are forwarded only while it is true.
     */
    private boolean pointerInside = false;
    private int screenWidth, screenHeight;
    private int pointerX;
    private int pointerY;
    /**
     * Set by showDropOverlay and delivered on the next button release, unless cancelled or cleared
     * by a touch toggle first.
     */
    private EntryList pendingDrop = null;

    private Context context;

    public PointerEventHandler(Context context, ConnectionHub hub) {
        this.context = context;
        this.hub = hub;

        // Events that arrive before this runnable runs find pointerView null and are dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pointerView = new PointerOverlay(PointerEventHandler.this.context);
                pointerView.setOffsetX((int) PointerEventHandler.this.context.getResources().getDimension(R.dimen.pointer_point_offset_x));
                pointerView.setOffsetY((int) PointerEventHandler.this.context.getResources().getDimension(R.dimen.pointer_point_offset_y));
                pointerView.setArrowVisible(false);
            }
        });

        // Read once at construction and only used in the log line below.
        screenHeight = DeviceUtils.getScreenSize(context).y;
        screenWidth = DeviceUtils.getScreenSize(context).x;

        EventMap.register(new KeyEventMatcher(KeyEvent.KEYCODE_H,
                '\0',
                0,
                EventMap.getMetaModifiers()), new EventMapper[]{new ActionMapper() {
            @Override
            public void run() {
                if (pointerView != null) {
                    pointerView.setArrowVisible(false);
                }
            }
        }});


        FileLogger.log(this, "Screen size: " + screenWidth + "x" + screenHeight);
    }

    private void handleButtonState(MouseButtonMessage event) {
        if (pointerView == null) {
            FileLogger.log(this, "Pointer is null");
            return;
        }

        // The drop is handed over before the release is forwarded, and the shadow is removed with
        // it.
        if (!event.isDown() && pendingDrop != null) {
            DropDataManager.getInstance().handleDrop(pendingDrop);
            pendingDrop = null;

            if (cursorOverlay != null) {
                cursorOverlay.hide();
                cursorOverlay = null;
            }
        }

        // Only changes are forwarded, so down, down, up sends two packets.
        if (pointerInside != event.isDown()) {
            hub.sendToService(new PayloadPacket(event));
            pointerInside = event.isDown();
        }
    }

    private void handleMove(MouseMoveMessage event) {
        if (pointerView == null) {
            return;
        }

        // The first move after the arrow was hidden makes it visible again.
        if (!pointerView.isVisible()) {
            pointerView.setArrowVisible(true);
        }

        // Stored so a drag shadow created later by showDropOverlay starts at the pointer.
        pointerX = event.getX();
        pointerY = event.getY();

        pointerView.moveTo(event.getX(), event.getY());
        if (cursorOverlay != null) {
            cursorOverlay.moveTo(event.getX(), event.getY());
        }

        if (pointerInside) {
            hub.sendToService(new PayloadPacket(event));
        }
    }

    /**
     * Forwarded whenever the overlay exists, whatever the button state.
     */
    private void handleScroll(MouseDragMessage event) {
        if (pointerView != null) {
            hub.sendToService(new PayloadPacket(event));
        }
    }

    public void hide() {
        if (pointerView != null) {
            pointerView.hide();
        }

        if (cursorOverlay != null) {
            cursorOverlay.hide();
            cursorOverlay = null;
        }
    }

    /**
     * pendingDrop is set at once on the caller's thread, while the shadow is created on the main
     * looper and only if none exists.
     */
    public void showDropOverlay(EntryList data) {
        pendingDrop = data;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cursorOverlay == null) {
                    cursorOverlay = new DragShadow(context);
                    cursorOverlay.setVisible(true);
                    cursorOverlay.moveTo(pointerX, pointerY);
                }
            }
        });
    }

    public void dispatch(MouseMessage m) {
        // Any other type does nothing.
        switch (m.getType()) {
            case 3:
                handleMove((MouseMoveMessage) m);
                break;
            case 4:
                handleButtonState((MouseButtonMessage) m);
                break;
            case 5:
                handleScroll((MouseDragMessage) m);
        }
    }

    /**
     * Disabling hides the arrow and abandons a pending drop and its shadow; enabling while the
     * screen is off also refreshes the overlay.
     */
    public void setVisibleFromTouch(ToggleMessage m) {
        if (pointerView != null) {
            pointerView.setArrowVisible(m.isEnabled());
            if (!m.isEnabled()) {
                pendingDrop = null;

                if (cursorOverlay != null) {
                    cursorOverlay.hide();
                    cursorOverlay = null;
                }
            }

            if (m.isEnabled() && DeviceUtils.isScreenOff(context)) {
                pointerView.refresh();
            }
        }
    }

    /**
     * pendingDrop is cleared either way; true only if a shadow was showing.
     */
    public boolean cancelDrop() {
        pendingDrop = null;
        if (cursorOverlay != null) {
            cursorOverlay.hide();
            cursorOverlay = null;

            return true;
        }

        return false;
    }
}
