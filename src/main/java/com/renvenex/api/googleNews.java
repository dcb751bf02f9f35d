/*
 * Fetches news search results over HTTP and turns them into a list of display strings for a
 * listener that the caller supplies. getNews adds a callback to its webFuncs instance and then
 * starts the GET, so the response is handled asynchronously. On success the body is parsed to
 * JSON, reduced by parseNewsData and passed to onComplete; on failure the message goes straight to
 * onError. getTopNews and getTechNews only choose a fixed request URL.
 */
package com.renvenex.api;

import com.renvenex.util.logging;
import com.renvenex.util.textFuncs;
import com.renvenex.util.webFuncs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class googleNews {
    private webFuncs webFuncs = new webFuncs();
    private textFuncs textFuncs = new textFuncs();

    public void getNews(String http, final httpInterface listener){
        webFuncs.addWebListener(new webFuncs.webFuncsInterface() {
            @Override
            public void onError(String message) {
                listener.onError(message);

            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonData = webFuncs.stringToJSON(result);
                listener.onComplete(parseNewsData(jsonData));
            }
        });
        webFuncs.runhttpGet(http);
    }

    public void getTopNews(final httpInterface listener){
        this.getNews("https://ajax.googleapis.com/ajax/services/search/news?v=1.0&rsz=8&topic=h", listener);
    }
    public void getTechNews(final httpInterface listener){
        this.getNews("https://ajax.googleapis.com/ajax/services/search/news?v=1.0&rsz=8&topic=t", listener);
    }

    public ArrayList<String> parseNewsData(JSONObject jsonData){
        ArrayList<String> newsItems = new ArrayList<String>();
        try{
            // A missing key or wrong type throws JSONException and ends the loop early; items
            // already added are still returned, and a missing responseData yields an empty list.
            JSONArray newsResults = jsonData.getJSONObject("responseData").getJSONArray("results");
            for(int x = 0; x < newsResults.length(); x++){
                JSONObject newsItem = newsResults.getJSONObject(x);
                // Each entry has the form Title:<title>, Content:<content>, with both fields
                // passed through unEscapeHTML.
                String newsString = "Title:"+textFuncs.unEscapeHTML(newsItem.getString("titleNoFormatting")) +", Content:" + textFuncs.unEscapeHTML(newsItem.getString("content"));
                logging.output(newsString);
                newsItems.add(newsString);
            }
        }catch(JSONException e){
            logging.output(e);
        }
        return newsItems;
    }
}
