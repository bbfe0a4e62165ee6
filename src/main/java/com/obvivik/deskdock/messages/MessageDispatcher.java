package com.obvivik.deskdock.messages;

import android.content.Context;

import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.control.ClipboardMonitor;
import com.obvivik.deskdock.control.ConnectionHub;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The MessageDispatcher routes message objects by their type to the ConnectionHub,
 * or, for clipboard messages, to the ClipboardMonitor.
 */

public class MessageDispatcher {

    private ConnectionHub inputSimulator;
    private ClipboardMonitor clipboardManager;
    private PreferenceStore preferences;
    private Context context;

    public MessageDispatcher(Context context, ConnectionHub inputSimulator, ClipboardMonitor clipboardManager) {
        this.context = context;
        preferences = new PreferenceStore(context);
        this.inputSimulator = inputSimulator;
        this.clipboardManager = clipboardManager;
    }

    /* Applies the clipboard text only if clipboard sharing is enabled */
    private void sendClipboard(ClipboardMessage message) {
        if(preferences.getBoolean(R.string.pref_key_clipboard_sharing))
            clipboardManager.setText(message.getText());
    }

    /* Sends a key event to the inputSimulator */
    private void sendKeyboard(KeyMessage event) {
        inputSimulator.sendEvent(event);
    }

    /* Sends a mouse event to the inputSimulator */
    private void sendMouse(MouseMessage event) {
        inputSimulator.sendPointerEvent(event);
    }

    /* Sends a toggle event to the inputSimulator */
    private void sendToggle(ToggleMessage event) {
        inputSimulator.sendTouchEvent(event);
    }

    /**
     * Casts rely on getType matching the subclass: 2 and 7 are both KeyMessage, and 3 to 5 are all
     * MouseMessage. An unknown type is silently ignored. A null message would throw here.
     */
    private void dispatch(Message message) {
        switch (message.getType()) {
            case 0:
                sendToggle((ToggleMessage) message);
                break;
            case 1:
                sendClipboard((ClipboardMessage) message);
                break;
            case 2:
            case 7:
                sendKeyboard((KeyMessage) message);
                break;
            case 3:
            case 4:
            case 5:
                sendMouse((MouseMessage) message);
                break;
            case 6:
                // The entry list goes to the hub as a drop, not as an input event.
                DataMessage dataMessage = (DataMessage) message;
                inputSimulator.sendDrop(dataMessage.getPayload());
                break;
        }
    }

    /**
     * The event map sees the hub's current key state, so the same message may expand differently
     * depending on the keys held down. Each resulting message is dispatched in list order.
     */
    public void send(Message message) {
        // The event map may turn one message into a list of messages;
        // if it returns null, the message is dispatched as it is.
        List<Message> messageList = EventMap.dispatch(message, inputSimulator.getKeyState());
        // A null result means no mapping applies; the original message is wrapped so the loop
        // below still runs once.
        if (messageList == null) {
            messageList = new ArrayList<>();
            messageList.add(message);
        }
        for(Message mappedMessage: messageList) {
            dispatch(mappedMessage);
        }
    }
}
