package com.fennofen.digital.direction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.fennofen.digital.direction.exception.InvalidInputException;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "RNDirection" calculateETA and getDirection from the stand-in's route data. */
@RunWith(RobolectricTestRunner.class)
public class RNDirectionTest {
    private final JavaOnlyMap origin = JavaOnlyMap.of("latitude", 1.3521, "longitude", 103.8198);
    private final JavaOnlyMap destination = JavaOnlyMap.of("latitude", 1.3001, "longitude", 103.8552);
    private RNDirection module;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.serveSample("maps/api/directions/json");
        module = new JsBridge(RuntimeEnvironment.getApplication()).load(new RNDirectionPackage())
                .getNativeModule(RNDirection.class);
    }

    @Test
    public void calculateEtaGivesTheFirstRoutesDistanceAndTime() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        module.calculateETA(origin, destination, "driving", promise);
        Backend.await(() -> promise.settled);

        ReadableMap eta = (ReadableMap) promise.value;
        assertEquals(9876, eta.getInt("distanceInMeters"));
        assertEquals(843.0, eta.getDouble("expectedTime"), 0);
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("maps.googleapis.com/maps/api/directions/json", request.host + request.path);
        assertTrue(request.query, request.query.startsWith("origin=1.3521%2C103.8198&destination=1.3001%2C103.8552&mode=driving&key="));
    }

    @Test
    public void getDirectionGivesEveryRouteWithItsStepCoordinates() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        module.getDirection(origin, destination, "walking", promise);
        Backend.await(() -> promise.settled);

        ReadableArray routes = (ReadableArray) promise.value;
        assertEquals(2, routes.size());
        ReadableMap second = routes.getMap(1);
        assertEquals(11204, second.getInt("distanceInMeters"));
        assertEquals("walking", second.getString("transportType"));
        ReadableMap step = routes.getMap(0).getArray("coordinates").getMap(1);
        assertEquals(1.3405, step.getDouble("latitude"), 0);
        assertEquals(103.8456, step.getDouble("longitude"), 0);
    }

    @Test
    public void aMissingDestinationRejectsWithoutARequest() {
        RecordingPromise promise = new RecordingPromise();
        module.getDirection(origin, JavaOnlyMap.of("latitude", 1.3), "driving", promise);

        assertTrue(promise.error instanceof InvalidInputException);
        assertEquals("Invalid Destination Coordinates", promise.message);
        assertTrue(Backend.requests().isEmpty());
    }
}
