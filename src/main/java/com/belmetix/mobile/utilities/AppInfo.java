package com.belmetix.mobile.utilities;

import android.content.Context;
import android.util.Log;

import com.belmetix.mobile.models.Offer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings for the SDK, read from a JSON file in the assets (by default AppInfo.json):
 * pid, subSourceId, the ad server's address (pflexadsUrl), the registration fields in order
 * (name, displayName, validations) and the default registration offer.
 */
public class AppInfo {
	private static final String DefaultAppInfoName = "AppInfo.json";

	private JSONObject json;

	private AppInfo(JSONObject json) {
		this.json = json;
	}

	public static AppInfo createAppInfo(Context context) {
		return createAppInfo(context, DefaultAppInfoName);
	}

	/**
	 * A missing or broken file gives an AppInfo without fields or offer.
	 */
	public static AppInfo createAppInfo(Context context, String appInfoName) {
		// Starts empty, so a failed read still gives a usable object. The opt getters then return
		// their defaults, and getString and getInt throw.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(PackageHelper.convertStreamToString(context.getAssets().open(appInfoName)));
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error reading " + appInfoName, e);
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error parsing " + appInfoName, e);
		}
		return new AppInfo(json);
	}

	public String getString(String name) throws JSONException {
		// Throws when the key is missing.
		return json.getString(name);
	}

	public int getInt(String name) throws JSONException {
		return json.getInt(name);
	}

	public int getPid() {
		// 0 when pid is missing or not a number.
		return json.optInt("pid");
	}

	public String getSubSourceId() {
		// Null, not an empty string, when subSourceId is missing.
		return json.optString("subSourceId", null);
	}

	/**
	 * The registration field names in the order the form shows them.
	 */
	public Collection<String> getOrderedFieldNames() {
		ArrayList<String> names = new ArrayList<String>();
		JSONArray fields = json.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			// A field without a name adds an empty string, so the list keeps one entry per field.
			names.add(fields.optJSONObject(i).optString("name"));
		}
		return names;
	}

	public JSONObject getField(String name) {
		JSONArray fields = json.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			// When names repeat, the first matching field wins.
			if (name.equals(fields.optJSONObject(i).optString("name"))) {
				return fields.optJSONObject(i);
			}
		}
		return null;
	}

	public String getDisplayNameForFieldNamed(String name) {
		JSONObject field = getField(name);
		// Falls back to the field's own name, so a label is always available.
		return field != null ? field.optString("displayName", name) : name;
	}

	public String[] getValidationsForFieldNamed(String name) {
		JSONObject field = getField(name);
		JSONArray validations = field != null ? field.optJSONArray("validations") : null;
		// A missing field or validations list gives an empty array, never null, so callers can
		// loop without a check.
		String[] result = new String[validations != null ? validations.length() : 0];
		for (int i = 0; i < result.length; i++) {
			result[i] = validations.optString(i);
		}
		return result;
	}

	/**
	 * The default registration offer, or null when the file names none.
	 */
	public Offer getOffer() {
		JSONObject offer = json.optJSONObject("offer");
		// Each call builds a new Offer from the JSON.
		return offer != null ? new Offer(offer) : null;
	}
}
