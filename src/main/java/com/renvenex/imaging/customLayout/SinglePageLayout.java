/*
 * Composes one page from a Table covering layoutRect plus keyed template views, popups and modal
 * dialogs, and renders them with getBitmap. The layers draw in a fixed order, table then
 * templates, popups and modals, so later layers paint over earlier ones; within one layer the
 * HashMap gives no set order. With a canvas passed in, drawing goes onto that canvas; otherwise
 * each getBitmap call builds a fresh bitmap sized to layoutRect.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.customLayout.Template.TemplateView;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.logging;

import java.util.HashMap;
import java.util.Map;

public class SinglePageLayout {
	private canvasItems canvFuncs = new canvasItems();

	public Integer HEADERHEIGHTPERCENT = 14;
    public float HEADER_HEIGHT = 10;
    public Integer CONTENT_TOP = 0;
    public Integer CONTENT_LEFT = 0;

    public Table table;
    public Rect singlePageLayoutRect;

    /**
     * Keyed by caller-chosen strings; adding an item under an existing key replaces the earlier
     * one.
     */
    public Map<String, popup> popupList = new HashMap<String, popup>();
    public Map<String, ModalDialog> modalTemplateList = new HashMap<String, ModalDialog>();
    public Map<String, TemplateView> TemplateViewList = new HashMap<String, TemplateView>();

    private imageConversions imageConversions = new imageConversions();
    /**
     * When this is non-null, createBlankPage makes no bitmap and drawing goes straight onto this
     * canvas.
     */
    private Canvas passedCanvas;
    /**
     * Assigned only in createBlankPage when no canvas was passed, so with the canvas constructor
     * getBitmap returns null.
     */
    Bitmap globalBitmap;

    Canvas globalCanvas;

    Context ctxt;

    public SinglePageLayout() {
    }

    public SinglePageLayout(Canvas canv, Rect layoutRect, Context context) {
        singlePageLayoutRect = layoutRect;
        logging.output("Layout Rect set here", layoutRect);
        table = new Table("", layoutRect);
        ctxt = context;
        passedCanvas = canv;
        globalCanvas = canv;
    }

    /**
     * Without a canvas, nothing can be drawn until createBlankPage runs, which getBitmap does
     * first.
     */
    public SinglePageLayout(Rect layoutRect, Context context) {
        singlePageLayoutRect = layoutRect;
        logging.output("Layout Rect set here", layoutRect);
        table = new Table("", layoutRect);
        ctxt = context;
    }

    public popup addPopup(String key, Integer widthPercent, Integer heightPercent, Integer leftPercent, Integer topPercent, String align, String vAlign) {

        // The percentages and alignment are resolved against the whole layout rect.
        Rect popupRect = imageConversions.getDisplayRect(singlePageLayoutRect, widthPercent, heightPercent, leftPercent, topPercent, align, vAlign);

        popup item = new popup(key, popupRect);

        popupList.put(key, item);

        return item;

    }

    public ModalDialog addModalTemplate(String key, Integer widthPercent, Integer heightPercent, Integer leftPercent, Integer topPercent, String align, String vAlign) {

        Rect popupRect = imageConversions.getDisplayRect(singlePageLayoutRect, widthPercent, heightPercent, leftPercent, topPercent, align, vAlign);

        ModalDialog item = new ModalDialog(key, popupRect, singlePageLayoutRect, ctxt);

        modalTemplateList.put(key, item);

        return item;

    }

    public TemplateView addTemplate(String key) {

        // Each template view is given the full layout rect.
        TemplateView item = new TemplateView(key, singlePageLayoutRect, ctxt);

        TemplateViewList.put(key, item);

        return item;

    }


    public void removePopup(String key) {
        popupList.remove(key);
    }

    public void createBlankPage() {
        if (passedCanvas == null) {
            logging.output("Layout Rect first", singlePageLayoutRect);

            // RGB_565 stores 2 bytes per pixel and has no alpha channel; for example, 1080 by 1920
            // takes 1080*1920*2 = 4,147,200 bytes.
            Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

            // A new bitmap is made on every call, so nothing drawn by an earlier getBitmap carries
            // over.
            globalBitmap = Bitmap.createBitmap(singlePageLayoutRect.width(), singlePageLayoutRect.height(), BITMAP_CONFIG);

            // Marks the bitmap as baseline density, 160 dpi.
            globalBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

            globalCanvas = new Canvas(globalBitmap);
        }

        // The table is handed the current canvas on every call, because the bitmap's canvas is
        // replaced each time.
        table.setCanvas(globalCanvas);

    }

    public Bitmap getBitmap() {
        createBlankPage();

        // The table is drawn first, as the bottom layer.
        table.drawTable(globalCanvas);

        for (Map.Entry<String, TemplateView> entry : TemplateViewList.entrySet()) {
            TemplateView item = entry.getValue();

            item.drawTemplateView(globalCanvas);
        }


        for (Map.Entry<String, popup> entry : popupList.entrySet()) {
            popup item = entry.getValue();

            item.drawPopup(globalCanvas);
        }

        for (Map.Entry<String, ModalDialog> entry : modalTemplateList.entrySet()) {
            ModalDialog item = entry.getValue();

            item.drawModal(globalCanvas);
        }

        return globalBitmap;
    }

}
