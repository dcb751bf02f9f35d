/*
 * Callback that receives one fetched body as text, or null on failure.
 */
package com.renvenex.http;

public interface readFileInterface {
                public void onComplete(String resultString);
}
