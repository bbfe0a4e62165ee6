/*
 * Links this device to a service over a Transporter. Outgoing packets go through sendPacket, and
 * incoming bytes arrive from a ReceiveThread in onReceive. onReceive routes them by kind to a
 * MessageDispatcher, DataSupplyManager, DropDataManager or a registered DataCallback. The
 * constructor must run first: it sets up the singletons and event map, starts clipboard
 * monitoring, and publishes itself as the shared instance. start then asks the service to start
 * and launches the configuration watcher and the receive thread. A failed send, an unparseable
 * packet or a disconnect leads to shutdown, which does its work once.
 */
package com.obvivik.deskdock.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.messages.ClipboardMessage;
import com.obvivik.deskdock.messages.MessageDispatcher;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.protocol.DevicePacket;
import com.obvivik.deskdock.protocol.GeometryPacket;
import com.obvivik.deskdock.protocol.InfoPacket;
import com.obvivik.deskdock.protocol.Packet;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.protocol.ReceiveThread;
import com.obvivik.deskdock.protocol.TextPacket;
import com.obvivik.deskdock.protocol.Transporter;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.ConfigurationWatcher;
import com.obvivik.deskdock.utils.DeviceUtils;
import com.obvivik.deskdock.utils.FileLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects to the system service, sends packets to it and dispatches the packets it receives
 *
 */
public class CommunicationManager implements
    ClipboardMonitor.Listener,
    ReceiveThread.Listener,
    ConfigurationWatcher.ConfigurationListener
{

    public interface DataCallback {
        void onData(String id, String title, byte[] raw, boolean needsAction, boolean isInteractive);
    }

    // listener can be set to get notified about connection events
    public interface ConnectionListener {
        void onStart();
        void onStop();
        void onFailure();
    }

    private Context             context;
    private Transporter         channel;
    private PreferenceStore     preferences;
    private ConnectionHub       serviceClient;
    private ClipboardMonitor    clipboardMonitor;
    private ReceiveThread       connection;
    private ConfigurationWatcher            configurationWatcher;
    private ConnectionListener              connectionListener;
    private MessageDispatcher                messageDispatcher;
    /**
     * Keyed by the id passed to registerCallback. Registering the same id again replaces the
     * earlier callback.
     */
    private Map<String, DataCallback>       callbacks = new HashMap<>();
    /**
     * Set on the first shutdown and never cleared in this class, so later shutdowns do nothing.
     */
    private boolean                         shuttingDown = false;

    private static CommunicationManager     instance;

    /**
     * Returns null until a constructor has finished. In that case it only logs.
     */
    public static CommunicationManager getInstance() {
        if (instance == null)
            FileLogger.log("CommunicationManager", "CommunicationManager not started yet");

        return instance;
    }

    // register listener for type
    public void registerCallback(String id, DataCallback callback) {
        callbacks.put(id, callback);

        // request data
        String type = id.substring(0, id.indexOf("/"));
        sendPacket(new DevicePacket(DeviceUtils.getSerial(), type, id));
    }

    public CommunicationManager(Context context, Transporter transport) {
        this.context  = context;

        // These singletons are set up before the receive thread exists, so onReceive and the
        // supply callbacks can use them.
        DropDataManager.initialize(this.context);
        DataSupplyManager.init(this.context);

        this.preferences      = new PreferenceStore(this.context);
        this.connection       = new ReceiveThread(transport);
        this.connection.setListener(this);

        this.channel          = transport;

        // load event map
        EventMap.load(context);

        this.serviceClient    = new ConnectionHub(this.context);

        // create clipboard monitoring system
        this.clipboardMonitor = new ClipboardMonitor(this.context);
        this.clipboardMonitor.start(this);

        this.configurationWatcher = new ConfigurationWatcher(this.context);
        this.configurationWatcher.setListener(this);

        this.messageDispatcher = new MessageDispatcher(this.context, this.serviceClient, this.clipboardMonitor);

        // Published last. getInstance returns null while construction is still running.
        instance = this;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    // start threads
    public void start() {
        // Service start is only requested when a connection listener is set. Without one, start
        // goes straight to the watcher and the receive thread.
        if (connectionListener != null) {
            if (requestServiceStart()) {
                connectionListener.onStart();
            }
            else {
                FileLogger.log(this, "Could not connect to system service in time");
                connectionListener.onFailure();
            }
        }

        // The watcher and the receive thread start whether or not the service connected.
        this.configurationWatcher.start();

        this.connection.start();
    }

    public void stop() {
        DropDataManager.getInstance().clear();

        // Only interrupts the receive thread and does not wait for it to end.
        this.connection.interrupt();
        this.serviceClient.shutdown();
        this.configurationWatcher.stop();
        this.clipboardMonitor.stop();
    }






    private
    boolean requestServiceStart() {
        FileLogger.log(this, "Requesting service start");

        // Sends the app's installed package path as a text packet.
        sendPacket(new TextPacket(1, this.context.getApplicationInfo().publicSourceDir));

        // short pause before waiting for the service
        try {
            // If this sleep is interrupted, the stack trace is printed and connect is still
            // attempted.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return this.serviceClient.connect();
    }


    private
    void sendPacket(Packet packet) {
        // Any failed send tears down the whole connection.
        if (!channel.send(packet.toBytes()))
            shutdown();
    }

    private
    void shutdown() {
        // The order is: stop the threads and the service client, tell the listener, then cancel
        // the file transfers in progress.
        if (!shuttingDown) {
            shuttingDown = true;
            stop();
            if (connectionListener != null)
                connectionListener.onStop();

            DataSupplyManager.getInstance().cancelAll();
        }
    } // shutdown method


    @Override
    public void onDisconnect() {
        shutdown();
    }

    // handle configuration change of the device, send geometry to remote machine
    @Override
    public void onConfigurationChanged(Configuration newConfigData) {
        // For example, a 1080x1920 screen at 420 dpi is sent as GeometryPacket(1080, 1920, 420,
        // speed), where speed is the pointer speed preference.
        if (channel != null) {
            Point   size   = DeviceUtils.getScreenSize(context);
            int     dpi    = DeviceUtils.getScreenDpi(context);
            int     speed  = preferences.getInt(R.string.pref_key_pointer_speed);

            FileLogger.log(this, "Config changed");

            // generate packet that contains device geometry
            sendPacket(new GeometryPacket(size.x, size.y, dpi, speed));
        }
    } // onConfigurationChanged method

    // send request to server
    public void send(Packet packet) {
        sendPacket(packet);
    }

    // listen to the system clipboard for changes, handle the clipboard data on change
    @Override
    public void onClipboardChanged(final String content) {
        // handle the change by sending the changed content to the remote machine
        if (channel != null) {
            // start a new background thread to handle packet delivery
            new Thread(new Runnable() { public void run() {

				// wrap text into clipboard message and send it over the channel
				if (preferences.getBoolean(R.string.pref_key_clipboard_sharing)) {
					// Runs on its own thread so the clipboard callback is not blocked by the send.
					// The sharing preference is read at the moment of sending.
					sendPacket(new PayloadPacket(new ClipboardMessage(content)));
				}

            }}).start();
        }
    } // onClipboardChanged method

    /**
     * Parses and dispatches a packet received from the service
     */
    @Override
    public void onReceive(byte[] data) {
        Packet packet = Packet.parse(data);
        // Unparseable data ends the connection.
        if (packet == null) {
            FileLogger.log(this, "Received null packet");
            shutdown();
        }
        else {
            // Kind 2 goes to the dispatcher and kind 4 to the transfer managers by flags. Kind 5
            // goes to a callback found by token. Other kinds, and kind 4 packets with other flags,
            // are ignored.
            switch (packet.kind()) {
                case 2:
                    messageDispatcher.send(((PayloadPacket) packet).getPayload());
                    break;

                case 4:
                    DevicePacket devicePacket = (DevicePacket) packet;

                    if (devicePacket.getFlags() == DevicePacket.MODE_NONE)
                        DataSupplyManager.getInstance().handleRequest(devicePacket);
                    else if (devicePacket.getFlags() == DevicePacket.MODE_FULL) // transmission failed
                        DropDataManager.getInstance().onSupplyFailure(devicePacket);

                    break;

                case 5:
                    InfoPacket infoPacket = (InfoPacket) packet;
                    DataCallback callback = callbacks.get(infoPacket.getToken());
                    if (callback != null) {
                        // The packet's name is passed as id, its token as title, isEnabled as
                        // needsAction and isSecure as isInteractive.
                        callback.onData(infoPacket.getName(), infoPacket.getToken(), infoPacket.getData(), infoPacket.isEnabled(), infoPacket.isSecure());
                    }
                    break;
            }
        }
    }
}
