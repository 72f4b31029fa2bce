// Stands in for the map library's place category (com.here.android.mpa.search.Category).
package com.here.android.mpa.search;

import java.util.ArrayList;
import java.util.List;

public class Category {

    /** The top-level categories; each place in the places file names one of these ids. */
    public enum Global {
        ACCOMMODATION("accommodation", "Accommodation"),
        ADMINISTRATIVE_AREAS_BUILDINGS("administrative-areas-buildings", "Administrative Areas & Buildings"),
        BUSINESS_SERVICES("business-services", "Business & Services"),
        EAT_DRINK("eat-drink", "Eat & Drink"),
        FACILITIES("facilities", "Facilities"),
        GOING_OUT("going-out", "Going Out"),
        LEISURE_OUTDOOR("leisure-outdoor", "Leisure & Outdoor"),
        NATURAL_GEOGRAPHICAL("natural-geographical", "Natural & Geographical"),
        SHOPPING("shopping", "Shopping"),
        SIGHTS_MUSEUMS("sights-museums", "Sights & Museums"),
        TRANSPORT("transport", "Transport");

        final String m_id;
        final String m_name;

        Global(String id, String name) {
            m_id = id;
            m_name = name;
        }

        static Global fromId(String id) {
            for (Global g : values()) {
                if (g.m_id.equals(id)) {
                    return g;
                }
            }
            return null;
        }
    }

    private final String m_name;
    private final List<Category> m_subCategories = new ArrayList<Category>();

    /** A place's category: the global one with its sub-category (a name such as "Cafe"), if any. */
    Category(Global global, String subName) {
        m_name = global.m_name;
        if (subName != null && !subName.isEmpty()) {
            m_subCategories.add(new Category(subName));
        }
    }

    private Category(String subName) {
        m_name = subName;
    }

    public String getName() {
        return m_name;
    }

    public List<Category> getSubCategories() {
        return m_subCategories;
    }
}
