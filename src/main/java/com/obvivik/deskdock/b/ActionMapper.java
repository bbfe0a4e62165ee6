/*
 * Mapper whose only effect is calling run. getEventClass returns the abstract ActionMapper, which
 * no message's getClass can equal, so map always reaches mapOther and returns null.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;

public abstract class ActionMapper extends EventMapper<Message> {
    public abstract void run();

    @Override
    public Message mapMatched(Message event) {
        return null;
    }

    @Override
    public Message mapOther(Message event) {
        run();
        return null;
    }

    @Override
    public Class getEventClass() {
        return ActionMapper.class;
    }
}
