/*
 * Matches drag messages, type code 5, by exact modifier flags and by the sign of each end value,
 * with MIN_VALUE as a wildcard for each axis.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseDragMessage;
import com.obvivik.deskdock.utils.FlagMask;

public class ScrollEventMatcher extends EventMatcher {
    private final int horizontalDir;
    private final int verticalDir;
    private final int modifiers;

    /**
     * The horizontal direction is a wildcard here, so only the vertical sign and the modifiers are
     * tested.
     */
    public ScrollEventMatcher(int verticalDir, int modifiers) {
        this(KeyEventMatcher.ANY_SIGN, verticalDir, modifiers);
    }

    public ScrollEventMatcher(int horizontalDir, int verticalDir, int modifiers) {
        this.horizontalDir = horizontalDir;
        this.verticalDir = verticalDir;
        this.modifiers = modifiers;
    }

    protected boolean matchesScroll(MouseDragMessage event, FlagMask flagMask) {
        // Each end value is reduced to -1, 0 or 1 before comparing. For example, endY 3 gives 1
        // and matches verticalDir 1, while endY 0 matches neither 1 nor -1.
        return Matchers.matchesCode(modifiers, flagMask.getFlags())
                && Matchers.matchesCode(horizontalDir, event.getEndX() == 0 ? 0 :
                    event.getEndX() > 0 ? 1 : -1)
                && Matchers.matchesCode(verticalDir, event.getEndY() == 0 ? 0 :
                    event.getEndY() > 0 ? 1 : -1);
    }

    @Override
    protected boolean matchesEvent(Message event, FlagMask flagMask) {
        return matchesScroll((MouseDragMessage) event, flagMask);
    }

    @Override
    protected boolean accepts(int eventType) {
        return eventType == 5;
    }
}
