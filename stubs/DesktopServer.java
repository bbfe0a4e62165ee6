/*
 * Stand-in for the desktop program and for the phone's system input service, written for this
 * project (JDK only). Run it with `java stubs/DesktopServer.java [serverVersion]`.
 *
 * As the desktop it connects to the app on 127.0.0.1:19672 (retrying until the app listens), reads
 * HELLO, greets "Server <version>", checks the client handshake, reads the geometry packet and then
 * sends what is typed on its standard input, printing every frame that the app sends back.
 * As the system service it opens 127.0.0.1:39344 when the app asks for it (TextPacket 1 with the
 * APK path), greets HELLO and prints each input event that it would inject.
 *
 * Commands: move X Y | down B | up B | click B | scroll DY [DX] | key CODE [CHAR] | keydown CODE
 * [CHAR] | keyup CODE [CHAR] | text WORDS | compose WORDS | clip WORDS | pointer on|off |
 * drop PATH... | direct URL | request PATH | quit
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DesktopServer {
    private static final int APP_PORT = 19672;
    private static final int SERVICE_PORT = 39344;

    private static DataOutputStream app;
    private static boolean serviceOpened;
    private static int pointerX, pointerY;

    public static void main(String[] args) throws Exception {
        int version = args.length > 0 ? Integer.parseInt(args[0]) : 14;
        Socket socket = connect();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        app = new DataOutputStream(socket.getOutputStream());

        String hello = text(read(in));
        print("app greets: " + hello);
        if (!hello.equals("HELLO")) {
            fail("expected HELLO");
        }
        send(("Server " + version).getBytes(StandardCharsets.UTF_8));
        String client;
        try {
            client = text(read(in));
        } catch (IOException e) {
            client = "";
            fail("the app closed the link after the greeting");
        }
        if (!client.matches("Client \\d+")) {
            fail("bad client handshake: " + client);
        }
        print("client handshake ok: " + client);
        print("app: " + describe(read(in)));

        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = read(in);
                    print("app: " + describe(frame));
                    if (frame.length >= 8 && ByteBuffer.wrap(frame).getInt() == 1 && frame.length > 8) {
                        openService();
                    }
                }
            } catch (IOException e) {
                print("app closed the link");
                System.exit(0);
            }
        });
        reader.setDaemon(true);
        reader.start();

        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = commands.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) {
                break;
            }
            if (!line.isEmpty()) {
                try {
                    command(line);
                } catch (RuntimeException e) {
                    print("? " + e.getMessage());
                }
            }
        }
        socket.close();
    }

    private static Socket connect() throws InterruptedException {
        print("waiting for the app on 127.0.0.1:" + APP_PORT);
        while (true) {
            try {
                return new Socket(InetAddress.getByName("127.0.0.1"), APP_PORT);
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
    }

    private static synchronized void openService() {
        if (serviceOpened) {
            return;
        }
        serviceOpened = true;
        Thread service = new Thread(() -> {
            try (ServerSocket server = new ServerSocket(SERVICE_PORT, 0, InetAddress.getByName("127.0.0.1"))) {
                print("system service listening on 127.0.0.1:" + SERVICE_PORT);
                Socket socket = server.accept();
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                byte[] hello = "HELLO".getBytes(StandardCharsets.UTF_8);
                out.writeInt(hello.length);
                out.write(hello);
                out.flush();
                print("system service: app connected");
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    print("inject: " + describe(read(in)));
                }
            } catch (IOException e) {
                print("system service: link closed");
                serviceOpened = false;
            }
        });
        service.setDaemon(true);
        service.start();
    }

    private static void command(String line) throws IOException {
        String[] words = line.split(" +");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "move":
                pointerX = Integer.parseInt(words[1]);
                pointerY = Integer.parseInt(words[2]);
                message(ByteBuffer.allocate(13).put((byte) 3).putInt(pointerX).putInt(pointerY).putInt(0));
                break;
            case "down":
            case "up":
                button(Integer.parseInt(words[1]), words[0].equals("down"));
                break;
            case "click":
                button(Integer.parseInt(words[1]), true);
                button(Integer.parseInt(words[1]), false);
                break;
            case "scroll":
                int dx = words.length > 2 ? Integer.parseInt(words[2]) : 0;
                message(ByteBuffer.allocate(17).put((byte) 5).putInt(pointerX).putInt(pointerY)
                        .putInt(dx).putInt(Integer.parseInt(words[1])));
                break;
            case "key":
                key(words, true);
                key(words, false);
                break;
            case "keydown":
            case "keyup":
                key(words, words[0].equals("keydown"));
                break;
            case "text":
            case "compose":
                byte[] text = rest.getBytes(StandardCharsets.UTF_8);
                message(ByteBuffer.allocate(6 + text.length).put((byte) 7).putInt(text.length).put(text)
                        .put((byte) (words[0].equals("text") ? 1 : 0)));
                break;
            case "clip":
                byte[] clip = rest.getBytes(StandardCharsets.UTF_8);
                message(ByteBuffer.allocate(1 + clip.length).put((byte) 1).put(clip));
                break;
            case "pointer":
                message(ByteBuffer.allocate(2).put((byte) 0).put((byte) (words[1].equals("on") ? 1 : 0)));
                break;
            case "drop":
                List<byte[]> entries = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    File file = new File(words[i]);
                    entries.add(entry("PC/" + file.getAbsolutePath(), "application/octet-stream", file.getName(), file.length()));
                }
                drop(entries);
                break;
            case "direct":
                List<byte[]> direct = new ArrayList<>();
                direct.add(entry("DIRECT", "text/uri-list", words[1], 0));
                drop(direct);
                break;
            case "request":
                byte[] title = "server".getBytes(StandardCharsets.UTF_8);
                byte[] path = words[1].getBytes(StandardCharsets.UTF_8);
                send(ByteBuffer.allocate(24 + title.length + path.length).putInt(4)
                        .putInt(title.length).put(title).putInt(0).putInt(path.length).put(path).putInt(0).array());
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    private static void button(int button, boolean down) throws IOException {
        message(ByteBuffer.allocate(14).put((byte) 4).putInt(button).put((byte) (down ? 1 : 0))
                .putInt(pointerX).putInt(pointerY));
    }

    private static void key(String[] words, boolean down) throws IOException {
        char character = words.length > 2 ? words[2].charAt(0) : '\0';
        message(ByteBuffer.allocate(8).put((byte) 2).putInt(Integer.parseInt(words[1])).putChar(character)
                .put((byte) (down ? 1 : 0)));
    }

    private static byte[] entry(String name, String second, String third, long size) {
        byte[][] parts = {name.getBytes(StandardCharsets.UTF_8), second.getBytes(StandardCharsets.UTF_8),
                third.getBytes(StandardCharsets.UTF_8)};
        ByteBuffer buffer = ByteBuffer.allocate(12 + parts[0].length + parts[1].length + parts[2].length + 8);
        for (byte[] part : parts) {
            buffer.putInt(part.length).put(part);
        }
        return buffer.putLong(size).array();
    }

    private static void drop(List<byte[]> entries) throws IOException {
        int size = 5;
        for (byte[] entry : entries) {
            size += entry.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).put((byte) 6).putInt(entries.size());
        for (byte[] entry : entries) {
            buffer.put(entry);
        }
        message(buffer);
    }

    /** Wraps a message into a PayloadPacket (kind 2) and sends it. */
    private static void message(ByteBuffer message) throws IOException {
        byte[] body = message.array();
        send(ByteBuffer.allocate(4 + body.length).putInt(2).put(body).array());
    }

    private static synchronized void send(byte[] frame) throws IOException {
        app.writeInt(frame.length);
        app.write(frame);
        app.flush();
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String string(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return text(bytes);
    }

    /** A readable form of one frame. */
    private static String describe(byte[] frame) {
        if (frame.length < 4) {
            return "short frame " + frame.length;
        }
        ByteBuffer b = ByteBuffer.wrap(frame);
        switch (b.getInt()) {
            case 1:
                int number = b.getInt();
                return "text packet " + number + (b.hasRemaining() ? " \"" + string(b) + "\"" : "");
            case 2:
                return describeMessage(b);
            case 3:
                return "geometry " + b.getInt() + "x" + b.getInt() + " dpi " + b.getInt() + " speed " + b.getInt();
            case 4:
                return "device packet " + string(b) + " " + string(b) + " " + string(b) + " flags " + b.getInt();
            case 5:
                String info = "info packet " + string(b) + " " + string(b) + " " + string(b);
                boolean first = b.get() != 0, last = b.get() != 0;
                return info + (first ? " first" : "") + (last ? " last" : "") + " " + b.remaining() + " bytes: "
                        + text(java.util.Arrays.copyOfRange(frame, b.position(), Math.min(frame.length, b.position() + 40)));
            default:
                return "unknown frame of " + frame.length + " bytes";
        }
    }

    private static String describeMessage(ByteBuffer b) {
        byte type = b.get();
        switch (type) {
            case 0:
                return "pointer " + (b.get() != 0 ? "on" : "off");
            case 1:
                byte[] clip = new byte[b.remaining()];
                b.get(clip);
                return "clipboard \"" + text(clip) + "\"";
            case 2:
                int code = b.getInt();
                char character = b.getChar();
                return "key " + code + (character != 0 ? " '" + character + "'" : "") + (b.get() != 0 ? " down" : " up");
            case 3:
                return "move " + b.getInt() + "," + b.getInt();
            case 4:
                int button = b.getInt();
                boolean down = b.get() != 0;
                return "button " + button + (down ? " down" : " up") + " at " + b.getInt() + "," + b.getInt();
            case 5:
                return "scroll at " + b.getInt() + "," + b.getInt() + " by " + b.getInt() + "," + b.getInt();
            case 6:
                return "drop of " + b.getInt() + " entries";
            case 7:
                String text = string(b);
                return "text \"" + text + "\"" + (b.get() != 0 ? " submitted" : "");
            default:
                return "message of type " + type;
        }
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private static void fail(String why) {
        print("FAILED: " + why);
        System.exit(1);
    }
}
