package com.renvenex.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http Interface for making API calls and receiving JSONObjects or a JSONArrays on sucessful completion
 * 
 * @see gMail
 * @see oAuth
 * */
public interface authInterface {
	/** Callback function when the API operation has completed.
	 * @param json - the JSONObject from the API call */
	public void onComplete(JSONObject json);
	
	/** Callback function when an error has occured.
	 * @param json - the JSONObject from the API call */
	public void onError(JSONObject json);
	
	/** Callback function when the API operation has been authenticated. */	
	public void authenticated();
	
	/** Callback function when the API operation has not been authenticated. */
	public void notAuthenticated();
	
	/**
	 * Callback function when the API operation has completed.
	 * @param json - the JSONArray from the API call
	 */
	public void onComplete(JSONArray json);
	
}
