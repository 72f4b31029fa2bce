/*
 * Base for urban-mobility route requests. It turns on departure and arrival details in the wrapped
 * RouteRequest, converts each RouteResponse into a UMRouteResponse tied to the original RoutePlan,
 * and reports route statistics for it. A reply with no results is marked INVALID_RESPONSE and
 * reported the same way as a failed request.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.UMRoute;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.android.mpa.urbanmobility.RouteSection;
import com.here.transit.api.client.RequestHandler;
import com.here.transit.api.client.RouteRequest;
import com.here.transit.api.client.model.RouteResponse;
import com.nokia.maps.RouteStatistics;

public abstract class UMRequest<UMReqType extends RouteRequest> extends TransitRequestBase {
    protected RoutePlan routePlan;

    @Override
    protected Object handleResponse(final Object reply) {
        // The reply is cast to RouteResponse, the type produced by the handler from
        // createRequestHandler.
        return buildResult((RouteResponse) reply);
    }

    public UMRequest(final UMReqType routeRequest, final RoutePlan plan, final RequestManager.ResponseListener<UMRouteResponse> listener) {
        // Departure and arrival details are switched on here, so every subclass request asks for
        // them.
        super(new int[]{12, 44}, routeRequest, listener);
        this.routePlan = plan;

        this.request.setIncludeDepartureDetails(true);
        this.request.setIncludeArrivalDetails(true);
    }

    @Override
    protected RequestHandler<RouteResponse, UMReqType> createRequestHandler() {
        return RequestHandler.create();
    }

    protected UMRouteResponse buildResult(final RouteResponse reply) {

        final UMRouteResponse res = new UMRouteResponse(this.routePlan, reply);

        if (!res.getResults().isEmpty()) {
            // Only the first result's route length is reported, while the tariff and real-time
            // flags look at every result.
            final UMRouteResult routeResult = res.getResults().get(0);
            RouteStatistics.getInstance().report(hasTariffs(res), hasRealTimeInfo(res), routeResult.getRoute().getLength(), false, false);
        } else {
            res.setErrorCode(ErrorCode.INVALID_RESPONSE);
            RouteStatistics.getInstance().report(false, false, 0, true, false);
        }
        return res;
    }

    @Override
    protected void onRequestFailed() {
        RouteStatistics.getInstance().report(false, false, 0, true, false);
    }

    /**
     * True as soon as any result's route has a non-empty tariff list.
     */
    private static boolean hasTariffs(final UMRouteResponse umResponse) {
        for (UMRouteResult result : umResponse.getResults()) {
            if (!result.getUMRoute().getTariffs().isEmpty())
                return true;
        }
        return false;
    }

    /**
     * True if any route, or any of its sections, has real-time info on its arrival or departure;
     * the checks stop at the first hit.
     */
    private static boolean hasRealTimeInfo(final UMRouteResponse umResponse) {
        for (UMRouteResult result : umResponse.getResults()) {
            final UMRoute route = result.getUMRoute();
            if (route.getArrival().getRealTimeInfo() != null || route.getDeparture().getRealTimeInfo() != null)
                return true;

            for (RouteSection section : route.getSections()) {
                if (section.getArrival().getRealTimeInfo() != null || section.getDeparture().getRealTimeInfo() != null)
                    return true;
            }
        }
        return false;
    }
}
