/*
 * Draws one bitmap, decoded from a string by canvasItems, into a fixed rectangle on a caller's
 * Canvas, with an optional yellow outline. The bitmap is decoded lazily and cached in
 * globalBitmap: the constructor can decode it at once, setImage clears the cache, and drawImage
 * decodes again whenever the cache is empty. The resize mode chooses which alignment is passed on
 * to canvasItems.addImage.
 */
package com.renvenex.imaging.customLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.fileSystem;
import com.renvenex.util.logging;

public class Image {

    public String key = "";
    public String align = "center";
    private String vAlign = "middle";
    private Boolean drawBorder = false;
    private Boolean outputRect = false;
    private String resizeValue = "Aspect Fill";
    /**
     * Zero, which equals Color.TRANSPARENT, means no background; drawBackground skips the fill
     * then.
     */
    private Integer bgColor = 0;
    private Integer rotation = 0;
    private Rect imageRect;
    /**
     * Null means not yet decoded or the decode returned null; in either case loadBitmap tries
     * again on the next draw.
     */
    private Bitmap globalBitmap;
    private String imageString = "";
    private imageConversions imageConversions = new imageConversions();
    private logging logger = new logging("Image");
    private canvasItems canvasItems = new canvasItems();
    private fileSystem fs = new fileSystem();
    /**
     * The no-argument constructor leaves this and imageRect null.
     */
    private Context ctxt;


    public Image() {

    }

    public Image(Context context, String imageKey, String imgStr, Rect imgRect, Boolean loadImage)
    {
        key = imageKey;
        imageRect = imgRect;

        imageString = imgStr;
        ctxt = context;

        // With loadImage false, decoding waits for the first drawImage.
        if (loadImage) {
            loadBitmap();
        }
    }

    public Image setImage (String imgStr) {
        imageString = imgStr;
        // Clearing the cache makes the next draw decode the new string.
        globalBitmap = null;
        return this;
    }

    private void loadBitmap() {
        if (globalBitmap == null) {
            globalBitmap = canvasItems.getBMPFromString(ctxt, imageString);
        }
    }

    public Image setResize(String resize)
    {
        resizeValue = resize;
        return this;
    }

    public Image outputRect()
    {
        logging.output("Image Rect", imageRect);
        return this;
    }

    public Image setDrawBorder (Boolean draw)
    {
        drawBorder = draw;
        return this;
    }

    public Image setOutputRect (Boolean showRect)
    {
        outputRect = showRect;
        return this;
    }

    public Image setAlign (String myAlign)
    {
        align = myAlign;
        return this;
    }

    public Image setValign(String myValign) {
        vAlign = myValign;
        return this;
    }

    public void drawBackground(Canvas mainCanvas) {
        if (bgColor != 0) {
            canvasItems.drawRectangle(mainCanvas, imageRect, bgColor);
        }
    }

    public void drawBorder(Canvas mainCanvas) {
        String[] borderList = {"left", "top", "right", "bottom"};
        canvasItems.drawRectangle(mainCanvas, imageRect, Color.TRANSPARENT, Color.YELLOW, new Paint(), borderList);
    }

    public void drawImage(Canvas mainCanvas) {
        loadBitmap();

        // The outline is drawn first, so the image drawn after it can cover it.
        if (drawBorder) {
            drawBorder(mainCanvas);
        }

        if (globalBitmap != null) {

            // Aspect Fill is centred, while Aspect Fit passes both alignments. Any other
            // resizeValue draws only the border.
            if ("Aspect Fill".equals(resizeValue)) {
                canvasItems.addImage(mainCanvas, globalBitmap, imageRect, rotation, resizeValue, "center", "middle");
            }
            else if ("Aspect Fit".equals(resizeValue)) {

                canvasItems.addImage(mainCanvas, globalBitmap, imageRect, rotation, resizeValue, align, vAlign);
            }
        }
    }

}
