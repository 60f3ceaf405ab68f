/*
 * Reads place-search JSON into an address string, place details with coordinates, and a list of
 * predictions. None of these methods checks response.isSuccess(). Success is decided only by
 * whether the expected members parse, and setSucceed(true) is reached only after that parsing.
 * parseGooglePlaceApiResponse prints exceptions, while the other two catch them without output.
 */
package com.fennofen.mysingtel.convert;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlaceDetails;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;
import com.fennofen.mysingtel.service.ServiceResult;

import java.util.ArrayList;
import java.util.List;

public class MapJsonConvert implements JsonTag {
    public static ServiceResult<String> parseGooglePlaceApiResponse(Response response) {
        ServiceResult<String> result = new ServiceResult<String>();
        try {
            // getAsJsonArray returns null when "results" is absent, so size() throws and
            // setSucceed is skipped.
            JsonArray resultArray = response.getRaw().getAsJsonArray(RESULTS);
            // The break keeps only the first entry's formatted_address; an empty array leaves the
            // result unset but still reaches setSucceed(true).
            for (int i = 0; i < resultArray.size(); i++) {
                result.setResult(resultArray.get(i).getAsJsonObject()
                        .get(FORMATTED_ADDRESS).getAsString());
                break;
            }
            result.setSucceed(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ServiceResult<PlaceDetails> parsePlaceDetails(Response response) {
        ServiceResult<PlaceDetails> result = new ServiceResult<PlaceDetails>();
        try {
            JsonObject resultObject = response.getRaw().getAsJsonObject(RESULT);
            String name = resultObject.get("name").getAsString();
            String address = resultObject.get(FORMATTED_ADDRESS).getAsString();
            JsonObject locationObject = resultObject.getAsJsonObject(GEOMETRY)
                    .getAsJsonObject(LOCATION_PLACE);
            Double lat = locationObject.get("lat").getAsDouble();
            Double lng = locationObject.get("lng").getAsDouble();
            String displayText;
            // Avoids repeating the name when the address already begins with it: name "Cafe" with
            // address "Cafe, 1 Main St" gives "Cafe, 1 Main St", while address "1 Main St" gives
            // "Cafe\n1 Main St".
            if (address.startsWith(name)) {
                displayText = address;
            }
            else {
                displayText = name + "\n" + address;
            }
            PlaceDetails placeDetails = new PlaceDetails(displayText, new LatLng(lat, lng));
            result.setResult(placeDetails);
            // Reached only after every member above parsed, so any missing member leaves this flag
            // unset by this method.
            result.setSucceed(true);
        } catch (Exception ex) {
        }
        return result;
    }

    public static ServiceResult<ArrayList<PlacesResult>> parsePlaceList(Response response) {
        ServiceResult<ArrayList<PlacesResult>> result = new ServiceResult<ArrayList<PlacesResult>>();
        try {
            // Success depends only on "predictions" existing; an empty array still counts as
            // success with an empty list.
            if (response.getRaw().has("predictions")) {
                result.setSucceed(true);
                ArrayList<PlacesResult> placesList = new Gson().fromJson(
                        response.getRaw().get("predictions"),
                        new TypeToken<List<PlacesResult>>() {
                        }.getType());
                result.setResult(placesList);
            }
        } catch (Exception ex) {
        }

        return result;
    }
}
