/*
 * Keeps texts, images and clocks in separate maps keyed by the caller's key, so getContentText and
 * getContentImage can fetch them back for further setup. Each rect is cut from contentRect when
 * its element is added. drawContentItem draws the optional light grey outline, then images, then
 * texts, then clocks, so text lies over pictures.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.DUClock;
import com.renvenex.imaging.DUTextField;
import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.imageConversions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a cell shows: texts, images and clocks, each sized in percent of this item's rect.
 */
public class contentItem {

    private String key;
    private Rect contentRect;
    private Boolean drawBorder = false;
    /**
     * A key added again replaces the earlier element but keeps the first one's place in the
     * drawing order.
     */
    private Map<String, DUTextField> textList = new LinkedHashMap<String, DUTextField>();
    private Map<String, Image> imageList = new LinkedHashMap<String, Image>();
    private Map<String, DUClock> clockList = new LinkedHashMap<String, DUClock>();
    private imageConversions imageConversions = new imageConversions();
    private canvasItems canvasItems = new canvasItems();

    public contentItem(String key, Rect rect) {
        this.key = key;
        contentRect = rect;
    }

    /**
     * Unlike images and clocks, a text gets contentRect itself and cuts its own rect. Its padding
     * is in pixels, not percent.
     */
    public DUTextField addText(String textKey, String text, Integer widthPercent, Integer heightPercent, Integer paddingLeft, Integer paddingTop, String align, String vAlign) {
        DUTextField textField = new DUTextField(text, contentRect, widthPercent, heightPercent, paddingLeft, paddingTop, align, vAlign);
        textList.put(textKey, textField);
        return textField;
    }

    public Image addImage(Context ctxt, String imageKey, String imageString, Integer widthPercent, Integer heightPercent, Boolean loadImage) {
        // Images are always centred in the item; loadImage goes to Image unchanged.
        Rect imageRect = imageConversions.getDisplayRect(contentRect, widthPercent, heightPercent, 0, 0, "center", "middle");
        Image image = new Image(ctxt, imageKey, imageString, imageRect, loadImage);
        imageList.put(imageKey, image);
        return image;
    }

    public DUClock addClock(String clockKey, Integer widthPercent, Integer heightPercent, Integer leftPercent, Integer topPercent, String align, String vAlign) {
        // Only clocks take percent offsets, measured in from the aligned edge. In an item 200
        // pixels wide, leftPercent 10 moves a left-aligned clock 20 pixels right and a
        // right-aligned one 20 pixels left.
        Rect clockRect = imageConversions.getDisplayRect(contentRect, widthPercent, heightPercent, leftPercent, topPercent, align, vAlign);
        DUClock clock = new DUClock(clockRect).setAlign(align).setValign(vAlign);
        clockList.put(clockKey, clock);
        return clock;
    }

    /**
     * Null for a key never added.
     */
    public DUTextField getContentText(String textKey) {
        return textList.get(textKey);
    }

    public Image getContentImage(String imageKey) {
        return imageList.get(imageKey);
    }

    public contentItem setDrawBorder(Boolean draw) {
        drawBorder = draw;
        return this;
    }

    public void drawContentItem(Canvas mainCanvas) {
        if (drawBorder)
            canvasItems.drawRectangle(mainCanvas, contentRect, Color.TRANSPARENT, Color.LTGRAY, new Paint(), new String[]{"left", "top", "right", "bottom"});
        for (Image image : imageList.values()) {
            image.drawImage(mainCanvas);
        }
        for (DUTextField textField : textList.values()) {
            textField.drawTextField(mainCanvas);
        }
        for (DUClock clock : clockList.values()) {
            clock.drawClock(mainCanvas);
        }
    }
}
