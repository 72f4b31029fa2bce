// Stand-in for the map library's mapping type MapFragment: a framework fragment holding a Map, shown as a
// plain blank view.
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class MapFragment extends Fragment {
    private final Map m_map = new Map();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank view; the map library's fragment renders the map here.
        View view = new View(inflater.getContext());
        m_map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        m_map.setView(null);
        super.onDestroyView();
    }

    /** Starts the engine with the activity's context; the listener hears the outcome on the main looper. */
    public void init(OnEngineInitListener listener) {
        MapEngine.getInstance().init(new ApplicationContext(getActivity()), listener);
    }

    public Map getMap() {
        return m_map;
    }
}
