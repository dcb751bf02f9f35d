/*
 * Callback pair through which news fetches report a list of items or an error message.
 */
package com.renvenex.api;

import java.util.ArrayList;

public interface httpInterface {
    public void onComplete(ArrayList<String> newsFeed) ;
    public void onError(String message);

}
