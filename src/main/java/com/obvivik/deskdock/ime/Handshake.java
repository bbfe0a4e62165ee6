package com.obvivik.deskdock.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.obvivik.deskdock.protocol.ClientTransporter;
import com.obvivik.deskdock.protocol.ReceiveThread;
import com.obvivik.deskdock.utils.ElapsedTimer;
import com.obvivik.deskdock.utils.FileLogger;

/**
 * Broadcast based handshake on socket setup between IME and App
 * -> send broadcast from IME indicating that it activated
 * -> send broadcast from App indicating port to use
 * -> IME connects to App
 */

public class Handshake {

    /**
     * IME side. It announces itself with a hello broadcast, waits up to 2000 ms for an ACK
     * carrying a port, then connects and forwards raw packets to the listener. The receiver and
     * the timeout both run on the HandlerThread.
     */
    public static class ImeHandshaker {

        private ClientTransporter transporter;
        private ReceiveThread reader;
        private HandlerThread thread = new HandlerThread("i");
        private Handler handler;
        private Context context;

        public interface Callback {
            void onConnected();

            void onPacket(byte[] rawPacket);

            void onFailure();

            void onDisconnected();
        }

        private Callback listener;

        public void setListener(Callback listener) {
            this.listener = listener;
        }

        /**
         * Once a transporter exists, further ACKs or hello requests are ignored, so a second
         * connection is never opened.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (transporter == null) {
                    if ("ACTION_IME_HANDSHAKE_ACK".equals(intent.getAction())) {
                        // -1 when the extra is missing; the value is passed to connect unchanged.
                        int port = intent.getIntExtra("EXTRA_IME_HANDSHAKE_PORT", -1);
                        connect(port);
                    } else if ("ACTION_IME_HANDSHAKE_REQ_HELLO".equals(intent.getAction())) {
                        // Somebody wants us to connect, respond with hello
                        FileLogger.log(this, "App requested Hello");
                        sendHello();
                    }
                } else {
                    FileLogger.log(this, "IME got BC but already has transporter");
                }
            }
        };

        public ImeHandshaker(Context context) {
            this.context = context;
        }

        private void connect(int port) {
            // Retries every 100 ms for up to 2000 ms. This blocks the handler thread, so the
            // timeout posted in start() cannot run until connect returns.
            ElapsedTimer timer = new ElapsedTimer(2000);
            transporter = new ClientTransporter(port);
            while ((transporter != null) && !transporter.connect(true, false)) {
                // retry after short delay
                if (!timer.isExpired()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    FileLogger.log(this, "Could not connect to app after HS");
                    // Resources are released before onFailure, so a listener that calls stop()
                    // again finds nothing left to close.
                    stop();
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
            }
            if (transporter == null) {
                if (listener != null) {
                    listener.onFailure();
                }
            } else {
                if (listener != null) {
                    listener.onConnected();
                }
                reader = new ReceiveThread(transporter);
                reader.setListener(new ReceiveThread.Listener() {
                    @Override
                    public void onDisconnect() {
                        if (listener != null) {
                            // Stops before notifying, so stopIme's own stop() call finds the
                            // transporter already cleared.
                            stop();
                            listener.onDisconnected();
                        }
                    }

                    @Override
                    public void onReceive(byte[] packet) {
                        if (listener != null) {
                            listener.onPacket(packet);
                        }
                    }
                });
                reader.start();
            }
        }

        private void sendHello() {
            FileLogger.log(this, "Sending IME Hello");
            Intent helloIntent = new Intent("IME_HANDSHAKE_HELLO");
            context.sendBroadcast(helloIntent, "com.example.deskdock.imeconnect");
        }

        public void start() {
            thread.start();
            // getLooper waits until the freshly started thread has prepared its looper.
            handler = new Handler(thread.getLooper());

            IntentFilter filter = new IntentFilter("ACTION_IME_HANDSHAKE_ACK");
            filter.addAction("ACTION_IME_HANDSHAKE_REQ_HELLO");
            // Only broadcasts from senders holding the permission are accepted, and onReceive runs
            // on the handler thread rather than the main thread.
            context.registerReceiver(receiver, filter, "com.example.deskdock.imeconnect", handler);

            // Hello goes out after registering, so the ACK cannot arrive before the receiver
            // exists.
            sendHello();
            // If no socket is open after 2000 ms, the handshake is stopped and onFailure is
            // reported.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (transporter == null) {
                        stop();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            }, 2000); // no socket opened before timeout -> stop()
        }

        /**
         * May run more than once, from failure paths and from onDestroy. A second
         * unregisterReceiver throws and is swallowed. The HandlerThread is quit and cannot be
         * started again, so a stopped handshaker cannot be reused.
         */
        public void stop() {
            if (transporter != null) {
                if (reader != null) {
                    reader.interrupt();
                }
                if (transporter != null) {
                    transporter.close();
                    transporter = null;
                }
            }

            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            if (thread != null) {
                if (handler != null) {
                    // Clears the pending timeout so it cannot report onFailure after a stop.
                    handler.removeCallbacksAndMessages(null);
                }
                thread.quit();
            }
        }
    }

    // Handshake side of the App
    public static class AppHandshaker {

        /**
         * App side. It answers each IME hello with an ACK carrying a fixed port and then connects
         * to that same port, so both sides must use the same value.
         */
        private ClientTransporter transporter;
        private ReceiveThread reader;
        private HandlerThread thread = new HandlerThread("i");

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FileLogger.log(this, "Received IME Hello");
                if (transporter == null) {
                    // The ACK is sent before connecting so the IME learns the port while this side
                    // retries for up to 2000 ms.
                    sendAck(39345);
                    connect(39345);
                }
            }
        };

        private Context context;

        public AppHandshaker(Context context) {
            this.context = context;
        }

        private void sendAck(int port) {
            Intent ackIntent = new Intent("ACTION_IME_HANDSHAKE_ACK");
            ackIntent.putExtra("EXTRA_IME_HANDSHAKE_PORT", port);
            context.sendBroadcast(ackIntent, "com.example.deskdock.imeconnect");
        }

        private void connect(int port) {
            ElapsedTimer timer = new ElapsedTimer(2000);
            transporter = new ClientTransporter(port);
            while ((transporter != null) && !transporter.connect(false, false)) {
                // retry after short delay
                if (!timer.isExpired()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure here is only logged. The receiver stays registered, so a later hello
                    // starts another attempt.
                    transporter.close();
                    transporter = null;

                    FileLogger.log(this, "Could not connect to IME after HS");
                    return;
                }
            }
            if (transporter != null) {
                reader = new ReceiveThread(transporter);
                reader.setListener(new ReceiveThread.Listener() {
                    @Override
                    public void onDisconnect() {
                        FileLogger.log(this, "Lost IME connection");

                        if (reader != null) {
                            reader.interrupt();
                        }
                        if (transporter != null) {
                            transporter.close();
                            transporter = null;
                        }
                    }

                    @Override
                    public void onReceive(byte[] packet) {
                    }
                });
                reader.start();
            }
        }

        private void sendRequest() {
            Intent requestHello = new Intent("ACTION_IME_HANDSHAKE_REQ_HELLO");
            context.sendBroadcast(requestHello, "com.example.deskdock.imeconnect");
        }

        public void start() {
            thread.start();
            IntentFilter filter = new IntentFilter("IME_HANDSHAKE_HELLO");
            context.registerReceiver(receiver, filter, "com.example.deskdock.imeconnect", new Handler(thread.getLooper()));

            // The request is sent after registering, so a hello sent in reply is not missed.
            sendRequest();
        }

        public boolean send(byte[] packet) {
            // false when there is no connection or the transporter reports a failed send.
            return (transporter != null) && transporter.send(packet);
        }

        public void stop() {
            if (transporter != null) {
                if (reader != null) {
                    reader.interrupt();
                }
                transporter.close();
                transporter = null;
            }
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                // Receiver may not be registered
            }
            if (thread != null) {
                thread.quit();
            }
        }
    }
}
