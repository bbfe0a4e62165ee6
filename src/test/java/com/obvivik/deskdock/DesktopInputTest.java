package com.obvivik.deskdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obvivik.deskdock.messages.ClipboardMessage;
import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.messages.MouseDragMessage;
import com.obvivik.deskdock.messages.MouseMoveMessage;
import com.obvivik.deskdock.messages.ToggleMessage;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.GeometryPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** What the desktop sends once the session is up, and what the phone sends back. */
@RunWith(RobolectricTestRunner.class)
public class DesktopInputTest {
    private ServiceController<DeskDockService> service;
    private Desktop desktop;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        service = Phone.plugIn();
        desktop = Desktop.connected();
        // Waits until the pointer overlay exists, since the tests read its state.
        Phone.waitFor(() -> Phone.pointer() != null);
    }

    @After
    public void tearDown() throws Exception {
        Phone.stop(service);
        desktop.close();
    }

    private String keyText(Message message) {
        KeyPressMessage key = (KeyPressMessage) message;
        return key.getKeyCode() + (key.getPressed() ? " down" : " up");
    }

    @Test
    public void theMouseMovesThePointerAndReachesTheServiceWhileHeld() throws Exception {
        desktop.send(new MouseMoveMessage(100, 200, 0));
        // The shown pointer sits 2 px up and left of the mouse position, at 98,198 for 100,200.
        Phone.waitFor(() -> "98,198 shown".equals(Phone.pointerState()));

        desktop.send(new MouseButtonMessage(1, true, 100, 200));
        // The repeated press reaches the service only once: the first injected frames are one DOWN
        // and then the move.
        desktop.send(new MouseButtonMessage(1, true, 100, 200));
        desktop.send(new MouseMoveMessage(110, 210, 0));
        desktop.send(new MouseButtonMessage(1, false, 110, 210));
        // A drag with a negative end y reaches the service with the value unchanged.
        desktop.send(new MouseDragMessage(110, 210, 0, -1));
        assertEquals("Mouse Button 1: DOWN@100,200", desktop.injectedMessage().toString());
        assertEquals("Mouse Move : @110,210", desktop.injectedMessage().toString());
        assertEquals("Mouse Button 1: UP@110,210", desktop.injectedMessage().toString());
        assertEquals(-1, ((MouseDragMessage) desktop.injectedMessage()).getEndY());

        desktop.send(new ToggleMessage(false));
        // Hiding keeps the last position. The pointer shows 108,208 while hidden and again when
        // shown.
        Phone.waitFor(() -> "108,208 hidden".equals(Phone.pointerState()));
        desktop.send(new ToggleMessage(true));
        Phone.waitFor(() -> "108,208 shown".equals(Phone.pointerState()));
    }

    @Test
    public void keysWithoutACharacterReachTheServiceAndCharactersGiveTheLicenceHint() throws Exception {
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_DPAD_LEFT, '\0', true));
        // A key that carries a character is not injected. It only raises the licence toast, and
        // assertNull confirms that nothing followed.
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_A, 'a', true));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT + " down", keyText(desktop.injectedMessage()));
        Phone.waitFor(() -> "The licence of this copy could not be confirmed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(desktop.injected());
    }

    @Test
    public void ctrlShiftHHidesThePointer() throws Exception {
        desktop.send(new MouseMoveMessage(50, 60, 0));
        Phone.waitFor(() -> "48,58 shown".equals(Phone.pointerState()));
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_CTRL_LEFT, '\0', true));
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_SHIFT_LEFT, '\0', true));
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_H, '\0', true));
        // The H release is swallowed. Only the three presses reach the service, and the pointer
        // becomes hidden.
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_H, '\0', false));
        Phone.waitFor(() -> "48,58 hidden".equals(Phone.pointerState()));
        assertEquals(KeyEvent.KEYCODE_CTRL_LEFT + " down", keyText(desktop.injectedMessage()));
        assertEquals(KeyEvent.KEYCODE_SHIFT_LEFT + " down", keyText(desktop.injectedMessage()));
        assertEquals(KeyEvent.KEYCODE_H + " down", keyText(desktop.injectedMessage()));
        assertNull(desktop.injected());
    }

    @Test
    public void theKeyMapRemapsButtonsAndKeysAndTheLicensedShortcutsStayOff() throws Exception {
        // Mouse button 3 maps to BACK, and its press and release each arrive as a key event.
        desktop.send(new MouseButtonMessage(3, true, 0, 0));
        desktop.send(new MouseButtonMessage(3, false, 0, 0));
        assertEquals(KeyEvent.KEYCODE_BACK + " down", keyText(desktop.injectedMessage()));
        assertEquals(KeyEvent.KEYCODE_BACK + " up", keyText(desktop.injectedMessage()));

        // Ctrl and scroll would be the volume shortcut in a licensed build.
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_CTRL_LEFT, '\0', true));
        // Without a licence, Ctrl and scroll pass through as a plain key press and drag.
        desktop.send(new MouseDragMessage(0, 0, 0, 1));
        assertEquals(KeyEvent.KEYCODE_CTRL_LEFT + " down", keyText(desktop.injectedMessage()));
        assertTrue(desktop.injectedMessage() instanceof MouseDragMessage);

        // Map entries take the form "from,to;". The map is only re-read when EventMap.load is
        // called.
        new PreferenceStore(Phone.app()).putString(R.string.pref_key_eventmap, KeyEvent.KEYCODE_F1 + "," + KeyEvent.KEYCODE_HOME + ";");
        com.obvivik.deskdock.b.EventMap.load(Phone.app());
        desktop.send(new KeyPressMessage(KeyEvent.KEYCODE_F1, '\0', true));
        assertEquals(KeyEvent.KEYCODE_HOME + " down", keyText(desktop.injectedMessage()));
    }

    @Test
    public void theClipboardIsSharedBothWaysWithoutEchoWhileSharingIsOn() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) Phone.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Lets the session settle before the phone's clipboard changes, so the change is seen and
        // sent.
        Phone.idle(100);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "from the phone"));
        assertEquals("from the phone", ((ClipboardMessage) desktop.readMessage()).getText());

        desktop.send(new ClipboardMessage("from the desktop"));
        Phone.waitFor(() -> "from the desktop".equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        // A clip taken from the desktop is not echoed back to it.
        assertTrue(desktop.quiet(300));

        new PreferenceStore(Phone.app()).putBoolean(R.string.pref_key_clipboard_sharing, false);
        // With sharing off, neither side's clip reaches the other, and the phone keeps its own
        // text.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "kept on the phone"));
        desktop.send(new ClipboardMessage("kept on the desktop"));
        assertTrue(desktop.quiet(500));
        assertEquals("kept on the phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aConfigurationOrPointerSpeedChangeSendsTheGeometryAgain() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Phone.idle(0);
        // Turning to landscape swaps the first two fields, from 320,470 to 470,320.
        assertEquals(new String(new GeometryPacket(470, 320, 160, 50).toBytes(), "ISO-8859-1"),
                new String(desktop.readGeometry().toBytes(), "ISO-8859-1"));

        new PreferenceStore(Phone.app()).putInt(R.string.pref_key_pointer_speed, 80);
        Phone.idle(100);
        // The last field follows the pointer speed preference, 50 before and 80 after the change.
        assertEquals(new String(new GeometryPacket(470, 320, 160, 80).toBytes(), "ISO-8859-1"),
                new String(desktop.readGeometry().toBytes(), "ISO-8859-1"));
    }
}
