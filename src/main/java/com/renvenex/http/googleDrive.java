package com.renvenex.http;

import com.renvenex.util.logging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class googleDrive {
	/**
	 *  Main workhorse for interacting with oAuth Google drive.
	 *  
	 */
	private Integer totalFiles = 0;
	/**
	 * Progress counters shared by every callback of one readFilesInFolder call; reset at its
	 * start.
	 */
	private Integer currentFile = 0;
	private ArrayList<String> fileList = new ArrayList<String>();
	private oAuth oAuth;
	
	public googleDrive(oAuth oAuth)
	{
		this.oAuth = oAuth;
	}
	
	public void setAuth(oAuth oAuth)
	{
		this.oAuth = oAuth;
	}
	
	
	
	/**
	 * Lists the children of folderID, exports each as plain text and passes the collected contents
	 * to the listener; null when the folder can't be listed.
	 */
	public void readFilesInFolder(String folderID, final readFilesInterface listener)
	{
			
		fileList = new ArrayList<String>();
		totalFiles = 0;
		currentFile = 0;
		
		String queryURL = "https://www.googleapis.com/drive/v2/files/" + folderID + "/children";
		oAuth.runQuery(queryURL, new authInterface() {

			@Override
			public void onComplete(JSONObject json) {
				try {
					JSONArray items = json.getJSONArray("items");
					// Every child counts toward the total before any fetch starts, so completion
					// waits for all of them.
					totalFiles = items.length();
					if (totalFiles == 0)
					{
						listener.onComplete(fileList);
					}
					// iterate through items and query each file
						for (int x =0;x<items.length(); x++)
						{
							String nextURL = items.getJSONObject(x).getString("childLink");
							logging.output("checking " + nextURL);
							oAuth.runQuery(nextURL, new authInterface() {
								
								@Override
								public void onComplete(JSONObject json) {
									logging.output(json.toString());
									// get the file name link......
									try {
										// Only files that offer a text/plain export are read; for
										// others the lookup throws and the catch below advances
										// the counter without adding content.
										JSONObject exportLinks = json.getJSONObject("exportLinks");
										String downloadURL = exportLinks.getString("text/plain");// export as plain text
										logging.output("reading file " + downloadURL);
										
										oAuth.readFileASynchronous(downloadURL, new readFileInterface() {
											@Override
											public void onComplete(String content) {
												fileList.add(content);
												currentFile++;
												logging.output("currentFile = " + String.valueOf(currentFile) + ", totalFiles = " + String.valueOf(totalFiles));
												
												 // Return results here....
												if (currentFile >= totalFiles)
												{
													listener.onComplete(fileList);
												}
											}
										});
									} catch (JSONException e) {
										currentFile++;
										logging.output(e);
										if (currentFile >= totalFiles)
										{
											listener.onComplete(fileList);
										}
									}
								}

								@Override
								public void onComplete(JSONArray json) {
									// Do nothing
								}

								@Override
								public void onError(JSONObject json) {
									// a child that can't be looked up still counts
									currentFile++;
									if (currentFile >= totalFiles)
									{
										listener.onComplete(fileList);
									}
								}
								@Override
								public void authenticated() {
									// Do nothing
								}
								@Override
								public void notAuthenticated() {
									// Do nothing
								}
								
							});
						}
								
				} catch (JSONException e) {
					currentFile++;
					logging.output(e);
					listener.onComplete(null);
				}
			}

			@Override
			public void onComplete(JSONArray json) {
				
			}

			@Override
			public void onError(JSONObject json) {
				listener.onComplete(null);
			}

			@Override
			public void authenticated() {
				
			}

			@Override
			public void notAuthenticated() {
				
			}
			
		});
	}	
}
