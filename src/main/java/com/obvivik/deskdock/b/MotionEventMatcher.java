/*
 * Matches mouse button messages, type code 4, by button number, exact modifier flags and whether
 * the button is down.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseButtonMessage;
import com.obvivik.deskdock.utils.FlagMask;

public class MotionEventMatcher extends EventMatcher {
    public static final int DOWN = 1;
    public static final int UP = 0;

    private final int code;
    private final int flags;
    private final int modifiers;

    /**
     * modifiers gets ANY_SIGN, which equals the ANY_KEYCODE wildcard, so any held flags match;
     * flags carries the direction, DOWN or UP.
     */
    public MotionEventMatcher(int code, int flags) {
        this(code, KeyEventMatcher.ANY_SIGN, flags);
    }

    public MotionEventMatcher(int code, int modifiers, int flags) {
        this.code = code;
        this.modifiers = modifiers;
        this.flags = flags;
    }

    /**
     * For example, button 2 with UP matches a release of button 2 under any flags, since
     * matchesSign(0, false) holds.
     */
    protected boolean matchesMotion(MouseButtonMessage event, FlagMask flagMask) {
        return Matchers.matchesCode(code, event.getButton())
                && Matchers.matchesCode(modifiers, flagMask.getFlags())
                && Matchers.matchesSign(flags, event.isDown());
    }

    @Override
    protected boolean matchesEvent(Message event, FlagMask flagMask) {
        return matchesMotion((MouseButtonMessage) event, flagMask);
    }

    @Override
    protected boolean accepts(int eventType) {
        return eventType == 4;
    }
}
