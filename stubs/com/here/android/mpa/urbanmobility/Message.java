// Stand-in for the map library's public transit type Message: a message attached to a stop; wraps the project's MessageImpl.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.urbanmobility.MessageImpl;

public class Message {
    static {
        MessageImpl.setFactory(Message::new);
    }

    private final MessageImpl m_impl;

    protected Message(MessageImpl impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && m_impl.equals(((Message) o).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}
