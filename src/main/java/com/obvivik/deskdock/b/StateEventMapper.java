/*
 * Produces toggle messages: a matched toggle is copied with its own enabled value, and any other
 * message gets a toggle carrying the pressed value given at construction.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.ToggleMessage;

public class StateEventMapper extends EventMapper {
    private boolean pressed;

    public StateEventMapper(boolean pressed) {
        this.pressed = pressed;
    }

    public ToggleMessage mapState(ToggleMessage event) {
        return new ToggleMessage(event.isEnabled());
    }

    public ToggleMessage mapDefault(Message event) {
        return new ToggleMessage(pressed);
    }

    @Override
    public Message mapMatched(Message event) {
        return mapState((ToggleMessage) event);
    }

    @Override
    public Message mapOther(Message event) {
        return mapDefault(event);
    }

    @Override
    public Class getEventClass() {
        return ToggleMessage.class;
    }
}
