package com.obvivik.deskdock.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.messages.ClipboardMessage;
import com.obvivik.deskdock.messages.DataMessage;
import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.messages.MouseDragMessage;
import com.obvivik.deskdock.messages.MouseMoveMessage;
import com.obvivik.deskdock.messages.TextMessage;
import com.obvivik.deskdock.messages.ToggleMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Each frame the app reads, written by one side and parsed back by the other. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    /**
     * Serialises and parses back; a payload packet must parse as kind 2.
     */
    private static Message roundTrip(Message message) {
        Packet packet = Packet.parse(new PayloadPacket(message).toBytes());
        assertEquals(2, packet.kind());
        return ((PayloadPacket) packet).getPayload();
    }

    @Test
    public void messagesSurviveThePayloadPacket() {
        assertFalse(((ToggleMessage) roundTrip(new ToggleMessage(false))).isEnabled());
        // Non-ASCII text checks that the string encoding survives both ways.
        assertEquals("clip é", ((ClipboardMessage) roundTrip(new ClipboardMessage("clip é"))).getText());

        KeyPressMessage key = (KeyPressMessage) roundTrip(new KeyPressMessage(29, 'a', true));
        assertEquals(29, key.getKeyCode());
        assertEquals('a', key.getCharacter());
        assertTrue(key.getPressed());

        // A negative coordinate must come back with its sign.
        MouseMoveMessage move = (MouseMoveMessage) roundTrip(new MouseMoveMessage(300, -1, 0));
        assertEquals(300, move.getX());
        assertEquals(-1, move.getY());

        MouseButtonMessage button = (MouseButtonMessage) roundTrip(new MouseButtonMessage(3, true, 10, 20));
        assertEquals("Mouse Button 3: DOWN@10,20", button.toString());

        MouseDragMessage drag = (MouseDragMessage) roundTrip(new MouseDragMessage(1, 2, 0, -7));
        assertEquals(Arrays.asList(1, 2, 0, -7), Arrays.asList(drag.getStartX(), drag.getStartY(), drag.getEndX(), drag.getEndY()));

        TextMessage text = (TextMessage) roundTrip(new TextMessage("héllo", true));
        assertEquals("héllo", text.getText());
        assertTrue(text.isSubmit());

        EntryList entries = new EntryList();
        // 12345678901 is above the int maximum of 2147483647, so sizes must travel as 64-bit
        // values.
        entries.add(new FileEntry("SERIAL/sdcard/a.txt", "text/plain", "dir/a.txt", 12345678901L));
        // An empty field and a size of 0 must also survive.
        entries.add(new FileEntry("DIRECT", "", "https://example.com/x", 0));
        EntryList read = ((DataMessage) roundTrip(new DataMessage(entries))).getPayload();
        assertEquals(2, read.getEntries().size());
        FileEntry first = read.getEntries().get(0);
        assertEquals("SERIAL/sdcard/a.txt", first.getName());
        // The third constructor argument is the one read back through getMimeType.
        assertEquals("dir/a.txt", first.getMimeType());
        assertEquals(12345678901L, first.getSize());
        assertEquals("https://example.com/x", read.getEntries().get(1).getMimeType());
    }

    @Test
    public void packetKindsRoundTrip() {
        TextPacket text = (TextPacket) Packet.parse(new TextPacket(1, "/data/app/base.apk").toBytes());
        assertEquals(1, text.getNumber());
        // A TextPacket built from a number alone parses back too.
        assertEquals(5, ((TextPacket) Packet.parse(new TextPacket(5).toBytes())).getNumber());

        GeometryPacket geometry = (GeometryPacket) Packet.parse(new GeometryPacket(1080, 1920, 480, 50).toBytes());
        // Compared by serialising again, so every field must survive the round trip.
        assertArrayEquals(new GeometryPacket(1080, 1920, 480, 50).toBytes(), geometry.toBytes());

        DevicePacket device = (DevicePacket) Packet.parse(new DevicePacket("server", "SERIAL", "SERIAL/a", DevicePacket.MODE_FULL).toBytes());
        assertEquals("server", device.getTitle());
        assertEquals("SERIAL/a", device.getPath());
        assertEquals(DevicePacket.MODE_FULL, device.getFlags());

        InfoPacket info = (InfoPacket) Packet.parse(new InfoPacket("SERIAL", "server", "SERIAL/a", true, false, new byte[]{1, 2, 3}).toBytes());
        assertEquals("SERIAL/a", info.getToken());
        assertTrue(info.isEnabled());
        assertFalse(info.isSecure());
        assertArrayEquals(new byte[]{1, 2, 3}, info.getData());
    }

    @Test
    public void unknownKindsAndMessagesGiveNull() {
        // The first four bytes carry the kind: 0,0,0,2 parses as a payload packet, 0,0,0,9 as
        // nothing.
        assertNull(Packet.parse(new byte[]{0, 0, 0, 9}));
        // Null input gives null, not an exception.
        assertNull(Packet.parse(null));
        // An unknown message inside a known kind gives a packet whose payload is null.
        assertNull(((PayloadPacket) Packet.parse(new byte[]{0, 0, 0, 2, 42})).getPayload());
    }
}
