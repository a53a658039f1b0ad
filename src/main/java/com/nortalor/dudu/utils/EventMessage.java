package com.nortalor.dudu.utils;

/**
 * What the app posts on EventBus: a numeric type that subscribers switch on, and its data.
 */
public class EventMessage {

    private int messageType;
    private Object data;

    public EventMessage(int messageType, Object data) {
        this.messageType = messageType;
        this.data = data;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getData() {
        return data;
    }
}
