/*
 * Routes client input and drop events to pointer and key handlers, and sends packets either to a
 * system service over a ClientTransporter or to an input-method channel through
 * Handshake.AppHandshaker. The constructor builds all four collaborators and passes itself to both
 * handlers, so their output packets come back through sendToService and sendToIme. connect blocks
 * while polling the service and only then starts the IME handshaker. shutdown closes the
 * transport, stops the handshaker, hides the overlays and releases the key handler.
 */
package com.obvivik.deskdock.control;

import android.content.Context;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.ime.Handshake;
import com.obvivik.deskdock.messages.KeyMessage;
import com.obvivik.deskdock.messages.MouseMessage;
import com.obvivik.deskdock.messages.ToggleMessage;
import com.obvivik.deskdock.protocol.ClientTransporter;
import com.obvivik.deskdock.protocol.Packet;
import com.obvivik.deskdock.protocol.TextPacket;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.ElapsedTimer;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.FlagMask;

public class ConnectionHub {
    private Context context;
    private ClientTransporter service;
    private Handshake.AppHandshaker ime;

    private PointerEventHandler pointerHandler;
    private KeyEventHandler keyHandler;


    public ConnectionHub(Context context) {
        this.context = context;
        // The transporter is only built here; waitForService is what opens it.
        this.service = new ClientTransporter(39344);
        ime = new Handshake.AppHandshaker(this.context);
        pointerHandler = new PointerEventHandler(this.context, this);
        keyHandler = new KeyEventHandler(this.context, this);
    }

    /**
     * Runs after every failed IME delivery; a non-pro context sends nothing to the service.
     */
    private void sendUpgradeStatus() {
        if (AppInfo.isPro(context)) {
            sendToService(new TextPacket(1));
        }
    }

    public void shutdown() {
        if (service != null) {
            service.close();
        }

        if (ime != null) {
            ime.stop();
        }

        if (pointerHandler != null) {
            pointerHandler.hide();
        }

        if (keyHandler != null) {
            keyHandler.release();
        }
    }

    public void sendDrop(EntryList data) {
        pointerHandler.showDropOverlay(data);
    }

    public void sendEvent(KeyMessage e) {
        keyHandler.dispatch(e);
    }

    public void sendPointerEvent(MouseMessage e) {
        pointerHandler.dispatch(e);
    }

    public void sendTouchEvent(ToggleMessage m) {
        pointerHandler.setVisibleFromTouch(m);
    }

    /**
     * Returns false both when no transport exists and when the send fails; each case is logged, so
     * callers only see the boolean.
     */
    public boolean sendToService(Packet packet) {
        boolean result = false;
        if (service != null) {
            result = service.send(packet.toBytes());

            if (!result) {
                FileLogger.log(ConnectionHub.this, "Error sending to service");
            }
        } else {
            FileLogger.log(ConnectionHub.this, "Service is null");
        }

        return result;
    }

    /**
     * Blocks until waitForService returns, and starts the IME only on success, so a timeout or
     * interrupt leaves the keyboard untouched.
     */
    public boolean connect() {
        boolean success = waitForService();
        if (success) {
            FileLogger.log(this, "Connected to system service");
            showKeyboard();
        }

        return success;
    }

    /**
     * Any failure here also triggers sendUpgradeStatus, so a failed IME send can produce a packet
     * to the service in a pro context.
     */
    public boolean sendToIme(Packet packet) {
        boolean accepted = false;

        if (ime != null) {
            accepted = ime.send(packet.toBytes());
            if (!accepted) {
                FileLogger.log(ConnectionHub.this, "Could not send to IME");
                sendUpgradeStatus();
            }
        } else {
            FileLogger.log(ConnectionHub.this, "Don't have IME connection");
            sendUpgradeStatus();
        }

        return accepted;
    }

    /**
     * Returns false if the ElapsedTimer built with 20000 expires, if the thread is interrupted or
     * if sleep is interrupted; a null service ends the loop at once and also returns false.
     */
    public boolean waitForService() {
        ElapsedTimer timer = new ElapsedTimer(20000);

        // Retry every 100 ms until connected, timed out or interrupted
        while (service != null && !service.connect(false, false)) {
            if (timer.isExpired() || Thread.currentThread().isInterrupted()) {
                return false;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }

        if (service == null) {
            FileLogger.log(this, "Connection to service cancelled");
        }

        return service != null;
    }

    public void showKeyboard() {
        ime.start();
    }

    public FlagMask getKeyState() {
        return keyHandler.getKeyState();
    }

    /**
     * Delegates to cancelDrop, which clears any pending drop as a side effect; true means a drag
     * overlay was showing, and KeyEventHandler then consumes Escape instead of forwarding it.
     */
    public boolean isDropActive() {
        return pointerHandler.cancelDrop();
    }
}
