/*
 * Describes a request that carries one fromTimestamp value, plus a response that parses its body
 * into a single brand record. The Response, Body, DefaultTtrs and Delays classes mirror
 * GetBrandProfile's one for one but are separate types. Because of that, a GetBrands.Response.Body
 * cannot be handed to SetBrandProfile, which takes GetBrandProfile's Body.
 */
package com.evdedex.api.ams.brandprofile;

import com.evdedex.api.AbstractRequest;
import com.evdedex.api.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrands extends AbstractRequest {
    public static final String BACKGROUND_IMG = "backgroundImg";
    public static final String BRAND_ID = "brandId";
    public static final String CATEGORY = "category";
    public static final String DATE_JOINED = "dateJoined";
    public static final String DEFAULT_TT_RS = "defaultTTRs";
    public static final String DELAY = "delay";
    public static final String DESCRIPTION = "description";
    public static final String FROM_TIMESTAMP = "fromTimestamp";
    public static final String LAST_UPDATED = "lastUpdated";
    public static final String LOGO_IMG = "logoImg";
    public static final String NAME = "name";
    public static final String NORMAL = "NORMAL";
    public static final String TILL_WHEN = "tillWhen";
    public static final String URGENT = "URGENT";
    /**
     * Public and mutable, so it can be changed after construction; toJson reads its value only at
     * serialization time.
     */
    public int fromTimestamp;

    public GetBrands(int fromTimestamp){
        this.fromTimestamp = fromTimestamp;

    }

    @Override
    public String getMessageType() {
        return ".ams.brandprofile.GetBrands";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // Fills the inherited body object and then attaches it under the body key of the outgoing
        // message.
        body.put(FROM_TIMESTAMP,fromTimestamp);
        json.put("body", body);
    }

    public static class Response extends AbstractResponse {
        Body body = new Body();
        public Response(JSONObject obj) throws JSONException {
            super(obj);

            // The body is read as one brand object, not an array, exactly as
            // GetBrandProfile.Response does. Any missing key throws JSONException and aborts
            // construction.
            JSONObject body = obj.getJSONObject("body");
            this.body.brandId = body.getString("brandId");
            this.body.name = body.getString("name");
            this.body.description = body.getString("description");
            this.body.category = body.getString("category");
            this.body.dateJoined = body.getLong("dateJoined");
            this.body.lastUpdated = body.getLong("lastUpdated");
            this.body.logoImg = body.getString("logoImg");
            this.body.backgroundImg = body.getString("backgroundImg");
            this.body.defaultTTRs = new DefaultTtrs(body.getJSONObject(DEFAULT_TT_RS));
            this.body.delay = new Delays(body.getJSONObject(DELAY));
        }

        @Override
        public Object getBody() {
            return body;
        }

        public static class Body{
            public String brandId;
            public String name;
            public String description;
            public String category;
            public long dateJoined;
            public long lastUpdated;
            public String logoImg;
            public String backgroundImg;
            public DefaultTtrs defaultTTRs;
            public Delays delay;
            /**
             * The parser never sets this, so it stays null.
             */
            public String [] SkillIds;
        }

        public static class DefaultTtrs{
            public int URGENT;
            public int NORMAL;
            /**
             * Both values must be integers in the JSON; getInt throws JSONException for a missing
             * or non-numeric value.
             */
            public DefaultTtrs(JSONObject jObject) throws JSONException {
                URGENT = jObject.getInt("URGENT");
                NORMAL = jObject.getInt("NORMAL");
            }
        }

        public static class Delays{
            public String type;
            public long tillWhen;

            public Delays(JSONObject jObject) throws JSONException {
                // Reads the type from a nested key also named delay, as in delay: {delay: ...,
                // tillWhen: ...}. A missing or non-numeric tillWhen throws JSONException.
                type = jObject.getString(DELAY);
                tillWhen = jObject.getLong(TILL_WHEN);
            }
        }
    }
}
