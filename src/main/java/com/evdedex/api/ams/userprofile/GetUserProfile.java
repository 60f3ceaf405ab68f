/*
 * Builds a user-profile request whose JSON carries a single body string, and parses the reply into
 * a UserProfile through the nested Response type.
 */
package com.evdedex.api.ams.userprofile;

import com.evdedex.api.AbstractRequest;
import com.evdedex.api.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfile extends AbstractRequest {


	private static final String TAG = GetUserProfile.class.getSimpleName();

	public final static String GET_USER_PROFILE_TYPE = ".ams.userprofile.GetUserProfile";
	public final static String BODY = "body";


	String body;

	public GetUserProfile(String body) {
		this.body = body;
	}

	@Override
	public java.lang.String getMessageType() {
		return GET_USER_PROFILE_TYPE;
	}

	@Override
	protected void toJson(JSONObject json) throws JSONException {
		// The same BODY key is used to write the request here and to read the reply in Response.
		json.put(BODY, body);
	}

	public static class Response extends AbstractResponse<UserProfile> {

		final public static String GET_USER_PROFILE_RESPONSE_TYPE = ".ams.userprofile.GetUserProfile$Response";
		UserProfile body;

		public Response(JSONObject obj) throws JSONException {
			super(obj);
			// getJSONObject throws JSONException when "body" is missing or not an object, and
			// UserProfile's constructor throws when its userId is empty, so a Response is never
			// built with a null body.
			body = new UserProfile(obj.getJSONObject(BODY));
		}

		@Override
		public UserProfile getBody() {
			return body;
		}

	}
}
