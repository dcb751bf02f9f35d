package com.renvenex.imaging.customLayout;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.renvenex.imaging.imageConversions;

import java.util.ArrayList;

/**
 * Rows stacked down the table's rect, each sized in percent of the table.
 */
public class Table {

    private String key;
    private Rect tableRect;
    private Canvas tableCanvas;
    private int nextTop;
    private ArrayList<TableRow> rows = new ArrayList<TableRow>();
    private imageConversions imageConversions = new imageConversions();

    public Table(String key, Rect rect) {
        this.key = key;
        tableRect = rect;
        nextTop = rect.top;
    }

    /**
     * The row starts below the rows before it, leftPercent of the table's width from its left and
     * topPercent of its height further down.
     */
    public TableRow addRow(String rowName, Integer widthPercent, Integer heightPercent, Integer leftPercent, Integer topPercent) {
        int left = tableRect.left + imageConversions.calculatePixelsFromPercent(leftPercent, tableRect.width());
        int top = nextTop + imageConversions.calculatePixelsFromPercent(topPercent, tableRect.height());
        Rect rowRect = new Rect(left, top, left + imageConversions.calculatePixelsFromPercent(widthPercent, tableRect.width()),
                top + imageConversions.calculatePixelsFromPercent(heightPercent, tableRect.height()));
        nextTop = rowRect.bottom;
        TableRow row = new TableRow(rowName, rowRect);
        rows.add(row);
        return row;
    }

    public void setCanvas(Canvas canvas) {
        tableCanvas = canvas;
    }

    public void drawTable(Canvas mainCanvas) {
        for (TableRow row : rows) {
            row.drawRow(mainCanvas);
        }
    }
}
