/*
 * Base for matchers: matches tests the message type code with accepts first, and only then casts
 * and calls matchesEvent, so the cast is reached only for accepted type codes.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.utils.FlagMask;

public abstract class EventMatcher<EventClass extends Message> {
    protected abstract boolean matchesEvent(EventClass event, FlagMask flags);

    protected abstract boolean accepts(int eventType);

    public boolean matches(Message event, FlagMask flags) {
        return accepts(event.getType()) && matchesEvent((EventClass) event, flags);
    }
}
