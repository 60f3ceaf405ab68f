/*
 * Holds one user's profile: names, user id, avatar and background image links, role, description,
 * and a nested PrivateData that in turn holds PushNotificationData. A profile is created either
 * from names and a user type, with blank private data, or by parsing a JSON object. addToJson
 * writes back the same keys the JSON constructor reads. userType, nickname, requestId and localId
 * are not read from or written to JSON, so they survive only in memory. Both constructors always
 * set privateData, which the email, mobile and serialization methods dereference.
 */
package com.evdedex.api.ams.userprofile;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    /**
     * JSON key names shared by the parsing constructors and addToJson methods of all three classes
     * in this file.
     */
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String USER_ID = "userId";
    public static final String TOKEN = "token";
    public static final String SERVICE_NAME = "serviceName";
    public static final String CERT_NAME = "certName";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String ROLE = "role";
    public static final String BACKGND_IMG_URI = "backgndImgUri";
    public static final String DESCRIPTION = "description";
    public static final String MOBILE_NUM = "mobileNum";
    public static final String MAIL = "mail";
    public static final String PRIVATE_DATA = "privateData";
    public static final String PUSH_NOTIFICATION_DATA = "pushNotificationData";



    /**
     * Read from and written to the USER_ID key, not an "originatorId" key.
     */
    private String originatorId;
    private String firstName;
	private String lastName;
	private UserType userType;
	private String avatarUrl;

	public enum UserType {
		CONSUMER, AGENT;
	}


	private String backgndImgUri;
	private String nickname;
	private String description;
	private String role;
	private PrivateData privateData;
	

	/**
	 * requestId and localId are set only through their setters and stay 0 until then.
	 */
	private long requestId;

	private long localId;

	/**
	 * Private data is filled with blank values so that getEmail, setEmail and addToJson find a
	 * non-null object.
	 */
	public UserProfile(String firstName, String lastName, UserType userType) {

		setFirstName(firstName);
		setLastName(lastName);
		setUserType(userType);

		PushNotificationData pd = new PushNotificationData("" ,"","");

		PrivateData privateData = new PrivateData("", "", pd);
		setPrivateData(privateData);


	}

    /**
     * getString throws JSONException when a key is missing, so userId, firstName, lastName,
     * avatarUrl, role, backgndImgUri and description are all required.
     */
    public UserProfile(JSONObject json) throws JSONException {

        // The id is checked first, so a profile without an id is rejected before any other field
        // is read.
        setOriginatorID(json.getString(USER_ID));
		if (TextUtils.isEmpty(originatorId)) {
			throw new JSONException("no subscription id");
		}

        setFirstName(json.getString(FIRST_NAME));
		setLastName(json.getString(LAST_NAME));
        setAvatarUrl(json.getString(AVATAR_URL));
        setRole(json.getString(ROLE));
        setBackgndImgUri(json.getString(BACKGND_IMG_URI));
        setDescription(json.getString(DESCRIPTION));

        // isNull is true both for a missing key and for an explicit JSON null, and either case
        // gets the same blank private data as the name constructor.
        if(!json.isNull(PRIVATE_DATA)) {
            PrivateData privateData = new PrivateData(json.getJSONObject(PRIVATE_DATA));
            setPrivateData(privateData);
        } else {
            setPrivateData(new PrivateData("", "", new PushNotificationData("", "", "")));
        }

	}


	/**
	 * Writes the key set that the JSON constructor expects, so the output can be parsed back;
	 * privateData must be non-null because it is serialized unconditionally.
	 */
	public void addToJson(JSONObject json) throws JSONException {
		json.put(FIRST_NAME, firstName);
		json.put(LAST_NAME, lastName);
        json.put(USER_ID, originatorId);

        json.put(AVATAR_URL, avatarUrl);
        json.put(ROLE, role);
        json.put(BACKGND_IMG_URI, backgndImgUri);
        json.put(DESCRIPTION, description);

		JSONObject privateDataJson = new JSONObject();
		privateData.addToJson(privateDataJson);
		json.put(PRIVATE_DATA,privateDataJson);

	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOriginatorId() {
		return originatorId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {

		// The literal text "null" in any case is normalized like an empty value; for example,
		// "NULL" becomes "" while "a.png" is kept.
		if (TextUtils.isEmpty(avatarUrl) || avatarUrl.equalsIgnoreCase("null")) {
			this.avatarUrl = "";
		} else {
			this.avatarUrl = avatarUrl;
		}

	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getBackgndImgUri() {
		return backgndImgUri;
	}

	public void setBackgndImgUri(String backgndImgUri) {

		// Same normalization as setAvatarUrl.
		if (TextUtils.isEmpty(backgndImgUri) || backgndImgUri.equalsIgnoreCase("null")) {
			this.backgndImgUri = "";
		} else {
			this.backgndImgUri = backgndImgUri;
		}


	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PrivateData getPrivateData() {
		return privateData;
	}

	public void setPrivateData(PrivateData privateData) {
		this.privateData = privateData;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long reqId) {
		this.requestId = reqId;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	/**
	 * Plain concatenation: "Ann" and "Lee" give "Ann Lee", and a null last name gives "Ann null".
	 */
	public String getFullName() {
		return getFirstName() + " " + getLastName();
	}

	public String getEmail() {
		// Reads the public field directly; unlike the avatar setter, no normalization is applied
		// to mail.
		return privateData.mail;
	}

    public void setEmail(String email) {
        privateData.mail = email;
    }

    public void setMobileNumber(String mobileNumber) {
		privateData.mobileNum= mobileNumber;
	}


    public void setOriginatorID(String originatorId){
        this.originatorId = originatorId;
    }


	/**
	 * Public mutable fields are read and written directly by UserProfile's email and mobile
	 * accessors.
	 */
	public static class PrivateData {

		public String mobileNum = "";
		public String mail = "";
		public PushNotificationData pushNotificationData;


		public PrivateData(String mobileNum ,String mail , PushNotificationData pushNotificationData) {
			this.mobileNum = mobileNum;
			this.mail = mail;
			this.pushNotificationData = pushNotificationData;

		}

		/**
		 * mobileNum, mail and pushNotificationData are all required; a missing key throws
		 * JSONException.
		 */
		public PrivateData(JSONObject json) throws JSONException {
			this.mobileNum = json.getString(MOBILE_NUM);
			this.mail = json.getString(MAIL);

			this.pushNotificationData = new PushNotificationData(json.getJSONObject(PUSH_NOTIFICATION_DATA));

		}

		/**
		 * pushNotificationData must be non-null, because it is written as a nested object under
		 * its own key.
		 */
		public void addToJson(JSONObject json) throws JSONException {
			json.put(MOBILE_NUM, this.mobileNum);
			json.put(MAIL, this.mail);

			JSONObject pushNotificationJsonObject = new JSONObject();
			pushNotificationData.addToJson(pushNotificationJsonObject);
			json.put(PUSH_NOTIFICATION_DATA, pushNotificationJsonObject);
		}

	}

	/**
	 * Holds the three push-registration strings that are nested inside PrivateData's JSON.
	 */
	public static class PushNotificationData {

		public String serviceName = "";
		public String certName = "";
		public String token = "";

		public PushNotificationData(String serviceName, String certName, String token) {
			this.serviceName = serviceName;
			this.certName = certName;
			this.token = token;

		}

		/**
		 * All three keys are required; any missing key throws JSONException.
		 */
		public PushNotificationData(JSONObject json) throws JSONException {
			this.serviceName = json.getString(SERVICE_NAME);
			this.certName = json.getString(CERT_NAME);
			this.token = json.getString(TOKEN);

		}

		public void addToJson(JSONObject json) throws JSONException {
			json.put(SERVICE_NAME, this.serviceName);
			json.put(CERT_NAME, this.certName);
			json.put(TOKEN, this.token);

		}

	}

}
