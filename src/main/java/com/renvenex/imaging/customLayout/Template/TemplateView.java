/*
 * Builds a screen template from a header row, content rows or items, and a footer button row, all
 * placed by adding rows to one Table that covers the layout Rect. Each add method asks mainTable
 * for a new TableRow, fills it, and records the resulting RowTemplate, TableRow, Image, text
 * field, grid or buttonRow in a field or map. drawTemplateView paints from those records rather
 * than through mainTable, in a fixed order: header, row templates, plain rows, grids, images, text
 * fields, then the footer, so later groups paint over earlier ones.
 */
package com.renvenex.imaging.customLayout.Template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.DUTextField;
import com.renvenex.imaging.canvasItems;
import com.renvenex.imaging.customLayout.Image;
import com.renvenex.imaging.customLayout.Table;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.TableRow;
import com.renvenex.imaging.customLayout.contentItem;
import com.renvenex.imaging.customLayout.gridPanes;
import com.renvenex.imaging.imageConversions;
import com.renvenex.util.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateView {


    private Boolean adjustLayout = true;
    private Rect templateRect;
    private Context ctxt;
    public Table mainTable;

    // HEADER PROPERTIES AND FEATURES
    public RowTemplate headerRow = null;
    private Integer headerHeightPercent = 0;
    private Integer headerWidthPercent = 0;

    // CONTENT PROPERTIES AND FEATURES
    private contentItem mainContentItem;
    // MAIN TEXT FIELD
    public DUTextField mainContentTextField = null;
    public TableRow contentTableRow;
    private Integer contentWidthPercent = 0;
    private Integer contentHeightPercent = 0;
    /**
     * These maps are what drawTemplateView iterates; within one map the paint order follows
     * HashMap iteration, not insertion order.
     */
    public Map<String, Image> contentImageList = new HashMap<>();
    public Map<String, DUTextField> contentTextFieldList = new HashMap<>();
    public Map<String, TableRow> contentRowList = new HashMap<>();
    public Map<String, gridPanes> gridPanesList = new HashMap<>();
    public Map<String, RowTemplate> contentRowTemplateList = new HashMap<>();

    // FOOTER PROPERTIES AND FEATURES
    public buttonRow footerRow = null;
    private Integer totalHeightPercent = 100;
    private Integer footerWidthPercent = 0;
    private Integer footerHeightPercent = 0;
    private TableRow footerTableRow;

    private imageConversions imageConversions = new imageConversions();
    private canvasItems canvasItems = new canvasItems();

    public TemplateView() {
    }

    public TemplateView(String viewName, Rect layoutRect, Context tCtxt) {
        templateRect = layoutRect;
        ctxt = tCtxt;
        mainTable = new Table("table", templateRect);
    }

    /**
     * The TableRow is also given a dark grey background, but drawTemplateView draws only the
     * RowTemplate, which paints its own dark grey fill over the same Rect.
     */
    public RowTemplate addHeader(Integer pWidthPercent, Integer pHeightPercent) {
        TableRow headerTableRow = mainTable.addRow("header", pWidthPercent, pHeightPercent, 0, 0)
                .setBackgroundColor(Color.DKGRAY,true);
        headerRow = new RowTemplate(ctxt, headerTableRow).setBackgroundColor(Color.DKGRAY);
        return headerRow;
    }

    /**
     * rowName is both the Table row name and the map key, so reusing a name replaces the earlier
     * template when drawing.
     */
    public RowTemplate addContentRowTemplate(String rowName, Integer pWidthPercent, Integer pHeightPercent) {
        TableRow contentTableRow = mainTable.addRow(rowName, pWidthPercent, pHeightPercent, 0, 0);
        RowTemplate contentRow =  new RowTemplate(ctxt, contentTableRow);
        contentRowTemplateList.put(rowName, contentRow);
        return contentRow;
    }

    /**
     * The row always spans the full width; pWidthPercent and pHeightPercent size the text within
     * it. The field is drawn from contentTextFieldList under the fixed key "contentText", so a
     * second call replaces the first in drawing.
     */
    public DUTextField addMainContentText(Integer pWidthPercent, Integer pHeightPercent) {
        contentTableRow = mainTable.addRow("content", 100, pHeightPercent, 0, 0);
        mainContentTextField = contentTableRow.addCell("contentCell", 100, 100)
                            .addContentItem("contentItem", 100, 100)
                            .addText("contentString", "Content", pWidthPercent, pHeightPercent, 0, 0, "center", "middle");
        contentTextFieldList.put("contentText", mainContentTextField);
        return mainContentTextField;
    }

    /**
     * The ctxt parameter shadows the field and is the Context handed to the image. Borders are
     * switched on at row, cell and content-item level. The image keeps its aspect ratio inside the
     * cell and is stored under a fixed key, so only the latest one is drawn.
     */
    public Image addMainContentImage(Context ctxt, String pathToFile, Integer pWidthPercent, Integer pHeightPercent, Boolean GalleryImage) {
        contentTableRow = mainTable.addRow("content", 100, pHeightPercent, 0, 0).setDrawBorder(true);
        Image contentImage = contentTableRow.addCell("contentCell", 100, 100)
                .setDrawBorder(true)
                .addContentItem("contentItem", 100, 100)
                .setDrawBorder(true)
                .addImage(ctxt, "contentImage", pathToFile, 100, 100, false)
                .setResize("Aspect Fit");
        contentImageList.put("contentImage", contentImage);
        return contentImage;
    }

    /**
     * Rows are keyed by the map size at call time, so successive calls give "0", "1", "2" and so
     * on. The text height is 100 minus twice pAspectPadding percent; for example, padding 10 gives
     * 80 percent.
     */
    public TableRow addMainContentRowPlain(String contentText, Integer pWidthPercent, Integer pHeightPercent, Integer pAspectPadding) {
        contentTableRow = mainTable.addRow("" + contentRowList.size(), 100, pHeightPercent, 0, 0).outputRect();
        mainContentTextField = contentTableRow.addCell("contentCell", 100, 100)
                .addContentItem("contentItem", 100, 100)
                .addText("contentString", contentText, pWidthPercent, 100 - pAspectPadding*2, 0, 0, "center", "middle");
        contentRowList.put("" + contentRowList.size(), contentTableRow);
        return contentTableRow;
    }

    /**
     * Each path gets an "fs:" prefix before being handed to the grid. The grid is stored under one
     * fixed key, so only the latest grid is drawn, and the row itself is not added to
     * contentRowList. The returned TableCell is freshly constructed, not the cell that holds the
     * grid.
     */
    public TableCell addMainContentGridCellwImageWallandText(String contentString, ArrayList<String> imageList,Integer pWidthPercent, Integer pHeightPercent, Integer pAspectPadding) {
        gridPanes contentGridPanes;
        contentTableRow = mainTable.addRow("" + contentRowList.size(), pWidthPercent, pHeightPercent, 0,0);
        contentGridPanes = contentTableRow.addCell("contentCell", 100, 100)
                .addGridPanes(ctxt,"contentGrid", pWidthPercent, pHeightPercent);
        logging.output("adding Grid Row!!");
        for (int x = 0; x < imageList.size(); x++) {
            String imageFile = imageList.get(x);
            String imageLocation = "fs:" + imageFile;
            logging.output("ADDING IMAGE " + imageLocation);
            contentGridPanes.addFSImage(imageLocation);
        }
        gridPanesList.put("contentGridPane", contentGridPanes);
        return new TableCell();
    }

    /**
     * Only the drawing registry and the contentTableRow reference are reset, which restarts the
     * "0", "1" row numbering; rows already added to mainTable stay there.
     */
    public void clearContentRow() {
        contentRowList = new HashMap<>();
        contentTableRow = null;
    }

    /**
     * The returned buttonRow builds its cells lazily on its first draw, so buttons and text fields
     * should be added to it before drawTemplateView first runs.
     */
    public buttonRow addFooter(Integer pWidthPercent, Integer pHeightPercent) {
        footerTableRow = mainTable.addRow("footerRow", pWidthPercent, pHeightPercent, 0,0);
        footerRow = footerTableRow.addButtonRow(ctxt, "buttonRow", 100, 100);
        return footerRow;
    }

    public TemplateView outputRect() {
        logging.output("Table Cell Rect", templateRect);
        return this;
    }

    public void createItems() {
        if(adjustLayout) {
            if(headerHeightPercent > 0) {
                int headerWidth = headerWidthPercent;
            }
        }
    }

    public void drawBorder(Canvas mainCanvas) {
        String[] pBorder = new String[]{"left", "top", "right", "bottom"};
        canvasItems.drawRectangle(mainCanvas, templateRect, Color.TRANSPARENT, Color.CYAN, new Paint(), pBorder);
    }

    /**
     * The null checks let a template be drawn with no header or no footer.
     */
    public void drawTemplateView(Canvas mainCanvas) {
        if(headerRow != null)
            headerRow.drawRow(mainCanvas);

        for (Map.Entry<String, RowTemplate> contentRowTemplate : contentRowTemplateList.entrySet()) {
            RowTemplate oRowTemplate = contentRowTemplate.getValue();
            oRowTemplate.drawRow(mainCanvas);
        }

        for (Map.Entry<String,  TableRow> contentRow :  contentRowList.entrySet()) {
            TableRow oRow = contentRow.getValue();
            oRow.drawRow(mainCanvas);
        }

        for (Map.Entry<String, gridPanes> gridPane : gridPanesList.entrySet()) {
            gridPanes oPanes = gridPane.getValue();
            oPanes.drawPanes(mainCanvas);
        }

        for (Map.Entry<String, Image> contentImage : contentImageList.entrySet()) {
            Image oImage = contentImage.getValue();
            oImage.drawImage(mainCanvas);
        }


        for (Map.Entry<String, DUTextField> contentTextField : contentTextFieldList.entrySet()) {
            DUTextField oTextField = contentTextField.getValue();
            oTextField.drawTextField(mainCanvas);
        }



        if(footerRow != null) {
            footerRow.drawButtonRow(mainCanvas);
        }
    }
}
