// Stand-in for the map library's common type ApplicationContext: the Android context the engine runs in.
package com.here.android.mpa.common;

import android.content.Context;

public class ApplicationContext {
    private final Context m_context;

    public ApplicationContext(Context context) {
        m_context = context != null ? context.getApplicationContext() : null;
    }

    Context getContext() {
        return m_context;
    }
}
