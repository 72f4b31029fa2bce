// Stands in for the map library's public NLP intention (com.here.android.mpa.nlp.Intention): a wrapper around
// com.nokia.maps.nlp.IntentionImpl, which parses and holds the intention.
package com.here.android.mpa.nlp;

import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.ObjectCache;
import com.nokia.maps.nlp.IntentionImpl;

import java.util.HashMap;
import java.util.Map;

public class Intention {

    /** The intention's JSON keys; getName() is the key, e.g. "function". */
    public enum Field {
        FUNCTION("function"),
        REPLY("reply"),
        TEXT("text"),
        DOMAIN("domain"),
        LANGUAGE("language"),
        VENDOR("vendor"),
        VERSION("version"),
        DURATION("duration");

        private static final Map<String, Field> s_byName = new HashMap<String, Field>();
        static {
            for (Field f : values()) {
                s_byName.put(f.m_name, f);
            }
        }

        private final String m_name;

        Field(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        /** The field with this JSON key, or null for an unknown key. */
        public static Field get(String name) {
            return s_byName.get(name);
        }
    }

    /** The values of the FUNCTION field; getName() is the value as written in the JSON, e.g. "USE_FIRST". */
    public enum Function {
        NOTHING,
        USE_NEXT,
        USE_PREV,
        USE_FIRST,
        USE_LAST;

        public String getName() {
            return name();
        }

        /** The function with this name, or null for an unknown or null name. */
        public static Function get(String name) {
            for (Function f : values()) {
                if (f.name().equals(name)) {
                    return f;
                }
            }
            return null;
        }
    }

    /** Well-known values of other fields; getName() is the value as spoken, e.g. "home". */
    public enum Value {
        HOME("home"),
        WORK("work"),
        COLLECTION_OBJ("collection");

        private final String m_name;

        Value(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }
    }

    static {
        IntentionImpl.setFactories(
                new ObjectCache<Intention, IntentionImpl>() {
                    @Override
                    public IntentionImpl get(Intention intention) {
                        return intention != null ? intention.m_impl : null;
                    }
                },
                new FactoryAccessor<Intention, IntentionImpl>() {
                    @Override
                    public Intention create(IntentionImpl impl) {
                        return new Intention(impl);
                    }
                });
    }

    private final IntentionImpl m_impl;

    private Intention(IntentionImpl impl) {
        m_impl = impl;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Intention && m_impl.equals(((Intention) obj).m_impl);
    }

    @Override
    public int hashCode() {
        return m_impl.hashCode();
    }
}
