/*
 * Defines the contract the socket transporters share: connecting in a server or client role,
 * sending and receiving whole byte frames, flushing, timeouts and closing.
 */
package com.obvivik.deskdock.protocol;

import java.net.SocketException;

public abstract class Transporter {

    // Close
    public abstract void close();

    // Settings
    public abstract void setTimeout(int timeout) throws SocketException;

    // Send
    public boolean sendText(String text) {
        // getBytes without a charset uses the platform default encoding.
        return send(text.getBytes());
    }

    // Connects depending on value of server
    // Returns success
    public abstract boolean connect(boolean server, boolean verbose);

    public abstract boolean send(byte[] data);

    public abstract void flush();

    /**
     * By default a reconnect is just another connect. Subclasses may release the old sockets
     * first.
     */
    public boolean reconnect(boolean server, boolean verbose) {
        return connect(server, verbose);
    }

    // Receive
    public abstract byte[] receive();

}
