/*
 * Loops pulling frames from a Transporter and hands each non-empty frame to the listener on this
 * thread. A receive timeout only restarts the loop, unless the thread has been interrupted. A null
 * or empty frame, or any other exception, ends the loop and calls onDisconnect; after an
 * interrupt, the exception case skips that call.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.utils.FileLogger;

import java.net.SocketTimeoutException;

public class ReceiveThread extends Thread {

    public interface Listener {
        void onReceive(byte[] bytes);
        void onDisconnect();
    }

    private Listener listener;

    private Transporter transporter;

    public ReceiveThread(Transporter transporter) {
        this.transporter = transporter;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            byte[] data;

            try {
                data = transporter.receive();
            } catch (Exception e) {
                // Timeouts are rethrown unchecked by the transporter
                if (e instanceof SocketTimeoutException) {
                    if (isInterrupted())
                        return;
                    else
                        continue;
                }
                // An exception after an interrupt is taken as a deliberate stop, so no disconnect
                // is reported.
                if (!isInterrupted()) {
                    FileLogger.log(this, "Exception while receiving from transporter: " + e);
                    if (listener != null)
                        listener.onDisconnect();
                }
                return;
            }

            // The transporters return null for a closed stream, an IO error or a bad length, and
            // each of these ends the link.
            if (data == null || data.length == 0) {
                if (listener != null)
                    listener.onDisconnect();
                return;
            }
            else if (listener != null)
                listener.onReceive(data);
        }
    }

}
