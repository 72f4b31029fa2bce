package com.nokia.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners that are called with a sender and its data.
 */
public class CallbackList {

    /**
     * A callback; returns true when it handled the event.
     */
    public abstract static class Callback {
        public abstract boolean onCallback(Object sender, Object data);
    }

    /**
     * A listener that may answer a dispatched request.
     */
    public interface Listener {
        Object onEvent(Object sender, Object data, Object extra);
    }

    private final List<Object> m_listeners = new ArrayList<>();

    public synchronized void addListener(Callback callback) {
        // Nulls and duplicates are ignored, so a listener added twice is called once per dispatch.
        if (callback != null && !m_listeners.contains(callback)) {
            m_listeners.add(callback);
        }
    }

    public synchronized void add(Callback callback) {
        addListener(callback);
    }

    public synchronized void add(Listener listener) {
        if (listener != null && !m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    /**
     * This takes either kind of listener. Removing one that was never added changes nothing.
     */
    public synchronized void removeListener(Object listener) {
        m_listeners.remove(listener);
    }

    /**
     * dispatch walks this copy without holding the lock. Listeners may add or remove listeners
     * while being called.
     */
    private synchronized List<Object> snapshot() {
        return new ArrayList<>(m_listeners);
    }

    /**
     * Calls every listener; returns the first non-null answer of a Listener, or null.
     */
    public Object dispatch(Object sender, Object data, Object extra) {
        Object answer = null;
        // Every listener runs, even after an answer is found. Later answers are dropped.
        for (Object l : snapshot()) {
            Object rc;
            if (l instanceof Callback) {
                // A Callback's true becomes Boolean.TRUE. Booleans never count as an answer,
                // including those a Listener returns.
                rc = ((Callback) l).onCallback(sender, data) ? Boolean.TRUE : null;
            } else {
                rc = ((Listener) l).onEvent(sender, data, extra);
            }
            if (answer == null && rc != null && !(rc instanceof Boolean)) {
                answer = rc;
            }
        }
        return answer;
    }

    public void notifyListeners(Object sender, Object data) {
        dispatch(sender, data, null);
    }

    public void notifyListenersWithData(Object sender, Object data, Object extra) {
        dispatch(sender, data, extra);
    }

    public void fire(Object sender, Object data) {
        dispatch(sender, data, null);
    }
}
