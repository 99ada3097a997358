/*
 * Exercises the item database directly: rows are written through the setters and read back. One
 * test checks that a second sync of the same file keeps local flags, one that no query leaves a
 * cursor open, and one how excitement ids are paged. A fresh database is opened before each test
 * and closed after it.
 */
package com.talmelin.pix.flib.libb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmelin.pix.flib.libb.dto.NetAds;
import com.talmelin.pix.flib.libb.dto.NetCat;
import com.talmelin.pix.flib.libb.dto.NetItem;
import com.talmelin.pix.flib.libb.model.ItemImg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class ItemDbTest {
    private ItemDb db;

    @Before
    public void open() {
        db = new ItemDb(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a row for category 1 and tag "stars"; the file path is what the resync test repeats,
     * and items take ids 1, 2 and so on in the order they are first set.
     */
    private static NetItem item(String file, boolean vip, boolean excitement) {
        NetItem item = new NetItem();
        item.cat_id = 1;
        item.name = file;
        item.file = file;
        item.vip = vip;
        item.excitement = excitement;
        item.tag = "stars";
        item.sort = 1;
        return item;
    }

    @Test
    public void resyncKeepsLocalFlagsAndNeverSetsVip() {
        db.setItem(item("pics/a", false, true));
        db.setItem(item("pics/b", true, false));
        db.updateMyWork(1, true);

        // The same files again with flipped flags: there are still 2 rows, a keeps its excitement
        // and its my-work mark, and neither row ends up vip, even though b was first sent as vip.
        db.setItem(item("pics/a", true, false));
        db.setItem(item("pics/b", false, false));
        ItemImg a = db.getItem(1);
        assertFalse(a.vip);
        assertTrue(a.excitement);
        assertEquals(1, db.getMyWork().size());
        assertFalse(db.getItem(2).vip);
        assertEquals(2, db.getAllFromTag(null).size());
    }

    @Test
    public void everyQueryClosesItsCursor() {
        NetCat cat = new NetCat();
        cat.id = 1;
        NetAds ads = new NetAds();
        ads.size = 1;
        // Each setter runs twice so the path for an already existing row is queried as well.
        for (int twice = 0; twice < 2; twice++) {
            db.setTag("stars", "Stars");
            db.setCat(cat, 0);
            db.setAds(ads);
            db.setItem(item("pics/a", false, true));
        }
        db.getAllTags();
        db.getAllAds();
        db.getCatFromParent(0);
        db.getAllFromTag("stars");
        db.getItem(1);
        db.getItem(2);
        db.searchNextLasExcitementId(0, 2);
        // The database stays open until close; no cursor may.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void excitementWindowIsHalfOpenAndPaged() {
        for (String file : new String[]{"pics/a", "pics/b", "pics/c", "pics/d"}) {
            db.setItem(item(file, false, !file.equals("pics/b")));
        }
        // a, c and d carry excitement, with ids 1, 3 and 4. From 0, two hits end at id 3, and the
        // window (0, 3] holds ids 1 and 3. From 3 only id 4 remains, and it is returned though
        // fewer than 2 were found. From 4 nothing is left, so 0 comes back.
        assertEquals(Integer.valueOf(3), db.searchNextLasExcitementId(0, 2));
        assertEquals(2, db.getExcitement(0, 3).size());
        assertEquals(Integer.valueOf(4), db.searchNextLasExcitementId(3, 2));
        assertEquals(Integer.valueOf(0), db.searchNextLasExcitementId(4, 2));
    }
}
