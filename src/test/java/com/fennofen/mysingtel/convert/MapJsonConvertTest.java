package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlaceDetails;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;
import com.fennofen.mysingtel.service.ServiceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapJsonConvertTest {

    @Test
    public void reverseGeocodingTakesTheFirstAddressAndNeedsTheResultsList() {
        ServiceResult<String> found = MapJsonConvert.parseGooglePlaceApiResponse(new Response(
                "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Orchard Rd, Singapore\"},"
                        + "{\"formatted_address\":\"Singapore\"}]}"));
        ServiceResult<String> none = MapJsonConvert.parseGooglePlaceApiResponse(
                new Response("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"));
        ServiceResult<String> denied = MapJsonConvert.parseGooglePlaceApiResponse(
                new Response("{\"status\":\"REQUEST_DENIED\"}"));

        assertTrue(found.isSucceed());
        assertEquals("1 Orchard Rd, Singapore", found.getResult());
        assertTrue(none.isSucceed());
        assertNull(none.getResult());
        assertFalse(denied.isSucceed());
    }

    @Test
    public void placeDetailsShowTheNameOnlyWhenTheAddressDoesNotStartWithIt() {
        ServiceResult<PlaceDetails> named = MapJsonConvert.parsePlaceDetails(new Response(
                "{\"result\":{\"name\":\"ION Orchard\",\"formatted_address\":\"2 Orchard Turn, Singapore\","
                        + "\"geometry\":{\"location\":{\"lat\":1.304,\"lng\":103.832}}}}"));
        ServiceResult<PlaceDetails> addressOnly = MapJsonConvert.parsePlaceDetails(new Response(
                "{\"result\":{\"name\":\"2 Orchard Turn\",\"formatted_address\":\"2 Orchard Turn, Singapore\","
                        + "\"geometry\":{\"location\":{\"lat\":1.304,\"lng\":103.832}}}}"));

        assertTrue(named.isSucceed());
        assertEquals("ION Orchard\n2 Orchard Turn, Singapore", named.getResult().getFormattedAddress());
        assertEquals(1.304, named.getResult().getLatLng().latitude, 1e-9);
        assertEquals(103.832, named.getResult().getLatLng().longitude, 1e-9);
        assertEquals("2 Orchard Turn, Singapore", addressOnly.getResult().getFormattedAddress());
    }

    @Test
    public void placeDetailsWithoutAPositionFail() {
        ServiceResult<PlaceDetails> result = MapJsonConvert.parsePlaceDetails(new Response(
                "{\"result\":{\"name\":\"ION Orchard\",\"formatted_address\":\"2 Orchard Turn\"}}"));

        assertFalse(result.isSucceed());
        assertNull(result.getResult());
    }

    @Test
    public void anAnswerWithoutPredictionsIsNotASuccess() {
        ServiceResult<ArrayList<PlacesResult>> result = MapJsonConvert.parsePlaceList(
                new Response("{\"status\":\"INVALID_REQUEST\"}"));

        assertFalse(result.isSucceed());
        assertNull(result.getResult());
    }
}
