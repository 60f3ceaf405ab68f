package com.fennofen.mysingtel.domain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.convert.JsonTag;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.fennofen.mysingtel.util.StringUtility;

/**
 * Object which read json string to JsonObject easy access to json
 */
public class Response implements JsonTag {
    private JsonObject raw;


    /**
     * Implicit constructor. Casts the given element to a JsonObject.
     *
     * @param jsonObject element to cast
     */
    public Response(JsonElement jsonObject) {
        // Throws ClassCastException when the element is not a JSON object, for example an array or
        // JsonNull.
        this.raw = (JsonObject) jsonObject;
    }


    /**
     * Implicit constructor.
     *
     * @param response Response String to do the parsing
     */
    public Response(String response) {
        // Malformed text throws a Gson parse exception. Valid JSON that is not an object fails on
        // the cast.
        raw = (JsonObject) new JsonParser().parse(response);
    }

    /**
     * Get raw JsonObject
     * @return  JsonObject
     */
    public JsonObject getRaw() {
        return raw;
    }

    /**
     * Get Response Code
     * @return int
     */
    public int getCode() {
        // Throws if the "code" key is absent or its value is not numeric.
        return raw.get("code").getAsInt();
    }

    /**
     * Get Response Message
     *
     * @return String
     */

    public String getMessage() {
        String value = null;

        // Returns null when "message" is absent. A present but empty message is replaced with the
        // localized fallback text.
        if (raw.get("message") != null) {
            value = raw.get("message").getAsString();

            if (StringUtility.isEmptyString(value)) {
                value = GlobalVariables.context.getString(R.string.error_unable_to_retrieve_information);
            }
        }

        return value;
    }

    /**
     * Check whether operation is success or not
     */
    public boolean isSuccess() {
        // Only exactly 200 counts as success; any other code, 2xx included, is a failure.
        return getCode() == ResponseCode.SUCCESS;
    }

}
