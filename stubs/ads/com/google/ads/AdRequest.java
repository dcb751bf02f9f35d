/*
 * Stand-in for the ad service's AdRequest (an ad service is not rebuilt here). CordovaApp only
 * declares a field of this type.
 */
package com.google.ads;

public class AdRequest {
}
