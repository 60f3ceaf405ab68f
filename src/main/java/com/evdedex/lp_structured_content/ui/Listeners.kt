package com.evdedex.lp_structured_content.ui

import org.json.JSONArray
import org.json.JSONObject

/** Gets each action of a clicked element ({"type": "publishText"/"link"/"navigate", ...}) with the element's metadata. */
interface OnSCActionClickListener {
    fun onClick(action: JSONObject, metadata: JSONArray?)
}

/** Gets each action of a clicked quick reply, with its metadata. */
interface QRActionClickListener {
    fun onClick(action: JSONObject, metadata: JSONArray?)
}
