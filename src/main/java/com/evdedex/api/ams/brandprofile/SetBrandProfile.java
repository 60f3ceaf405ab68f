/*
 * Sends a brand profile using the same Body type that GetBrandProfile.Response produces, so a
 * fetched profile can be edited and written back. toJson flattens that Body into the inherited
 * body object. It turns SkillIds into a JSON array and the TTR and delay records into nested
 * objects whose keys match what GetBrandProfile reads.
 */
package com.evdedex.api.ams.brandprofile;

import com.evdedex.api.AbstractRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetBrandProfile extends AbstractRequest {
    public static final String BACKGROUND_IMG = "backgroundImg";
    public static final String BRAND_ID = "brandId";
    public static final String CATEGORY = "category";
    public static final String DATE_JOINED = "dateJoined";
    public static final String DEFAULT_TT_RS = "defaultTTRs";
    public static final String DELAY = "delay";
    public static final String DESCRIPTION = "description";
    public static final String LAST_UPDATED = "lastUpdated";
    public static final String LOGO_IMG = "logoImg";
    public static final String NAME = "name";
    public static final String SKILL_IDS = "SkillIds";
    /**
     * The default instance is replaced by the constructor argument. The body passed in must not be
     * null, because toJson dereferences it straight away.
     */
    public GetBrandProfile.Response.Body _innerBody = new GetBrandProfile.Response.Body();

    public SetBrandProfile(GetBrandProfile.Response.Body body){
        _innerBody = body;
    }

    @Override
    public String getMessageType() {
        return ".ams.brandprofile.SetBrandProfile";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // JSONObject.put with a null value removes the key, so null fields are left out rather
        // than sent as null. The nested objects are written with the keys GetBrandProfile reads.
        body.put(BRAND_ID,_innerBody.brandId);
        body.put(NAME,_innerBody.name);
        body.put(DESCRIPTION,_innerBody.description);
        body.put(CATEGORY,_innerBody.category);
        // dateJoined and lastUpdated are primitives, so they are always sent, as 0 when never set.
        body.put(DATE_JOINED,_innerBody.dateJoined);
        body.put(LAST_UPDATED,_innerBody.lastUpdated);
        body.put(LOGO_IMG,_innerBody.logoImg);
        body.put(BACKGROUND_IMG,_innerBody.backgroundImg);
        body.put(SKILL_IDS,_innerBody.SkillIds == null ? null : new JSONArray(_innerBody.SkillIds));
        // For example, URGENT 5 and NORMAL 10 become defaultTTRs: {URGENT: 5, NORMAL: 10}.
        body.put(DEFAULT_TT_RS,_innerBody.defaultTTRs == null ? null : new JSONObject()
                .put(GetBrandProfile.URGENT,_innerBody.defaultTTRs.URGENT).put(GetBrandProfile.NORMAL,_innerBody.defaultTTRs.NORMAL));
        body.put(DELAY,_innerBody.delay == null ? null : new JSONObject()
                .put(DELAY,_innerBody.delay.type).put(GetBrandProfile.TILL_WHEN,_innerBody.delay.tillWhen));
        json.put("body", body);
    }
}
