package com.renvenex.util;

import android.text.Html;

import java.util.ArrayList;

/**
 * Text helpers.
 */
public class textFuncs {

	/**
	 * Pieces of at most length characters that, in order, make the text again. A piece ends after
	 * its last space where it has one, so words stay whole.
	 */
	public ArrayList<String> splitStringByLength(String text, int length) {
		ArrayList<String> pieces = new ArrayList<String>();
		while (text.length() > length) {
			int end = text.lastIndexOf(' ', length - 1) + 1;
			if (end <= 0) {
				end = length;
			}
			pieces.add(text.substring(0, end));
			text = text.substring(end);
		}
		pieces.add(text);
		return pieces;
	}

	/**
	 * HTML-escaped text as plain text: entities decoded, tags dropped.
	 */
	public String unEscapeHTML(String html) {
		return Html.fromHtml(html).toString();
	}
}
