package com.obvivik.deskdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.protocol.GeometryPacket;
import com.obvivik.deskdock.protocol.Packet;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.protocol.TextPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/** Plays the desktop program (on the app's port) and the system service (on 39344) in tests. */
public class Desktop implements AutoCloseable {
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private ServerSocket serviceServer;
    private Socket service;
    private DataInputStream serviceIn;

    /** Connects to the app, reads HELLO and greets with the given server version. */
    public static Desktop connect(int serverVersion) throws Exception {
        Desktop desktop = new Desktop();
        // The app may not be listening yet. Up to 102 connects are made, with Phone.idle(50)
        // between them, and the last error is rethrown.
        for (int i = 0; desktop.socket == null; i++) {
            try {
                desktop.socket = new Socket(InetAddress.getByName("127.0.0.1"), 19672);
            } catch (IOException e) {
                if (i > 100) throw e;
                Phone.idle(50);
            }
        }
        // A hung read fails the test after 5 s instead of blocking it.
        desktop.socket.setSoTimeout(5000);
        desktop.in = new DataInputStream(desktop.socket.getInputStream());
        desktop.out = new DataOutputStream(desktop.socket.getOutputStream());
        // The app speaks first. The server line must follow HELLO, or the handshake does not go
        // on.
        assertEquals("HELLO", new String(desktop.read(), StandardCharsets.UTF_8));
        desktop.send(("Server " + serverVersion).getBytes(StandardCharsets.UTF_8));
        return desktop;
    }

    /** Goes through the whole handshake; returns the geometry packet's bytes. */
    public static Desktop session() throws Exception {
        Desktop desktop = connect(14);
        assertEquals("Client 14", new String(desktop.read(), StandardCharsets.UTF_8));
        // The frame after "Client 14" must have kind 3, which the link test shows to be the
        // geometry packet.
        assertEquals(3, Packet.parse(desktop.read()).kind());
        return desktop;
    }

    /**
     * A whole session: the handshake, the start request and the system service side, until the
     * phone shows it connected.
     */
    public static Desktop connected() throws Exception {
        Desktop desktop = session();
        assertEquals(1, ((TextPacket) desktop.readPacket()).getNumber());
        desktop.startService();
        Phone.waitForNotification("Connected [Disconnect]");
        return desktop;
    }

    /** Answers the start request by opening the system service side. */
    public Desktop startService() throws Exception {
        if (serviceServer == null) {
            // Bound once and reused, so a second start request in the same test can be answered.
            serviceServer = new ServerSocket(39344, 0, InetAddress.getByName("127.0.0.1"));
            serviceServer.setSoTimeout(5000);
        }
        service = serviceServer.accept();
        service.setSoTimeout(3000);
        // Frames are a 4-byte big-endian length and then the bytes. The 5 is the byte length of
        // "HELLO".
        new DataOutputStream(service.getOutputStream()).writeInt(5);
        service.getOutputStream().write("HELLO".getBytes(StandardCharsets.UTF_8));
        serviceIn = new DataInputStream(service.getInputStream());
        return this;
    }

    public byte[] read() throws IOException {
        // Blocks until the whole frame is read. A read timeout surfaces as SocketTimeoutException.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    public Packet readPacket() throws IOException {
        return Packet.parse(read());
    }

    public Message readMessage() throws IOException {
        return ((PayloadPacket) readPacket()).getPayload();
    }

    public GeometryPacket readGeometry() throws IOException {
        return (GeometryPacket) readPacket();
    }

    /** The next frame that reached the system service, or null when none comes in time. */
    public Packet injected() throws IOException {
        try {
            byte[] frame = new byte[serviceIn.readInt()];
            serviceIn.readFully(frame);
            return Packet.parse(frame);
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    public Message injectedMessage() throws IOException {
        Packet packet = injected();
        if (packet == null) fail("nothing reached the system service");
        assertTrue(packet instanceof PayloadPacket);
        return ((PayloadPacket) packet).getPayload();
    }

    /** True when the app sends nothing more within the wait. */
    public boolean quiet(int millis) throws IOException {
        // Any frame that arrives during the wait is consumed. The normal 5 s timeout is restored
        // either way.
        socket.setSoTimeout(millis);
        try {
            read();
            return false;
        } catch (SocketTimeoutException e) {
            return true;
        } finally {
            socket.setSoTimeout(5000);
        }
    }

    public void send(Message message) throws IOException {
        send(new PayloadPacket(message).toBytes());
    }

    public void send(Packet packet) throws IOException {
        send(packet.toBytes());
    }

    /**
     * Synchronized so that length and body sent from two threads cannot interleave.
     */
    public synchronized void send(byte[] frame) throws IOException {
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }

    /** True once the app has closed the link. */
    public boolean closedByApp() throws IOException {
        // Any IOException counts as closed, including a timeout after 5 s of silence.
        try {
            read();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
        if (service != null) service.close();
        if (serviceServer != null) serviceServer.close();
    }
}
