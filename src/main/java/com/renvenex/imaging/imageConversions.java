package com.renvenex.imaging;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Sizes from percentages, text sizes that fit a rect, and bitmaps as strings.
 */
public class imageConversions {

    /**
     * percent of total, rounded down: 25 percent of 200 gives 50.
     */
    public Integer calculatePixelsFromPercent(Integer percent, Integer total) {
        return percent * total / 100;
    }

    /**
     * The largest text size, from startSize up, at which the text fits the rect less padding on
     * every side; wrapped text may take several lines. A size never passes the rect's height.
     * The paint is left at the size returned.
     */
    public Integer getFontSizeFromRect(String text, Integer startSize, Rect rect, Integer padding, Paint paint, Boolean wrap) {
        int width = rect.width() - 2 * padding;
        int height = rect.height() - 2 * padding;
        Paint measure = new Paint(paint);
        int size = startSize;
        while (size + 1 <= height && textFits(text, size + 1, width, height, measure, wrap)) {
            size++;
        }
        paint.setTextSize(size);
        return size;
    }

    private boolean textFits(String text, int size, int width, int height, Paint measure, Boolean wrap) {
        measure.setTextSize(size);
        float textWidth = measure.measureText(text);
        if (!wrap) {
            return textWidth <= width;
        }
        return width > 0 && Math.ceil(textWidth / width) * size <= height;
    }

    /**
     * A rect of widthPercent and heightPercent of the parent, placed by placeRect with
     * leftPercent and topPercent of the parent as its offsets.
     */
    public Rect getDisplayRect(Rect parent, Integer widthPercent, Integer heightPercent, Integer leftPercent, Integer topPercent, String align, String vAlign) {
        return placeRect(parent, calculatePixelsFromPercent(widthPercent, parent.width()),
                calculatePixelsFromPercent(heightPercent, parent.height()),
                calculatePixelsFromPercent(leftPercent, parent.width()),
                calculatePixelsFromPercent(topPercent, parent.height()), align, vAlign);
    }

    /**
     * A rect of width and height in the parent: align "left", "center" or "right" and vAlign
     * "top", "middle" or "bottom" place it; the offsets move it in from that edge (for center
     * and middle, right and down).
     */
    public Rect placeRect(Rect parent, int width, int height, int leftOffset, int topOffset, String align, String vAlign) {
        int left = parent.left + leftOffset;
        if ("center".equals(align)) {
            left = parent.centerX() - width / 2 + leftOffset;
        } else if ("right".equals(align)) {
            left = parent.right - width - leftOffset;
        }
        int top = parent.top + topOffset;
        if ("middle".equals(vAlign)) {
            top = parent.centerY() - height / 2 + topOffset;
        } else if ("bottom".equals(vAlign)) {
            top = parent.bottom - height - topOffset;
        }
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The bitmap as Base64 PNG, which canvasItems.getBMPFromString reads back.
     */
    public String BitMapToString(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
