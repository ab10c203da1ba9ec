// Stand-in for the Mapbox Navigation SDK's NavigationRoute: builds a straight-line walking route locally (no server) and delivers it through the retrofit callback.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {
    /** Walking speed used for the route's duration, metres per second. */
    public static final double WALKING_SPEED = 1.4;

    private final Point origin;
    private final Point destination;
    private final String profile;

    private NavigationRoute(Builder b) {
        this.origin = b.origin;
        this.destination = b.destination;
        this.profile = b.profile;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** onResponse with one straight-line route, posted to the main looper (idle it to deliver). */
    public void getRoute(Callback<DirectionsResponse> callback) {
        // Mapbox's NavigationRoute asks the Directions API over the network; here the response is
        // built locally from origin and destination, whatever the profile, and onResponse runs on
        // the main looper.
        new RouteCall(this).enqueue(callback);
    }

    /** The response this stand-in gives: code "Ok" and one route origin -> destination. */
    public DirectionsResponse buildResponse() {
        List<Point> line = Arrays.asList(origin, destination);
        double distance = greatCircleMetres(origin, destination);
        // The one route carries only distance, duration, weight and geometry, with no legs or
        // steps as a Directions API route has; duration is distance over WALKING_SPEED, so 1400 m
        // gives 1000 s.
        DirectionsRoute route = DirectionsRoute.builder()
                .distance(distance)
                .duration(distance / WALKING_SPEED)
                .weight(distance / WALKING_SPEED)
                .weightName("duration")
                .geometry(LineString.fromLngLats(line).toPolyline(6))
                .build();
        List<DirectionsRoute> routes = new ArrayList<>();
        routes.add(route);
        return DirectionsResponse.builder().code("Ok").routes(routes).build();
    }

    public static double greatCircleMetres(Point a, Point b) {
        double r = 6371008.8;
        double p1 = Math.toRadians(a.latitude()), p2 = Math.toRadians(b.latitude());
        double dp = p2 - p1, dl = Math.toRadians(b.longitude() - a.longitude());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    public static final class Builder {
        private Point origin;
        private Point destination;
        private String profile = DirectionsCriteria.PROFILE_DRIVING_TRAFFIC;

        Builder() {
        }

        /**
         * The token is ignored in this stub, which sends no request; Mapbox's builder passes it on
         * to the Directions API.
         */
        public Builder accessToken(String accessToken) {
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        public Builder profile(String profile) {
            this.profile = profile;
            return this;
        }

        /** Origin and destination are required. */
        public NavigationRoute build() {
            if (origin == null || destination == null) {
                throw new IllegalStateException("A route needs both an origin and a destination");
            }
            return new NavigationRoute(this);
        }
    }

    /** A local Call: answers from buildResponse, never touches the network. */
    static final class RouteCall implements Call<DirectionsResponse> {
        private final NavigationRoute route;
        private boolean executed;
        private volatile boolean canceled;

        RouteCall(NavigationRoute route) {
            this.route = route;
        }

        @Override
        public Response<DirectionsResponse> execute() throws IOException {
            executed = true;
            return Response.success(route.buildResponse());
        }

        @Override
        public void enqueue(final Callback<DirectionsResponse> callback) {
            executed = true;
            final DirectionsResponse body = route.buildResponse();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) callback.onResponse(RouteCall.this, Response.success(body));
                }
            });
        }

        @Override
        public boolean isExecuted() { return executed; }

        @Override
        public void cancel() { canceled = true; }

        @Override
        public boolean isCanceled() { return canceled; }

        @Override
        public Call<DirectionsResponse> clone() { return new RouteCall(route); }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.mapbox.com/directions/v5/mapbox/" + route.profile + "/"
                    + route.origin.longitude() + "," + route.origin.latitude() + ";"
                    + route.destination.longitude() + "," + route.destination.latitude()).build();
        }

        @Override
        public Timeout timeout() { return Timeout.NONE; }
    }
}
