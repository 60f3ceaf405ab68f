/*
 * Recursively converts React bridge arrays and maps into org.json values, with the array and
 * object methods calling each other for nested content. Every number is read as a double, so an
 * integer 3 arrives as 3.0.
 */
package com.fennofen.digital.evdedex.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactJsonConverter {
  /**
   * Null elements are dropped rather than stored, so the result can be shorter than the input and
   * later indices shift; for example [1, null, "a"] becomes [1.0, "a"].
   */
  public static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
    JSONArray array = new JSONArray();
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Boolean:
          array.put(readableArray.getBoolean(i));
          break;
        case Number:
          array.put(readableArray.getDouble(i));
          break;
        case String:
          array.put(readableArray.getString(i));
          break;
        case Map:
          array.put(toJsonObject(readableArray.getMap(i)));
          break;
        case Array:
          array.put(toJsonArray(readableArray.getArray(i)));
          break;
        default:
          // Null entries are skipped
          break;
      }
    }
    return array;
  }

  /**
   * Unlike arrays, null values are kept as JSONObject.NULL, so the key stays present in the
   * result.
   */
  public static JSONObject toJsonObject(ReadableMap readableMap) throws JSONException {
    JSONObject object = new JSONObject();

    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();

      switch (readableMap.getType(key)) {
        case Null:
          object.put(key, JSONObject.NULL);
          break;
        case Boolean:
          object.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          // A NaN or infinite double makes put throw JSONException, which propagates to the caller
          // through both recursive methods.
          object.put(key, readableMap.getDouble(key));
          break;
        case String:
          object.put(key, readableMap.getString(key));
          break;
        case Map:
          object.put(key, toJsonObject(readableMap.getMap(key)));
          break;
        case Array:
          object.put(key, toJsonArray(readableMap.getArray(key)));
          break;
      }
    }

    return object;
  }
}
