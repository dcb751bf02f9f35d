/*
 * Draws a shade over the whole page rect, black at alpha 128 so it is half opaque, over whatever
 * the canvas already holds. It then draws the popup on top. Both rects are fixed at construction.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.renvenex.imaging.canvasItems;

/**
 * A popup over a page that is shaded behind it.
 */
public class ModalDialog {

    private Rect layoutRect;
    private popup dialog;
    private Context ctxt;
    private canvasItems canvasItems = new canvasItems();

    public ModalDialog(String key, Rect popupRect, Rect pageRect, Context context) {
        layoutRect = pageRect;
        dialog = new popup(key, popupRect);
        ctxt = context;
    }

    public void drawModal(Canvas mainCanvas) {
        canvasItems.drawRectangle(mainCanvas, layoutRect, Color.argb(128, 0, 0, 0));
        dialog.drawPopup(mainCanvas);
    }
}
