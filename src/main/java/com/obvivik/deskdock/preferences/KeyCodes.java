package com.obvivik.deskdock.preferences;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Mouse buttons are encoded as 10000 + button (click) and 11000 + button (long click).
public class KeyCodes {

    /**
     * Maps a stored key code to a display name. Mouse codes use the 10000/11000 scheme, and
     * everything else is passed to KeyEvent.keyCodeToString.
     */
    public static String getKeyName(int keyCode) {
        String name = "";
        // The wheel (2) and right (3) buttons get fixed names, so they are checked before the
        // generic numbered branches below.
        if (keyCode == 10002) {
            name = "MOUSE_WHEEL_CLICK";
        } else if (keyCode == 11002) {
            name = "MOUSE_WHEEL_LONG_CLICK";
        } else if (keyCode == 10003) {
            name = "MOUSE_RIGHT_CLICK";
        } else if (keyCode == 11003) {
            name = "MOUSE_RIGHT_LONG_CLICK";
        } else if (keyCode > 11000) {
            // Worked example: 11007 - 11000 = 7.
            int num = keyCode - 11000;
            // This branch returns directly, so its underscores are kept as they are.
            return "MOUSE_BUTTON_" + num + "_LONG_CLICK";
        } else if (keyCode > 10000) {
            // Worked example: 10004 - 10000 = 4, giving "MOUSE_BUTTON_4_CLICK".
            int num = keyCode - 10000;
            return "MOUSE_BUTTON_" + num + "_CLICK";
        } else {
            // Any code at or below 10000 is treated as an Android key code, including 0 and
            // negative values.
            name = KeyEvent.keyCodeToString(keyCode);
        }
        // Only names assigned to the variable above reach this step (the wheel names, the right
        // click names and the Android names). Branches that return early skip it.
        name = name.replace("_", " ");
        return name;
    }

    /**
     * Filled lazily by getKeyCodes and then shared by every caller for the life of the process.
     * Emptiness is the only marker that it still needs filling.
     */
    private static final ArrayList<Integer> keyCodes = new ArrayList<Integer>();
    /**
     * Returns the shared list itself, so a caller that adds or removes entries changes what every
     * later caller sees. An emptied list is filled again on the next call.
     */
    public static ArrayList<Integer> getKeyCodes() {
        // The first call builds the list: mouse codes first, then the Android key codes in the
        // order reflection reports them.
        if (keyCodes.size() == 0) {
            // Wheel click and long click come first, then right click and long click, so these
            // entries head any list shown to the user.
            keyCodes.add(10002);
            keyCodes.add(11002);
            keyCodes.add(10003);
            keyCodes.add(11003);
            // Buttons 4 through 10 inclusive, each as a click/long-click pair. That gives 14
            // codes, from 10004/11004 up to 10010/11010.
            for (int num = 4; num <= 10; num++) {
                keyCodes.add(num + 10000);
                keyCodes.add(num + 11000);
            }
            // Runs after the mouse codes are added, so the Android codes always follow them in the
            // list.
            loadKeyCodes();
        }
        return keyCodes;
    }

    /**
     * Builds one map per key code with the keys "code", "name" and "description". A new list is
     * returned on each call, but it is built from the shared code list.
     */
    public static ArrayList<Map<String, String>> getKeyCodeInfos() {
        ArrayList<Map<String, String>> keys = new ArrayList<>();
        for (int keyCode : getKeyCodes()) {
            Map<String, String> key = new HashMap<>();
            // The code is stored as a decimal string, for example "11003", so a reader has to
            // parse it back to an int.
            key.put("code", Integer.toString(keyCode));
            key.put("name", KeyCodes.getKeyName(keyCode));
            // Mouse codes and Android codes without a case in getKeyDescription get an empty
            // description.
            key.put("description", KeyCodes.getKeyDescription(keyCode));
            keys.add(key);
        }
        return keys;
    }

    /**
     * Covers both clicks (10001 and up) and long clicks (11001 and up), because both ranges lie
     * above 10000. The value 10000 itself counts as an Android code.
     */
    public static boolean isMouseButton(int keyCode) {
        return keyCode > 10000;
    }

    /**
     * Inverse of toMouseKeyCode. Long clicks come back as 1000 + button, so 11002 gives 1002 and
     * 11005 gives 1005. Codes at or below 10000 give -1.
     */
    public static int getMouseButtonNumber(int keyCode) {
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
            return -1;
        }
    }

    /**
     * Collects every public KEYCODE* constant that KeyEvent declares on the running platform. The
     * set, and therefore the list length, depends on the device's API level. The values are not
     * sorted or deduplicated.
     */
    private static void loadKeyCodes() {
        // getFields returns public fields only, including inherited ones. Only the "KEYCODE" name
        // prefix filters them.
        Field[] fields = KeyEvent.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith("KEYCODE")) {
                try {
                    // The argument is null because the constants are static. The int value comes
                    // back boxed as an Integer.
                    Integer keyCode = (Integer) (field.get(null));
                    keyCodes.add(keyCode);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns a button number into the stored code. 2 and 3 map to clicks, and 1002 and 1003 map to
     * long clicks. Every other value just gets +10000.
     */
    public static int toMouseKeyCode(int mouseButton) {
        // Worked round trip: 2 becomes 10002, and getMouseButtonNumber(10002) returns 2 again.
        // 1002 becomes 11002, and that maps back to 1002.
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
        // Each case number matches the value of the KeyEvent constant that its text describes.
        // Values with no case, including all mouse codes, fall to the empty default.
        String description = "";
        // The cases run in order from 0 through 283 with no gaps. A newer Android key code has to
        // be added here as its own case, or it shows no description.
        switch (keyCode) {
            // 0 is KeyEvent's unknown key code, and it still gets a description.
            case 0:
                description = "Unknown key code.";
                break;
            case 1:
                description = "Soft Left key. Usually situated below the display on phones and used as a multi-function feature key for selecting a software defined function shown on the bottom left of the display.";
                break;
            case 2:
                description = "Soft Right key. Usually situated below the display on phones and used as a multi-function feature key for selecting a software defined function shown on the bottom right of the display.";
                break;
            case 3:
                description = "Home key. This key is handled by the framework and is never delivered to applications.";
                break;
            case 4:
                description = "Back key.";
                break;
            case 5:
                description = "Call key.";
                break;
            case 6:
                description = "End Call key.";
                break;
            case 7:
                description = "'0' key.";
                break;
            case 8:
                description = "'1' key.";
                break;
            case 9:
                description = "'2' key.";
                break;
            case 10:
                description = "'3' key.";
                break;
            case 11:
                description = "'4' key.";
                break;
            case 12:
                description = "'5' key.";
                break;
            case 13:
                description = "'6' key.";
                break;
            case 14:
                description = "'7' key.";
                break;
            case 15:
                description = "'8' key.";
                break;
            case 16:
                description = "'9' key.";
                break;
            case 17:
                description = "'*' key.";
                break;
            case 18:
                description = "'#' key.";
                break;
            case 19:
                description = "Directional Pad Up key. May also be synthesized from trackball motions.";
                break;
            case 20:
                description = "Directional Pad Down key. May also be synthesized from trackball motions.";
                break;
            case 21:
                description = "Directional Pad Left key. May also be synthesized from trackball motions.";
                break;
            case 22:
                description = "Directional Pad Right key. May also be synthesized from trackball motions.";
                break;
            case 23:
                description = "Directional Pad Center key. May also be synthesized from trackball motions.";
                break;
            case 24:
                description = "Volume Up key. Adjusts the speaker volume up.";
                break;
            case 25:
                description = "Volume Down key. Adjusts the speaker volume down.";
                break;
            case 26:
                description = "Power key.";
                break;
            case 27:
                description = "Camera key. Used to launch a camera application or take pictures.";
                break;
            case 28:
                description = "Clear key.";
                break;
            case 29:
                description = "'A' key.";
                break;
            case 30:
                description = "'B' key.";
                break;
            case 31:
                description = "'C' key.";
                break;
            case 32:
                description = "'D' key.";
                break;
            case 33:
                description = "'E' key.";
                break;
            case 34:
                description = "'F' key.";
                break;
            case 35:
                description = "'G' key.";
                break;
            case 36:
                description = "'H' key.";
                break;
            case 37:
                description = "'I' key.";
                break;
            case 38:
                description = "'J' key.";
                break;
            case 39:
                description = "'K' key.";
                break;
            case 40:
                description = "'L' key.";
                break;
            case 41:
                description = "'M' key.";
                break;
            case 42:
                description = "'N' key.";
                break;
            case 43:
                description = "'O' key.";
                break;
            case 44:
                description = "'P' key.";
                break;
            case 45:
                description = "'Q' key.";
                break;
            case 46:
                description = "'R' key.";
                break;
            case 47:
                description = "'S' key.";
                break;
            case 48:
                description = "'T' key.";
                break;
            case 49:
                description = "'U' key.";
                break;
            case 50:
                description = "'V' key.";
                break;
            case 51:
                description = "'W' key.";
                break;
            case 52:
                description = "'X' key.";
                break;
            case 53:
                description = "'Y' key.";
                break;
            case 54:
                description = "'Z' key.";
                break;
            case 55:
                description = "',' key.";
                break;
            case 56:
                description = "'.' key.";
                break;
            case 57:
                description = "Left Alt modifier key.";
                break;
            case 58:
                description = "Right Alt modifier key.";
                break;
            case 59:
                description = "Left Shift modifier key.";
                break;
            case 60:
                description = "Right Shift modifier key.";
                break;
            case 61:
                description = "Tab key.";
                break;
            case 62:
                description = "Space key.";
                break;
            case 63:
                description = "Symbol modifier key. Used to enter alternate symbols.";
                break;
            case 64:
                description = "Explorer special function key. Used to launch a browser application.";
                break;
            case 65:
                description = "Envelope special function key. Used to launch a mail application.";
                break;
            case 66:
                description = "Enter key.";
                break;
            case 67:
                description = "Backspace key. Deletes characters before the insertion point, unlike KEYCODE_FORWARD_DEL.";
                break;
            case 68:
                description = "'`' (backtick) key.";
                break;
            case 69:
                description = "'-'.";
                break;
            case 70:
                description = "'=' key.";
                break;
            case 71:
                description = "'[' key.";
                break;
            case 72:
                description = "']' key.";
                break;
            case 73:
                description = "'' key.";
                break;
            case 74:
                description = "';' key.";
                break;
            case 75:
                description = "''' (apostrophe) key.";
                break;
            case 76:
                description = "'/' key.";
                break;
            case 77:
                description = "'@' key.";
                break;
            case 78:
                description = "Number modifier key. Used to enter numeric symbols. This key is not Num Lock; it is more like KEYCODE_ALT_LEFT and is interpreted as an ALT key by MetaKeyKeyListener.";
                break;
            case 79:
                description = "Headset Hook key. Used to hang up calls and stop media.";
                break;
            case 80:
                description = "Camera Focus key. Used to focus the camera.";
                break;
            case 81:
                description = "'+' key.";
                break;
            case 82:
                description = "Menu key.";
                break;
            case 83:
                description = "Notification key.";
                break;
            case 84:
                description = "Search key.";
                break;
            case 85:
                description = "Play/Pause media key.";
                break;
            case 86:
                description = "Stop media key.";
                break;
            case 87:
                description = "Play Next media key.";
                break;
            case 88:
                description = "Play Previous media key.";
                break;
            case 89:
                description = "Rewind media key.";
                break;
            case 90:
                description = "Fast Forward media key.";
                break;
            case 91:
                description = "Mute key. Mutes the microphone, unlike KEYCODE_VOLUME_MUTE.";
                break;
            case 92:
                description = "Page Up key.";
                break;
            case 93:
                description = "Page Down key.";
                break;
            case 94:
                description = "Picture Symbols modifier key. Used to switch symbol sets (Emoji, Kao-moji).";
                break;
            case 95:
                description = "Switch Charset modifier key. Used to switch character sets (Kanji, Katakana).";
                break;
            case 96:
                description = "A Button key. On a game controller, the A button should be either the button labeled A or the first button on the bottom row of controller buttons.";
                break;
            case 97:
                description = "B Button key. On a game controller, the B button should be either the button labeled B or the second button on the bottom row of controller buttons.";
                break;
            case 98:
                description = "C Button key. On a game controller, the C button should be either the button labeled C or the third button on the bottom row of controller buttons.";
                break;
            case 99:
                description = "X Button key. On a game controller, the X button should be either the button labeled X or the first button on the upper row of controller buttons.";
                break;
            case 100:
                description = "Y Button key. On a game controller, the Y button should be either the button labeled Y or the second button on the upper row of controller buttons.";
                break;
            case 101:
                description = "Z Button key. On a game controller, the Z button should be either the button labeled Z or the third button on the upper row of controller buttons.";
                break;
            case 102:
                description = "L1 Button key. On a game controller, the L1 button should be either the button labeled L1 (or L) or the top left trigger button.";
                break;
            case 103:
                description = "R1 Button key. On a game controller, the R1 button should be either the button labeled R1 (or R) or the top right trigger button.";
                break;
            case 104:
                description = "L2 Button key. On a game controller, the L2 button should be either the button labeled L2 or the bottom left trigger button.";
                break;
            case 105:
                description = "R2 Button key. On a game controller, the R2 button should be either the button labeled R2 or the bottom right trigger button.";
                break;
            case 106:
                description = "Left Thumb Button key. On a game controller, the left thumb button indicates that the left (or only) joystick is pressed.";
                break;
            case 107:
                description = "Right Thumb Button key. On a game controller, the right thumb button indicates that the right joystick is pressed.";
                break;
            case 108:
                description = "Start Button key. On a game controller, the button labeled Start.";
                break;
            case 109:
                description = "Select Button key. On a game controller, the button labeled Select.";
                break;
            case 110:
                description = "Mode Button key. On a game controller, the button labeled Mode.";
                break;
            case 111:
                description = "Escape key.";
                break;
            case 112:
                description = "Forward Delete key. Deletes characters ahead of the insertion point, unlike KEYCODE_DEL.";
                break;
            case 113:
                description = "Left Control modifier key.";
                break;
            case 114:
                description = "Right Control modifier key.";
                break;
            case 115:
                description = "Caps Lock key.";
                break;
            case 116:
                description = "Scroll Lock key.";
                break;
            case 117:
                description = "Left Meta modifier key.";
                break;
            case 118:
                description = "Right Meta modifier key.";
                break;
            case 119:
                description = "Function modifier key.";
                break;
            case 120:
                description = "System Request / Print Screen key.";
                break;
            case 121:
                description = "Break / Pause key.";
                break;
            case 122:
                description = "Home Movement key. Used for scrolling or moving the cursor around to the start of a line or to the top of a list.";
                break;
            case 123:
                description = "End Movement key. Used for scrolling or moving the cursor around to the end of a line or to the bottom of a list.";
                break;
            case 124:
                description = "Insert key. Toggles insert / overwrite edit mode.";
                break;
            case 125:
                description = "Forward key. Navigates forward in the history stack. Complement of KEYCODE_BACK.";
                break;
            case 126:
                description = "Play media key.";
                break;
            case 127:
                description = "Pause media key.";
                break;
            case 128:
                description = "Close media key. May be used to close a CD tray, for example.";
                break;
            case 129:
                description = "Eject media key. May be used to eject a CD tray, for example.";
                break;
            case 130:
                description = "Record media key.";
                break;
            case 131:
                description = "F1 key.";
                break;
            case 132:
                description = "F2 key.";
                break;
            case 133:
                description = "F3 key.";
                break;
            case 134:
                description = "F4 key.";
                break;
            case 135:
                description = "F5 key.";
                break;
            case 136:
                description = "F6 key.";
                break;
            case 137:
                description = "F7 key.";
                break;
            case 138:
                description = "F8 key.";
                break;
            case 139:
                description = "F9 key.";
                break;
            case 140:
                description = "F10 key.";
                break;
            case 141:
                description = "F11 key.";
                break;
            case 142:
                description = "F12 key.";
                break;
            case 143:
                description = "Num Lock key. This is the Num Lock key; it is different from KEYCODE_NUM. This key alters the behavior of other keys on the numeric keypad.";
                break;
            case 144:
                description = "Numeric keypad '0' key.";
                break;
            case 145:
                description = "Numeric keypad '1' key.";
                break;
            case 146:
                description = "Numeric keypad '2' key.";
                break;
            case 147:
                description = "Numeric keypad '3' key.";
                break;
            case 148:
                description = "Numeric keypad '4' key.";
                break;
            case 149:
                description = "Numeric keypad '5' key.";
                break;
            case 150:
                description = "Numeric keypad '6' key.";
                break;
            case 151:
                description = "Numeric keypad '7' key.";
                break;
            case 152:
                description = "Numeric keypad '8' key.";
                break;
            case 153:
                description = "Numeric keypad '9' key.";
                break;
            case 154:
                description = "Numeric keypad '/' key (for division).";
                break;
            case 155:
                description = "Numeric keypad '*' key (for multiplication).";
                break;
            case 156:
                description = "Numeric keypad '-' key (for subtraction).";
                break;
            case 157:
                description = "Numeric keypad '+' key (for addition).";
                break;
            case 158:
                description = "Numeric keypad '.' key (for decimals or digit grouping).";
                break;
            case 159:
                description = "Numeric keypad ',' key (for decimals or digit grouping).";
                break;
            case 160:
                description = "Numeric keypad Enter key.";
                break;
            case 161:
                description = "Numeric keypad '=' key.";
                break;
            case 162:
                description = "Numeric keypad '(' key.";
                break;
            case 163:
                description = "Numeric keypad ')' key.";
                break;
            case 164:
                description = "Volume Mute key. Mutes the speaker, unlike KEYCODE_MUTE. This key should normally be implemented as a toggle such that the first press mutes the speaker and the second press restores the original volume.";
                break;
            case 165:
                description = "Info key. Common on TV remotes to show additional information related to what is currently being viewed.";
                break;
            case 166:
                description = "Channel up key. On TV remotes, increments the television channel.";
                break;
            case 167:
                description = "Channel down key. On TV remotes, decrements the television channel.";
                break;
            case 168:
                description = "Zoom in key.";
                break;
            case 169:
                description = "Zoom out key.";
                break;
            case 170:
                description = "TV key. On TV remotes, switches to viewing live TV.";
                break;
            case 171:
                description = "Window key. On TV remotes, toggles picture-in-picture mode or other windowing functions.";
                break;
            case 172:
                description = "Guide key. On TV remotes, shows a programming guide.";
                break;
            case 173:
                description = "DVR key. On some TV remotes, switches to a DVR mode for recorded shows.";
                break;
            case 174:
                description = "Bookmark key. On some TV remotes, bookmarks content or web pages.";
                break;
            case 175:
                description = "Toggle captions key. Switches the mode for closed-captioning text, for example during television shows.";
                break;
            case 176:
                description = "Settings key. Starts the system settings activity.";
                break;
            case 177:
                description = "TV power key. On TV remotes, toggles the power on a television screen.";
                break;
            case 178:
                description = "TV input key. On TV remotes, switches the input on a television screen.";
                break;
            case 179:
                description = "Set-top-box power key. On TV remotes, toggles the power on an external Set-top-box.";
                break;
            case 180:
                description = "Set-top-box input key. On TV remotes, switches the input mode on an external Set-top-box.";
                break;
            case 181:
                description = "A/V Receiver power key. On TV remotes, toggles the power on an external A/V Receiver.";
                break;
            case 182:
                description = "A/V Receiver input key. On TV remotes, switches the input mode on an external A/V Receiver.";
                break;
            case 183:
                description = "Red \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            case 184:
                description = "Green \"programmable\" key. On TV remotes, actsas a contextual/programmable key.";
                break;
            case 185:
                description = "Yellow \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            case 186:
                description = "Blue \"programmable\" key. On TV remotes, acts as a contextual/programmable key.";
                break;
            case 187:
                description = "App switch key. Should bring up the application switcher dialog.";
                break;
            case 188:
                description = "Generic Game Pad Button #1.";
                break;
            case 189:
                description = "Generic Game Pad Button #2.";
                break;
            case 190:
                description = "Generic Game Pad Button #3.";
                break;
            case 191:
                description = "Generic Game Pad Button #4.";
                break;
            case 192:
                description = "Generic Game Pad Button #5.";
                break;
            case 193:
                description = "Generic Game Pad Button #6.";
                break;
            case 194:
                description = "Generic Game Pad Button #7.";
                break;
            case 195:
                description = "Generic Game Pad Button #8.";
                break;
            case 196:
                description = "Generic Game Pad Button #9.";
                break;
            case 197:
                description = "Generic Game Pad Button #10.";
                break;
            case 198:
                description = "Generic Game Pad Button #11.";
                break;
            case 199:
                description = "Generic Game Pad Button #12.";
                break;
            case 200:
                description = "Generic Game Pad Button #13.";
                break;
            case 201:
                description = "Generic Game Pad Button #14.";
                break;
            case 202:
                description = "Generic Game Pad Button #15.";
                break;
            case 203:
                description = "Generic Game Pad Button #16.";
                break;
            case 204:
                description = "Language Switch key. Toggles the current input language such as switching between English and Japanese on a QWERTY keyboard. On some devices, the same function may be performed by pressing Shift+Spacebar.";
                break;
            case 205:
                description = "Manner Mode key. Toggles silent or vibrate mode on and off to make the device behave more politely in certain settings such as on a crowded train. On some devices, the key may only operate when long-pressed.";
                break;
            case 206:
                description = "3D Mode key. Toggles the display between 2D and 3D mode.";
                break;
            case 207:
                description = "Contacts special function key. Used to launch an address book application.";
                break;
            case 208:
                description = "Calendar special function key. Used to launch a calendar application.";
                break;
            case 209:
                description = "Music special function key. Used to launch a music player application.";
                break;
            case 210:
                description = "Calculator special function key. Used to launch a calculator application.";
                break;
            case 211:
                description = "Japanese full-width / half-width key.";
                break;
            case 212:
                description = "Japanese alphanumeric key.";
                break;
            case 213:
                description = "Japanese non-conversion key.";
                break;
            case 214:
                description = "Japanese conversion key.";
                break;
            case 215:
                description = "Japanese katakana / hiragana key.";
                break;
            case 216:
                description = "Japanese Yen key.";
                break;
            case 217:
                description = "Japanese Ro key.";
                break;
            case 218:
                description = "Japanese kana key.";
                break;
            case 219:
                description = "Assist key. Launches the global assist activity. Not delivered to applications.";
                break;
            case 220:
                description = "Brightness Down key. Adjusts the screen brightness down.";
                break;
            case 221:
                description = "Brightness Up key. Adjusts the screen brightness up.";
                break;
            case 222:
                description = "Audio Track key. Switches the audio tracks.";
                break;
            case 223:
                description = "Sleep key. Puts the device to sleep. Behaves somewhat like KEYCODE_POWER but it has no effect if the device is already asleep.";
                break;
            case 224:
                description = "Wakeup key. Wakes up the device. Behaves somewhat like KEYCODE_POWER but it has no effect if the device is already awake.";
                break;
            case 225:
                description = "Pairing key. Initiates peripheral pairing mode. Useful for pairing remote control devices or game controllers, especially if no other input mode is available.";
                break;
            case 226:
                description = "Media Top Menu key. Goes to the top of media menu.";
                break;
            case 227:
                description = "'11' key.";
                break;
            case 228:
                description = "'12' key.";
                break;
            case 229:
                description = "Last Channel key. Goes to the last viewed channel.";
                break;
            case 230:
                description = "TV data service key. Displays data services like weather, sports.";
                break;
            case 231:
                description = "Voice Assist key. Launches the global voice assist activity. Not delivered to applications.";
                break;
            case 232:
                description = "Radio key. Toggles TV service / Radio service.";
                break;
            case 233:
                description = "Teletext key. Displays Teletext service.";
                break;
            case 234:
                description = "Number entry key. Initiates to enter multi-digit channel nubmber when each digit key is assigned for selecting separate channel. Corresponds to Number Entry Mode (0x1D) of CEC User Control Code.";
                break;
            case 235:
                description = "Analog Terrestrial key. Switches to analog terrestrial broadcast service.";
                break;
            case 236:
                description = "Digital Terrestrial key. Switches to digital terrestrial broadcast service.";
                break;
            case 237:
                description = "Satellite key. Switches to digital satellite broadcast service.";
                break;
            case 238:
                description = "BS key. Switches to BS digital satellite broadcasting service available in Japan.";
                break;
            case 239:
                description = "CS key. Switches to CS digital satellite broadcasting service available in Japan.";
                break;
            case 240:
                description = "BS/CS key. Toggles between BS and CS digital satellite services.";
                break;
            case 241:
                description = "Toggle Network key. Toggles selecting broacast services.";
                break;
            case 242:
                description = "Antenna/Cable key. Toggles broadcast input source between antenna and cable.";
                break;
            case 243:
                description = "HDMI #1 key. Switches to HDMI input #1.";
                break;
            case 244:
                description = "HDMI #2 key. Switches to HDMI input #2.";
                break;
            case 245:
                description = "HDMI #3 key. Switches to HDMI input #3.";
                break;
            case 246:
                description = "HDMI #4 key. Switches to HDMI input #4.";
                break;
            case 247:
                description = "Composite #1 key. Switches to composite video input #1.";
                break;
            case 248:
                description = "Composite #2 key. Switches to composite video input #2.";
                break;
            case 249:
                description = "Component #1 key. Switches to component video input #1.";
                break;
            case 250:
                description = "Component #2 key. Switches to component video input #2.";
                break;
            case 251:
                description = "VGA #1 key. Switches to VGA (analog RGB) input #1.";
                break;
            case 252:
                description = "Audio description key. Toggles audio description off / on.";
                break;
            case 253:
                description = "Audio description mixing volume up key. Louden audio description volume as compared with normal audio volume.";
                break;
            case 254:
                description = "Audio description mixing volume down key. Lessen audio description volume as compared with normal audio volume.";
                break;
            case 255:
                description = "Zoom mode key. Changes Zoom mode (Normal, Full, Zoom, Wide-zoom, etc.)";
                break;
            case 256:
                description = "Contents menu key. Goes to the title list. Corresponds to Contents Menu (0x0B) of CEC User Control Code";
                break;
            case 257:
                description = "Media context menu key. Goes to the context menu of media contents. Corresponds to Media Context-sensitive Menu (0x11) of CEC User Control Code.";
                break;
            case 258:
                description = "Timer programming key. Goes to the timer recording menu. Corresponds to Timer Programming (0x54) of CEC User Control Code.";
                break;
            case 259:
                description = "Help key.";
                break;
            case 260:
                description = "Navigate to previous key. Goes backward by one item in an ordered collection of items.";
                break;
            case 261:
                description = "Navigate to next key. Advances to the next item in an ordered collection of items.";
                break;
            case 262:
                description = "Navigate in key. Activates the item that currently has focus or expands to the next level of a navigation hierarchy.";
                break;
            case 263:
                description = "Navigate out key. Backs out one level of a navigation hierarchy or collapses the item that currently has focus.";
                break;
            case 264:
                description = "Primary stem key for Wear Main power/reset button on watch.";
                break;
            case 265:
                description = "Generic stem key 1 for Wear";
                break;
            case 266:
                description = "Generic stem key 2 for Wear";
                break;
            case 267:
                description = "Generic stem key 3 for Wear";
                break;
            case 268:
                description = "Directional Pad Up-Left";
                break;
            case 269:
                description = "Directional Pad Down-Left";
                break;
            case 270:
                description = "Directional Pad Up-Right";
                break;
            case 271:
                description = "Directional Pad Down-Right";
                break;
            case 272:
                description = "Skip forward media key.";
                break;
            case 273:
                description = "Skip backward media key.";
                break;
            case 274:
                description = "Step forward media key. Steps media forward, one frame at a time.";
                break;
            case 275:
                description = "Step backward media key. Steps media backward, one frame at a time.";
                break;
            case 276:
                description = "put device to sleep unless a wakelock is held.";
                break;
            case 277:
                description = "Cut key.";
                break;
            case 278:
                description = "Copy key.";
                break;
            case 279:
                description = "Paste key.";
                break;
            case 280:
                description = "Consumed by the system for navigation up";
                break;
            case 281:
                description = "Consumed by the system for navigation down";
                break;
            case 282:
                description = "Consumed by the system for navigation left";
                break;
            case 283:
                description = "Consumed by the system for navigation right";
                break;
            // An empty string, not null, is returned for any code without a case. The
            // "description" entry in getKeyCodeInfos is therefore never null.
            default:
                description = "";
                break;
        }
        return description;
    }
}
