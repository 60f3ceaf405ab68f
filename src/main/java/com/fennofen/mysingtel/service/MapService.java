/*
 * Builds unexecuted requests for location lookups: turning a location string into an address,
 * fetching the details of one place, and listing places for a location. Each one wraps a Map API
 * descriptor in a VolleyService with a MapJsonConvert parser. Only the result type differs: a
 * String address, a PlaceDetails, or a list of PlacesResult.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Map;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.MapJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlaceDetails;
import com.fennofen.mysingtel.domain.more.networkfeedback.PlacesResult;

import java.util.ArrayList;

public class MapService {

	/**
	 * The location string is passed unchanged to Map.getAddressFromLatLng; any formatting it needs
	 * happens there, not here.
	 */
	public static IService<String> getAddressFromLatLng(String location) {
		API api = Map.getAddressFromLatLng(location);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response){
				return MapJsonConvert.parseGooglePlaceApiResponse(response);
			}
		});
		return service;
	}
	
	public static IService<PlaceDetails> getPlaceDetails(String place) {
		API api = Map.getPlaceDetails(place);
		VolleyService<PlaceDetails> service = new VolleyService<PlaceDetails>(api);
		service.setConvert(new IConvert<PlaceDetails>() {
			@Override
			public ServiceResult<PlaceDetails> parse(Response response){
				return MapJsonConvert.parsePlaceDetails(response);
			}
		});
		return service;
	}
	
	public static IService<ArrayList<PlacesResult>> getPlaceList(String location) {
		API api = Map.getPlaceList(location);
		VolleyService<ArrayList<PlacesResult>> service = new VolleyService<ArrayList<PlacesResult>>(api);
		service.setConvert(new IConvert<ArrayList<PlacesResult>>() {
			@Override
			public ServiceResult<ArrayList<PlacesResult>> parse(Response response){
				return MapJsonConvert.parsePlaceList(response);
			}
		});
		return service;
	}
}
