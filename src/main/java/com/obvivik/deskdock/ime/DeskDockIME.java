package com.obvivik.deskdock.ime;

import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.TextMessage;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.protocol.Packet;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.utils.FileLogger;
import com.obvivik.deskdock.utils.FlagMask;

/**
 * Input method that commits the keys and text received from the app.
 */
public class DeskDockIME extends InputMethodService {

    private InputMethodManager inputMethodManager;

    private Handshake.ImeHandshaker handshaker;
    private PreferenceStore preferences;

    private FlagMask keyState = new FlagMask();

    /**
     * Starts the broadcast handshake. Any failure or disconnect switches away from this IME and
     * stops it, so the IME stays active only while the app is connected.
     */
    private void startHandshake() {
        handshaker = new Handshake.ImeHandshaker(this);
        handshaker.setListener(new Handshake.ImeHandshaker.Callback() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onPacket(byte[] bytes) {
                // A packet that cannot be parsed ends the session: the IME stops instead of
                // skipping the packet.
                Packet packet = Packet.parse(bytes);
                if (packet == null) {
                    FileLogger.log(this, "Received null packet");
                    stopIme();
                } else if (packet.kind() == 2) {
                    Message msg = ((PayloadPacket) packet).getPayload();

                    // Message types other than 2 and 7 are dropped silently. The casts assume type
                    // 2 is always a KeyPressMessage and type 7 a TextMessage.
                    if (msg.getType() == 2) {
                        handleCharPacket((KeyPressMessage) msg);
                    } else if (msg.getType() == 7) {
                        handleTextPacket((TextMessage) msg);
                    }
                }
            }

            @Override
            public void onFailure() {
                stopIme();
            }

            @Override
            public void onDisconnected() {
                stopIme();
            }
        });
        handshaker.start();
    }

    // Character (key press, key release or char) received
    private void handleCharPacket(KeyPressMessage packet) {
        // Save state of this key
        keyState.setFlag(packet.getKeyCode(), packet.getPressed());

        // Send character to app if key was pressed
        InputConnection inputConnection = getCurrentInputConnection();
        // Releases only update keyState, and only presses commit a character. With no focused
        // editor the press is still recorded in keyState, but nothing is typed.
        if (inputConnection != null && packet.getPressed()) {
            inputConnection.commitText(Character.toString(packet.getCharacter()), 1);
        }
    }

    private void handleTextPacket(TextMessage packet) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // Committed text replaces any pending composing text. Otherwise the text becomes the
            // new composing region and replaces the previous one.
            if (packet.isSubmit()) {
                inputConnection.commitText(packet.getText(), 1);
            } else {
                inputConnection.setComposingText(packet.getText(), 1);
            }
        }
    }

    private void stopIme() {
        FileLogger.log(this, "Stopping IME");
        // Switching away needs the IME window token. Without one this method only logs, then still
        // stops the handshaker and the service.
        IBinder token = getWindowToken();
        if (token != null) {
            // The next input method is tried only if returning to the previous one fails.
            if (!inputMethodManager.switchToLastInputMethod(token)) {
                FileLogger.log(this, "Could not switch to last IME");
                if (!inputMethodManager.switchToNextInputMethod(token, false)) {
                    FileLogger.log(this, "Could not switch to next IME");
                }
            }
        } else {
            FileLogger.log(this, " token was null");
        }

        if (handshaker != null) {
            handshaker.stop();
        }
        // Also takes this IME out of the enabled list, so it does not stay selectable after the
        // connection is gone.
        ImeSettings.removeEnabledInputMethod(this, this.getClass());
        stopSelf();
    }

    // Get window token of input method
    private IBinder getWindowToken() {
        IBinder token = null;
        // This is the IME's soft-input Dialog, and the token sits in its Window's layout
        // attributes. Returns null when either the Dialog or its Window is missing.
        Dialog dialog = this.getWindow();
        if (dialog != null) {
            Window tmp = dialog.getWindow();
            if (tmp != null) {
                token = tmp.getAttributes().token;
            }
        }
        return token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.log(this, "IME started");
        // Must be set before startHandshake, because the handshake callbacks can call stopIme,
        // which uses this manager.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        preferences = new PreferenceStore(this);
        preferences.upgradeIfNeeded();

        startHandshake();
    }

    @Override
    public View onCreateCandidatesView() {
        // Returning null here and from onCreateInputView means no keyboard or candidate strip is
        // shown. Input arrives only over the connection.
        return null;
    }

    @Override
    public View onCreateInputView() {
        return null;
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {

    }

    @Override
    public void onDestroy() {
        // Stop the handshaker and its connection
        if (handshaker != null) {
            handshaker.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {

    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }

    @Override
    public void onInitializeInterface() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
    }

    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        // Setting the flag before super reads ei keeps the full-screen extract editor from
        // appearing, since this IME has no view of its own.
        ei.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        super.onUpdateExtractingVisibility(ei);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

    }
}
