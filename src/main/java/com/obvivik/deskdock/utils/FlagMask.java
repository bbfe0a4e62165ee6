/*
 * Tracks which modifier and lock keys are held as a bitmask of Android KeyEvent meta-state flags.
 * flagFor maps a modifier key code to its general flag plus its side-specific flag. setFlag ORs
 * that flag in on key down and clears it on key up, and ignores every other key. The two
 * has-methods test the mask against the Alt and Ctrl masks.
 */
package com.obvivik.deskdock.utils;

import android.view.KeyEvent;

public class FlagMask {

    private int flags = 0;

    /**
     * For example, KEYCODE_SHIFT_LEFT yields META_SHIFT_ON | META_SHIFT_LEFT_ON, while any key not
     * listed yields 0.
     */
    public static int flagFor(int keyCode) {
        int flag = 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_ALT_LEFT:
                flag = KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON;
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                flag = KeyEvent.META_ALT_ON | KeyEvent.META_ALT_RIGHT_ON;
                break;

            case KeyEvent.KEYCODE_SHIFT_LEFT:
                flag = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                flag = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_RIGHT_ON;
                break;

            case KeyEvent.KEYCODE_SYM:
                flag = KeyEvent.META_SYM_ON;
                break;

            case KeyEvent.KEYCODE_CTRL_LEFT:
                flag = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
                break;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                flag = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_RIGHT_ON;
                break;

            case KeyEvent.KEYCODE_META_LEFT:
                flag = KeyEvent.META_META_ON | KeyEvent.META_META_LEFT_ON;
                break;
            case KeyEvent.KEYCODE_META_RIGHT:
                flag = KeyEvent.META_META_ON | KeyEvent.META_META_RIGHT_ON;
                break;

            case KeyEvent.KEYCODE_FUNCTION:
                flag = KeyEvent.META_FUNCTION_ON;
                break;

            case KeyEvent.KEYCODE_CAPS_LOCK:
                flag = KeyEvent.META_CAPS_LOCK_ON;
                break;
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                flag = KeyEvent.META_SCROLL_LOCK_ON;
                break;
            case KeyEvent.KEYCODE_NUM_LOCK:
                flag = KeyEvent.META_NUM_LOCK_ON;
                break;

            default:
                break;
        }

        return flag;
    }

    public void setFlag(int keyCode, boolean down) {
        int flag = flagFor(keyCode);
        // A flag of 0 marks a key that is not a modifier, so the mask stays unchanged; on release
        // both bits this key sets are cleared, including the shared general bit such as
        // META_CTRL_ON.
        if (flag > 0) {
            if (down) {
                flags = flags | flag;
            } else {
                flags = flags & ~flag;
            }
        }
    }

    public boolean hasPrimaryFlags() {
        // META_ALT_MASK covers META_ALT_ON and both side bits, so holding either Alt key counts.
        int primaryMask = KeyEvent.META_ALT_MASK;
        return (flags & primaryMask) > 0;
    }

    public boolean hasSecondaryFlags() {
        // Likewise, META_CTRL_MASK matches either Ctrl key.
        int secondaryMask = KeyEvent.META_CTRL_MASK;
        return (flags & secondaryMask) > 0;
    }

    public int getFlags() {
        return flags;
    }

}
