package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void getPlaceListAsksPlacesAutocompleteForTheEncodedTextAndListsThePredictions() throws Exception {
        Backend.serve("maps.googleapis.com/maps/api/place/autocomplete/json?input=Orchard+Rd%2C+Singapore",
                "{\"status\":\"OK\",\"predictions\":["
                        + "{\"description\":\"Orchard Road, Singapore\",\"reference\":\"ref-1\"},"
                        + "{\"description\":\"Orchard Road MRT, Singapore\",\"reference\":\"ref-2\"}]}");
        AtomicReference<ArrayList<PlacesResult>> result = new AtomicReference<>();

        MapService.getPlaceList("Orchard Rd, Singapore").setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals(2, result.get().size());
        assertEquals("Orchard Road, Singapore", result.get().get(0).getDescription());
        assertEquals("ref-2", result.get().get(1).getRef());

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("maps.googleapis.com", request.host);
        assertEquals("/maps/api/place/autocomplete/json", request.path);
        assertEquals("input=Orchard+Rd%2C+Singapore", request.query);
        assertTrue(request.form().isEmpty());
    }
}
