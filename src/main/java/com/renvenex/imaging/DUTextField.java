/*
 * Draws one text inside a rect that the constructor cuts once from the parent rect. The setters
 * change only the paint colour and wrapping, and they take effect at the next drawTextField. That
 * call picks the font size, breaks the text into lines and places each line by align and vAlign.
 */
package com.renvenex.imaging;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * A text in a rect: the text takes widthPercent and heightPercent of the parent rect, placed by
 * align and vAlign and moved in by its padding, at the largest size that fits. Wrapped text
 * breaks between words.
 */
public class DUTextField {

    private String text;
    private Rect textRect;
    private String align;
    private String vAlign;
    private Boolean textWrap = false;
    private TextPaint textPaint = new TextPaint();
    private imageConversions imageConversions = new imageConversions();

    public DUTextField(String text, Rect parentRect, Integer widthPercent, Integer heightPercent, Integer paddingLeft, Integer paddingTop, String align, String vAlign) {
        this.text = text;
        this.align = align;
        this.vAlign = vAlign;
        textRect = imageConversions.getDisplayRect(parentRect, widthPercent, heightPercent, 0, 0, align, vAlign);
        // Padding shifts the rect right and down whatever the alignment: with align "right" and
        // paddingLeft 5, the rect ends 5 pixels past the parent's right edge.
        textRect.offset(paddingLeft, paddingTop);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
    }

    public DUTextField setTextColor(Integer color) {
        textPaint.setColor(color);
        return this;
    }

    public DUTextField setTextWrap(Boolean wrap) {
        textWrap = wrap;
        return this;
    }

    public void drawTextField(Canvas mainCanvas) {
        // Sizing starts at 8 with no padding and leaves textPaint at the chosen size, so the line
        // breaks below are measured at that size.
        textPaint.setTextSize(imageConversions.getFontSizeFromRect(text, 8, textRect, 0, textPaint, textWrap));
        ArrayList<String> lines = new ArrayList<String>();
        String line = "";
        for (String word : text.split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            // A word wider than the rect still gets a line of its own, because a break needs a
            // non-empty line. Unwrapped text stays on one line.
            if (textWrap && !line.isEmpty() && textPaint.measureText(longer) > textRect.width()) {
                lines.add(line);
                longer = word;
            }
            line = longer;
        }
        lines.add(line);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float top = textRect.top;
        if ("middle".equals(vAlign)) {
            top = textRect.exactCenterY() - lineHeight * lines.size() / 2;
        } else if ("bottom".equals(vAlign)) {
            top = textRect.bottom - lineHeight * lines.size();
        }
        for (String nextLine : lines) {
            float width = textPaint.measureText(nextLine);
            float left = textRect.left;
            if ("center".equals(align)) {
                left = textRect.exactCenterX() - width / 2;
            } else if ("right".equals(align)) {
                left = textRect.right - width;
            }
            top += lineHeight;
            // Each baseline sits one descent above the bottom of its line, so the block of text
            // fills lineHeight times the number of lines.
            mainCanvas.drawText(nextLine, left, top - metrics.descent, textPaint);
        }
    }
}
