/*
 * Collects button and text specifications for a horizontal row and turns them into cells of an
 * internal TableRow spanning the row's Rect. addButtonImage and addTextField only queue property
 * objects. createButtons, called from drawButtonRow, builds the cells once, splitting the width
 * evenly, then clears a flag so later draws reuse those cells. getTextField and setButtonImage
 * read cellList, which only that first build fills, so they need a draw to have happened first.
 */
package com.renvenex.imaging.customLayout.Template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.DUTextField;
import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.TableRow;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class buttonRow {


    private Rect buttonRowRect;
    private Integer bgColor = Color.TRANSPARENT;
    private TableRow buttonTableRow;
    private imageConversions imageConversions = new imageConversions();
    private Context ctxt;
    private canvasItems canvasItems = new canvasItems();
    /**
     * buttonList holds only image buttons and is rebuilt by createButtons. cellList holds both
     * kinds, and text cells are stored after buttons, so a button and a text field with the same
     * key leave only the text cell reachable there.
     */
    public Map<String, TableCell> buttonList = new HashMap<>();
    public Map<String, TableCell> textList = new HashMap<>();
    public Map<String, TableCell> cellList = new HashMap<>();
    public ArrayList<buttonListItemProperties> buttonListItems = new ArrayList<>();
    public ArrayList<textListItemProperties> textListItems = new ArrayList<>();
    /**
     * Cleared after the first layout; specs queued after that are never turned into cells.
     */
    private Boolean adjustLayout = true;


    public buttonRow() {
    }

    public buttonRow(Context tCtxt, Rect layoutRect) {
        ctxt = tCtxt;
        buttonRowRect = layoutRect;
        // Every cell created later is added to this row with a percent width, so the widths are
        // shares of this Rect.
        buttonTableRow = new TableRow("header", buttonRowRect);
    }

    // ADD ELEMENTS TO BUTTON ROW
    public buttonRow addButtonImage(String buttonKey, String imageString, Integer widthPercent, Integer heightPercent, Integer buttonColor) {
    buttonListItemProperties newButton = new buttonListItemProperties(buttonKey, imageString, buttonColor, widthPercent, heightPercent);
    buttonListItems.add(newButton);
        return this;
    }

    /**
     * Only queues a spec; when createButtons runs, buttonColor becomes the cell background and
     * textColor the text colour.
     */
    public buttonRow addTextField(String textKey, String message, Integer widthPercent, Integer heightPercent, Integer buttonColor, Integer textColor, String align, String vAlign, Boolean textWrap) {
    textListItemProperties newText = new textListItemProperties(textKey, message, buttonColor, textColor, widthPercent, heightPercent, align, vAlign, textWrap);
    textListItems.add(newText);
        return this;
    }

    public TableCell getCell(String pCellKey) {
        return cellList.get(pCellKey);
    }

    /**
     * Walks from the cell to the "textItem" content item and then to the "textField" text, the
     * names createButtons assigns. It requires createButtons to have run, because cellList is
     * empty until then.
     */
    public DUTextField getTextField(String textKey) {
        TableCell tCell = getCell(textKey);
        return tCell.getContentItem("textItem").getContentText("textField");
    }

    public Rect getRect() {
        return buttonRowRect;
    }


    /**
     * Relies on the "buttonItem" and "buttonImage" names assigned in createButtons, so it also
     * requires the first draw to have happened.
     */
    public buttonRow setButtonImage(String buttonKey, String imageString) {
        TableCell bCell = getCell(buttonKey);
        bCell.getContentItem("buttonItem").getContentImage("buttonImage").setImage(imageString);
        return this;
    }


    public buttonRow outputRect() {
        logging.output("Button Row Rect", buttonRowRect);
        return this;
    }

    //  DRAW ITEMS


    public void drawBackground(Canvas mainCanvas) {
        // The Integer is unboxed for the comparison, and the transparent default skips the fill.
        if (bgColor != Color.TRANSPARENT)
            canvasItems.drawRectangle(mainCanvas, buttonRowRect, bgColor);
    }

    public void drawBorder(Canvas mainCanvas) {
        String[] pBorder = new String[]{"left", "top", "right", "bottom"};
        canvasItems.drawRectangle(mainCanvas, buttonRowRect, Color.TRANSPARENT, Color.RED, new Paint(), pBorder);
    }

    /**
     * Runs once. Each item gets 100 / n percent in integer division, and the last button (and
     * the last text field) gets 1 more while width remains. For example, 3 buttons give 33, 33 and 34. buttonTotalWidth
     * carries over into the text loop.
     */
    public void createButtons() {
        if (adjustLayout) {
            Integer buttonTotalWidth = 100;
            Integer buttonWidth;


            // BUTTON SIZE AND POSITION ADJUSTMENTS

            buttonList = new HashMap<>();
            // BUTTONS

            for (int x = 0; x < buttonListItems.size(); x++) {
                buttonListItemProperties tItem = buttonListItems.get(x);
                buttonWidth = 100;
                if (buttonListItems.size() > 0)
                    buttonWidth = 100 / buttonListItems.size();
                buttonTotalWidth = buttonTotalWidth - buttonWidth;
                if(x + 1 == buttonListItems.size() && buttonTotalWidth > 0)
                    buttonWidth = buttonWidth + 1;

                // The cell gets the computed share of the row. tItem.widthPercent and
                // heightPercent size the image content item inside that cell, and the image keeps
                // its aspect ratio.
                TableCell bCell = buttonTableRow.addCell(tItem.key, buttonWidth, 100).setBackgroundColor(tItem.buttonColor, true);
                bCell.addContentItem("buttonItem", tItem.widthPercent, tItem.heightPercent)
                        .addImage(ctxt, "buttonImage", tItem.imageString, 100, 100, false)
                        .setResize("Aspect Fit");
                buttonList.put(tItem.key, bCell);
                cellList.put(tItem.key, bCell);
            }


            // TEXT
            for (int x = 0; x < textListItems.size(); x++) {
                textListItemProperties tItem = textListItems.get(x);
                buttonWidth = 100;
                if (textListItems.size() > 0)
                    buttonWidth = 100 / textListItems.size();

                // Continues from what the button loop left. Two buttons leave 0, so two text
                // fields get 50 each with no extra. Three buttons leave 1, so the first of three
                // text fields takes 33 and brings the total to -32.
                buttonTotalWidth = buttonTotalWidth - buttonWidth;
                if(x + 1 == textListItems.size() && buttonTotalWidth > 0)
                    buttonWidth = buttonWidth + 1;

                logging.output("button message = " + tItem.message);
                // tItem.buttonColor fills the text cell's background, while tItem.textColor,
                // applied below, colours the text itself.
                TableCell bCell = buttonTableRow.addCell(tItem.key, buttonWidth, 100).setBackgroundColor(tItem.buttonColor, true);
                bCell.addContentItem("textItem", tItem.widthPercent, tItem.heightPercent)
                        .addText("textField", tItem.message, tItem.widthPercent, tItem.heightPercent, 0, 0, tItem.align, tItem.vAlign)
                        .setTextWrap(tItem.wrap)
                        .setTextColor(tItem.textColor);

                cellList.put(tItem.key, bCell);


            }



            // Clearing the flag makes later calls do nothing, so the cells are not added to
            // buttonTableRow a second time.
            adjustLayout = false;
        }
    }

    /**
     * The cells are built on the first call, and all painting is then done by the internal
     * TableRow.
     */
    public void drawButtonRow(Canvas mainCanvas) {
        createButtons();
        buttonTableRow.drawRow(mainCanvas);
    }

    /**
     * Holder for one queued image button; note that the constructor takes the width before the
     * height.
     */
    class buttonListItemProperties {
        public String key;
        public String imageString;
        public Integer buttonColor;
        public Integer heightPercent;
        public Integer widthPercent;

        public buttonListItemProperties(String k, String img, Integer color, Integer width, Integer height) {
            //set properties
            this.key = k;
            this.imageString = img;
            this.buttonColor = color;
            this.heightPercent = height;
            this.widthPercent = width;

        }
    }

    /**
     * Holder for one queued text cell; bColor is the cell background and color is the text colour.
     */
    class textListItemProperties {
        public String key;
        public String message;
        public Integer heightPercent;
        public Integer widthPercent;
        public Integer textColor;
        public String align;
        public String vAlign;
        public Integer buttonColor;
        public Boolean wrap;

        public textListItemProperties(String k, String msg, Integer bColor, Integer color, Integer width, Integer height, String align, String vAlign, Boolean wrap) {
            //set properties
            this.key = k;
            this.message = msg;
            this.heightPercent = height;
            this.widthPercent = width;
            this.textColor = color;
            this.align = align;
            this.vAlign = vAlign;
            this.buttonColor = bColor;
            this.wrap = wrap;

        }
    }
}
