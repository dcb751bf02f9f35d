/*
 * Lays out and paints one horizontal row of a template on an Android Canvas, using as its bounds
 * the Rect of the TableRow given to the constructor. The add methods carve cells out of that Rect,
 * attach a text or clock content item, and store each cell in cellList under a fixed key, so
 * adding again with the same key replaces the earlier cell. drawRow then paints the background, an
 * optional border and every stored cell.
 */
package com.renvenex.imaging.customLayout.Template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.DUClock;
import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.TableRow;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.timeFuncs;

import java.util.HashMap;
import java.util.Map;

public class RowTemplate {

    /**
     * Bounds copied from the TableRow's getRowRect; every cell position is computed from it, so
     * the Context-and-row constructor must be used before any add method.
     */
    private Rect rowTemplateRect;

    private String leftCellString = "";
    private TableCell leftCell;
    private Integer textPaddingLeft = 4;
    private Integer headerBackgroundColor = Color.TRANSPARENT;
    private Integer headerBorderColor = Color.TRANSPARENT;
    private Integer textColor = Color.WHITE;
    private TableRow headerRow;
    private Context ctxt;
    private timeFuncs timeFuncs = new timeFuncs();
    private imageConversions imageConversions = new imageConversions();
    private canvasItems canvasItems = new canvasItems();
    public Map<String, TableCell> cellList = new HashMap<>();
    public Map<String, String> oldCellList = new HashMap<>();

    private Boolean drawBorder = false;

    public RowTemplate(){}

    public RowTemplate(Context context, TableRow tRow) {
        rowTemplateRect = tRow.getRowRect();
        headerRow = tRow;
        ctxt = context;
    }

    public Rect getRect() {
        return rowTemplateRect;
    }

    /**
     * Builds a cell anchored at the row's left and top edges, with the given percent of the row
     * width and the full row height. It holds left-aligned, vertically centred text indented by
     * textPaddingLeft pixels, and heightPercent sets the text height inside the cell.
     */
    public TableCell addleftCellFullText(String textValue, Integer totalWidthPercent, Integer heightPercent) {
        TableCell tCell;
        // Calculate left cell width based upon the width percent of the row
        Integer leftCellWidth = imageConversions.calculatePixelsFromPercent(totalWidthPercent, rowTemplateRect.width());
        Integer leftCellHeight = rowTemplateRect.height();

        // Calculate the rectangle for the cell
        Rect cellRect = new Rect(rowTemplateRect.left, rowTemplateRect.top, rowTemplateRect.left + leftCellWidth, rowTemplateRect.top + leftCellHeight);
        tCell = new TableCell("leftCell", cellRect);
        tCell.addContentItem("leftCellContent", 100, 100)
                .addText("contentText", textValue, 100, heightPercent, textPaddingLeft, 0, "left", "middle")
                .setTextColor(textColor);
        cellList.put("leftCell", tCell);
        return tCell;
    }

    /**
     * alignPoint chooses the cell: "center" uses the row's own Rect object as the cell bounds,
     * "right" builds a Rect from cellLeft to the row's right edge, and any other value keeps the
     * whole row Rect. For a row spanning 0..400 at 25 percent, the width is 100 and the right cell
     * starts at 400 - 100 - 4 = 296. The clock also receives alignPoint and vAlign for its own
     * placement, and the key alignPoint + "Cell" allows one clock per alignment.
     */
    public DUClock addClock(String alignPoint, String vAlign, Integer totalWidthPercent, Integer heightPercent) {
        DUClock durClock;
        // Calculate cell width based upon the width percent of the row
        Integer cellWidth = imageConversions.calculatePixelsFromPercent(totalWidthPercent, rowTemplateRect.width());
        Integer cellHeight = rowTemplateRect.height();
        Integer cellLeft = rowTemplateRect.left;
        Rect cellRect = rowTemplateRect;

        // Calculate the rectangle for the cell

        if (alignPoint.equals("center")) {
            cellLeft = rowTemplateRect.left + (rowTemplateRect.width() / 2) - cellWidth / 2;
            cellRect = rowTemplateRect;
        } else if (alignPoint.equals("right")) {
            cellLeft = rowTemplateRect.right - cellWidth - textPaddingLeft;
            cellRect = new Rect(cellLeft, rowTemplateRect.top, rowTemplateRect.right, rowTemplateRect.top + cellHeight);
        }

        TableCell tCell = new TableCell(alignPoint + "Cell", cellRect);
        durClock = tCell.addContentItem(alignPoint + "CellContent", 100, heightPercent)
                .addClock(alignPoint + "Clock", 100, 100, 0, 0, alignPoint, vAlign)
                .setTextColor(textColor).outputRect("Clock Bounds");
        cellList.put(alignPoint + "Cell", tCell);
        return durClock;
    }

    public RowTemplate setBackgroundColor(Integer pColor) {
        headerBackgroundColor = pColor;
        return this;
    }

    public RowTemplate setDrawBorder(Boolean pDraw) {
        drawBorder = pDraw;
        return this;
    }

    /**
     * The Integer field is unboxed for the comparison, so a transparent colour skips the fill call
     * entirely.
     */
    public void drawBackground(Canvas mainCanvas) {
        if (headerBackgroundColor != Color.TRANSPARENT)
            canvasItems.drawRectangle(mainCanvas, rowTemplateRect, headerBackgroundColor);
    }

    public void drawBorder(Canvas mainCanvas) {
        String[] pBorder = new String[]{"left", "top", "right", "bottom"};
        canvasItems.drawRectangle(mainCanvas, rowTemplateRect, Color.TRANSPARENT, Color.BLUE, new Paint(), pBorder);
    }

    /**
     * Order matters: background first, border over it, and cells last so they sit on top. cellList
     * is a HashMap, so overlapping cells are painted in no guaranteed order.
     */
    public void drawRow(Canvas mainCanvas) {
        //draw background
        drawBackground(mainCanvas);
        // Draw border
        if (drawBorder)
            drawBorder(mainCanvas);

        //draw cells(on top of background)
        for (Map.Entry<String, TableCell> tCell : cellList.entrySet()) {
            TableCell oCell = tCell.getValue();
            oCell.drawCell(mainCanvas);
        }
    }


}
