/*
 * Keeps the added image strings and a list of Image panes built from them. drawPanes draws those
 * panes in list order.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Images in a near-square grid of equal panes over the rect, filled row by row.
 */
public class gridPanes {

    private String key;
    private Rect panesRect;
    private Context ctxt;
    private ArrayList<String> imageStrings = new ArrayList<String>();
    private ArrayList<Image> panes = new ArrayList<Image>();

    public gridPanes(Context ctxt, String key, Rect rect) {
        this.ctxt = ctxt;
        this.key = key;
        panesRect = rect;
    }

    /**
     * imageLocation is "fs:PATH". Each image added lays the grid out again.
     */
    public gridPanes addFSImage(String imageLocation) {
        imageStrings.add(imageLocation);
        // Columns are the square root of the count rounded up, and rows are as many as needed: 5
        // images give 3 columns and 2 rows, with the last row one short.
        int columns = (int) Math.ceil(Math.sqrt(imageStrings.size()));
        int rows = (int) Math.ceil(imageStrings.size() / (double) columns);
        // Integer division can leave a strip a few pixels wide unused at the right and bottom
        // edges.
        int paneWidth = panesRect.width() / columns;
        int paneHeight = panesRect.height() / rows;
        panes = new ArrayList<Image>();
        for (int x = 0; x < imageStrings.size(); x++) {
            int left = panesRect.left + (x % columns) * paneWidth;
            int top = panesRect.top + (x / columns) * paneHeight;
            // Each pane's key is the grid key followed by its index, and each pane is given
            // "Aspect Fit" resizing.
            panes.add(new Image(ctxt, key + x, imageStrings.get(x), new Rect(left, top, left + paneWidth, top + paneHeight), false)
                    .setResize("Aspect Fit"));
        }
        return this;
    }

    public void drawPanes(Canvas mainCanvas) {
        for (Image pane : panes) {
            pane.drawImage(mainCanvas);
        }
    }
}
