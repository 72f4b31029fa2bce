// Stand-in for the map library's common interface OnEngineInitListener: the engine's start-up callback.
package com.here.android.mpa.common;

public interface OnEngineInitListener {
    /**
     * This stub knows two errors, while the library's enum has many more.
     */
    enum Error { NONE, INVALID_PARAMETERS }

    void onEngineInitializationCompleted(Error error);
}
