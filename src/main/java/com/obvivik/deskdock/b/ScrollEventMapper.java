/*
 * Turns drag messages matched by a scroll matcher into new drag messages; any other message gets
 * an all-zero drag.
 */
package com.obvivik.deskdock.b;

import com.obvivik.deskdock.messages.Message;
import com.obvivik.deskdock.messages.MouseDragMessage;

public class ScrollEventMapper extends EventMapper {
    public ScrollEventMapper() {

    }

    public MouseDragMessage mapScroll(MouseDragMessage event) {
        // The start point is kept and the two end values are exchanged, so end (0, 3) becomes end
        // (3, 0).
        return new MouseDragMessage(event.getStartX(), event.getStartY(), event.getEndY(), event.getEndX());
    }

    public MouseDragMessage mapDefault(Message event) {
        return new MouseDragMessage(0, 0, 0, 0);
    }

    @Override
    public Message mapMatched(Message event) {
        return mapScroll((MouseDragMessage) event);
    }

    @Override
    public Message mapOther(Message event) {
        return mapDefault(event);
    }

    @Override
    public Class getEventClass() {
        return MouseDragMessage.class;
    }
}
