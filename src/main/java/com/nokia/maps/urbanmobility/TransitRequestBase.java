package com.nokia.maps.urbanmobility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.transit.api.client.RequestHandler;
import com.here.transit.api.client.RouteRequest;
import com.here.transit.sdk.core.ServiceEndpoint;

import java.io.IOException;

/**
 * Base of every transit request: runs either a core request through its service endpoint or a
 * route request through a request handler on a background thread, converts the reply and hands
 * the result or the error to the listener on the main looper.
 */
public abstract class TransitRequestBase {
    private static final String TAG = "TransitRequest";

    /**
     * Set by the int constructor; sent through getEndpoint and converted by convertResult.
     */
    protected Object coreRequest;
    /**
     * Set by the int[] constructor; sent through createRequestHandler and converted by
     * handleResponse.
     */
    protected RouteRequest request;

    private final RequestManager.ResponseListener<?> listener;
    /**
     * Bound to the main looper, so the listener always runs on the main thread, whatever thread
     * calls execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from execute until the listener is about to run; volatile, as the caller of execute
     * sets it and the main thread clears it.
     */
    private volatile boolean running;

    /**
     * The id names the service the request uses; it is not needed to run the request.
     */
    protected TransitRequestBase(int serviceId, Object coreRequest, RequestManager.ResponseListener<?> listener) {
        this.coreRequest = coreRequest;
        this.listener = listener;
    }

    protected TransitRequestBase(int[] serviceIds, RouteRequest request, RequestManager.ResponseListener<?> listener) {
        this.request = request;
        this.listener = listener;
    }

    public void setStart(int start) {
    }

    public void setMaxResults(int maxResults) {
    }

    protected Object convertResult(Object coreResult) {
        return coreResult;
    }

    protected Object handleResponse(Object reply) {
        return reply;
    }

    /**
     * Must be overridden when the int constructor is used; the null default ends in
     * ErrorCode.UNKNOWN.
     */
    protected ServiceEndpoint<?, ?> getEndpoint() {
        return null;
    }

    /**
     * Must be overridden when the int[] constructor is used, for the same reason as getEndpoint.
     */
    protected RequestHandler<?, ?> createRequestHandler() {
        return null;
    }

    /**
     * Called on the worker thread before the error reaches the listener.
     */
    protected abstract void onRequestFailed();

    /**
     * Starts the request; false while an earlier run of this request has not finished.
     */
    public boolean execute() {
        if (running) {
            return false;
        }
        running = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runRequest();
            }
        }, "TransitRequest");
        // Daemon, so a request still running does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runRequest() {
        Object result;
        ErrorCode error = null;

        try {
            // coreRequest decides the path; when it is null, request is sent instead.
            if (coreRequest != null) {
                result = convertResult(((ServiceEndpoint) getEndpoint()).execute(coreRequest));
            } else {
                result = handleResponse(((RequestHandler) createRequestHandler()).execute(request));
            }
            // A route reply without routes carries its error code; UMRequest has already reported
            // it as a failure.
            if (result instanceof UMRouteResponse) {
                error = ((UMRouteResponse) result).getErrorCode();
            }
        } catch (IOException e) {
            Log.w(TAG, "request failed", e);
            result = null;
            // IOException counts as a network failure, any other RuntimeException as UNKNOWN; the
            // result is null in both.
            error = ErrorCode.NETWORK_COMMUNICATION;
            onRequestFailed();
        } catch (RuntimeException e) {
            Log.w(TAG, "request failed", e);
            result = null;
            error = ErrorCode.UNKNOWN;
            onRequestFailed();
        }

        final Object finalResult = result;
        final ErrorCode finalError = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so the listener may call execute again.
                running = false;
                RequestManager.ResponseListener<Object> l = (RequestManager.ResponseListener<Object>) listener;
                // An error takes precedence, so a UMRouteResponse carrying an error code reaches
                // onError only.
                if (finalError != null) {
                    l.onError(finalError);
                } else {
                    l.onSuccess(finalResult);
                }
            }
        });
    }
}
