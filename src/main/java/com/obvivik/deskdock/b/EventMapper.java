/*
 * Base for mappers: map sends a message whose exact class equals getEventClass to mapMatched, and
 * every other message, subclasses included, to mapOther.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;

public abstract class EventMapper<EventType extends Message> {
    public abstract EventType mapMatched(EventType event);

    public abstract EventType mapOther(Message event);

    public abstract Class getEventClass();

    public Message map(Message event) {
        if(event.getClass() == getEventClass()) {
            return mapMatched((EventType) event);
        }
        return mapOther(event);
    }
}
