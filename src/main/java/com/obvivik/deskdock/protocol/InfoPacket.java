/*
 * Serializes a packet of kind 0x05 that holds three UTF-8 strings, two flags and a trailing byte
 * array. toBytes writes each string as a 4-byte length plus its bytes and each boolean as one
 * byte, 1 or 0. The array comes last with no length of its own. fromBytes reads back in the same
 * order and takes every remaining byte as the array, so the array must stay last.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.datasource.ByteReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class InfoPacket extends Packet {

    private String name;
    private String host;
    private String token;
    private boolean enabled;
    private boolean secure;
    private byte[] data;

    public InfoPacket(String name, String host, String token, boolean enabled, boolean secure, byte[] data) {
        this.name = name;
        this.host = host;
        this.token = token;
        this.enabled = enabled;
        this.secure = secure;
        this.data = data;
    }

    /**
     * Returns null for null input. The fields after the 4-byte kind are read in the order toBytes
     * writes them.
     */
    public static Packet fromBytes(byte[] data) {
        if (data == null) return null;
        ByteReader byteReader = new ByteReader(data, 4);
        Charset charset = Charset.forName("UTF-8");
        String name = byteReader.readString(charset);
        String host = byteReader.readString(charset);
        String token = byteReader.readString(charset);
        boolean enabled = byteReader.readBoolean();
        boolean secure = byteReader.readBoolean();
        byte[] payload = byteReader.readRemainingBytes();
        return new InfoPacket(name, host, token, enabled, secure, payload);
    }

    @Override
    public byte[] toBytes() {
        Charset charset = Charset.forName("UTF-8");
        byte[] nameBytes = name.getBytes(charset);
        byte[] hostBytes = host.getBytes(charset);
        byte[] tokenBytes = token.getBytes(charset);

        // Example: name "a", host "b", token "c" and a 3-byte array give 4 + 5 + 5 + 5 + 1 + 1 + 3
        // = 24 bytes.
        byte[] bytes = new byte[
            4                       // type
            + 4 + nameBytes.length  // length + name
            + 4 + hostBytes.length  // length + host
            + 4 + tokenBytes.length // length + token
            + 1                     // enabled
            + 1                     // secure
            + data.length
        ];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.putInt(kind());
        byteBuffer.putInt(nameBytes.length);
        byteBuffer.put(nameBytes);
        byteBuffer.putInt(hostBytes.length);
        byteBuffer.put(hostBytes);
        byteBuffer.putInt(tokenBytes.length);
        byteBuffer.put(tokenBytes);
        byteBuffer.put((byte) (enabled ? 1 : 0));
        byteBuffer.put((byte) (secure ? 1 : 0));
        byteBuffer.put(data);
        return bytes;
    }

    public String getName() { return name; }

    @Override
    public int kind() {
        return 0x05;
    }

    public String getToken() { return token; }

    public boolean isEnabled() { return enabled; }

    public boolean isSecure() { return secure; }

    public byte[] getData() { return data; }
}
