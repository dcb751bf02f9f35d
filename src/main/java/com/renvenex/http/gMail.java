package com.renvenex.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.renvenex.util.logging;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Gmail helper class for searching and reading gmail items. 
 * */
public class gMail {
	private Context ctxt;
	JSONArray emails = new JSONArray();
	Integer totalEmails = 0;
	/**
	 * Counts message fetches that have completed; compared with totalEmails to tell when the last
	 * one has arrived.
	 */
	Integer emailTrack = 0;
	private authInterface APICallInterface;
	private oAuth oAuth;
	
	/**
	 * Each instance creates its own oAuth from the given context; every query in this class goes
	 * through it.
	 */
	public gMail(Context ctxt)
	{
		this.ctxt = ctxt;
		oAuth = new oAuth(ctxt);
		 
	}
	
	/**
	 * Get the body of the part with the specified mimetype from a gmail message.
	 * @param JSONObject message
	 * @param String mimeType
	 *  */
	public String getBody(JSONObject message, String mimeType)
	{
		String retVal = "";
		try {
			JSONObject payload = message.getJSONObject("payload");
			JSONArray parts = payload.getJSONArray("parts");
			
			for (int x=0;x<parts.length(); x++)
			{
				JSONObject nextPart = parts.getJSONObject(x);
				String nextMimeType = nextPart.getString("mimeType");
				
				// Only the first top-level part whose mimeType matches exactly is decoded; nested
				// parts are not searched.
				if (nextMimeType.equals(mimeType))
				{
					JSONObject body = nextPart.getJSONObject("body");
					String data = body.getString("data");
					logging.output("body = " + data);
					// Gmail sends body data as base64url, so URL_SAFE is used rather than DEFAULT;
					// the bytes are read as UTF-8.
					retVal = new String(Base64.decode(data, Base64.URL_SAFE), "UTF-8");
					return retVal;
				}
			}
		} catch (JSONException e) {
			logging.output(e);
		} catch (UnsupportedEncodingException e) {
			logging.output(e);
		}
		// Returns "" when there is no matching part or the JSON lacks payload, parts, mimeType or
		// body data.
		return retVal;
	}
	
	/**
	 * Returns the value of the first header whose name matches exactly, case-sensitively; "" when
	 * none matches or the JSON is malformed.
	 */
	public String getHeaderItem(JSONObject message, String headerName)
	{
		String retVal = "";
		
		try {
			JSONObject payload = message.getJSONObject("payload");
			JSONArray headers = payload.getJSONArray("headers");
			
			for (int x=0;x<headers.length(); x++)
			{
				JSONObject nextHeader = headers.getJSONObject(x);
				String nextHeaderName = nextHeader.getString("name");
				if (nextHeaderName.equals(headerName))
				{
					return nextHeader.getString("value");
				}
			}
			return retVal;
		} catch (JSONException e) {
			logging.output(e);
		}
		return retVal;
	}
	
	/**
	 * 
	 * @param message
	 * @return the from email address of the gmail message.
	 */
	public String getFrom(JSONObject message)
	{
		return getHeaderItem(message, "From");
	}
	
	/**
	 * 
	 * @param message
	 * @return The subject of the email.
	 */
	public String getSubject(JSONObject message)
	{
		return getHeaderItem(message, "Subject");
	}
	
	/**
	 * 
	 * @param message
	 * @return the date of the gmail message
	 */
	public String getDate(JSONObject message)
	{
		return getHeaderItem(message, "Date");
	}
	
	/**
	 * Method used to search through gMail and find specific messages. 
	 * Each found message is fetched; once all have arrived the listener receives them as a JSONArray.
	 * @param maxResults - the maximum number of messages to list
	 * @param searchString - the gmail search query, or an empty string for none
	 */
	public void getEmails(Integer maxResults, String searchString, final authInterface listener)
	{
		// A fresh array and counters per call; overlapping calls on one instance share these
		// fields.
		emails = new JSONArray();
		String requestUrl = "https://www.googleapis.com/gmail/v1/users/me/messages?maxResults=" + maxResults;
		// searchString must not be null; an empty string leaves out the q parameter.
		if (!searchString.equals(""))
		{
			requestUrl = requestUrl + "&q=" + Uri.encode(searchString);
		}
		oAuth.runQuery(requestUrl, new authInterface() {
			@Override
			public void onComplete(JSONObject json) {
				try {
					// A search that matches nothing comes without a "messages" array.
					JSONArray messages = json.has("messages") ? json.getJSONArray("messages") : new JSONArray();
					// The target count is set before any fetch starts; with none to fetch the
					// listener gets the empty array at once.
					totalEmails = messages.length();
					emailTrack=0;
					if (totalEmails == 0)
					{
						listener.onComplete(emails);
					}
					for (int x=0;x<messages.length();x++)
					{
						String messageID = messages.getJSONObject(x).getString("id");
						String emailRequestURL = "https://www.googleapis.com/gmail/v1/users/me/messages/" + messageID;
						oAuth.runQuery(emailRequestURL, new authInterface() {
							@Override
							public void onComplete(JSONObject json) {
								// add email to array.....
								emails.put(json);
								emailTrack++;
								logging.output("totalEmails = " + totalEmails + ", currentEmail = " + emailTrack);
								// check if we have received all emails yet
								if (emailTrack >= totalEmails)
								{
									listener.onComplete(emails);
								}
							}

							@Override
							public void onComplete(JSONArray json) {
								
							}

							@Override
							public void onError(JSONObject json) {
								// a failed fetch still counts, so the others are delivered
								emailTrack++;
								if (emailTrack >= totalEmails)
								{
									listener.onComplete(emails);
								}
							}

							
							@Override
							public void authenticated() {
								
							}

							@Override
							public void notAuthenticated() {
								
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError(json);
				}
			}

			@Override
			public void onComplete(JSONArray json) {
				
			}

			@Override
			public void onError(JSONObject json) {
				listener.onError(json);
			}

			
			@Override
			public void authenticated() {
				
			}

			@Override
			public void notAuthenticated() {
				
			}
		});
	}
	

	/**
	 * Background query task; currently returns no result.
	 */
	public class runQueryTask extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... URIStr){
			return null;
		}
	}
}
