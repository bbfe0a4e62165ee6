/*
 * Maps integer key codes to the labels and texts a key picker shows, covering Android KeyEvent
 * codes and a private mouse range above 10000. getKeyCodes fills one static list on its first
 * call: the mouse codes first, then every KEYCODE constant found on KeyEvent by reflection.
 * getKeyCodeInfos then walks that list and calls getKeyName and getKeyDescription for each entry.
 * toMouseKeyCode and getMouseButtonNumber convert between a button number, with 1000 added for a
 * long click, and its stored code. isMouseButton and both name and number lookups split the two
 * ranges at the same "greater than 10000" test, so a change to that boundary has to be made in all
 * of them together.
 */
package com.obvivik.deskdock.preferences;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Mouse buttons are encoded as 10000 + button (click) and 11000 + button (long click).
public class KeyCodes {

    /**
     * Builds the label for one code. The fixed mouse codes and every code at or below 10000 leave
     * the if chain with a value in the local variable, while the general mouse branches return at
     * once. Examples: 11003 matches the fourth test and becomes "MOUSE RIGHT LONG CLICK". 11007
     * falls through to the "> 11000" branch and returns "MOUSE_BUTTON_7_LONG_CLICK" with its
     * underscores kept. 9 goes to Android's converter.
     */
    public static String getKeyName(int keyCode) {
        // The empty start value never reaches the caller, because each branch below either assigns
        // a name or returns.
        String name = "";
        // Wheel (button 2) and right button (3) get fixed names. These exact-value tests have to
        // come before the range tests further down. Otherwise 10002 would be caught by the click
        // range and shown as "MOUSE_BUTTON_2_CLICK" instead of the wheel name.
        if (keyCode == 10002) {
            name = "MOUSE_WHEEL_CLICK";
        } else if (keyCode == 11002) {
            name = "MOUSE_WHEEL_LONG_CLICK";
        } else if (keyCode == 10003) {
            name = "MOUSE_RIGHT_CLICK";
        } else if (keyCode == 11003) {
            name = "MOUSE_RIGHT_LONG_CLICK";
        } else if (keyCode > 11000) {
            // Subtracting the base recovers the button: 11004 - 11000 = 4, so the label reads
            // "MOUSE_BUTTON_4_LONG_CLICK".
            int num = keyCode - 11000;
            return "MOUSE_BUTTON_" + num + "_LONG_CLICK";
        } else if (keyCode > 10000) {
            int num = keyCode - 10000;
            return "MOUSE_BUTTON_" + num + "_CLICK";
        } else {
            // Every value at or below 10000 lands here, including zero and negatives. For a known
            // constant, Android's converter returns its symbolic name, such as "KEYCODE_ENTER",
            // which the replace step then turns into "KEYCODE ENTER".
            name = KeyEvent.keyCodeToString(keyCode);
        }
        // Only names assigned to the variable above reach this step (the wheel names, the right
        // click names and the Android names). Branches that return early skip it.
        name = name.replace("_", " ");
        return name;
    }

    /**
     * Single shared cache of every selectable code. getKeyCodes fills it and returns this same
     * instance, so a caller that adds to or removes from the returned list changes what every
     * later caller and getKeyCodeInfos see.
     */
    private static final ArrayList<Integer> keyCodes = new ArrayList<Integer>();
    /**
     * Fills the cache lazily. The size test makes the filling run once: after the first call the
     * list holds at least the 18 mouse codes, so later calls return it untouched, even if
     * reflection found no Android codes.
     */
    public static ArrayList<Integer> getKeyCodes() {
        if (keyCodes.size() == 0) {
            // Fixed mouse entries go in as a click then long-click pair per button: wheel 10002
            // and 11002, then right button 10003 and 11003.
            keyCodes.add(10002);
            keyCodes.add(11002);
            keyCodes.add(10003);
            keyCodes.add(11003);
            // Buttons 4 through 10 add seven more pairs, 10004 and 11004 up to 10010 and 11010.
            // That gives 4 + 14 = 18 mouse codes, all placed ahead of the Android ones.
            for (int num = 4; num <= 10; num++) {
                keyCodes.add(num + 10000);
                keyCodes.add(num + 11000);
            }
            // Runs after the mouse codes are added, so the Android codes follow them in the list.
            // Their order among themselves is the order Class.getFields returns, which Java does
            // not promise to be sorted or stable.
            loadKeyCodes();
        }
        return keyCodes;
    }

    /**
     * Produces one map per code, in list order. It calls getKeyCodes first, so the cache is filled
     * before the loop starts. Each map has the keys "code", "name" and "description". Example:
     * 10003 yields code "10003", name "MOUSE RIGHT CLICK" and an empty description.
     */
    public static ArrayList<Map<String, String>> getKeyCodeInfos() {
        // Unlike the cached code list, this outer list and its maps are rebuilt on every call, so
        // editing the result affects nothing held by this class.
        ArrayList<Map<String, String>> keys = new ArrayList<>();
        for (int keyCode : getKeyCodes()) {
            // A separate HashMap per entry means no two entries share state. A HashMap keeps no
            // key order, so readers must look values up by key name rather than by position.
            Map<String, String> key = new HashMap<>();
            // The code is stored as decimal text, so a reader must parse it back to an int, for
            // example Integer.parseInt("11002"), before passing it to isMouseButton or
            // getMouseButtonNumber.
            key.put("code", Integer.toString(keyCode));
            // For codes at or below 10000 the name depends on Android's converter at run time. For
            // mouse codes it is built entirely by getKeyName.
            key.put("name", KeyCodes.getKeyName(keyCode));
            // Gives "" for all 18 mouse codes and for any reflected Android code the description
            // switch has no case for. Entries with an empty description are still added.
            key.put("description", KeyCodes.getKeyDescription(keyCode));
            keys.add(key);
        }
        return keys;
    }

    /**
     * Uses the same boundary as getKeyName and getMouseButtonNumber: 10001 and up is a mouse code,
     * 10000 and below is an Android code. So toMouseKeyCode(0), which is 10000, counts as
     * non-mouse here, and getMouseButtonNumber returns -1 for it.
     */
    public static boolean isMouseButton(int keyCode) {
        return keyCode > 10000;
    }

    /**
     * Inverse of toMouseKeyCode. Long clicks come back as 1000 + button, so 11002 gives 1002 and
     * 11005 gives 1005. Codes at or below 10000 give -1.
     */
    public static int getMouseButtonNumber(int keyCode) {
        // These explicit cases give the same numbers as the general arithmetic below. For example,
        // 10002 - 10000 = 2 and 1000 + 11002 - 11000 = 1002. They must stay in step with the
        // matching cases in toMouseKeyCode.
        if (keyCode == 10002) {
            return 2;
        } else if (keyCode == 11002) {
            return 1002;
        } else if (keyCode == 10003) {
            return 3;
        } else if (keyCode == 11003) {
            return 1003;
        } else if (keyCode > 11000) {
            return 1000 + keyCode - 11000;
        } else if (keyCode > 10000) {
            return keyCode - 10000;
        } else {
            // -1 marks a non-mouse code. Every mouse code maps to a positive number, so -1 never
            // collides with a real button result.
            return -1;
        }
    }

    /**
     * Appends Android key codes by reading each public field of KeyEvent whose name starts with
     * "KEYCODE". It adds without checking what the list already holds, so it must run only through
     * getKeyCodes' one-time fill. A second run would append every Android code again.
     */
    private static void loadKeyCodes() {
        // getFields returns only public fields, including inherited ones. The prefix test drops
        // KeyEvent's other constants, such as ACTION_ and META_ values, so only key codes are
        // added.
        Field[] fields = KeyEvent.class.getFields();
        for (Field field : fields) {
            // The check is a plain prefix match, so any public field whose name begins with
            // KEYCODE counts, including KEYCODE_UNKNOWN. That is why the unknown code appears in
            // the picker and has its own description case.
            if (field.getName().startsWith("KEYCODE")) {
                try {
                    // A null receiver is accepted because these are static fields. The primitive
                    // int value comes back boxed, which is why it is cast to Integer before being
                    // added.
                    Integer keyCode = (Integer) (field.get(null));
                    keyCodes.add(keyCode);
                } catch (IllegalAccessException e) {
                    // A failed read is printed and skipped. The loop then continues with the next
                    // field, and that one code is simply missing from the list.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes a button number as a code. Every branch equals mouseButton + 10000; for example,
     * 1002 + 10000 = 11002 and 3 + 10000 = 10003. Because of this, getMouseButtonNumber undoes it
     * exactly for any button above 0. An input of 0 gives 10000, and negatives give less, which
     * isMouseButton and getKeyName treat as Android codes. Inputs within 10000 of
     * Integer.MAX_VALUE wrap around to negative results.
     */
    public static int toMouseKeyCode(int mouseButton) {
        // The four explicit cases must stay equal to the general sum, because getMouseButtonNumber
        // relies on that to reverse every code.
        if (mouseButton == 2) {
            return 10002;
        } else if (mouseButton == 1002) {
            return 11002;
        } else if (mouseButton == 1003) {
            return 11003;
        } else if (mouseButton == 3) {
            return 10003;
        } else {
            // Here 5 becomes 10005 and 1005 becomes 11005, and getMouseButtonNumber maps them
            // back.
            return mouseButton + 10000;
        }
    }


    // Descriptions of the Android key codes.
    public static String getKeyDescription(int keyCode) {
        // Values with no case, including all mouse codes, fall to the empty default.
        String description = "";
        // Each case label is a KeyEvent constant. So every name must exist in the SDK the app
        // compiles against, and Java rejects two labels with the same value. A new description
        // therefore needs a constant not yet listed. The text is fixed English in the code, not
        // loaded from resources, so it is not translated.
        switch (keyCode) {
            // KEYCODE_UNKNOWN passes loadKeyCodes' prefix test, so it is in the list. This case
            // gives it a real text instead of the empty default.
            case KeyEvent.KEYCODE_UNKNOWN:
                description = "Unknown key code.";
                break;
            // The soft keys show how the two getKeyCodeInfos fields differ: getKeyName gives the
            // same code the label "KEYCODE SOFT LEFT", while this text is a full sentence.
            case KeyEvent.KEYCODE_SOFT_LEFT:
                description = "Soft Left key. Usually situated below the display on phones and used as a multi-function feature key for selecting a software defined function shown on the bottom left of the display.";
                break;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
                description = "Soft Right key. Usually situated below the display on phones and used as a multi-function feature key for selecting a software defined function shown on the bottom right of the display.";
                break;
            // Although the text says Home never reaches applications, loadKeyCodes lists it
            // anyway. It therefore shows in getKeyCodeInfos like any other code.
            case KeyEvent.KEYCODE_HOME:
                description = "Home key. This key is handled by the framework and is never delivered to applications.";
                break;
            // Back and Forward (the latter further down) are separate constants. Forward's text
            // names KEYCODE_BACK as its complement, but nothing in the code links the two.
            case KeyEvent.KEYCODE_BACK:
                description = "Back key.";
                break;
            case KeyEvent.KEYCODE_CALL:
                description = "Call key.";
                break;
            case KeyEvent.KEYCODE_ENDCALL:
                description = "End Call key.";
                break;
            // Top-row digits 0 to 9 each map to the quoted character. Their names read "KEYCODE 0"
            // to "KEYCODE 9", which keeps them apart from the NUMPAD digit cases later in the
            // switch.
            case KeyEvent.KEYCODE_0:
                description = "'0' key.";
                break;
            case KeyEvent.KEYCODE_1:
                description = "'1' key.";
                break;
            case KeyEvent.KEYCODE_2:
                description = "'2' key.";
                break;
            case KeyEvent.KEYCODE_3:
                description = "'3' key.";
                break;
            case KeyEvent.KEYCODE_4:
                description = "'4' key.";
                break;
            case KeyEvent.KEYCODE_5:
                description = "'5' key.";
                break;
            case KeyEvent.KEYCODE_6:
                description = "'6' key.";
                break;
            case KeyEvent.KEYCODE_7:
                description = "'7' key.";
                break;
            case KeyEvent.KEYCODE_8:
                description = "'8' key.";
                break;
            case KeyEvent.KEYCODE_9:
                description = "'9' key.";
                break;
            // Star and pound are their own constants, distinct from the numpad multiply key and
            // from the plus and at-sign cases, so each gets its own text.
            case KeyEvent.KEYCODE_STAR:
                description = "'*' key.";
                break;
            case KeyEvent.KEYCODE_POUND:
                description = "'#' key.";
                break;
            // The five d-pad cases share the sentence about trackball synthesis. The four diagonal
            // d-pad keys have their own shorter cases near the end of the switch.
            case KeyEvent.KEYCODE_DPAD_UP:
                description = "Directional Pad Up key. May also be synthesized from trackball motions.";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                description = "Directional Pad Down key. May also be synthesized from trackball motions.";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                description = "Directional Pad Left key. May also be synthesized from trackball motions.";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                description = "Directional Pad Right key. May also be synthesized from trackball motions.";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                description = "Directional Pad Center key. May also be synthesized from trackball motions.";
                break;
            // Volume up and down describe speaker volume. Microphone mute (MUTE) and speaker mute
            // (VOLUME_MUTE) are two other constants, and their texts name each other so a user can
            // tell them apart.
            case KeyEvent.KEYCODE_VOLUME_UP:
                description = "Volume Up key. Adjusts the speaker volume up.";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                description = "Volume Down key. Adjusts the speaker volume down.";
                break;
            case KeyEvent.KEYCODE_POWER:
                description = "Power key.";
                break;
            case KeyEvent.KEYCODE_CAMERA:
                description = "Camera key. Used to launch a camera application or take pictures.";
                break;
            // Clear is a single constant, unrelated to the numpad and delete cases, and its text
            // is only the key's name.
            case KeyEvent.KEYCODE_CLEAR:
                description = "Clear key.";
                break;
            // Letters A to Z follow in alphabetical order, one case each, all in the form "'X'
            // key.". Their names from getKeyName read "KEYCODE A" through "KEYCODE Z".
            case KeyEvent.KEYCODE_A:
                description = "'A' key.";
                break;
            case KeyEvent.KEYCODE_B:
                description = "'B' key.";
                break;
            case KeyEvent.KEYCODE_C:
                description = "'C' key.";
                break;
            case KeyEvent.KEYCODE_D:
                description = "'D' key.";
                break;
            case KeyEvent.KEYCODE_E:
                description = "'E' key.";
                break;
            case KeyEvent.KEYCODE_F:
                description = "'F' key.";
                break;
            case KeyEvent.KEYCODE_G:
                description = "'G' key.";
                break;
            case KeyEvent.KEYCODE_H:
                description = "'H' key.";
                break;
            case KeyEvent.KEYCODE_I:
                description = "'I' key.";
                break;
            case KeyEvent.KEYCODE_J:
                description = "'J' key.";
                break;
            case KeyEvent.KEYCODE_K:
                description = "'K' key.";
                break;
            case KeyEvent.KEYCODE_L:
                description = "'L' key.";
                break;
            case KeyEvent.KEYCODE_M:
                description = "'M' key.";
                break;
            case KeyEvent.KEYCODE_N:
                description = "'N' key.";
                break;
            case KeyEvent.KEYCODE_O:
                description = "'O' key.";
                break;
            case KeyEvent.KEYCODE_P:
                description = "'P' key.";
                break;
            case KeyEvent.KEYCODE_Q:
                description = "'Q' key.";
                break;
            case KeyEvent.KEYCODE_R:
                description = "'R' key.";
                break;
            case KeyEvent.KEYCODE_S:
                description = "'S' key.";
                break;
            case KeyEvent.KEYCODE_T:
                description = "'T' key.";
                break;
            case KeyEvent.KEYCODE_U:
                description = "'U' key.";
                break;
            case KeyEvent.KEYCODE_V:
                description = "'V' key.";
                break;
            case KeyEvent.KEYCODE_W:
                description = "'W' key.";
                break;
            case KeyEvent.KEYCODE_X:
                description = "'X' key.";
                break;
            case KeyEvent.KEYCODE_Y:
                description = "'Y' key.";
                break;
            case KeyEvent.KEYCODE_Z:
                description = "'Z' key.";
                break;
            // Comma and period are the main-keyboard keys. The numpad has separate comma and dot
            // constants further down, with texts about decimals and grouping.
            case KeyEvent.KEYCODE_COMMA:
                description = "',' key.";
                break;
            case KeyEvent.KEYCODE_PERIOD:
                description = "'.' key.";
                break;
            // Modifiers come in left and right pairs here, and again for Ctrl and Meta further
            // down. Each side is its own constant with its own text, so a binding can target one
            // side only.
            case KeyEvent.KEYCODE_ALT_LEFT:
                description = "Left Alt modifier key.";
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                description = "Right Alt modifier key.";
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                description = "Left Shift modifier key.";
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                description = "Right Shift modifier key.";
                break;
            // Tab and Space carry only the key name. The symbol modifier after them gets an extra
            // sentence on what it is used to enter.
            case KeyEvent.KEYCODE_TAB:
                description = "Tab key.";
                break;
            case KeyEvent.KEYCODE_SPACE:
                description = "Space key.";
                break;
            case KeyEvent.KEYCODE_SYM:
                description = "Symbol modifier key. Used to enter alternate symbols.";
                break;
            // Explorer and Envelope are launch keys described by the application they open. The
            // later Contacts, Calendar, Music and Calculator cases follow the same pattern.
            case KeyEvent.KEYCODE_EXPLORER:
                description = "Explorer special function key. Used to launch a browser application.";
                break;
            case KeyEvent.KEYCODE_ENVELOPE:
                description = "Envelope special function key. Used to launch a mail application.";
                break;
            // This is the main Enter key. NUMPAD_ENTER is a separate constant with its own case,
            // so the two can be bound differently.
            case KeyEvent.KEYCODE_ENTER:
                description = "Enter key.";
                break;
            // DEL is the backspace key here. FORWARD_DEL is a different constant, and each text
            // names the other by constant so the pair can be told apart in the picker.
            case KeyEvent.KEYCODE_DEL:
                description = "Backspace key. Deletes characters before the insertion point, unlike KEYCODE_FORWARD_DEL.";
                break;
            // From here to the at sign, each punctuation key's text is just its quoted character
            // in the form "'c' key.". The grave and apostrophe texts add a word in parentheses.
            case KeyEvent.KEYCODE_GRAVE:
                description = "'`' (backtick) key.";
                break;
            case KeyEvent.KEYCODE_MINUS:
                description = "'-'.";
                break;
            case KeyEvent.KEYCODE_EQUALS:
                description = "'=' key.";
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                description = "'[' key.";
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                description = "']' key.";
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                description = "'' key.";
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                description = "';' key.";
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                description = "''' (apostrophe) key.";
                break;
            case KeyEvent.KEYCODE_SLASH:
                description = "'/' key.";
                break;
            case KeyEvent.KEYCODE_AT:
                description = "'@' key.";
                break;
            // NUM is a modifier, separate from NUM_LOCK, which has its own case later. Both texts
            // name the other constant to make the difference clear.
            case KeyEvent.KEYCODE_NUM:
                description = "Number modifier key. Used to enter numeric symbols. This key is not Num Lock; it is more like KEYCODE_ALT_LEFT and is interpreted as an ALT key by MetaKeyKeyListener.";
                break;
            // Headset hook and camera focus are hardware button keys, each with one sentence on
            // its action.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                description = "Headset Hook key. Used to hang up calls and stop media.";
                break;
            case KeyEvent.KEYCODE_FOCUS:
                description = "Camera Focus key. Used to focus the camera.";
                break;
            case KeyEvent.KEYCODE_PLUS:
                description = "'+' key.";
                break;
            // Menu, Notification and Search are single system keys with name-only texts.
            case KeyEvent.KEYCODE_MENU:
                description = "Menu key.";
                break;
            case KeyEvent.KEYCODE_NOTIFICATION:
                description = "Notification key.";
                break;
            case KeyEvent.KEYCODE_SEARCH:
                description = "Search key.";
                break;
            // Play/Pause is one toggle constant. Separate PLAY and PAUSE constants appear later
            // with their own cases, so all three can be listed side by side.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                description = "Play/Pause media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                description = "Stop media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                description = "Play Next media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                description = "Play Previous media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                description = "Rewind media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                description = "Fast Forward media key.";
                break;
            // MUTE refers to the microphone. The speaker mute is VOLUME_MUTE, handled further
            // down.
            case KeyEvent.KEYCODE_MUTE:
                description = "Mute key. Mutes the microphone, unlike KEYCODE_VOLUME_MUTE.";
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                description = "Page Up key.";
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                description = "Page Down key.";
                break;
            // These two modifier texts name the symbol or character sets they switch, to tell them
            // apart from the Alt and Shift modifiers above.
            case KeyEvent.KEYCODE_PICTSYMBOLS:
                description = "Picture Symbols modifier key. Used to switch symbol sets (Emoji, Kao-moji).";
                break;
            case KeyEvent.KEYCODE_SWITCH_CHARSET:
                description = "Switch Charset modifier key. Used to switch character sets (Kanji, Katakana).";
                break;
            // Lettered game controller buttons describe where each button sits. The sixteen
            // numbered generic game pad buttons have their own cases much further down.
            case KeyEvent.KEYCODE_BUTTON_A:
                description = "A Button key. On a game controller, the A button should be either the button labeled A or the first button on the bottom row of controller buttons.";
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                description = "B Button key. On a game controller, the B button should be either the button labeled B or the second button on the bottom row of controller buttons.";
                break;
            case KeyEvent.KEYCODE_BUTTON_C:
                description = "C Button key. On a game controller, the C button should be either the button labeled C or the third button on the bottom row of controller buttons.";
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                description = "X Button key. On a game controller, the X button should be either the button labeled X or the first button on the upper row of controller buttons.";
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                description = "Y Button key. On a game controller, the Y button should be either the button labeled Y or the second button on the upper row of controller buttons.";
                break;
            case KeyEvent.KEYCODE_BUTTON_Z:
                description = "Z Button key. On a game controller, the Z button should be either the button labeled Z or the third button on the upper row of controller buttons.";
                break;
            // The shoulder and trigger buttons come in L and R pairs of 1 and 2. Each text gives
            // the label or position that identifies it.
            case KeyEvent.KEYCODE_BUTTON_L1:
                description = "L1 Button key. On a game controller, the L1 button should be either the button labeled L1 (or L) or the top left trigger button.";
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                description = "R1 Button key. On a game controller, the R1 button should be either the button labeled R1 (or R) or the top right trigger button.";
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                description = "L2 Button key. On a game controller, the L2 button should be either the button labeled L2 or the bottom left trigger button.";
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                description = "R2 Button key. On a game controller, the R2 button should be either the button labeled R2 or the bottom right trigger button.";
                break;
            // The thumb buttons, Start, Select and Mode finish the named controller buttons before
            // the keyboard-oriented cases resume.
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                description = "Left Thumb Button key. On a game controller, the left thumb button indicates that the left (or only) joystick is pressed.";
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                description = "Right Thumb Button key. On a game controller, the right thumb button indicates that the right joystick is pressed.";
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                description = "Start Button key. On a game controller, the button labeled Start.";
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                description = "Select Button key. On a game controller, the button labeled Select.";
                break;
            case KeyEvent.KEYCODE_BUTTON_MODE:
                description = "Mode Button key. On a game controller, the button labeled Mode.";
                break;
            // Escape begins a run of PC keyboard keys (lock keys, Meta, Function, SysRq, Break,
            // Home, End, Insert) that a desktop keyboard or mouse setup is likely to send.
            case KeyEvent.KEYCODE_ESCAPE:
                description = "Escape key.";
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                description = "Forward Delete key. Deletes characters ahead of the insertion point, unlike KEYCODE_DEL.";
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                description = "Left Control modifier key.";
                break;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                description = "Right Control modifier key.";
                break;
            case KeyEvent.KEYCODE_CAPS_LOCK:
                description = "Caps Lock key.";
                break;
            // Caps Lock and Scroll Lock here and Num Lock later are three separate lock constants,
            // each with its own case.
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                description = "Scroll Lock key.";
                break;
            case KeyEvent.KEYCODE_META_LEFT:
                description = "Left Meta modifier key.";
                break;
            case KeyEvent.KEYCODE_META_RIGHT:
                description = "Right Meta modifier key.";
                break;
            case KeyEvent.KEYCODE_FUNCTION:
                description = "Function modifier key.";
                break;
            case KeyEvent.KEYCODE_SYSRQ:
                description = "System Request / Print Screen key.";
                break;
            case KeyEvent.KEYCODE_BREAK:
                description = "Break / Pause key.";
                break;
            // MOVE_HOME and MOVE_END are the cursor-movement keys. They are separate from the
            // system HOME key above, whose text says it is handled by the framework.
            case KeyEvent.KEYCODE_MOVE_HOME:
                description = "Home Movement key. Used for scrolling or moving the cursor around to the start of a line or to the top of a list.";
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                description = "End Movement key. Used for scrolling or moving the cursor around to the end of a line or to the bottom of a list.";
                break;
            case KeyEvent.KEYCODE_INSERT:
                description = "Insert key. Toggles insert / overwrite edit mode.";
                break;
            // FORWARD's text names KEYCODE_BACK as its complement.
            case KeyEvent.KEYCODE_FORWARD:
                description = "Forward key. Navigates forward in the history stack. Complement of KEYCODE_BACK.";
                break;
            // PLAY, PAUSE, CLOSE, EJECT and RECORD complete the media set. The close and eject
            // texts use a CD tray only as an example.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                description = "Play media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                description = "Pause media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
                description = "Close media key. May be used to close a CD tray, for example.";
                break;
            case KeyEvent.KEYCODE_MEDIA_EJECT:
                description = "Eject media key. May be used to eject a CD tray, for example.";
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                description = "Record media key.";
                break;
            // Twelve function keys, F1 to F12, one case each. Their names from getKeyName read
            // "KEYCODE F1" and so on.
            case KeyEvent.KEYCODE_F1:
                description = "F1 key.";
                break;
            case KeyEvent.KEYCODE_F2:
                description = "F2 key.";
                break;
            case KeyEvent.KEYCODE_F3:
                description = "F3 key.";
                break;
            case KeyEvent.KEYCODE_F4:
                description = "F4 key.";
                break;
            case KeyEvent.KEYCODE_F5:
                description = "F5 key.";
                break;
            case KeyEvent.KEYCODE_F6:
                description = "F6 key.";
                break;
            case KeyEvent.KEYCODE_F7:
                description = "F7 key.";
                break;
            case KeyEvent.KEYCODE_F8:
                description = "F8 key.";
                break;
            case KeyEvent.KEYCODE_F9:
                description = "F9 key.";
                break;
            case KeyEvent.KEYCODE_F10:
                description = "F10 key.";
                break;
            case KeyEvent.KEYCODE_F11:
                description = "F11 key.";
                break;
            case KeyEvent.KEYCODE_F12:
                description = "F12 key.";
                break;
            // NUM_LOCK's text contrasts it with the NUM modifier above, so the two entries do not
            // look like duplicates in the picker.
            case KeyEvent.KEYCODE_NUM_LOCK:
                description = "Num Lock key. This is the Num Lock key; it is different from KEYCODE_NUM. This key alters the behavior of other keys on the numeric keypad.";
                break;
            // Numpad digits 0 to 9 are prefixed "Numeric keypad" so they read differently from the
            // top-row digit cases, just as their names read "KEYCODE NUMPAD 0" and so on.
            case KeyEvent.KEYCODE_NUMPAD_0:
                description = "Numeric keypad '0' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                description = "Numeric keypad '1' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                description = "Numeric keypad '2' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                description = "Numeric keypad '3' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                description = "Numeric keypad '4' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                description = "Numeric keypad '5' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                description = "Numeric keypad '6' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                description = "Numeric keypad '7' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                description = "Numeric keypad '8' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                description = "Numeric keypad '9' key.";
                break;
            // Numpad operators say in parentheses which operation each one performs, to set them
            // apart from the main-keyboard slash, star, minus and plus keys.
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                description = "Numeric keypad '/' key (for division).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                description = "Numeric keypad '*' key (for multiplication).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                description = "Numeric keypad '-' key (for subtraction).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                description = "Numeric keypad '+' key (for addition).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                description = "Numeric keypad '.' key (for decimals or digit grouping).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_COMMA:
                description = "Numeric keypad ',' key (for decimals or digit grouping).";
                break;
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                description = "Numeric keypad Enter key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_EQUALS:
                description = "Numeric keypad '=' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN:
                description = "Numeric keypad '(' key.";
                break;
            case KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN:
                description = "Numeric keypad ')' key.";
                break;
            // Speaker mute is described as a toggle and contrasted with MUTE, which mutes the
            // microphone.
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                description = "Volume Mute key. Mutes the speaker, unlike KEYCODE_MUTE. This key should normally be implemented as a toggle such that the first press mutes the speaker and the second press restores the original volume.";
                break;
            // From here the cases cover TV remote keys: info, channels, zoom, TV, window, guide,
            // DVR, bookmark and captions. Each text names the remote function.
            case KeyEvent.KEYCODE_INFO:
                description = "Info key. Common on TV remotes to show additional information related to what is currently being viewed.";
                break;
            case KeyEvent.KEYCODE_CHANNEL_UP:
                description = "Channel up key. On TV remotes, increments the television channel.";
                break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                description = "Channel down key. On TV remotes, decrements the television channel.";
                break;
            case KeyEvent.KEYCODE_ZOOM_IN:
                description = "Zoom in key.";
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                description = "Zoom out key.";
                break;
            case KeyEvent.KEYCODE_TV:
                description = "TV key. On TV remotes, switches to viewing live TV.";
                break;
            case KeyEvent.KEYCODE_WINDOW:
                description = "Window key. On TV remotes, toggles picture-in-picture mode or other windowing functions.";
                break;
            case KeyEvent.KEYCODE_GUIDE:
                description = "Guide key. On TV remotes, shows a programming guide.";
                break;
            case KeyEvent.KEYCODE_DVR:
                description = "DVR key. On some TV remotes, switches to a DVR mode for recorded shows.";
                break;
            case KeyEvent.KEYCODE_BOOKMARK:
                description = "Bookmark key. On some TV remotes, bookmarks content or web pages.";
                break;
            case KeyEvent.KEYCODE_CAPTIONS:
                description = "Toggle captions key. Switches the mode for closed-captioning text, for example during television shows.";
                break;
            case KeyEvent.KEYCODE_SETTINGS:
                description = "Settings key. Starts the system settings activity.";
                break;
            // Each power and input key pairs with a device: TV, set-top box, or A/V receiver, so
            // the picker can tell six similar keys apart.
            case KeyEvent.KEYCODE_TV_POWER:
                description = "TV power key. On TV remotes, toggles the power on a television screen.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT:
                description = "TV input key. On TV remotes, switches the input on a television screen.";
                break;
            case KeyEvent.KEYCODE_STB_POWER:
                description = "Set-top-box power key. On TV remotes, toggles the power on an external Set-top-box.";
                break;
            case KeyEvent.KEYCODE_STB_INPUT:
                description = "Set-top-box input key. On TV remotes, switches the input mode on an external Set-top-box.";
                break;
            case KeyEvent.KEYCODE_AVR_POWER:
                description = "A/V Receiver power key. On TV remotes, toggles the power on an external A/V Receiver.";
                break;
            case KeyEvent.KEYCODE_AVR_INPUT:
                description = "A/V Receiver input key. On TV remotes, switches the input mode on an external A/V Receiver.";
                break;
            // There are four coloured programmable keys: red, green, yellow and blue. Each text
            // differs only in the colour word.
            case KeyEvent.KEYCODE_PROG_RED:
                description = "Red \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                description = "Green \"programmable\" key. On TV remotes, actsas a contextual/programmable key.";
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                description = "Yellow \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            case KeyEvent.KEYCODE_PROG_BLUE:
                description = "Blue \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            // App switch opens the application switcher. Like Home and Assist, it is still listed
            // and described even though the system acts on it.
            case KeyEvent.KEYCODE_APP_SWITCH:
                description = "App switch key. Should bring up the application switcher dialog.";
                break;
            // Sixteen generic game pad buttons, #1 to #16, one case each. They are separate from
            // the lettered controller buttons and from the mouse button numbers built by
            // toMouseKeyCode.
            case KeyEvent.KEYCODE_BUTTON_1:
                description = "Generic Game Pad Button #1.";
                break;
            case KeyEvent.KEYCODE_BUTTON_2:
                description = "Generic Game Pad Button #2.";
                break;
            case KeyEvent.KEYCODE_BUTTON_3:
                description = "Generic Game Pad Button #3.";
                break;
            case KeyEvent.KEYCODE_BUTTON_4:
                description = "Generic Game Pad Button #4.";
                break;
            case KeyEvent.KEYCODE_BUTTON_5:
                description = "Generic Game Pad Button #5.";
                break;
            case KeyEvent.KEYCODE_BUTTON_6:
                description = "Generic Game Pad Button #6.";
                break;
            case KeyEvent.KEYCODE_BUTTON_7:
                description = "Generic Game Pad Button #7.";
                break;
            case KeyEvent.KEYCODE_BUTTON_8:
                description = "Generic Game Pad Button #8.";
                break;
            case KeyEvent.KEYCODE_BUTTON_9:
                description = "Generic Game Pad Button #9.";
                break;
            case KeyEvent.KEYCODE_BUTTON_10:
                description = "Generic Game Pad Button #10.";
                break;
            case KeyEvent.KEYCODE_BUTTON_11:
                description = "Generic Game Pad Button #11.";
                break;
            case KeyEvent.KEYCODE_BUTTON_12:
                description = "Generic Game Pad Button #12.";
                break;
            case KeyEvent.KEYCODE_BUTTON_13:
                description = "Generic Game Pad Button #13.";
                break;
            case KeyEvent.KEYCODE_BUTTON_14:
                description = "Generic Game Pad Button #14.";
                break;
            case KeyEvent.KEYCODE_BUTTON_15:
                description = "Generic Game Pad Button #15.";
                break;
            case KeyEvent.KEYCODE_BUTTON_16:
                description = "Generic Game Pad Button #16.";
                break;
            // Language switch, manner mode and 3D mode are toggle keys. Their texts describe the
            // state each one flips.
            case KeyEvent.KEYCODE_LANGUAGE_SWITCH:
                description = "Language Switch key. Toggles the current input language such as switching between English and Japanese on a QWERTY keyboard. On some devices, the same function may be performed by pressing Shift+Spacebar.";
                break;
            case KeyEvent.KEYCODE_MANNER_MODE:
                description = "Manner Mode key. Toggles silent or vibrate mode on and off to make the device behave more politely in certain settings such as on a crowded train. On some devices, the key may only operate when long-pressed.";
                break;
            case KeyEvent.KEYCODE_3D_MODE:
                description = "3D Mode key. Toggles the display between 2D and 3D mode.";
                break;
            // Launch keys for contacts, calendar, music and calculator, each described by the
            // application it opens.
            case KeyEvent.KEYCODE_CONTACTS:
                description = "Contacts special function key. Used to launch an address book application.";
                break;
            case KeyEvent.KEYCODE_CALENDAR:
                description = "Calendar special function key. Used to launch a calendar application.";
                break;
            case KeyEvent.KEYCODE_MUSIC:
                description = "Music special function key. Used to launch a music player application.";
                break;
            case KeyEvent.KEYCODE_CALCULATOR:
                description = "Calculator special function key. Used to launch a calculator application.";
                break;
            // Japanese input keys cover width, alphanumeric, conversion, kana and the Yen and Ro
            // keys. Each text starts with "Japanese" so they group together when read.
            case KeyEvent.KEYCODE_ZENKAKU_HANKAKU:
                description = "Japanese full-width / half-width key.";
                break;
            case KeyEvent.KEYCODE_EISU:
                description = "Japanese alphanumeric key.";
                break;
            case KeyEvent.KEYCODE_MUHENKAN:
                description = "Japanese non-conversion key.";
                break;
            case KeyEvent.KEYCODE_HENKAN:
                description = "Japanese conversion key.";
                break;
            case KeyEvent.KEYCODE_KATAKANA_HIRAGANA:
                description = "Japanese katakana / hiragana key.";
                break;
            case KeyEvent.KEYCODE_YEN:
                description = "Japanese Yen key.";
                break;
            case KeyEvent.KEYCODE_RO:
                description = "Japanese Ro key.";
                break;
            case KeyEvent.KEYCODE_KANA:
                description = "Japanese kana key.";
                break;
            // Assist and voice assist (further down) are described as not delivered to
            // applications. loadKeyCodes still includes them, so they appear in the list anyway.
            case KeyEvent.KEYCODE_ASSIST:
                description = "Assist key. Launches the global assist activity. Not delivered to applications.";
                break;
            case KeyEvent.KEYCODE_BRIGHTNESS_DOWN:
                description = "Brightness Down key. Adjusts the screen brightness down.";
                break;
            case KeyEvent.KEYCODE_BRIGHTNESS_UP:
                description = "Brightness Up key. Adjusts the screen brightness up.";
                break;
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                description = "Audio Track key. Switches the audio tracks.";
                break;
            // Sleep and Wakeup are both compared with POWER. Each text says which state it leaves
            // unchanged.
            case KeyEvent.KEYCODE_SLEEP:
                description = "Sleep key. Puts the device to sleep. Behaves somewhat like KEYCODE_POWER but it has no effect if the device is already asleep.";
                break;
            case KeyEvent.KEYCODE_WAKEUP:
                description = "Wakeup key. Wakes up the device. Behaves somewhat like KEYCODE_POWER but it has no effect if the device is already awake.";
                break;
            case KeyEvent.KEYCODE_PAIRING:
                description = "Pairing key. Initiates peripheral pairing mode. Useful for pairing remote control devices or game controllers, especially if no other input mode is available.";
                break;
            case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
                description = "Media Top Menu key. Goes to the top of media menu.";
                break;
            // The '11' and '12' keys are single keys labelled with two-digit numbers. They are not
            // combinations of the digit cases above.
            case KeyEvent.KEYCODE_11:
                description = "'11' key.";
                break;
            case KeyEvent.KEYCODE_12:
                description = "'12' key.";
                break;
            case KeyEvent.KEYCODE_LAST_CHANNEL:
                description = "Last Channel key. Goes to the last viewed channel.";
                break;
            // TV service and broadcast source keys follow. Each text says which service or input
            // the key switches to.
            case KeyEvent.KEYCODE_TV_DATA_SERVICE:
                description = "TV data service key. Displays data services like weather, sports.";
                break;
            case KeyEvent.KEYCODE_VOICE_ASSIST:
                description = "Voice Assist key. Launches the global voice assist activity. Not delivered to applications.";
                break;
            case KeyEvent.KEYCODE_TV_RADIO_SERVICE:
                description = "Radio key. Toggles TV service / Radio service.";
                break;
            case KeyEvent.KEYCODE_TV_TELETEXT:
                description = "Teletext key. Displays Teletext service.";
                break;
            case KeyEvent.KEYCODE_TV_NUMBER_ENTRY:
                description = "Number entry key. Initiates to enter multi-digit channel nubmber when each digit key is assigned for selecting separate channel. Corresponds to Number Entry Mode (0x1D) of CEC User Control Code.";
                break;
            case KeyEvent.KEYCODE_TV_TERRESTRIAL_ANALOG:
                description = "Analog Terrestrial key. Switches to analog terrestrial broadcast service.";
                break;
            case KeyEvent.KEYCODE_TV_TERRESTRIAL_DIGITAL:
                description = "Digital Terrestrial key. Switches to digital terrestrial broadcast service.";
                break;
            case KeyEvent.KEYCODE_TV_SATELLITE:
                description = "Satellite key. Switches to digital satellite broadcast service.";
                break;
            case KeyEvent.KEYCODE_TV_SATELLITE_BS:
                description = "BS key. Switches to BS digital satellite broadcasting service available in Japan.";
                break;
            case KeyEvent.KEYCODE_TV_SATELLITE_CS:
                description = "CS key. Switches to CS digital satellite broadcasting service available in Japan.";
                break;
            case KeyEvent.KEYCODE_TV_SATELLITE_SERVICE:
                description = "BS/CS key. Toggles between BS and CS digital satellite services.";
                break;
            case KeyEvent.KEYCODE_TV_NETWORK:
                description = "Toggle Network key. Toggles selecting broacast services.";
                break;
            case KeyEvent.KEYCODE_TV_ANTENNA_CABLE:
                description = "Antenna/Cable key. Toggles broadcast input source between antenna and cable.";
                break;
            // Four HDMI input cases, numbered 1 to 4, followed by composite, component and VGA
            // inputs with their own numbered cases.
            case KeyEvent.KEYCODE_TV_INPUT_HDMI_1:
                description = "HDMI #1 key. Switches to HDMI input #1.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_HDMI_2:
                description = "HDMI #2 key. Switches to HDMI input #2.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_HDMI_3:
                description = "HDMI #3 key. Switches to HDMI input #3.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_HDMI_4:
                description = "HDMI #4 key. Switches to HDMI input #4.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_1:
                description = "Composite #1 key. Switches to composite video input #1.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_2:
                description = "Composite #2 key. Switches to composite video input #2.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_COMPONENT_1:
                description = "Component #1 key. Switches to component video input #1.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_COMPONENT_2:
                description = "Component #2 key. Switches to component video input #2.";
                break;
            case KeyEvent.KEYCODE_TV_INPUT_VGA_1:
                description = "VGA #1 key. Switches to VGA (analog RGB) input #1.";
                break;
            // The audio description cases are one toggle plus mix-up and mix-down keys that change
            // its volume relative to normal audio.
            case KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION:
                description = "Audio description key. Toggles audio description off / on.";
                break;
            case KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION_MIX_UP:
                description = "Audio description mixing volume up key. Louden audio description volume as compared with normal audio volume.";
                break;
            case KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION_MIX_DOWN:
                description = "Audio description mixing volume down key. Lessen audio description volume as compared with normal audio volume.";
                break;
            case KeyEvent.KEYCODE_TV_ZOOM_MODE:
                description = "Zoom mode key. Changes Zoom mode (Normal, Full, Zoom, Wide-zoom, etc.)";
                break;
            // The hexadecimal codes in these texts are part of the displayed string only. Nothing
            // here parses or uses them.
            case KeyEvent.KEYCODE_TV_CONTENTS_MENU:
                description = "Contents menu key. Goes to the title list. Corresponds to Contents Menu (0x0B) of CEC User Control Code";
                break;
            case KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU:
                description = "Media context menu key. Goes to the context menu of media contents. Corresponds to Media Context-sensitive Menu (0x11) of CEC User Control Code.";
                break;
            case KeyEvent.KEYCODE_TV_TIMER_PROGRAMMING:
                description = "Timer programming key. Goes to the timer recording menu. Corresponds to Timer Programming (0x54) of CEC User Control Code.";
                break;
            // Help and the four navigate keys (previous, next, in, out) describe movement through
            // ordered items and levels of a hierarchy.
            case KeyEvent.KEYCODE_HELP:
                description = "Help key.";
                break;
            case KeyEvent.KEYCODE_NAVIGATE_PREVIOUS:
                description = "Navigate to previous key. Goes backward by one item in an ordered collection of items.";
                break;
            case KeyEvent.KEYCODE_NAVIGATE_NEXT:
                description = "Navigate to next key. Advances to the next item in an ordered collection of items.";
                break;
            case KeyEvent.KEYCODE_NAVIGATE_IN:
                description = "Navigate in key. Activates the item that currently has focus or expands to the next level of a navigation hierarchy.";
                break;
            case KeyEvent.KEYCODE_NAVIGATE_OUT:
                description = "Navigate out key. Backs out one level of a navigation hierarchy or collapses the item that currently has focus.";
                break;
            // Wear stem keys: one primary and three generic ones, numbered 1 to 3.
            case KeyEvent.KEYCODE_STEM_PRIMARY:
                description = "Primary stem key for Wear Main power/reset button on watch.";
                break;
            case KeyEvent.KEYCODE_STEM_1:
                description = "Generic stem key 1 for Wear";
                break;
            case KeyEvent.KEYCODE_STEM_2:
                description = "Generic stem key 2 for Wear";
                break;
            case KeyEvent.KEYCODE_STEM_3:
                description = "Generic stem key 3 for Wear";
                break;
            // The four diagonal d-pad keys are separate constants from the four straight
            // directions at the top of the switch.
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
                description = "Directional Pad Up-Left";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                description = "Directional Pad Down-Left";
                break;
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
                description = "Directional Pad Up-Right";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                description = "Directional Pad Down-Right";
                break;
            // Skip keys jump, while step keys move one frame at a time, so forward and backward
            // each have two distinct cases.
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                description = "Skip forward media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                description = "Skip backward media key.";
                break;
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                description = "Step forward media key. Steps media forward, one frame at a time.";
                break;
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                description = "Step backward media key. Steps media backward, one frame at a time.";
                break;
            // Soft sleep is a separate constant from SLEEP. Its text notes that a held wakelock
            // prevents it.
            case KeyEvent.KEYCODE_SOFT_SLEEP:
                description = "put device to sleep unless a wakelock is held.";
                break;
            // Cut, Copy and Paste are editing keys with name-only texts.
            case KeyEvent.KEYCODE_CUT:
                description = "Cut key.";
                break;
            case KeyEvent.KEYCODE_COPY:
                description = "Copy key.";
                break;
            case KeyEvent.KEYCODE_PASTE:
                description = "Paste key.";
                break;
            // The four system navigation keys are described as consumed by the system. They are
            // still reflected in and listed like every other KEYCODE constant.
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP:
                description = "Consumed by the system for navigation up";
                break;
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN:
                description = "Consumed by the system for navigation down";
                break;
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT:
                description = "Consumed by the system for navigation left";
                break;
            case KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT:
                description = "Consumed by the system for navigation right";
                break;
            // An empty description is an ordinary result, not an error. Any KEYCODE constant that
            // loadKeyCodes finds but this switch has no case for ends here, so consumers of
            // getKeyCodeInfos must accept "".
            default:
                description = "";
                break;
        }
        // The text goes into the "description" entry exactly as written. Unlike getKeyName, no
        // underscore replacement or other change is applied.
        return description;
    }
}
