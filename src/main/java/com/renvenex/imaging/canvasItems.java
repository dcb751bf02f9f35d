package com.renvenex.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import com.renvenex.util.logging;

import java.util.Arrays;
import java.util.List;

/**
 * Rectangles, borders and images drawn onto a canvas.
 */
public class canvasItems {

    private imageConversions imageConversions = new imageConversions();

    public void drawRectangle(Canvas mainCanvas, Rect rect, Integer color) {
        Paint fill = new Paint();
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
        mainCanvas.drawRect(rect, fill);
    }

    /**
     * Fills the rect, then draws the named sides ("left", "top", "right", "bottom") in
     * borderColor with the paint's stroke width (1 when it has none).
     */
    public void drawRectangle(Canvas mainCanvas, Rect rect, Integer fillColor, Integer borderColor, Paint borderPaint, String[] borders) {
        if (fillColor != Color.TRANSPARENT) {
            drawRectangle(mainCanvas, rect, fillColor);
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (borderPaint.getStrokeWidth() == 0) {
            borderPaint.setStrokeWidth(1);
        }
        List<String> sides = Arrays.asList(borders);
        if (sides.contains("left"))
            mainCanvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, borderPaint);
        if (sides.contains("top"))
            mainCanvas.drawLine(rect.left, rect.top, rect.right, rect.top, borderPaint);
        if (sides.contains("right"))
            mainCanvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, borderPaint);
        if (sides.contains("bottom"))
            mainCanvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, borderPaint);
    }

    /**
     * "Aspect Fit" scales the bitmap to fit inside the rect and "Aspect Fill" to cover it, cut to
     * the rect; both place it by align and vAlign. Any other mode stretches it over the rect. The
     * image turns by rotation degrees about its centre.
     */
    public void addImage(Canvas mainCanvas, Bitmap bmp, Rect rect, Integer rotation, String mode, String align, String vAlign) {
        Rect dest = rect;
        if ("Aspect Fit".equals(mode) || "Aspect Fill".equals(mode)) {
            float widthScale = (float) rect.width() / bmp.getWidth();
            float heightScale = (float) rect.height() / bmp.getHeight();
            float scale = "Aspect Fit".equals(mode) ? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
            dest = imageConversions.placeRect(rect, Math.round(scale * bmp.getWidth()), Math.round(scale * bmp.getHeight()), 0, 0, align, vAlign);
        }
        mainCanvas.save();
        if ("Aspect Fill".equals(mode)) {
            mainCanvas.clipRect(rect);
        }
        mainCanvas.rotate(rotation, dest.exactCenterX(), dest.exactCenterY());
        mainCanvas.drawBitmap(bmp, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
        mainCanvas.restore();
    }

    /**
     * "fs:PATH" decodes the file at PATH; any other string is read as made by
     * imageConversions.BitMapToString. Null when it can't be decoded.
     */
    public Bitmap getBMPFromString(Context ctxt, String imageString) {
        if (imageString.startsWith("fs:")) {
            return BitmapFactory.decodeFile(imageString.substring(3));
        }
        try {
            byte[] bytes = Base64.decode(imageString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            logging.output(e);
            return null;
        }
    }
}
