/*
 * Holds the table that rewrites incoming messages: each EventMatcher key maps to an array of
 * EventMapper values. dispatch runs every mapper of the first matching key and collects their
 * non-null outputs. The static block registers built-in shortcuts, and load rebuilds the table
 * from a preference string of from,to; pairs. writeDefaults and remapLegacyKeys produce or rewrite
 * that same string format, so all three must agree on it. The map is static and shared by every
 * caller.
 */
package com.obvivik.deskdock.b;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.control.CommunicationManager;
import com.obvivik.deskdock.protocol.TextPacket;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.preferences.KeyCodes;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.utils.FlagMask;
import com.obvivik.deskdock.utils.LicenseChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventMap {
    /**
     * EventMatcher and its subclasses above do not override equals or hashCode, so keys compare by
     * identity and every put adds a new entry rather than replacing one with equal fields.
     */
    private static Map<EventMatcher, EventMapper[]> mappings = new HashMap<>();

    static {
        registerDefaults();
    }

    /**
     * The CTRL_LEFT and SHIFT_LEFT flags together, used as the exact modifier set for the
     * KEYCODE_S shortcut.
     */
    public static int getMetaModifiers() {
        return FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT) | FlagMask.flagFor(KeyEvent.KEYCODE_SHIFT_LEFT);
    }

    public static ArrayList<Message> dispatch(Message event, FlagMask flagMask) {
        // HashMap iteration order is unspecified, so when two matchers accept the same event,
        // which one wins is not fixed. Returns null when nothing matches, and an empty list when
        // every mapper returns null.
        for(Map.Entry<EventMatcher, EventMapper[]> entry : mappings.entrySet()) {
            if(entry.getKey().matches(event, flagMask)) {
                ArrayList<Message> newEvents = new ArrayList<>();
                for(EventMapper mapper : entry.getValue()) {
                    Message newEvent = mapper.map(event);
                    if(newEvent != null) {
                        newEvents.add(newEvent);
                    }
                }
                return newEvents;
            }
        }
        return null;
    }

    public static void load(Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        // Called before the string is read, so any changes it makes to stored preferences are seen
        // below.
        preferences.upgradeIfNeeded();

        // Clearing and then re-registering drops mappings added earlier through register.
        mappings.clear();
        registerDefaults();

        String eventmap = preferences.getString(R.string.pref_key_eventmap);
        // The string is split on ; and then on ,. Empty pieces, such as the one after a trailing
        // ;, are skipped, while a pair missing its comma or holding a non-number throws.
        for(String pair : eventmap.split(";")) {
            if(pair.length() != 0) {
                String[] parts = pair.split(",");
                int from = Integer.parseInt(parts[0]);
                int to = Integer.parseInt(parts[1]);

                // A mouse source becomes two matchers, one per press direction, so a button press
                // maps to key down and a release to key up. For example, MotionEventMatcher.UP is
                // 0, and matchesSign(0, isDown) holds only when the button is not down.
                if(KeyCodes.isMouseButton(from)) {
                    mappings.put(new MotionEventMatcher(KeyCodes.getMouseButtonNumber(from), MotionEventMatcher.UP),
                            new EventMapper[]{
                                    new KeyEventMapper(to, KeyEventMapper.UP)
                            });
                    mappings.put(new MotionEventMatcher(KeyCodes.getMouseButtonNumber(from), MotionEventMatcher.DOWN),
                            new EventMapper[]{
                                    new KeyEventMapper(to, KeyEventMapper.DOWN)
                            });
                }
                else {
                    // Key sources use the one-argument matcher, which accepts any character,
                    // direction and modifier set, paired with a mapper that keeps the original
                    // press state.
                    mappings.put(new KeyEventMatcher(from), new EventMapper[]{new KeyEventMapper(to)});
                }
            }
        }
    }

    /**
     * Adds to the shared table; the next load clears it.
     */
    public static void register(EventMatcher matcher, EventMapper[] mappers) {
        mappings.put(matcher, mappers);
    }

    /**
     * Rewrites the stored string in place, changing only the from side of each pair and keeping
     * the to side and the order.
     */
    public static void remapLegacyKeys(PreferenceStore preferences) {
        // Old settings used these key codes for mouse buttons, so convert them to new key codes
        int oldMouseLeft = KeyEvent.getMaxKeyCode() + 1;
        int oldMouseRight = KeyEvent.getMaxKeyCode() + 3;
        int oldMouseScrollUp = KeyEvent.getMaxKeyCode() + 2;
        int oldMouseScrollDown = KeyEvent.getMaxKeyCode() + 4;

        String eventmap = preferences.getString(R.string.pref_key_eventmap);
        String newEventmap = "";
        for(String pair : eventmap.split(";")) {
            if(pair.length() != 0) {
                String[] parts = pair.split(",");
                int from = Integer.parseInt(parts[0]);
                int to = Integer.parseInt(parts[1]);

                if(from == oldMouseLeft) {
                    from = KeyCodes.toMouseKeyCode(2);
                }
                else if(from == oldMouseRight) {
                    from = KeyCodes.toMouseKeyCode(3);
                }
                else if(from == oldMouseScrollUp) {
                    from = KeyCodes.toMouseKeyCode(1002);
                }
                else if(from == oldMouseScrollDown) {
                    from = KeyCodes.toMouseKeyCode(1003);
                }

                // Every kept pair is written back with a trailing ;, the same shape that load and
                // writeDefaults use.
                newEventmap += from + "," + to + ";";
            }
        }
        preferences.putString(R.string.pref_key_eventmap, newEventmap);
    }

    /**
     * Registers nothing unless LicenseChecker.isAllowed() returns true. Modifier values must equal
     * the held flags exactly, so a Ctrl-only matcher does not fire when Ctrl and Alt are both
     * held.
     */
    private static void registerDefaults() {
        if(LicenseChecker.isAllowed()) {
            int ctrlFlags = FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT);
            int altFlags = FlagMask.flagFor(KeyEvent.KEYCODE_ALT_LEFT);

            // Matches a ToggleMessage whose enabled value is false while only Ctrl is held. Only
            // StateEventMapper takes that event class, so each key mapper builds its own message
            // from its fields, giving power down, power up, Ctrl up and a false toggle in that
            // order.
            mappings.put(new StateEventMatcher(ctrlFlags, false), new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_POWER, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_POWER, KeyEventMapper.UP),
                    // Simulate release of CTRL
                    new KeyEventMapper(KeyEvent.KEYCODE_CTRL_LEFT, KeyEventMapper.UP),
                    new StateEventMapper(false)
            });

            // Volume
            mappings.put(new ScrollEventMatcher(1, ctrlFlags), new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_VOLUME_UP, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_VOLUME_UP, KeyEventMapper.UP)
            });
            // Scroll with Ctrl alone sends a volume key press and release: up for positive endY in
            // the entry above, down for negative endY here. Horizontal movement is ignored.
            mappings.put(new ScrollEventMatcher(-1, ctrlFlags), new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEventMapper.UP)
            });

            // Scroll
            mappings.put(new ScrollEventMatcher(Integer.MIN_VALUE, altFlags), new EventMapper[]{
                    new ScrollEventMapper()
            });

            // Brightness
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Ctrl plus Alt scroll gives brightness keys, registered only on JELLY_BEAN_MR2 or
                // newer. The Alt-only entry above passes vertical direction MIN_VALUE, a wildcard,
                // and hands the drag to ScrollEventMapper.
                mappings.put(new ScrollEventMatcher(1, ctrlFlags | altFlags), new EventMapper[]{
                        new KeyEventMapper(KeyEvent.KEYCODE_BRIGHTNESS_UP, KeyEventMapper.DOWN),
                        new KeyEventMapper(KeyEvent.KEYCODE_BRIGHTNESS_UP, KeyEventMapper.UP)
                });
                mappings.put(new ScrollEventMatcher(-1, ctrlFlags | altFlags), new EventMapper[]{
                        new KeyEventMapper(KeyEvent.KEYCODE_BRIGHTNESS_DOWN, KeyEventMapper.DOWN),
                        new KeyEventMapper(KeyEvent.KEYCODE_BRIGHTNESS_DOWN, KeyEventMapper.UP)
                });
            }

            // Recent apps
            mappings.put(new KeyEventMatcher(KeyEvent.KEYCODE_TAB, KeyEventMatcher.CHAR_NONE,
                    KeyEventMatcher.ANY_SIGN, FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT)), new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_APP_SWITCH)
            });
            // Two entries cover Ctrl+Tab: the one above matches by key code with any character,
            // this one by the tab character with any key code. Both keep the press direction, so a
            // down and an up each become APP_SWITCH down and up.
            mappings.put(new KeyEventMatcher(KeyEventMatcher.ANY_KEYCODE, '\t',
                    KeyEventMatcher.ANY_SIGN, FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT)), new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_APP_SWITCH)
            });
            // Zoom
            mappings.put(new ScrollEventMatcher(1,
                    FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT) | FlagMask.flagFor(KeyEvent.KEYCODE_SHIFT_LEFT)),
                    new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_CTRL_LEFT, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_ZOOM_IN, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_ZOOM_IN, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_CTRL_LEFT, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEventMapper.DOWN)
            });
            // Ctrl+Shift scroll releases Ctrl and Shift, taps zoom in (above) or zoom out (here),
            // then presses both again, so the zoom key is sent between a release and a re-press of
            // both modifiers.
            mappings.put(new ScrollEventMatcher(-1,
                    FlagMask.flagFor(KeyEvent.KEYCODE_CTRL_LEFT) | FlagMask.flagFor(KeyEvent.KEYCODE_SHIFT_LEFT)),
                    new EventMapper[]{
                    new KeyEventMapper(KeyEvent.KEYCODE_CTRL_LEFT, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_ZOOM_OUT, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_ZOOM_OUT, KeyEventMapper.UP),
                    new KeyEventMapper(KeyEvent.KEYCODE_CTRL_LEFT, KeyEventMapper.DOWN),
                    new KeyEventMapper(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEventMapper.DOWN)
            });

            // Direction 0 matches only a release, since matchesSign(0, pressed) needs pressed
            // false, and the modifiers must be exactly Ctrl+Shift. ActionMapper returns null, so
            // dispatch yields an empty list and the packet send is the only effect.
            mappings.put(new KeyEventMatcher(KeyEvent.KEYCODE_S, KeyEventMatcher.CHAR_NONE,
                    0, getMetaModifiers()), new EventMapper[]{
                    new ActionMapper() {
                        @Override
                        public void run() {
                            CommunicationManager.getInstance().send(new TextPacket(5));
                        }
                    }
            });
        }
    }

    /**
     * Overwrites the stored string with five pairs: four mouse codes from KeyCodes.toMouseKeyCode
     * mapped to BACK, HOME, APP_SWITCH and MENU, and META_LEFT mapped to CTRL_LEFT.
     */
    public static void writeDefaults(PreferenceStore preferences) {
        String eventmap = "";
        eventmap += KeyCodes.toMouseKeyCode(3) + "," + KeyEvent.KEYCODE_BACK + ";";
        eventmap += KeyCodes.toMouseKeyCode(2) + "," + KeyEvent.KEYCODE_HOME + ";";
        eventmap += KeyCodes.toMouseKeyCode(1002) + "," + KeyEvent.KEYCODE_APP_SWITCH + ";";
        eventmap += KeyCodes.toMouseKeyCode(1003) + "," + KeyEvent.KEYCODE_MENU + ";";
        eventmap += KeyEvent.KEYCODE_META_LEFT + "," + KeyEvent.KEYCODE_CTRL_LEFT + ";";

        preferences.putString(R.string.pref_key_eventmap, eventmap);
    }
}
