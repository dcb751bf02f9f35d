/*
 * Content items and grid panes each get a rect centred in the cell when they are added, sized in
 * percent of the cell. drawCell paints the optional background, then a magenta outline when
 * borders are on, then every content item, then every grid pane. The panes therefore draw over the
 * items.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.imageConversions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cell of a row: content items and grid panes centred in it, sized in percent of the cell.
 */
public class TableCell {

    private String key;
    private Rect cellRect;
    private Integer bgColor = Color.TRANSPARENT;
    private Boolean drawBackground = false;
    private Boolean drawBorder = false;
    /**
     * A key added again replaces the earlier item but keeps the first one's place in the drawing
     * order.
     */
    private Map<String, contentItem> contentItems = new LinkedHashMap<String, contentItem>();
    private Map<String, gridPanes> gridPanesList = new LinkedHashMap<String, gridPanes>();
    private imageConversions imageConversions = new imageConversions();
    private canvasItems canvasItems = new canvasItems();

    /**
     * With this constructor cellRect stays null, so the add methods and drawCell need the
     * two-argument constructor.
     */
    public TableCell() {
    }

    public TableCell(String key, Rect rect) {
        this.key = key;
        cellRect = rect;
    }

    public contentItem addContentItem(String itemKey, Integer widthPercent, Integer heightPercent) {
        contentItem item = new contentItem(itemKey, imageConversions.getDisplayRect(cellRect, widthPercent, heightPercent, 0, 0, "center", "middle"));
        contentItems.put(itemKey, item);
        return item;
    }

    public contentItem getContentItem(String itemKey) {
        return contentItems.get(itemKey);
    }

    public gridPanes addGridPanes(Context ctxt, String panesKey, Integer widthPercent, Integer heightPercent) {
        gridPanes panes = new gridPanes(ctxt, panesKey, imageConversions.getDisplayRect(cellRect, widthPercent, heightPercent, 0, 0, "center", "middle"));
        gridPanesList.put(panesKey, panes);
        return panes;
    }

    /**
     * The colour is stored even when draw is false; only the flag decides whether drawCell fills
     * the cell.
     */
    public TableCell setBackgroundColor(Integer color, Boolean draw) {
        bgColor = color;
        drawBackground = draw;
        return this;
    }

    public TableCell setDrawBorder(Boolean draw) {
        drawBorder = draw;
        return this;
    }

    public void drawCell(Canvas mainCanvas) {
        if (drawBackground)
            canvasItems.drawRectangle(mainCanvas, cellRect, bgColor);
        if (drawBorder)
            canvasItems.drawRectangle(mainCanvas, cellRect, Color.TRANSPARENT, Color.MAGENTA, new Paint(), new String[]{"left", "top", "right", "bottom"});
        for (contentItem item : contentItems.values()) {
            item.drawContentItem(mainCanvas);
        }
        for (gridPanes panes : gridPanesList.values()) {
            panes.drawPanes(mainCanvas);
        }
    }
}
