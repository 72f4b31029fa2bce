// Stands in for the map library's category filter of explore requests (com.here.android.mpa.search.CategoryFilter).
package com.here.android.mpa.search;

import java.util.EnumSet;

public class CategoryFilter {

    private final EnumSet<Category.Global> m_categories = EnumSet.noneOf(Category.Global.class);

    public CategoryFilter() {
    }

    public CategoryFilter add(Category.Global category) {
        m_categories.add(category);
        return this;
    }

    /** True when the filter holds the category with this global id. */
    boolean accepts(String categoryId) {
        Category.Global global = Category.Global.fromId(categoryId);
        return global != null && m_categories.contains(global);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CategoryFilter && m_categories.equals(((CategoryFilter) obj).m_categories);
    }

    @Override
    public int hashCode() {
        return m_categories.hashCode();
    }

    /** The category ids, comma separated, e.g. "eat-drink,shopping". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Category.Global g : m_categories) {
            sb.append(sb.length() > 0 ? "," : "").append(g.m_id);
        }
        return sb.toString();
    }
}
