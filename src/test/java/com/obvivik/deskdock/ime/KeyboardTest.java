package com.obvivik.deskdock.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.EditText;

import com.obvivik.deskdock.DeskDockService;
import com.obvivik.deskdock.Desktop;
import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.messages.TextMessage;
import com.obvivik.deskdock.protocol.ClientTransporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;

/** The app's keyboard: its handshake with the app, the desktop's text, and giving up. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * The app's keyboard comes after another one, so removing it must leave the other entry first.
     */
    private static final String ENABLED = "other.keyboard/.Ime:com.obvivik.deskdock.pro/com.obvivik.deskdock.ime.DeskDockIME";
    private ServiceController<DeskDockService> service;
    private ServiceController<DeskDockIME> keyboard;
    private Desktop desktop;
    private EditText editor;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        // Written before any keyboard starts, since the keyboard edits this list when it gives up.
        Settings.Secure.putString(Phone.app().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ENABLED);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) Phone.stop(service);
        if (desktop != null) desktop.close();
        if (keyboard != null) keyboard.destroy();
    }

    private void startKeyboard() {
        editor = new EditText(Phone.app());
        keyboard = Phone.startKeyboard(editor);
    }

    @Test
    public void theDesktopsTextReachesTheEditorThroughTheKeyboard() throws Exception {
        service = Phone.plugIn();
        desktop = Desktop.connected();
        startKeyboard();
        // until the keyboard's link is up, text goes nowhere
        Phone.waitFor(() -> {
            desktop.send(new TextMessage("hel", false));
            Phone.idle(100);
            return editor.getText().toString().equals("hel");
        });
        // The submitted text replaces the composing "hel" instead of adding to it; the next submit
        // then appends.
        desktop.send(new TextMessage("hello", true));
        Phone.waitFor(() -> editor.getText().toString().equals("hello"));
        desktop.send(new TextMessage(" world", true));
        Phone.waitFor(() -> editor.getText().toString().equals("hello world"));
        // The keyboard got its answer, so it has not stopped itself.
        assertFalse(shadowOf(keyboard.get()).isStoppedBySelf());
    }

    /** The app's side of the keyboard link: it connects until the keyboard's listen takes it. */
    private static Thread appConnects(int port) {
        Thread app = new Thread(() -> {
            try {
                // connect returns false while nobody listens on the port, so retry every 50 ms.
                while (!new ClientTransporter(port).connect(false, false)) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // the test has ended
            }
        });
        // Daemon, so a thread still retrying cannot keep the test run alive.
        app.setDaemon(true);
        app.start();
        return app;
    }

    @Test
    public void theKeyboardsListenFreesItsPortWhenNobodyComesAndWhenItListensAgain() throws Exception {
        int port;
        // Borrow a free port and close it at once so the link can listen there.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ClientTransporter link = new ClientTransporter(port);
        // With nobody connecting the listen gives up and returns false; the next listen on the
        // same port must still succeed.
        assertFalse(link.connect(true, false));
        Thread app = appConnects(port);
        assertTrue(link.connect(true, false));
        app.join();
        app = appConnects(port);
        // reconnect listens again on the same port, which works only if the earlier listen
        // released it.
        assertTrue(link.reconnect(true, false));
        app.join();
        link.close();
    }

    @Test
    public void withoutAnAnswerTheKeyboardStopsAndTakesItselfOutOfTheEnabledList() throws Exception {
        startKeyboard();
        // No service runs in this test, so nothing answers the keyboard.
        Phone.waitFor(() -> shadowOf(keyboard.get()).isStoppedBySelf());
        String enabled = Settings.Secure.getString(Phone.app().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        assertTrue(enabled.startsWith("other.keyboard/.Ime"));
        assertFalse(enabled.contains("DeskDockIME"));
    }
}
