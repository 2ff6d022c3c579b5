/*
 * Wraps a JSONObject as an ad offer record with getters and setters tied to fixed JSON keys, plus
 * an attached AdView held outside the JSON. Every typed accessor goes through put, get or getInt.
 * These catch JSONException and fall back to null or -1, so a missing key, wrong type or null
 * wrapped object never throws.
 */
package com.belmetix.mobile.models;

import com.belmetix.mobile.sdk.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer {
	private JSONObject json = null;
	/**
	 * Kept apart from the JSON, so toString and the key-based accessors never include it.
	 */
	private AdView adView = null;
	
	public Offer() {
		json = new JSONObject();
	}
	
	/**
	 * A null argument is accepted: put then does nothing, get returns null, getInt returns -1, and
	 * toString returns "{}".
	 */
	public Offer(JSONObject json){
		this.json = json;
	}
	public void put(String name, String value){
		try{
			if(json != null)
				json.put(name, value);
		}catch(JSONException e){
		}
	}
	public String get(String name){
		try{
			if(json != null)
				return json.getString(name);
		}catch(JSONException e){
			
		}
		return null;
	}	
	public int getInt(String name){
		try{
			if(json != null)
				return json.getInt(name);
		}catch(JSONException e){
		}
		// A missing key therefore reads the same as a stored value of -1.
		return -1;
	}

	
	public void setAdView(AdView adView) {
		this.adView = adView;
	}

	public AdView getAdView() {
		return adView;
	}

	public void setText1(String text) {
		put("offerText1", text);
	}

	public String getText1() {
		return get("offerText1");
	}

	public void setText2(String text) {
		put("offerText2", text);
	}

	public String getText2() {
		return get("offerText2");
	}

	public String getHeaderText() {
		return get("headerText");
	}

	public void setHeaderText(String headerText) {
		put("headerText", headerText);
	}

	public String getBodyText() {
		return get("bodyText");
	}

	public void setBodyText(String bodyText) {
		put("bodyText", bodyText);
	}

	public String getPrivacyUrl() {
		return get("privacyPolicyUrl");
	}

	public void setPrivacyUrl(String privacyUrl) {
		put("privacyPolicyUrl", privacyUrl);
	}

	public String getImagePath() {
		return get("logoPath");
	}

	public void setImagePath(String imagePath) {
		put("logoPath",imagePath);
	}
	public String toString(){
		return (json != null) ? json.toString() : "{}";
	}

	/**
	 * Reads the same key as getText1, so both return identical values.
	 */
	public String getOfferText1() {
		return get("offerText1");
	}

	public String getOfferText2() {
		return get("offerText2");
	}

	public int getOid() {
		return getInt("oid");
	}

	public int getCreativeId() {
		return getInt("creativeId");
	}

	public int getDealId() {
		return getInt("dealId");
	}

	public String getConfirmHeader() {
		return get("confirmHeader");
	}
	
	public String getConfirmBody() {
		return get("confirmBody");
	}
}
