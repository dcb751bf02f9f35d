/*
 * Declares an empty class with no fields or methods.
 */
package com.renvenex.http;

public class httpFuncs {
	
}
