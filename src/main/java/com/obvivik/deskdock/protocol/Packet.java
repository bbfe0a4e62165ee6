/*
 * Base type of the wire packets, whose first four bytes hold a big-endian kind. parse uses that
 * kind to choose the subclass decoder, and each subclass writes its own kind in toBytes.
 */
package com.obvivik.deskdock.protocol;

import com.obvivik.deskdock.utils.FileLogger;

public abstract class Packet {

    public static Packet parse(byte[] data) {
        if (data == null) {
            FileLogger.logClass(Packet.class, "Received null array");
            return null;
        }

        Packet packet = null;

        // Kinds 1 to 5 map to decoders. Any other kind is logged and yields null.
        switch (((data[0] & 0xff) << 24)|((data[1] & 0xff) << 16)|((data[2] & 0xff) << 8)|(data[3] & 0xff)) {
            case 0x01: packet = TextPacket.fromBytes(data); break;
            case 0x02: packet = PayloadPacket.fromBytes(data); break;
            case 0x03: packet = GeometryPacket.fromBytes(data); break;
            case 0x04: packet = DevicePacket.fromBytes(data); break;
            case 0x05: packet = InfoPacket.fromBytes(data); break;
            default: FileLogger.logClass(Packet.class, "Received packet of unknown kind");
        }

        return packet;
    }

    public abstract byte[] toBytes();

    /**
     * -1 matches no case in parse, so a subclass that keeps this value cannot be decoded.
     */
    public int kind() { return -1; }
}
