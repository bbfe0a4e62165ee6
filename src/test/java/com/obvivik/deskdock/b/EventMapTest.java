package com.obvivik.deskdock.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obvivik.deskdock.Phone;
import com.obvivik.deskdock.messages.KeyPressMessage;
import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.messages.MouseDragMessage;
import com.obvivik.deskdock.preferences.KeyCodes;
import com.obvivik.deskdock.preferences.PreferenceStore;
import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.FlagMask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The key map's rules: stored pairs, exact modifiers, directions and the legacy codes. */
@RunWith(RobolectricTestRunner.class)
public class EventMapTest {
    private PreferenceStore preferences;
    /**
     * No modifier held.
     */
    private final FlagMask none = new FlagMask();

    @Before
    public void setUp() throws Exception {
        // Fresh statics, so the stored pairs and defaults load as on a first start.
        Phone.reset();
        preferences = new PreferenceStore(Phone.app());
    }

    private static String key(Message message) {
        KeyPressMessage key = (KeyPressMessage) message;
        return key.getKeyCode() + (key.getPressed() ? " down" : " up");
    }

    @Test
    public void storedPairsMapButtonsPerDirectionAndKeysKeepTheirDirection() {
        EventMap.load(Phone.app());
        // Button 3 maps to BACK, and the key's direction follows the button's: down gives down, up
        // gives up.
        assertEquals(KeyEvent.KEYCODE_BACK + " down", key(EventMap.dispatch(new MouseButtonMessage(3, true, 0, 0), none).get(0)));
        assertEquals(KeyEvent.KEYCODE_BACK + " up", key(EventMap.dispatch(new MouseButtonMessage(3, false, 0, 0), none).get(0)));
        // Releasing META_LEFT gives a release of CTRL_LEFT.
        assertEquals(KeyEvent.KEYCODE_CTRL_LEFT + " up", key(EventMap.dispatch(new KeyPressMessage(KeyEvent.KEYCODE_META_LEFT, '\0', false), none).get(0)));
        // Null means nothing matched; button 1 has no pair.
        assertNull(EventMap.dispatch(new MouseButtonMessage(1, true, 0, 0), none));
        // the licensed defaults stay out: Ctrl and scroll is no volume key
        FlagMask ctrl = new FlagMask();
        ctrl.setFlag(KeyEvent.KEYCODE_CTRL_LEFT, true);
        // A scroll of 1 with Ctrl held matches nothing.
        assertNull(EventMap.dispatch(new MouseDragMessage(0, 0, 0, 1), ctrl));
    }

    @Test
    public void modifiersMustMatchExactlyAndDirectionZeroMeansRelease() {
        final int[] runs = {0};
        // With 0 here the matcher takes only the release: the press below gives null, the release
        // runs the action.
        EventMap.register(new KeyEventMatcher(KeyEvent.KEYCODE_H, '\0', 0, EventMap.getMetaModifiers()),
                new EventMapper[]{new ActionMapper() {
                    @Override
                    public void run() {
                        runs[0]++;
                    }
                }});
        FlagMask flags = new FlagMask();
        flags.setFlag(KeyEvent.KEYCODE_CTRL_LEFT, true);
        flags.setFlag(KeyEvent.KEYCODE_SHIFT_LEFT, true);
        assertNull(EventMap.dispatch(new KeyPressMessage(KeyEvent.KEYCODE_H, '\0', true), flags));
        List<Message> released = EventMap.dispatch(new KeyPressMessage(KeyEvent.KEYCODE_H, '\0', false), flags);
        // An empty list, unlike null, means the event matched and yields no messages to send.
        assertTrue(released.isEmpty());
        assertEquals(1, runs[0]);
        flags.setFlag(KeyEvent.KEYCODE_ALT_LEFT, true);
        // One more modifier than the matcher's set and it no longer matches, so the modifiers must
        // match exactly, not just include.
        assertNull(EventMap.dispatch(new KeyPressMessage(KeyEvent.KEYCODE_H, '\0', false), flags));
        assertEquals(1, runs[0]);
    }

    @Test
    public void scrollsMatchBySignAndTheScrollMapperTurnsThemSideways() {
        ScrollEventMatcher up = new ScrollEventMatcher(1, KeyEventMatcher.ANY_KEYCODE);
        // Only the sign counts: 7 matches a matcher for 1, -7 does not.
        assertTrue(up.matches(new MouseDragMessage(0, 0, 0, 7), none));
        assertFalse(up.matches(new MouseDragMessage(0, 0, 0, -7), none));
        assertFalse(up.matches(new MouseButtonMessage(1, true, 0, 0), none));
        // The vertical amount -2 becomes the horizontal one, and y becomes 0.
        MouseDragMessage sideways = (MouseDragMessage) new ScrollEventMapper().map(new MouseDragMessage(5, 6, 0, -2));
        assertEquals(-2, sideways.getEndX());
        assertEquals(0, sideways.getEndY());
    }

    @Test
    public void legacyMouseCodesAreRewrittenToTheMouseForm() {
        // A legacy code is above the platform's highest key code. Here the maximum plus 3 is
        // rewritten to 10003, while the key pair 29,30 stays as it is.
        int oldRight = KeyEvent.getMaxKeyCode() + 3;
        preferences.putString(R.string.pref_key_eventmap, oldRight + "," + KeyEvent.KEYCODE_BACK + ";29,30;");
        EventMap.remapLegacyKeys(preferences);
        assertEquals("10003,4;29,30;", preferences.getString(R.string.pref_key_eventmap));
        for (int button : new int[]{2, 3, 5, 1002, 1003, 1005}) {
            // The mouse form round-trips for plain button numbers and for the 1000-range ones.
            assertEquals(button, KeyCodes.getMouseButtonNumber(KeyCodes.toMouseKeyCode(button)));
        }
    }
}
