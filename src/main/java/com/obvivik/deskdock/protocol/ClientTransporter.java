/*
 * Carries length-framed byte messages over one loopback TCP socket on a configured port, acting as
 * listener or connector as connect chooses. Both roles fill the same socket and stream fields,
 * which send and receive then use. send writes a 4-byte big-endian length and then the bytes, and
 * receive reads one such frame back. The listener greets with a HELLO frame, and the connector
 * accepts the link only if it reads exactly that frame within the timeout. Receive timeouts
 * surface as an unchecked SocketTimeoutException, so a reading loop can retry instead of dropping
 * the link.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.utils.FileLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ClientTransporter extends Transporter {

    private ServerSocket serverSocket;
    private Socket socket;
    private InputStream input;
    private OutputStream output;

    // Port
    private int port;

    public ClientTransporter(int port) {
        this.port = port;
    }

    private boolean listen(int timeout, boolean verbose) {
        boolean success = false;
        try {
            // Listen for connections
            serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
            // Timeout
            serverSocket.setSoTimeout(timeout);
            // Accept connection
            socket = serverSocket.accept();
            // Successful
            FileLogger.log(this, "Connection from "+socket);
            input = socket.getInputStream();
            output = socket.getOutputStream();
            // Send HELLO
            if (sendText("HELLO")) {
                flush();
                return true;
            }
        } catch (IOException e) {
            // A timed-out accept also lands here, because SocketTimeoutException is an
            // IOException, and then falls through to the cleanup below.
            if (verbose)
                e.printStackTrace();
        }
        // Accept failed or timed out, or HELLO could not be sent: close sockets, so the port is
        // free for the next listen
        try {
            if (serverSocket != null)
                serverSocket.close();
            if (socket != null)
                socket.close();
        } catch (Exception e) {
        }

        return success;
    }

    /**
     * The timeout is set after the connect, so it bounds only the wait for the first frame. That
     * frame is decoded with the platform default charset and must equal HELLO.
     */
    private boolean connectClient(int timeout, boolean verbose) {
        boolean success = false;

        try {
            // Connect
            socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
            // Get stream
            input = socket.getInputStream();
            output = socket.getOutputStream();
            // Set timeout
            socket.setSoTimeout(timeout);
            // Read HELLO
            byte[] bytes = receive();
            // If data has been received
            if (bytes != null && bytes.length != 0) {
                String message = new String(bytes);
                // If HELLO received
                if (message.equals("HELLO")) {
                    // Disable timeout
                    socket.setSoTimeout(0);
                    // The socket timeout is now 0, so later receive calls block until a frame or
                    // an error arrives.
                    success = true;
                }
                // If other message
                else {
                    socket.close();
                }
            }
        } catch (Exception e) {
            // A timeout while reading HELLO ends up here, because receive rethrows it unchecked,
            // and the method then returns false.
            if (verbose)
                FileLogger.log(this, "Error connecting transporter: "+e);
        }

        return success;
    }

    @Override
    public void close() {

        // Output is flushed first so buffered frames still reach the peer. The fields are nulled
        // so isConnected and send treat the transporter as closed.
        if (isConnected()) {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                    output = null;
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even without a connected peer, so a transporter that only listened still releases
        // its port.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTimeout(int timeout) throws SocketException {
        if (isConnected())
            socket.setSoTimeout(timeout);
    }

    @Override
    public boolean sendText(String text) {
        return send(text.getBytes());
    }

    @Override
    public boolean connect(boolean server, boolean verbose) {
        // Both roles use 1500 ms: for the listener it bounds accept, and for the connector it
        // bounds the HELLO read.
        return server ? listen(1500, verbose) : connectClient(1500, verbose);
    }

    @Override
    public boolean send(byte[] data) {
        boolean success = false;

        if (isConnected() && output != null) {
            try {
                // Write data
                DataOutputStream dos = new DataOutputStream(output);
                // A 5-byte text such as HELLO becomes 9 bytes on the wire: 00 00 00 05 followed by
                // the text.
                dos.writeInt(data.length);
                dos.write(data);
                flush();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    @Override
    public void flush() {
        if (isConnected()) {
            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean reconnect(boolean server, boolean verbose) {
        // Closes the old sockets first, so a new listen can bind the same port.
        close();
        return connect(server, verbose);
    }

    @Override
    public byte[] receive() {
        byte[] data = null;
        if (isConnected() && input != null) {
            try {
                // Read data
                DataInputStream dis = new DataInputStream(input);
                // Blocks until four length bytes arrive or the socket timeout elapses.
                int size = dis.readInt();

                // Check for too large or invalid packet
                if (size > 5 * 1024 * 1024 || size < 0) {
                    FileLogger.log(this, "Packet has invalid size");
                    // Do not return invalid packet
                } else {
                    // readFully keeps reading until size bytes have arrived, so a frame split
                    // across TCP segments comes back whole. An end of stream midway raises
                    // EOFException, which gives null below.
                    data = new byte[size];
                    dis.readFully(data);
                }
            } catch (SocketTimeoutException e) {
                // Transporter will decide what to do
                throw sneakyThrow(e);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Return message
        return data;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw, so the compiler sees that
        // path end.
        throw (T) throwable;
    }
}
