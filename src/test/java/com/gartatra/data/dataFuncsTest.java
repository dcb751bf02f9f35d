/*
 * Builds a small key/value tree under "apps", checks its lookups, its JSON form and the order
 * each() visits children, then saves it and reads it back through a new instance built from the
 * context alone. Saving a second tree and loading again gives one item, so the test expects a load
 * to hold only the latest saved tree, and clearAllData to leave nothing to load.
 */
package com.gartatra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * L4: a key/value tree, its lookups, each(), toJSON, and its saving in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class dataFuncsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void treeSavedLoadedAndCleared() throws Exception {
        dataFuncs apps = new dataFuncs("apps", context);
        dataFuncs maps = apps.add("com.maps");
        maps.add("name", "Maps");
        maps.add("packageName", "com.maps");
        dataFuncs mail = apps.add("com.mail");
        mail.add("name", "Mail");
        mail.add("labels").add("inbox", "3");
        apps.add("count", "2");

        assertEquals("Mail", apps.get("com.mail").get("name").getStringvalue());
        // A key that is absent gives back an item whose key is empty rather than null, so calls
        // can be chained without a null check.
        assertEquals("", apps.get("missing").getKey());
        // The expected first JSON object lists the child key "com.maps" with an empty value,
        // followed by that child's own name and packageName pairs in the same object.
        assertEquals("{\"com.maps\":\"\",\"name\":\"Maps\",\"packageName\":\"com.maps\"}", apps.toJSON().get(0).toString());
        final List<String> keys = new ArrayList<String>();
        apps.each(new dataFuncs.dataLoop() {
            public void onLoopItem(dataFuncs item) {
                // getCount is each child's position in insertion order, so the expected list pairs
                // 0, 1 and 2 with the keys in the order they were added.
                keys.add(item.getCount() + ":" + item.getKey());
            }
        });
        assertEquals(List.of("0:com.maps", "1:com.mail", "2:count"), keys);

        apps.save();
        // Both the nested "labels" branch and the order of children come back from storage, which
        // the index lookup get(1) below relies on.
        dataFuncs loaded = new dataFuncs(context).load();
        assertEquals(3, loaded.size());
        assertEquals("Maps", loaded.get("com.maps").get("name").getStringvalue());
        assertEquals("com.maps", loaded.get("com.maps").get("packageName").getStringvalue());
        assertEquals("Mail", loaded.get(1).get("name").getStringvalue());
        assertEquals("3", loaded.get("com.mail").get("labels").get("inbox").getStringvalue());
        assertEquals("2", loaded.get("count").getStringvalue());
        assertFalse(loaded.get(0).getCreatedAt().isEmpty());

        dataFuncs other = new dataFuncs("other", context);
        other.add("only", "one");
        other.save();
        // One item after saving "other" means this load returns only that tree's single pair, not
        // the three children of "apps".
        assertEquals(1, new dataFuncs(context).load().size());

        other.clearAllData();
        assertEquals(0, new dataFuncs(context).load().size());
    }
}
