/*
 * Decides for each key press from the client whether it goes to the system service as a raw key
 * packet or to the input method, and keeps pressed-key state in a FlagMask. dispatch handles type
 * 2 as a key press and type 7 as text, which always goes to the IME. Escape while a drop is
 * pending only cancels the drop. Keys meant for the IME in an unlicensed or non-pro context are
 * dropped and trigger a hint toast at most every 2000 ms.
 */
package com.obvivik.deskdock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.KeyMessage;
import com.obvivik.deskdock.messages.TextMessage;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.protocol.PayloadPacket;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.utils.AppInfo;
import com.obvivik.deskdock.utils.FlagMask;
import com.obvivik.deskdock.utils.LicenseChecker;

public class KeyEventHandler {
    private FlagMask keyState;
    private PreferenceStore preferences;
    private ConnectionHub hub;
    private Context context;
    /**
     * Written when a hint toast is actually shown on the main thread, not when it is posted.
     */
    private long lastHintTime = 0;

    public KeyEventHandler(Context context, ConnectionHub hub) {
        this.hub = hub;
        this.context = context;
        keyState = new FlagMask();
        preferences = new PreferenceStore(this.context);
        // Runs before any getBoolean read in shouldInterceptKey.
        preferences.upgradeIfNeeded();
    }

    public void release() {
    }

    private void sendCharacterToIme(TextMessage event) {
        hub.sendToIme(new PayloadPacket(event));
    }

    /**
     * Returns true for IME delivery: never when compose-text applies or the key has no character,
     * always when report-all-characters is on, and otherwise unless the 0x70008 flag test passes,
     * secondary flags are held without primary ones, or primary flags are held with alt shortcuts
     * enabled.
     */
    private boolean shouldInterceptKey(KeyPressMessage event) {
        boolean useIme = preferences.getBoolean(R.string.pref_key_report_all_characters);
        boolean reportAltKeys = preferences.getBoolean(R.string.pref_key_alt_shortcuts);

        boolean composeText = preferences.getBoolean(R.string.pref_key_compose_text);

        composeText = composeText &&
                AppInfo.isPro(context) &&
                LicenseChecker.isAllowed();


        if (!composeText && event.getCharacter() != '\0') {
            if (useIme) {
                return true;
            } else {
                if ((keyState.getFlags() & 0x70008) > 1 ||
                        (keyState.hasSecondaryFlags() && !keyState.hasPrimaryFlags()) || (keyState.hasPrimaryFlags() & reportAltKeys)) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    private void handleKey(KeyPressMessage event) {
        // This Escape is consumed before setFlag, so it never enters keyState; isDropActive clears
        // the pending drop as a side effect.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE && hub.isDropActive()) {
            return;
        }

        // State is updated before the decision so the current key's own press counts in the flag
        // tests.
        keyState.setFlag(event.getKeyCode(), event.getPressed());
        if (!shouldInterceptKey(event)) {
            hub.sendToService(new PayloadPacket(event));
        } else {
            if (AppInfo.isPro(context) && LicenseChecker.isAllowed()) {
                hub.sendToIme(new PayloadPacket(event));
            } else {
                // Presses arriving before the posted runnable sets lastHintTime can each post
                // their own toast.
                if (System.currentTimeMillis() - lastHintTime > 2000) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            lastHintTime = System.currentTimeMillis();
                            if (AppInfo.isPro(context)) {
                                Toast.makeText(context, R.string.upgrade_hint_pro_unlicensed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.upgrade_keyboard_hint, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    public FlagMask getKeyState() {
        return keyState;
    }

    /**
     * Types other than 2 and 7 are ignored.
     */
    public void dispatch(KeyMessage e) {
        if (e.getType() == 2) {
            handleKey((KeyPressMessage) e);
        } else if (e.getType() == 7) {
            sendCharacterToIme((TextMessage) e);
        }
    }
}
