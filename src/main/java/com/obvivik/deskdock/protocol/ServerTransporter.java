/*
 * Serves length-framed byte messages over one loopback TCP connection accepted on the fixed port
 * 19672, and supports only the listening role. listen binds, waits for a peer with no time limit,
 * turns off Nagle's algorithm and sends a HELLO frame. The shared socket and stream fields then
 * carry frames of a 4-byte big-endian length plus bytes through send and receive. A timeout set
 * through setTimeout is rethrown unchecked from receive, so a reading loop can tell it apart from
 * a lost link.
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

public class ServerTransporter extends Transporter {


    private ServerSocket serverSocket;
    private Socket socket;
    private InputStream input;
    private OutputStream output;

    // Port
    private int port = -1;

    /**
     * Returns true only once HELLO is written and flushed. The server socket has no accept
     * timeout, so this call blocks until a client connects.
     */
    private boolean listen(boolean verbose) {
        try {
            // Listen for connections
            serverSocket = new ServerSocket(19672, 0, InetAddress.getByName("127.0.0.1"));
            // Accept connection
            socket = serverSocket.accept();
            // TCP_NODELAY sends small frames at once instead of holding them to batch with later
            // writes.
            socket.setTcpNoDelay(true);
            port = socket.getPort();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            // Send HELLO
            if (sendText("HELLO")) {
                flush();
                return true;
            }
        } catch (IOException e) {
            if (verbose)
                e.printStackTrace();
            return false;
        }
        // HELLO could not be sent, close sockets
        try {
            // Reached only after accept succeeded and HELLO failed, so both sockets exist and are
            // closed to free the port.
            serverSocket.close();
            socket.close();
        } catch (Exception e) {
        }

        return false;
    }

    private boolean connectClient(boolean verbose) {
        // Calling connect with server false ends here and throws.
        throw new UnsupportedOperationException("Server only works on computer");
    }

    @Override
    public void close() {

        // Flushes first so buffered frames reach the peer. Nulling the fields makes isConnected
        // and send report the transporter as closed.
        if (isConnected()) {
            try {
                output.flush();
                output.close();
                output = null;
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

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
        return server ? listen(verbose) : connectClient(verbose);
    }

    @Override
    public boolean send(byte[] data) {
        boolean success = false;

        if (isConnected() && output != null) {
            try {
                // Write data
                DataOutputStream dos = new DataOutputStream(output);
                // An 8-byte TextPacket without text goes out as 12 bytes: the length 8, then the
                // packet.
                dos.writeInt(data.length);
                dos.write(data);
                this.flush();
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
    public byte[] receive() {
        byte[] data = null;
        if (isConnected() && input != null) {
            try {
                // Read data
                DataInputStream dis = new DataInputStream(input);
                int size = dis.readInt();

                // Check for too large or invalid packet
                if (size > 5 * 1024 * 1024 || size < 0) {
                    FileLogger.log(this, "Packet has invalid size");
                    // Do not return invalid packet
                } else {
                    data = new byte[size];
                    // readFully waits for all size bytes, so a frame split across segments arrives
                    // whole. An early end of stream raises EOFException and gives null.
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
        // close sets socket to null, which is what makes this return false again.
        return socket != null && socket.isConnected();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased, so the exception is thrown as it is. The return type lets the caller
        // write throw, so the compiler treats that path as ended.
        throw (T) throwable;
    }
}
