/*
 * Holds the Google OAuth redirect, grant type, scope, and token and authorization endpoint URLs as
 * fields; the class has no methods.
 */
package com.renvenex.http;

public class googleAuth {
	private String REDIRECT_URI = "https://localhost/oAuth";
	private String GRANT_TYPE = "authorization_code";
	String TOKEN_URL = "https://www.googleapis.com/oauth2/v3/token";
	String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	private String OAUTH_SCOPE = "";
	private String QUERY_URL = "";
	/**
	 * Copied from TOKEN_URL, which must stay declared above this field.
	 */
	String REFRESH_TOKEN_URL = TOKEN_URL;
	
}
