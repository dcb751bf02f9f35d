/*
 * Runs an OAuth authorization-code login in a WebView dialog, keeps the resulting tokens in
 * SharedPreferences, and makes authorized GET requests whose JSON results are cached per URL and
 * reported to authInterface listeners. runAuth shows the login page, captures the code from the
 * redirect and passes it to TokenGet, which posts it to the token URL and saves the returned
 * tokens. runQuery answers from a fresh cache entry, queues the request while another query runs,
 * or starts a runQueryTask. That task maps the response through getError, refreshes the token and
 * re-runs the URL when it has expired, and then calls processQue to start the next queued query.
 * runningQuery and queryQue are static and shared by every instance, while fields such as is,
 * jObj, json, httpClient and params are shared by this instance's tasks and helpers.
 */
package com.renvenex.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenex.util.logging;
import com.renvenex.ultimateLiveLight.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class oAuth {
	
	/**
	 * runQuery points this at the caller's listener just before it starts runQueryTask, which also
	 * keeps its own reference.
	 */
	private authInterface APICallInterface;
	/**
	 * TokenGet reports here once the exchanged tokens are stored, or when they can't be read;
	 * runAuth replaces it with its argument.
	 */
	private authInterface getTokenInterface;
	private authInterface getCodeInterface;
	/**
	 * Replaced on each refreshToken call and read when the task finishes, so overlapping refreshes
	 * both report to the latest listener.
	 */
	private authInterface getRefreshTokenInterface;

	private Dialog auth_dialog;
	private WebView web;
	private TextView Access;
    /**
     * Stream of the most recent response; inputToJSON and inputToString read it to the end and
     * close it.
     */
    private InputStream is=null;
    private JSONObject jObj = null;
    private String json = "";
    DefaultHttpClient httpClient;
    private HttpPost httpPost;
    private HttpGet httpGet;
    private SharedPreferences pref;
    Map<String, String> mapn;
    
    private String CLIENT_ID = "";
    private String CLIENT_SECRET = "";
    /**
     * Sent both in the code URL and in the token exchange, so the two values must stay identical.
     */
    private String REDIRECT_URI = "https://localhost/oAuth";
    private String GRANT_TYPE = "authorization_code";
    
    /**
     * The token, authorization and refresh endpoints are each read from a new googleAuth instance
     * when this object is built.
     */
    private String TOKEN_URL = new googleAuth().TOKEN_URL;
    private String OAUTH_URL = new googleAuth().OAUTH_URL;
    private String OAUTH_SCOPE = "";
    private String QUERY_URL = "";
    private String REFRESH_TOKEN_URL = new googleAuth().REFRESH_TOKEN_URL;
    
    private String authCode = "";
    /**
     * Random value sent as state in the code URL and compared with the redirect's state parameter,
     * so only a redirect answering this request is accepted.
     */
    private String authState = newAuthState();
    /**
     * bearerToken and access_token are both filled from the response's access_token; requests
     * prefer bearerToken and fall back to access_token.
     */
    private String bearerToken = "";
    private String refresh_token = "";
    private String access_token = "";
    /**
     * True once stored tokens load or TokenGet stores new ones; refreshTokenTask leaves it
     * unchanged.
     */
    private Boolean authenticated = false;
    private Context ctxt;
    private Integer refreshAttempts = 0;
	
    /**
     * Last successful response for each URL, held in memory by this instance only, while the
     * lastDataRefresh timestamps it is checked against are kept in preferences.
     */
    private HashMap<String, JSONObject> cachedDataJSON = new HashMap<String, JSONObject>();
    private Integer seconds = 1000;
    private Integer minutes = seconds * 60;
    private Integer hour = minutes * 60;
    /**
     * Values are milliseconds: seconds 1000, minutes 60000, hour 3600000, and feedRefreshRate
     * 5000, so a cached response is reused for five seconds after it was fetched.
     */
    private Integer feedRefreshRate = seconds * 5; 
    /**
     * Static, so every instance shares it. runQuery sets it when it starts a query, each task's
     * onPostExecute clears it, and runQuery queues requests while it is set.
     */
    public static Boolean runningQuery = false;
    private Boolean cacheData = false;
    /**
     * Pending queries keyed by URL; queuing the same URL again replaces its listener, so only the
     * last caller for that URL hears the result, and HashMap gives no order of start.
     */
    private static HashMap<String, authInterface> queryQue = new HashMap<String, authInterface>();
    /**
     * Shared form body, cleared before each POST is built; the GET methods also append an
     * Authorization pair to it, which the next POST clears.
     */
    List<NameValuePair> params = new ArrayList<NameValuePair>();
  
	/**
	 * Loads stored tokens only; CLIENT_ID and CLIENT_SECRET stay empty, so the exchange and
	 * refresh send empty client credentials unless the three-argument constructor is used.
	 */
	public oAuth(Context context) {
		ctxt = context;
		loadStoredValues();
	}
	
	public oAuth(Context context, String clientId, String clientSecret) {
		ctxt = context;
		loadStoredValues();
		CLIENT_ID = clientId;
		CLIENT_SECRET = clientSecret;
		logging.output("client id set to " + CLIENT_ID);
		logging.output("client secret set");
	}
	
	/**
	 * Changes the request token in memory only; nothing is written to preferences, so a new
	 * instance loads the stored value again.
	 */
	public void setBearer(String b) {
		bearerToken = b;
	}
	
	/**
	 * Reads the three tokens from the private AppPref preferences, each defaulting to an empty
	 * string, and keeps pref for every later read and write. authenticated becomes true only when
	 * both the bearer and refresh tokens are non-empty.
	 */
	private void loadStoredValues() {
		pref = ctxt.getSharedPreferences("AppPref", Context.MODE_PRIVATE); 
		bearerToken = pref.getString("bearerToken", "");
		refresh_token = pref.getString("refresh_token", "");
		access_token = pref.getString("access_token", "");
		logging.output("access token loaded");
		
		if (!bearerToken.equals("") && !refresh_token.equals("")) {
			authenticated = true;
		}
	}
	
	public void setCodeListener(authInterface value) {
		getCodeInterface = value;
	}
	
	public void setTokenListener(authInterface value) {
		getTokenInterface = value;
	}
	
	public void setAPICallListener(authInterface value) {
		APICallInterface = value;
	}
	
	public Boolean isAuthenticated() {
		return authenticated;
	}
    
    /**
     * Values are concatenated without URL encoding, so CLIENT_ID, the scope and the state must
     * already be URL-safe.
     */
    public String getCodeURL() {
    	return OAUTH_URL+ "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id="+CLIENT_ID+"&scope="+OAUTH_SCOPE+"&state="+authState;
    }

    /**
     * 130 random bits written in base 32 give at most 26 characters; BigInteger drops leading
     * zeros, so the string can be shorter.
     */
    private static String newAuthState() {
    	return new BigInteger(130, new SecureRandom()).toString(32);
    }
	
    /**
     * Must run on the UI thread with a Context that can show a dialog. The listener becomes
     * getTokenInterface, which TokenGet notifies after the exchange, while a denied login only
     * shows a toast and never calls it.
     */
    public void runAuth(authInterface codeListener) {

    	getTokenInterface = codeListener;
    	// A fresh state for each attempt means a redirect from an earlier attempt no longer
    	// matches.
    	authState = newAuthState();
    	
		auth_dialog= new Dialog(ctxt);
		auth_dialog.setContentView(R.layout.auth_dialog);
		web=auth_dialog.findViewById(R.id.webv);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(getCodeURL());
		web.setWebViewClient(new WebViewClient() {
		     // Makes the code handling run once, even if onPageFinished fires again for the same
		     // redirect URL.
		     boolean authComplete = false;
		     boolean gotCode = false;
		     Intent resultIntent = new Intent();
		     
		     @Override
		     public void onPageStarted(WebView view, String url, Bitmap favicon) {
		      super.onPageStarted(view, url, favicon);
		     }
		     
		     @Override
		     public void onPageFinished(WebView view, String url) {
		    	 
		      super.onPageFinished(view, url);
		      
		      logging.output("main url = " + url);
		      
		      // Example: a page finishing at the redirect URI with state=S and code=C, where S
		      // equals authState, stores C and starts TokenGet; a missing or different state falls
		      // through to the access_denied check.
		      if (url.contains("code=") && authState.equals(Uri.parse(url).getQueryParameter("state")) && !authComplete) {
		       Uri uri = Uri.parse(url);
		       authCode = uri.getQueryParameter("code");
		       Log.i("", "CODE received");
		       SharedPreferences.Editor edit = pref.edit();
		       edit.putString("Code", authCode);
		       edit.commit();
		       auth_dialog.dismiss();
		       // The TokenGet constructor writes authCode again, and the exchange itself runs off
		       // the UI thread.
		       new TokenGet(authCode).execute();
		       Toast.makeText(ctxt,"Authorization Code received", Toast.LENGTH_SHORT).show();
		       authComplete = true;
		      } else if(url.contains("error=access_denied")){
		       Log.i("", "ACCESS_DENIED_HERE");
		       authComplete = true;
		       Toast.makeText(ctxt, "Error Occured", Toast.LENGTH_SHORT).show();
		       auth_dialog.dismiss();
		      }
		      
		     }
		 });
		 auth_dialog.show();
		 auth_dialog.setTitle("lifelog Login");
		 auth_dialog.setCancelable(true);
    }

	/**
	 * Exchanges authCode for tokens: shows a progress dialog, posts the form in the background,
	 * then on the UI thread stores the tokens and notifies getTokenInterface.
	 */
	public class TokenGet extends AsyncTask<String, String, JSONObject> {
		
		/**
		 * Sets the outer authCode, which doInBackground reads, rather than a field of the task.
		 */
		public TokenGet(String c) {
			authCode = c;		
		}
    	
    	private ProgressDialog pDialog;
    	
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ctxt);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
             
        	try {
	    			logging.output("running get on " + TOKEN_URL );
	    	        
	    	        httpClient = new DefaultHttpClient();
	    	        httpPost = new HttpPost(TOKEN_URL);
	    	        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	    	        
	    	        // params is shared, so clearing it drops pairs left by earlier requests and
	    	        // the body holds only these five.
	    	        params.clear();
	    	        params.add(new BasicNameValuePair("code",authCode));
	    	        params.add(new BasicNameValuePair("client_id",CLIENT_ID));
	    	        params.add(new BasicNameValuePair("client_secret",CLIENT_SECRET));
	    	        params.add(new BasicNameValuePair("redirect_uri",REDIRECT_URI));
	    	        params.add(new BasicNameValuePair("grant_type",GRANT_TYPE));

	    	        HttpEntity entity = new UrlEncodedFormEntity(params);
	    	        httpPost.setEntity(entity);
	    	        HttpResponse httpResponse = httpClient.execute(httpPost);
	    	        HttpEntity httpEntity = httpResponse.getEntity();
	    	        is = httpEntity.getContent();
	    			
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        
		        // Also reached after a caught exception; inputToJSON then turns a null or
		        // unreadable stream into an empty object rather than null.
		        jObj = inputToJSON(is);
		            return jObj;
        }
 
        @Override
        protected void onPostExecute(JSONObject json) {
        	// Cleared here so that queued queries can start once the exchange is done.
        	runningQuery = false;
        	pDialog.dismiss();
        	
        	if (json == null) {
        		Toast.makeText(ctxt, "Network Error", Toast.LENGTH_SHORT).show();
        		pDialog.dismiss();
        	} else {
            	// The listener hears once the new tokens are stored, or gets onError with the
            	// response when they can't be (a failed request gives an empty response).
            	try {
					// A response without refresh_token throws at the next line, before anything is
					// written to preferences, and the response goes to onError.
					bearerToken = json.getString("access_token");
					refresh_token = json.getString("refresh_token");
					access_token = json.getString("access_token");
					logging.output("Got refresh token");
					SharedPreferences.Editor edit = pref.edit();
			        
					edit.putString("bearerToken", bearerToken);
					edit.putString("refresh_token", refresh_token);
			        edit.putString("access_token", access_token);
					edit.commit();
					authenticated = true;
					getTokenInterface.onComplete(json);
				} catch (JSONException e) {
					e.printStackTrace();
					getTokenInterface.onError(json);
				}
        	}
        	
            logging.output("post after token get");
            // Starts one queued query, if any, now that runningQuery is false.
            processQue();
        }
		

    }
	
    /**
     * Reads the stream as ISO-8859-1 lines, each followed by a newline, closes it, and parses the
     * text, so non-ASCII UTF-8 text arrives as one character per byte. It overwrites the shared
     * json field and never returns null: a read or parse failure leaves an empty JSONObject.
     */
    private JSONObject inputToJSON(InputStream is) {
    	
        // This local shadows the jObj field; callers assign the field from the return value.
        JSONObject jObj = new JSONObject();
        json = "";
    	
         try {
             BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
             StringBuilder sb = new StringBuilder();
             String line =  null;
             while ((line = reader.readLine())!=null){
                 sb.append(line+"\n");
             }
             is.close();
             json = sb.toString();
             Log.e("JSONStr", "received " + json.length() + " characters");
         }catch (Exception e){
        	 logging.output(e);
             Log.e("Buffer Error", "Error converting result "+e.toString());
         }
        
         try {
              jObj = new JSONObject(json);
         } catch (JSONException e) {
        	 logging.output(e);
             Log.e("JSON Parser", "Error parsing data "+e.toString());
         }
         return jObj;
	}
	
	/**
	 * Reads the stream the same way as inputToJSON but returns the text; a failure returns an
	 * empty string, which callers can't tell apart from an empty body.
	 */
	private String inputToString(InputStream is) {
		
         try {
             BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
             StringBuilder sb = new StringBuilder();
             String line =  null;
             while ((line = reader.readLine())!=null){
                 sb.append(line+"\n");
             }
             is.close();
             return sb.toString();
         }catch (Exception e){
        	 logging.output(e);
             Log.e("Buffer Error", "Error converting result "+e.toString());
         }
         
         return "";
	}
	
	/**
	 * The listener hears onComplete with the token response or onError with an error object.
	 * Unlike runQuery, this neither sets nor checks runningQuery.
	 */
	public void refreshToken(authInterface listener) {
		getRefreshTokenInterface = listener;
		new refreshTokenTask().execute();
		logging.output("Attempting the token refresh");
	}
	
	/**
	 * Example: with feedRefreshRate 5000, a URL last fetched 3 seconds ago gives diff 3000 and is
	 * answered from cachedDataJSON if this instance holds it; at 7 seconds diff is 7000 and a new
	 * request runs.
	 */
	public void runQuery(String url, authInterface listener) {
					
	    logging.output("In run query for " + url);
		  // An empty value, meaning this URL has never been fetched, makes parse throw; the query
		  // then runs without the cache.
		  String lastDataRefresh = pref.getString("lastDataRefresh"+url, "");
	    
	    try {
		    	Date startDate = new Date();
		    	// Same pattern, default locale and default time zone as the formatter that writes
		    	// the timestamp in runQueryTask.
		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		    	Date endDate = formatter.parse(lastDataRefresh);
		    	int diff = (int) (startDate.getTime() - endDate.getTime());
	    		
		    	logging.output("feedrefresh:" + feedRefreshRate + " < diff:" + diff);
		    	
	    		if (feedRefreshRate > diff) {
		    		logging.output("about to check cache data!");
	    			if (cachedDataJSON.containsKey(url)) {
	    				listener.onComplete(cachedDataJSON.get(url));
			    		logging.output("GOT THE DATA FROM CACHE");
	    				return ;
	    			}
	    		}
	    		
			} catch (ParseException e) {
		    	logging.output("Error:" + e.getMessage());
	    		// A stored value that is non-empty but unparseable sends onError with an empty
	    		// object, and the query still goes on below, so that listener can hear twice.
	    		if (!lastDataRefresh.equals("")) {
	    			listener.onError(new JSONObject());
	    		}
			}
		  
		  // Only runQuery sets runningQuery; a URL that is already queued gets its listener
		  // replaced.
		  if (runningQuery) {
			  logging.output("query is already running!!");
			  queryQue.put(url, listener);
		  } else if (bearerToken.equals("") && access_token.equals("")) {
			  listener.notAuthenticated();
	      } else {
			  // runQueryTask reports errors and successes to the listener it is given.
			  APICallInterface = listener;
			  runningQuery = true;
				
			  logging.output("running url " + url);
			  new runQueryTask(url, APICallInterface).execute();
	      }
	}
	
    /**
     * Runs readFileSynchronous off the UI thread; the listener gets the body text, or null, on the
     * UI thread.
     */
    public void readFileASynchronous(String url, readFileInterface listener) {
    	new readFile(url, listener).execute();
    }
	
	/**
	 * Does network I/O on the calling thread, so it must not run on the UI thread. Returns the
	 * body as text, or null when no token is held or the request throws; the status code is not
	 * checked, so an error body comes back as content.
	 */
	public String readFileSynchronous(String queryURL) {
		
    	try {
    		logging.output("query url = " + queryURL);
	    	httpClient = new DefaultHttpClient();
	        httpGet = new HttpGet(queryURL);
	        httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        
				// bearerToken is preferred; access_token is used only when bearerToken is empty,
				// for example after setBearer("").
				if (!bearerToken.equals("")) {
					params.add(new BasicNameValuePair("Authorization", "Bearer: " + bearerToken));
					httpGet.setHeader("Authorization", "Bearer "+ bearerToken);
		    		logging.output("sending bearer");
				} else if (!access_token.equals("")) {
					httpGet.setHeader("Authorization", "Bearer "+ access_token);
		    		logging.output("sending token");
				} else {
		    		logging.output("sending nothing!");
		    		return null;
				}
			
	        HttpResponse httpResponse = httpClient.execute(httpGet);
	        HttpEntity httpEntity = httpResponse.getEntity();
	        is = httpEntity.getContent();
	        
	        return inputToString(is);
			
    	} catch (UnsupportedEncodingException e) {
    		logging.output(e);
        } catch (ClientProtocolException e) {
        	logging.output(e);
        } catch (IOException e) {
        	logging.output(e);
        }
    	
    	return null;
	}
	
	/**
	 * Sends the same request as readFileSynchronous but parses the body and adds the HTTP status,
	 * so a 401 with body {} returns {"statusCode":401}. Returns null only when no token is held or
	 * the request throws.
	 */
	public JSONObject runSynchronousQuery(String queryURL) {
		
		int statusCode;
    	try {
    		logging.output("query url = " + queryURL);
	    	httpClient = new DefaultHttpClient();
	        httpGet = new HttpGet(queryURL);
	        httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        
				if (!bearerToken.equals("")) {
					params.add(new BasicNameValuePair("Authorization", "Bearer: " + bearerToken));
					httpGet.setHeader("Authorization", "Bearer "+ bearerToken);
		    		logging.output("sending bearer");
				} else if (!access_token.equals("")) {
					httpGet.setHeader("Authorization", "Bearer "+ access_token);
		    		logging.output("sending token");
				} else {
		    		logging.output("sending nothing!");
		    		return null;
				}
			
	        HttpResponse httpResponse = httpClient.execute(httpGet);
	        HttpEntity httpEntity = httpResponse.getEntity();
	        is = httpEntity.getContent();
	        statusCode = httpResponse.getStatusLine().getStatusCode();
	        
    	} catch (UnsupportedEncodingException e) {
    		logging.output(e);
            return null;
        } catch (ClientProtocolException e) {
        	logging.output(e);
            return null;
        } catch (IOException e) {
        	logging.output(e);
            return null;
        }
        
        jObj = inputToJSON(is);
        
        try {
			// Overwrites any statusCode key that the body itself carried.
			jObj.put("statusCode", statusCode);
		} catch (JSONException e) {
			logging.output(e);
		}
			
        return jObj;
	}
	
	/**
	 * Wraps readFileSynchronous and doesn't touch runningQuery or the queue, so file reads can run
	 * alongside a query.
	 */
	public class readFile extends AsyncTask<String, String, String> {

		private Integer statusCode;
		private String queryURL = "";
		private readFileInterface APICallInterfaceListener;
		
		public readFile(String url, readFileInterface listener) {
			queryURL = url;
			APICallInterfaceListener = listener;
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
        	return readFileSynchronous(queryURL);
        }
 
        @Override
        protected void onPostExecute(String fileContent) {
        	APICallInterfaceListener.onComplete(fileContent);
        }
	}
	
	/**
	 * Runs one authorized GET for runQuery and routes the outcome through getError to its own
	 * listener. On completion it clears runningQuery and starts the next queued query.
	 */
	public class runQueryTask extends AsyncTask<String, String, JSONObject> {
		  
		private String queryURL = "";
		private authInterface APICallInterfaceListener;
		private Integer statusCode;
		
		public runQueryTask(String url, authInterface listener) {
			queryURL = url;
			APICallInterfaceListener = listener;
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
        	
        	JSONObject jobj = runSynchronousQuery(queryURL);
        	if (jobj != null) {
	        	try {
					// Stays null when jobj is null; getError then returns no_data.
					statusCode = jobj.getInt("statusCode");
				} catch (JSONException e) {
					logging.output(e);
				}
        	}
            return jobj;
        }
 
        @Override
        protected void onPostExecute(JSONObject json) {
        	
        	runningQuery = false;
        	
        	String errorCode = getError(json, statusCode);
        	
        	// json is null only when runSynchronousQuery held no token or the request threw, and
        	// in that case the listener hears nothing.
        	if (json == null) {
        		// no response to deliver
        	} else if (errorCode.equals("token_expired")) {
        		// When the token has expired, it is refreshed and the same URL is re-run for the
        		// original listener, which also hears a failed refresh.
        		refreshToken(new authInterface() {
					
					@Override
					public void onComplete(JSONObject json) {
						runQuery(queryURL, APICallInterfaceListener);
						
					}

					@Override
					public void onError(JSONObject error) {
						logging.output("ERROR:" + error.toString());
						APICallInterfaceListener.onError(error);
					}

					@Override
					public void authenticated() {
						
					}

					@Override
					public void notAuthenticated() {
						
					}

					@Override
					public void onComplete(JSONArray json) {
						
					}
				});
        	} else if (!errorCode.equals("")) {
        		try {
					APICallInterfaceListener.onError(new JSONObject().put("error", errorCode));
				} catch (JSONException e) {
					logging.output(e);
				}
        	} else {
            	logging.output("Successful API call!!");
            	// The listener is called before caching; the timestamp written below is what
            	// runQuery compares with feedRefreshRate.
            	APICallInterfaceListener.onComplete(json);
            	cachedDataJSON.put(queryURL, json);
            	SharedPreferences.Editor editor = pref.edit();
            	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	String currentDateString = formatter.format(new Date());
            	editor.putString("lastDataRefresh"+ queryURL, currentDateString);
        		editor.commit();
        	}
        	
            logging.output("post after query run!");
            processQue();
        }
		
	}
	
	/**
	 * Posts the refresh token with the client credentials and stores the new tokens. Unlike the
	 * other tasks, it shows no dialog and doesn't call processQue.
	 */
	private class refreshTokenTask extends AsyncTask<String, String, JSONObject> {
		
    	private ProgressDialog pDialog;
    	/**
    	 * Stays 0 when the request throws; getError then returns server_error for the empty
    	 * response.
    	 */
    	private Integer statusCode = 0;
    	
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
             
        	try {
	    			logging.output("running get on " + REFRESH_TOKEN_URL );
	    	        httpClient = new DefaultHttpClient();
	    	        httpPost = new HttpPost(REFRESH_TOKEN_URL);
	    	        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	    	        
		    		logging.output("sending refresh token");
		    		logging.output("sending CLIENT_ID : " + CLIENT_ID);
		    		logging.output("sending CLIENT_SECRET");
		    		
					// Clears pairs left in the shared list, including any Authorization pairs
					// added by the GET methods.
					params.clear();
					params.add(new BasicNameValuePair("client_id", CLIENT_ID));
					params.add(new BasicNameValuePair("client_secret", CLIENT_SECRET));
					params.add(new BasicNameValuePair("refresh_token", refresh_token));
					params.add(new BasicNameValuePair("access_token", access_token));
					params.add(new BasicNameValuePair("grant_type", "refresh_token"));
	    	        HttpEntity entity = new UrlEncodedFormEntity(params);
	    	        httpPost.setEntity(entity);
	    	        HttpResponse httpResponse = httpClient.execute(httpPost);
	    	        HttpEntity httpEntity = httpResponse.getEntity();
	    	        is = httpEntity.getContent();
	    			
	    	        statusCode = httpResponse.getStatusLine().getStatusCode();
	    	        
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        
	        jObj = inputToJSON(is);
	        return jObj;
                    
        }
 
        @Override
        protected void onPostExecute(JSONObject json) {
        	
        	runningQuery = false;
        	if (json == null) {
        		// no response to deliver
        	} else {
        		
            	String errorCode = getError(json, statusCode);
            	
        		if (errorCode.equals("token_refresh_failed")) {
        	    	try {
						getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		} else if (!errorCode.equals("")) {
        	    	try {
						getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		} else {
        		
	            	try {
	            		// A success must carry both access_token and refresh_token; the new pair
	            		// replaces the stored one in memory and in preferences.
	            		bearerToken = json.getString("access_token");
						refresh_token = json.getString("refresh_token");
						access_token = json.getString("access_token");
						
						logging.output("got refresh token");
						
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("bearerToken", bearerToken);
						editor.putString("refresh_token", refresh_token);
						editor.putString("access_token", access_token);
						editor.commit();
						getRefreshTokenInterface.onComplete(json);
	            	} catch (JSONException e1) {
	            		try {
	            			getRefreshTokenInterface.onError(new JSONObject().put("error", errorCode));
	            		} catch (JSONException e) {
	            			e.printStackTrace();
	            		}
	            	}
            	}
        	}
        	            
        }
		

    }
	
	/**
	 * Maps a response to an error code, where "" means success. A fault string of "Access Token
	 * expired" returns token_expired at once, while any other fault string survives only with
	 * status 200. Examples: 401 gives token_expired, 400 gives invalid_request_token, 500 gives
	 * server_error, and 200 with {"fault":{"faultstring":"x"}} gives "x".
	 */
	public String getError(JSONObject json, Integer statusCode) {
		
		
		String errorString = "";
		if (json == null) {
			errorString = "no_data";
		} else {
		
			logging.output("statusCode = " + statusCode);
		
			try {
				errorString = json.getJSONObject("fault").getString("faultstring");
		    	if (errorString.equals("Access Token expired")) {
					return "token_expired";
		    	}
			} catch (JSONException e) {
			} 
				
		    // Null when runQueryTask couldn't read a status, so it is treated as a server failure.
		    if (statusCode == null) {
				errorString = "server_error";
		    } else if (statusCode.equals(HttpURLConnection.HTTP_UNAUTHORIZED)) {
				errorString = "token_expired";
			} else if (statusCode.equals(HttpURLConnection.HTTP_BAD_REQUEST)) {
				errorString = "invalid_request_token";
			} else if (statusCode.equals(HttpURLConnection.HTTP_OK)) {
				// successful response
			} else {
				errorString = "server_error";
			}
		}
		
		return errorString;
	}
	
	  /**
	   * When runQuery answers the dequeued entry from the cache or with notAuthenticated, no task
	   * starts, so the remaining entries wait until a later task finishes.
	   */
	  private void processQue() {
		  
			logging.output("que before = " + queryQue.toString());
		  	
		    // only the first queued query is started here; the rest follow as each one completes
		    for (Iterator<Map.Entry<String, authInterface>> it = queryQue.entrySet().iterator(); it.hasNext();) {
		        Map.Entry<String, authInterface> entry = it.next();
		        String key = entry.getKey();
		        // Removed before it runs, since runQuery may queue it again. The break right after
		        // keeps the iterator from advancing over the changed map.
		        queryQue.remove(key);
		        // The removed entry still holds its key and listener, so reading it after removal
		        // is fine.
		        runQuery(entry.getKey(), entry.getValue());
			    logging.output("processing key " + key );
		        break;
		    }
		    
			logging.output("que after = " + queryQue.toString());
	  }
	  
	}
