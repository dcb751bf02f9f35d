/*
 * Draws a clock onto a caller's Canvas: the current time, plus an optional AM/PM marker beside it
 * and an optional date above or below it, all fitted inside a padded rectangle. Callers chain the
 * setters, addAMPM and addDate, then call drawClock each frame. On the first draw, drawClock fits
 * a font size to the padded rectangle, and setTextAlignment measures the strings and caches the
 * rects for the time, AM/PM and date. Later draws reuse those cached rects and bounds while
 * drawing freshly fetched strings. The AM/PM and date paints are copies of the time paint, taken
 * during that layout step.
 */
package com.renvenex.imaging;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.renvenex.util.logging;
import com.renvenex.util.timeFuncs;

public class DUClock 
{

	/**
	 * Outer area the clock owns, set by the constructor and outlined in red by drawBorder;
	 * setTextPadding derives textFieldPaddedRect from it.
	 */
	private Rect clockRect = new Rect();
	/**
	 * Where the time glyphs land, built by setTextAlignment from textLeft/textTop and the size of
	 * clockBounds; drawClock and drawBorder read it.
	 */
	private Rect clockTextRect = new Rect();
	private TextPaint textPaint = new TextPaint();
	private TextPaint amPmTextPaint = new TextPaint();
	private TextPaint dateTextPaint = new TextPaint();
	private String align = "left";
	private String vAlign = "middle";
	private Integer textLeft = 0;
	private Integer textTop = 0;
	private Boolean textBold = false;
	private Integer textColor = Color.BLACK;
	private Boolean useDropShadow = false;
	private Integer fontSize = 11;
	/**
	 * Starting size handed to getFontSizeFromRect when fitting the time; the date search starts
	 * five below it.
	 */
	private Integer initialFontSize = 8;
	private Boolean useResponsiveText = true;
	private String fontFamily = "sans";
	private Integer textTypeFace = 0;	
	private Integer textLeftPadding = 0;
	private Integer textTopPadding = 0;
	private Integer textRightPadding = 0;
	private Integer textBottomPadding = 0;
	private Boolean textWrap = false;
	/**
	 * False means the cached rects are stale, so drawClock reruns setTextAlignment; setAlign,
	 * setValign and setTextPadding clear it.
	 */
	private Boolean textAlignmentSet = false;
	/**
	 * Set by the first drawClock and not cleared anywhere here, so the fitted size is computed
	 * once.
	 */
	private Boolean fontSizeSet = false;
	private String clockTimeFormat = "h:mm";
	/**
	 * Tight bounds of the time string relative to its baseline origin, so its top is usually
	 * negative; drawClock subtracts that top to turn a box top into a baseline.
	 */
	private Rect clockBounds = new Rect();
	private String amPmAlign = "right";
	private String amPmValign = "top";
	private Integer amPmFontSize = 0;
	private Boolean showAmPm = false;
	/**
	 * Share of fontSize given to the AM/PM text; it takes effect only when setFontSize runs, which
	 * the first drawClock does, so addAMPM must come before that draw.
	 */
	private Integer percentOfParent = 0;
	private Rect amPmRect = new Rect();
	/**
	 * Pixel gap between the time and the AM/PM marker, also counted in the widened block width.
	 */
	private Integer amPmPadding = 3;
	private Rect amPmBounds = new Rect();
	private String dateAlign = "center";
	private String dateValign = "bottom";
	private Integer dateFontSize = 0;
	private Rect dateRect = new Rect();
	private Rect dateBounds = new Rect();
	private Boolean showDate = false;
	private String dateFormat = "mm/dd/yyyy";
	private Boolean drawBorderBoolean = false;
	private Boolean drawAmPmBorderBoolean = false;
	
	private imageConversions imageConversions = new imageConversions();
	private canvasItems canvasItems = new canvasItems();
	private timeFuncs timeFuncs = new timeFuncs();
	/**
	 * clockRect less the text padding; the time, AM/PM and date are fitted and placed in it.
	 */
	private Rect textFieldPaddedRect = clockRect;
	
	public DUClock()
	{
		
	}
	
	public DUClock(Rect rect)
	{
		clockRect = rect;
		// The padded rect starts as the same object as clockRect, so without setTextPadding the
		// text may fill the whole clock area.
		textFieldPaddedRect = rect;
		textPaint.setAntiAlias(true);
		// Placeholder position only; setTextAlignment replaces both values.
		textLeft = clockRect.left;
		textTop = clockRect.top;
	}	
	
	public DUClock addAMPM(String align, String vAlign, Integer percent) // align - 'left' or 'right', valign - 'top' or 'bottom'
	{
		amPmAlign = align;
		amPmValign = vAlign;
		showAmPm = true;
		// The percent is only stored here; amPmFontSize is derived from it in setFontSize.
		percentOfParent = percent;
		return this;
	}
	
	public DUClock addDate(String format, String align, String vAlign)
	{
		dateAlign = align;
		dateValign = vAlign;
		showDate = true;
		// The format string goes to timeFuncs.getCurrentTime unchanged, in the same way as the
		// time format.
		dateFormat = format;
		return this;
	}
	
	public DUClock setTextBold(boolean bold)
	{
		textBold = bold;
		// Changes only the time paint; AM/PM and date pick up the typeface when setTextAlignment
		// next copies the paint.
		if (textBold) 
		{
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else
		{
			textPaint.setTypeface(Typeface.DEFAULT);
		}
		return this;
	}
	
	public DUClock setTextColor(Integer color)
	{
		textColor = color;
		textPaint.setColor(textColor);
		return this;
	}
	
	public DUClock setDropShadow(float strokeWidth, float radius, float dx, float dy, Integer color)
	{
		useDropShadow = true;
		textPaint.setStrokeWidth(strokeWidth);
		// FILL_AND_STROKE with the given stroke width thickens each glyph, and the shadow layer is
		// painted behind it.
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setShadowLayer(radius, dx, dy, color);
		return this;
	}
	
	public DUClock setResponsiveText()
	{
		useResponsiveText = true;
		return this;
	}
	
	public DUClock setNoResponsiveText() 
	{
		useResponsiveText = false;
		return this;
	}
	
	public DUClock setFontSize(Integer size) 
	{
		fontSize = size;
		// Only fontSize and amPmFontSize change here; a call before the first drawClock is
		// overwritten by the fitted size, because fontSizeSet is still false at that point.
		amPmFontSize = imageConversions.calculatePixelsFromPercent(percentOfParent, fontSize);
		return this;
	}
	
	public DUClock setAlign(String al)
	{
		align = al;	
		textAlignmentSet = false;
		return this;
	}
	
	public DUClock setValign(String val)
	{
		vAlign = val;	
		textAlignmentSet = false;
		return this;
	}
	
	public DUClock setTextPadding(Integer paddingLeft, Integer paddingTop, Integer paddingRight, Integer paddingBottom)
	{
		textAlignmentSet = false;
		// Example: clockRect 10,20,110,70 with padding 5 on every side gives paddedLeft 15,
		// paddedTop 25, paddedRight 15+100-5=110 and paddedBottom 25+50-5=70.
		Integer paddedLeft = clockRect.left + paddingLeft;
		Integer paddedTop = clockRect.top + paddingTop;
		Integer paddedRight = (paddedLeft + clockRect.width()) - paddingRight;
		Integer paddedBottom = (paddedTop + clockRect.height()) - paddingBottom;
		textFieldPaddedRect = new Rect(paddedLeft, paddedTop, paddedRight, paddedBottom);
		return this;
	}
	
	public DUClock setDrawBorder(Boolean dBorder) {
		drawBorderBoolean = dBorder;
		return this;
	}
	
	public DUClock setDrawAmPmBorder(Boolean dBorder) {
		drawAmPmBorderBoolean = dBorder;
		return this;
	}

	public DUClock setClockTimeFormat(String newFormat)
	{
		clockTimeFormat = newFormat;
		return this;
	}
	
	public DUClock setRightPadding(Integer padding) {
		// Only the right alignment in setTextAlignment subtracts this value.
		textRightPadding = padding;
		return this;
	}
	
	public Rect getRect()
	{
		return clockRect;
	}

	public DUClock outputRect(String message)
	{
		logging.output(message, clockRect);
		return this;
	}
	
	public void setTextAlignment() 
	{
		// These strings are fetched only to be measured; the layout follows the text at this
		// moment, and drawClock later draws newer strings into the same rects.
		String currentTime = timeFuncs.getCurrentTime(clockTimeFormat);
		String amPmTime  = timeFuncs.getAmPm();
		String currentDate = timeFuncs.getCurrentTime(dateFormat);

		// getTextBounds fills clockBounds using textPaint's current size; the width and height
		// copies then grow to cover the AM/PM and the date.
		textPaint.getTextBounds(currentTime, 0, currentTime.length(), clockBounds);
		Integer clockBoundsWidth = clockBounds.width();
		Integer clockBoundsHeight = clockBounds.height();
		
		if (showAmPm && (amPmAlign.equals("right") || amPmAlign.equals("left"))) 
		{
			// set copies the time paint's colour, typeface and shadow, so style setters must run
			// before layout for their effect to reach the AM/PM text.
			amPmTextPaint.set(textPaint);
			amPmTextPaint.setTextSize(amPmFontSize);
			amPmTextPaint.getTextBounds(amPmTime, 0, amPmTime.length(), amPmBounds);

			// Example: a time 80 wide, an AM/PM 20 wide and padding 3 give a block 103 wide.
			clockBoundsWidth = clockBoundsWidth + amPmBounds.width() + amPmPadding;
		}
		
		if (showDate && (dateValign.equals("top") || dateValign.equals("bottom"))) 
		{
			Rect fullClockRect = new Rect(textFieldPaddedRect.left, textFieldPaddedRect.top, textFieldPaddedRect.left + clockBoundsWidth, textFieldPaddedRect.top + textFieldPaddedRect.height());

			dateTextPaint.set(textPaint);

			// The date is fitted to the measured clock width and the full padded height,
			// starting from initialFontSize - 5, which is 3.
			dateFontSize = imageConversions.getFontSizeFromRect(currentDate, initialFontSize - 5, fullClockRect, 0, dateTextPaint, false);

			dateTextPaint.setTextSize(dateFontSize);
			dateTextPaint.getTextBounds(currentDate, 0, currentDate.length(), dateBounds);
			
			logging.output("date bouds = ", dateBounds);
			
			// The heights add because the date stacks above or below the time.
			clockBoundsHeight = clockBoundsHeight + dateBounds.height();
		}
			
		float left = textFieldPaddedRect.left;
		float top = textFieldPaddedRect.top;

		if (align.equals("center")) 
		{
			// Example: padded left 0, width 200 and clockBounds spanning 2..102 (centerX 52) give
			// left 48, so the glyph box lands at 50..150; only the time is centred, not the
			// widened block.
			left = (textFieldPaddedRect.left + textFieldPaddedRect.width() / 2) - clockBounds.centerX();
		}
		else if (align.equals("right")) 
		{
			// Uses the widened width so AM/PM still lands inside textFieldPaddedRect.
			left = (textFieldPaddedRect.right - clockBoundsWidth) - textRightPadding;
		}
		
		if (vAlign.equals("middle")) 
		{
			// Centres time plus date height. Example: top 0, height 100, combined 60 gives 20. Any
			// vAlign other than "middle" stays at textFieldPaddedRect.top.
			top = textFieldPaddedRect.top + (textFieldPaddedRect.height() / 2) - (clockBoundsHeight / 2);
		}
		
		// A left AM/PM takes the left of the widened block and a top date its top, so the time
		// moves past them. A centred time stays centred.
		if (showAmPm && amPmAlign.equals("left") && !align.equals("center"))
		{
			// Example: an AM/PM 20 wide with padding 3 moves the time 23 to the right.
			left = left + amPmBounds.width() + amPmPadding;
		}
		if (showDate && dateValign.equals("top"))
		{
			top = top + dateBounds.height();
		}
		
		
		// The casts truncate toward zero.
		textLeft = (int) left;
		textTop = (int) top;
		
		// Only the width and height of clockBounds are used here, not its offset from the origin.
		clockTextRect = new Rect(textLeft, textTop, textLeft + clockBounds.width(), textTop + clockBounds.height());
		logging.output("clockTextRect bounds = ", clockTextRect);

		
		// AM/PM sits beside the time on its align side, at its top or bottom.
		if (showAmPm && amPmAlign.equals("right") && amPmValign.equals("top")) 
		{
			amPmRect = new Rect(clockTextRect.right + amPmPadding, clockTextRect.top, clockTextRect.right + amPmBounds.width() + amPmPadding, clockTextRect.top + amPmBounds.height());
		}
		else if (showAmPm && amPmAlign.equals("right") && amPmValign.equals("bottom")) 
		{
			// The bottom edges match: the AM/PM top is the time's bottom minus the AM/PM's own
			// height.
			Integer amPmTop = clockTextRect.bottom - amPmBounds.height();
			amPmRect = new Rect(clockTextRect.right + amPmPadding, amPmTop, clockTextRect.right + amPmBounds.width() + amPmPadding, amPmTop + amPmBounds.height());
		}
		else if (showAmPm && amPmAlign.equals("left") && amPmValign.equals("top")) 
		{
			// Mirrors the right case: the box ends amPmPadding to the left of the time.
			amPmRect = new Rect(clockTextRect.left - amPmPadding - amPmBounds.width(), clockTextRect.top, clockTextRect.left - amPmPadding, clockTextRect.top + amPmBounds.height());
		}
		else if (showAmPm && amPmAlign.equals("left") && amPmValign.equals("bottom")) 
		{
			Integer amPmTop = clockTextRect.bottom - amPmBounds.height();
			amPmRect = new Rect(clockTextRect.left - amPmPadding - amPmBounds.width(), amPmTop, clockTextRect.left - amPmPadding, amPmTop + amPmBounds.height());
		}
		
		// The date sits directly under or over the time and spans the widened width.
		if (showDate && dateValign.equals("bottom")) 
		{
			Integer dateLeft = clockTextRect.left;
			Integer dateTop = clockTextRect.bottom;
			// The width is clockBoundsWidth, so the date spans any side AM/PM as well.
			dateRect = new Rect(dateLeft, dateTop, dateLeft + clockBoundsWidth, dateTop + dateBounds.height());
			logging.output("dateRect = ", dateRect);
		}
		else if (showDate && dateValign.equals("top")) 
		{
			Integer dateLeft = clockTextRect.left;
			// The date ends at the time's top; the time was already pushed down by this height, so
			// the date stays inside the block.
			Integer dateTop = clockTextRect.top - dateBounds.height();
			dateRect = new Rect(dateLeft, dateTop, dateLeft + clockBoundsWidth, clockTextRect.top);
			logging.output("dateRect = ", dateRect);
		}
		
		logging.output("ampmRect bounds = ", amPmRect);
		
	}
	
	public void drawBorder(Canvas mainCanvas) {
		// Red outlines the whole clock area and white the measured time box.
		String[] borderList = {"left", "top", "right", "bottom"};
		canvasItems.drawRectangle(mainCanvas, clockRect, Color.TRANSPARENT, Color.RED, new Paint(), borderList);
		canvasItems.drawRectangle(mainCanvas, clockTextRect, Color.TRANSPARENT, Color.WHITE, new Paint(), borderList);
	}
	

	public void drawAmPmBorder(Canvas mainCanvas) {
		String[] borderList = {"left", "top", "right", "bottom"};
		canvasItems.drawRectangle(mainCanvas, amPmRect, Color.TRANSPARENT, Color.YELLOW, new Paint(), borderList);
	}
	
	
	public DUClock drawClock(Canvas mainCanvas) 
	{
		String currentTime = timeFuncs.getCurrentTime(clockTimeFormat);
		String amPmTime  = timeFuncs.getAmPm();
		String currentDate = timeFuncs.getCurrentTime(dateFormat);
		
		if (!fontSizeSet) 
		{
			// Sizing must come before layout, because setTextAlignment measures the AM/PM with
			// amPmFontSize, which setFontSize derives.
			Integer clockFontSize = imageConversions.getFontSizeFromRect(currentTime, initialFontSize, textFieldPaddedRect, 0, textPaint, textWrap);
			setFontSize(clockFontSize);
			fontSizeSet = true;
		}
		
		if (!textAlignmentSet) 
		{
			setTextAlignment();
			textAlignmentSet = true;
		}
	
		if (drawBorderBoolean) 
		{
			// The borders are drawn before the text, so the text paints over them.
			drawBorder(mainCanvas);
		}
		
		// Example: with a rect top of 10 and a bounds top of -20, the baseline is 30, which puts
		// the glyph top on the rect top.
		mainCanvas.drawText(currentTime, clockTextRect.left, clockTextRect.top - clockBounds.top, textPaint);

		if (showAmPm) 
		{
			if (drawAmPmBorderBoolean) {
				drawAmPmBorder(mainCanvas);
			}
			
			// The same baseline shift is applied, using the AM/PM's own bounds and paint.
			mainCanvas.drawText(amPmTime, amPmRect.left, amPmRect.top - amPmBounds.top, amPmTextPaint);
		}
	
		if (showDate) 
		{
			mainCanvas.drawText(currentDate, dateRect.left, dateRect.top - dateBounds.top, dateTextPaint);
			
		}
		
		return this;		
	}
	
}
