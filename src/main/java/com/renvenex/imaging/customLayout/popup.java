/*
 * Draws a fixed rect filled white with all four sides in dark grey. The border paint is made on
 * each draw with stroke width 2, so canvasItems keeps that width instead of its 1-pixel default.
 */
package com.renvenex.imaging.customLayout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.canvasItems;

/**
 * A white box with a dark border, drawn over the page.
 */
public class popup {

    private String key;
    private Rect popupRect;
    private canvasItems canvasItems = new canvasItems();

    public popup(String key, Rect rect) {
        this.key = key;
        popupRect = rect;
    }

    public void drawPopup(Canvas mainCanvas) {
        Paint border = new Paint();
        border.setStrokeWidth(2);
        canvasItems.drawRectangle(mainCanvas, popupRect, Color.WHITE, Color.DKGRAY, border, new String[]{"left", "top", "right", "bottom"});
    }
}
