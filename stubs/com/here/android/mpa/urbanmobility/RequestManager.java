// Stand-in for the map library's public transit type RequestManager: here only its listener type.
package com.here.android.mpa.urbanmobility;

public class RequestManager {
    public interface ResponseListener<T> {
        void onSuccess(T result);

        void onError(ErrorCode error);
    }
}
