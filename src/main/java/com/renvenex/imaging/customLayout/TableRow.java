/*
 * Lays out one table row. Cells run left to right from the row's left edge, and button rows sit at
 * the row's top-left corner, each sized in percent of the row. drawRow paints the optional
 * background and a green outline, then every cell in order, then every button row over them.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.customLayout.Template.buttonRow;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.logging;

import java.util.ArrayList;

/**
 * Cells run across the row from its left, each sized in percent of the row.
 */
public class TableRow {

    private String key;
    private Rect rowRect;
    /**
     * Left edge for the next cell. Each addCell moves it by that cell's width, so cells never
     * overlap, but they run past the row's right edge when their widths add up to more than 100
     * percent.
     */
    private int nextLeft;
    private Integer bgColor = Color.TRANSPARENT;
    private Boolean drawBackground = false;
    private Boolean drawBorder = false;
    private ArrayList<TableCell> cells = new ArrayList<TableCell>();
    private ArrayList<buttonRow> buttonRows = new ArrayList<buttonRow>();
    private imageConversions imageConversions = new imageConversions();
    private canvasItems canvasItems = new canvasItems();

    public TableRow(String key, Rect rect) {
        this.key = key;
        rowRect = rect;
        nextLeft = rect.left;
    }

    public TableCell addCell(String cellKey, Integer widthPercent, Integer heightPercent) {
        int width = imageConversions.calculatePixelsFromPercent(widthPercent, rowRect.width());
        int height = imageConversions.calculatePixelsFromPercent(heightPercent, rowRect.height());
        // Cells start at the row's top whatever their height: in a row 80 pixels high,
        // heightPercent 50 gives a 40-pixel cell along the top.
        TableCell cell = new TableCell(cellKey, new Rect(nextLeft, rowRect.top, nextLeft + width, rowRect.top + height));
        nextLeft += width;
        cells.add(cell);
        return cell;
    }

    public buttonRow addButtonRow(Context ctxt, String rowKey, Integer widthPercent, Integer heightPercent) {
        // Button rows take no part in the cell flow. Each one sits at the row's top-left, so
        // several of them overlap.
        buttonRow row = new buttonRow(ctxt, imageConversions.getDisplayRect(rowRect, widthPercent, heightPercent, 0, 0, "left", "top"));
        buttonRows.add(row);
        return row;
    }

    public TableRow setBackgroundColor(Integer color, Boolean draw) {
        bgColor = color;
        drawBackground = draw;
        return this;
    }

    public TableRow setDrawBorder(Boolean draw) {
        drawBorder = draw;
        return this;
    }

    public TableRow outputRect() {
        logging.output("Table Row Rect", rowRect);
        return this;
    }

    public Rect getRowRect() {
        return rowRect;
    }

    public void drawRow(Canvas mainCanvas) {
        if (drawBackground)
            canvasItems.drawRectangle(mainCanvas, rowRect, bgColor);
        if (drawBorder)
            canvasItems.drawRectangle(mainCanvas, rowRect, Color.TRANSPARENT, Color.GREEN, new Paint(), new String[]{"left", "top", "right", "bottom"});
        for (TableCell cell : cells) {
            cell.drawCell(mainCanvas);
        }
        for (buttonRow row : buttonRows) {
            row.drawButtonRow(mainCanvas);
        }
    }
}
