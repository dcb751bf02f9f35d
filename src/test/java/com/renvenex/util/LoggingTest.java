/*
 * Checks that logging's static output overloads write through android.util.Log under the tag
 * "renvenex->" plus the calling class's name, and that the image overloads save PNGs under
 * external storage. The logged() helper collects this class's messages from ShadowLog so that each
 * test can look for expected lines in any order. The static fields lastClassName and
 * showLogMessages carry state between calls, so the tests set and restore them.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;

import com.renvenex.imaging.customLayout.Image;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.contentItem;
import com.renvenex.imaging.imageConversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * L1: every output overload, tagged with the caller's file, and the image dumps.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private List<String> logged() {
        List<String> messages = new ArrayList<String>();
        // Only this tag is read, so the assertions see only what was logged on behalf of this
        // class.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("renvenex->LoggingTest")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void textOverloads() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("a", 1);
        ArrayList<float[]> samples = new ArrayList<float[]>();
        samples.add(new float[]{1f, 2.5f});
        // Resetting the last caller makes the first output count as a new class, which is expected
        // to emit the header line at index 1.
        logging.lastClassName = "";

        logging.output("plain");
        logging.output(7);
        logging.output(new Integer[]{1, 2, 3}, ", ");
        // With "\n" as the separator, x and y are each expected to appear as their own message.
        logging.output(new String[]{"x", "y"}, "\n");
        logging.output(new Exception("boom"));
        logging.output("saving", new Exception("bang"));
        logging.output(map);
        // Rect(1, 2, 11, 22) has left 1, top 2, right 11 and bottom 22, so it prints as top=2,
        // left=1, width=10, height=20.
        logging.output(new Rect(1, 2, 11, 22));
        logging.output("where", new Rect(0, 0, 5, 5));
        logging.output(new Point(3, 4));
        logging.outputBreak();
        logging.outputBreak("here");
        // Each float array prints as index=value pairs, here "0=1.0, 1=2.5".
        logging.output(samples);
        logging.output("intent", new Intent().putExtra("k", "v"));

        List<String> messages = logged();
        assertEquals("-----LoggingTest------", messages.get(1));
        String[] expected = {"plain", "7", "1, 2, 3", "x", "y", "Exception message!! boom",
                "----------- Exception on saving -------------", "a = 1", "top=2, left=1, width=10, height=20",
                "where: top=0, left=0, width=5, height=5", "x=3, y=4", "\n----------------- here ---------------------\n",
                "0=1.0, 1=2.5", "[k=v]"};
        // contains rather than index checks, so extra lines from any overload do not fail the
        // test.
        for (String message : expected) {
            assertTrue(message, messages.contains(message));
        }

        // The flag is restored before asserting, so a failure here does not leave logging off for
        // later tests.
        logging.showLogMessages = false;
        logging.output("hidden");
        logging.showLogMessages = true;
        assertTrue(!logged().contains("hidden"));
    }

    @Test
    public void imageDumps() {
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        TableCell cell = new TableCell("cell", new Rect(0, 0, 100, 100));
        // addContentItem returns the item, so the text can be chained onto it.
        cell.addContentItem("item", 100, 100).addText("text", "hello", 100, 100, 0, 0, "left", "top");
        contentItem item = new contentItem("item", new Rect(0, 0, 100, 50));
        String icon = new imageConversions().BitMapToString(bmp);
        Image image = new Image(RuntimeEnvironment.getApplication(), "image", icon, new Rect(0, 0, 50, 50), true);

        logging.output("bitmap", bmp);
        logging.output(new Canvas(), "canvas");
        logging.output(cell, "cell");
        logging.output(item, "item");
        logging.output(image, "image");

        for (String name : new String[]{"bitmap", "canvas", "cell", "item", "image"}) {
            // Each label becomes renvenex/<label>.png under external storage; a non-zero length
            // shows the file was written, and the log names the same relative path.
            File dump = new File(Environment.getExternalStorageDirectory(), "renvenex/" + name + ".png");
            assertTrue(name, dump.length() > 0);
            assertTrue(logged().contains("OUTPUT IMAGE renvenex/" + name + ".png"));
        }
    }
}
