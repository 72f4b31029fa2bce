// Stands in for the map library's search result callback (com.here.android.mpa.search.ResultListener).
package com.here.android.mpa.search;

public interface ResultListener<T> {

    /** Called once per executed request, on a background thread; data is null unless error is NONE. */
    void onCompleted(T data, ErrorCode error);
}
