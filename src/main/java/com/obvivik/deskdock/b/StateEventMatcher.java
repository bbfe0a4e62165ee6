/*
 * Matches toggle messages, type code 0, whose enabled value equals pressed while the held flags
 * equal modifiers exactly, unless modifiers is the MIN_VALUE wildcard.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.ToggleMessage;
import com.obvivik.deskdock.utils.FlagMask;

public class StateEventMatcher extends EventMatcher {
    private int modifiers;
    private boolean pressed;

    public StateEventMatcher(int modifiers, boolean pressed) {
        this.modifiers = modifiers;
        this.pressed = pressed;
    }

    protected boolean matchesState(ToggleMessage event, FlagMask flagMask) {
        return event.isEnabled() == pressed && Matchers.matchesCode(modifiers, flagMask.getFlags());
    }

    @Override
    protected boolean matchesEvent(Message event, FlagMask flagMask) {
        return matchesState((ToggleMessage) event, flagMask);
    }

    @Override
    protected boolean accepts(int eventType) {
        return eventType == 0;
    }
}
