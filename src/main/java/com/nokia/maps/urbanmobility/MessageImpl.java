/*
 * Holds the text of one MessageInfo as a value compared by its text alone, and converts it to the
 * public Message through the factory installed by setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Message;
import com.here.transit.api.client.model.MessageInfo;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

/**
 * Immutable text message attached to a stop.
 */
public class MessageImpl {
    static {
        ClassInitializer.initialize(Message.class);
    }

    MessageImpl(MessageInfo data) {
        // A missing text becomes "", so equals and hashCode need no null check.
        text = (data.text != null) ? data.text : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class check comes before the cast, so a subclass or another type yields false
        // instead of a ClassCastException.
        return o != null && getClass() == o.getClass() && text.equals(((MessageImpl) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    private String text;

    private static FactoryAccessor<Message, MessageImpl> factory;
    public static void setFactory(FactoryAccessor<Message, MessageImpl> factory) {
        MessageImpl.factory = factory;
    }
    static Message createMessage(MessageImpl message) {
        // Null gives null.
        return (message != null) ? factory.create(message) : null;
    }
}
