/*
 * Keeps one writable SQLite connection from ItemDbHelper and uses it to store tags, ads,
 * categories and image items. The set methods turn network objects into rows, and the get methods
 * turn rows back into model objects; most item reads share listItemFromQuery. setCat and setItem
 * insert or update: each looks up a row by a natural key (server category id or file name),
 * updates that row by its local id if found, and inserts otherwise. The connection opens in the
 * constructor and stays open until close(), so all other calls must come between the two.
 */
package com.talmelin.pix.flib.libb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelin.pix.flib.libb.dto.NetAds;
import com.talmelin.pix.flib.libb.dto.NetCat;
import com.talmelin.pix.flib.libb.dto.NetItem;
import com.talmelin.pix.flib.libb.model.ItemAds;
import com.talmelin.pix.flib.libb.model.ItemCat;
import com.talmelin.pix.flib.libb.model.ItemImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ItemDbConst only so that table and column names can be used without a prefix.
 */
public class ItemDb implements ItemDbConst {
    private ItemDbHelper itemDbHelper;
    /**
     * Opened once in the constructor and shared by every method until close().
     */
    private SQLiteDatabase db;

    public ItemDb(Context context) {
        itemDbHelper = new ItemDbHelper(context);
        // getWritableDatabase runs ItemDbHelper's onCreate or onUpgrade when the file is new or
        // older than its version, so the tables exist before any query here.
        db = itemDbHelper.getWritableDatabase();
    }

    public void close() {
        // The database closes before its helper, and calls made on this instance afterwards use a
        // closed connection.
        db.close();
        itemDbHelper.close();
    }

    // TAG -------------------------------------------------------------------------------------------------------------
    public void setTag(String tagKey, String tagName) {
        // Insert-only: the first name stored for a key is kept, and a later call with the same key
        // and a different name changes nothing.
        String selectQuery = String.format("SELECT * FROM %s WHERE %s = ?", TAB_TAG, _TAG_KEY);

        // check exist
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tagKey)});
        // Any matching row ends the method, so this method stores each key at most once.
        if (cursor.moveToNext()) {
            cursor.close();
            return;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(_TAG_KEY, tagKey);
        values.put(_TAG_NAME, tagName);
        db.insert(TAB_TAG, null, values);
    }

    // get all tags
    public HashMap<String, String> getAllTags() {
        HashMap<String, String> tags = new HashMap<>();

        // Select All Query
        String selectQuery = String.format("SELECT %s,%s FROM %s", _TAG_KEY, _TAG_NAME, TAB_TAG);
        // The column order in the SELECT fixes indexes 0 and 1 below; a later row with the same
        // key would replace the earlier map entry.
        Cursor cursor = db.rawQuery(selectQuery, null);
        // loop through all rows
        while (cursor.moveToNext()) {
            tags.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();

        return tags;
    }

    // ADS -------------------------------------------------------------------------------------------------------------
    public void clearAds() {
        // setAds only appends, so without this delete, loading the same ad list again would pile
        // up duplicate rows.
        String deleteQuery = String.format("DELETE FROM %s ", TAB_ADS);
        db.execSQL(deleteQuery);
    }

    // insert ads
    public void setAds(NetAds netAds) {
        ContentValues values = new ContentValues();
        values.put(_ADS_NAME, netAds.name);
        values.put(_ADS_IMG, netAds.img);
        values.put(_ADS_SIZE, netAds.size);
        values.put(_ADS_URL, netAds.url);
        // There is no existence check, so each call adds a new row.
        db.insert(TAB_ADS, null, values);
    }

    /**
     * The query has no ORDER BY, so it does not fix the list order; an empty table gives an empty
     * list.
     */
    public List<ItemAds> getAllAds() {
        List<ItemAds> itemAdsList = new ArrayList<>();

        // Select All Query
        String selectQuery = String.format("SELECT * FROM %s", TAB_ADS);
        Cursor cursor = db.rawQuery(selectQuery, null);

        // loop through all rows
        while (cursor.moveToNext()) {
            ItemAds itemAds = new ItemAds();
            itemAds.name = cursor.getString(cursor.getColumnIndex(_ADS_NAME));
            itemAds.img = cursor.getString(cursor.getColumnIndex(_ADS_IMG));
            itemAds.size = cursor.getInt(cursor.getColumnIndex(_ADS_SIZE));
            itemAds.url = cursor.getString(cursor.getColumnIndex(_ADS_URL));
            itemAdsList.add(itemAds);
        }
        cursor.close();

        return itemAdsList;
    }

    // CAT -------------------------------------------------------------------------------------------------------------
    // insert or update cat
    public void setCat(NetCat netCat, Integer parentId) {

        Integer id = null;
        // Matches the server category id in _cat_id, not the local id; the local id found here
        // decides between update and insert.
        String selectQuery = String.format("SELECT * FROM %s WHERE %s = %s", TAB_CAT, _CAT_ID, netCat.id);
        // check exist
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToNext()) {
            // Only the first match is used, so if several rows share a _cat_id, only that one is
            // updated.
            id = cursor.getInt(cursor.getColumnIndex(_ID));
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(_CAT_ID, netCat.id);
        // parentId may be null, and ContentValues then stores SQL NULL.
        values.put(_PARENT_ID, parentId);
        values.put(_CAT_SORT, netCat.sort);
        values.put(_CAT_NAME, netCat.name);
        values.put(_CAT_TYPE, netCat.type);
        // Booleans are stored as 1 or 0, and readers turn them back into booleans by comparing
        // with 1.
        values.put(_CAT_NEWS, netCat.news ? 1 : 0);
        values.put(_CAT_IMG, netCat.img);
        values.put(_CAT_SIZE, netCat.size);
        values.put(_CAT_VIP, netCat.vip ? 1 : 0);
        values.put(_CAT_EXCITEMENT, netCat.excitement ? 1 : 0);
        values.put(_CAT_DESCRIPTION, netCat.description);
        values.put(_CAT_TOTAL_SHOW, netCat.total_show);
        values.put(_CAT_GROUP, netCat.group ? 1 : 0);
        // Full overwrite: every column, including parent and sort, takes the new values.
        if (id != null) {
            db.update(TAB_CAT,
                    values,
                    "id = ?",
                    new String[]{String.valueOf(id)});
        } else {
            db.insert(TAB_CAT, null, values);
        }
    }

    // get all cat - of a parent
    public List<ItemCat> getCatFromParent(Integer parentId) {
        List<ItemCat> itemCatList = new ArrayList<>();

        // Select All Query
        String strQuery = "SELECT * FROM %s WHERE %s=0 AND %s=%s ORDER BY %s ASC;";
        // Returns only categories with _excitement 0 under the parent, in ascending sort order.
        // For example, parentId 0 gives WHERE _excitement=0 AND _parent_id=0 ORDER BY _sort ASC. A
        // null parentId is formatted as the word null, so the condition matches no row.
        String cmd = String.format(strQuery,
                TAB_CAT,
                _CAT_EXCITEMENT,
                _PARENT_ID,
                parentId,
                _CAT_SORT);

        Cursor cursor = db.rawQuery(cmd, null);
        // loop through all rows
        while (cursor.moveToNext()) {
            ItemCat itemCat = new ItemCat();
            itemCat.id = cursor.getInt(cursor.getColumnIndex(_CAT_ID));
            itemCat.parentId = cursor.getInt(cursor.getColumnIndex(_PARENT_ID));
            itemCat.name = cursor.getString(cursor.getColumnIndex(_CAT_NAME));
            itemCat.type = cursor.getString(cursor.getColumnIndex(_CAT_TYPE));
            itemCat.news = cursor.getInt(cursor.getColumnIndex(_CAT_NEWS)) == 1;
            itemCat.img = cursor.getString(cursor.getColumnIndex(_CAT_IMG));
            itemCat.size = cursor.getInt(cursor.getColumnIndex(_CAT_SIZE));
            itemCat.vip = cursor.getInt(cursor.getColumnIndex(_CAT_VIP)) == 1;
            itemCat.excitement = cursor.getInt(cursor.getColumnIndex(_CAT_EXCITEMENT)) == 1;
            itemCat.description = cursor.getString(cursor.getColumnIndex(_CAT_DESCRIPTION));
            itemCat.is_new = false;
            try {
                // The column is read as a string and parsed; a null or non-numeric value throws
                // here, the exception is ignored, and total_show keeps ItemCat's default.
                itemCat.total_show = Integer.parseInt(cursor.getString(cursor.getColumnIndex(_CAT_TOTAL_SHOW)));
            } catch (Exception ignored) {
            }
            itemCat.group = cursor.getInt(cursor.getColumnIndex(_CAT_GROUP)) == 1;
            itemCatList.add(itemCat);
        }
        cursor.close();

        return itemCatList;
    }

    // Item ------------------------------------------------------------------------------------------------------------
    // insert or update item
    public void setItem(NetItem netItem) {
        // Defaults myWork to false, which only takes effect when the item is inserted.
        setItem(netItem, false);
    }

    /**
     * Inserts or updates a row keyed on the file name. Server fields overwrite the stored ones,
     * but locally set my-work and excitement flags survive a refresh, and vip can only be cleared.
     */
    public void setItem(NetItem netItem, Boolean myWork) {

        Integer id = null;
        Integer oldVip = null;
        Integer oldMyWork = null;
        Integer oldExcitement = null;
        String selectQuery = String.format("SELECT * FROM %s WHERE %s = ?", TAB_ITEMS, _ITEM_FILE);
        // check exist
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(netItem.file)});
        if (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex(_ID));
            oldVip = cursor.getInt(cursor.getColumnIndex(_ITEM_VIP));
            oldMyWork = cursor.getInt(cursor.getColumnIndex(_ITEM_MY_WORK));
            oldExcitement = cursor.getInt(cursor.getColumnIndex(_ITEM_EXCITEMENT));
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(_ITEM_CAT_ID, netItem.cat_id);
        values.put(_ITEM_NAME, netItem.name);
        values.put(_ITEM_FILE, netItem.file);
        // Worked cases: a new row copies netItem.vip. For an existing row with vip 1, netItem.vip
        // true leaves the column out of values, so 1 stays, and false writes 0. An existing 0
        // stays 0 even when netItem.vip is true.
        if (oldVip == null) {
            values.put(_ITEM_VIP, netItem.vip ? 1 : 0);
        } else {
            // an existing item may only lose its vip flag
            if (!netItem.vip) {
                values.put(_ITEM_VIP, 0);
            }
        }

        // A stored my-work value wins; the myWork argument only applies to a new row.
        if (oldMyWork != null) {
            values.put(_ITEM_MY_WORK, oldMyWork);
        } else {
            values.put(_ITEM_MY_WORK, myWork ? 1 : 0);
        }

        // Likewise, a stored excitement value wins over netItem.excitement.
        if (oldExcitement != null) {
            values.put(_ITEM_EXCITEMENT, oldExcitement);
        } else {
            values.put(_ITEM_EXCITEMENT, netItem.excitement ? 1 : 0);
        }

        values.put(_ITEM_TAG, netItem.tag);
        values.put(_ITEM_TYPE, netItem.type);
        values.put(_ITEM_TIME, netItem.time);
        values.put(_ITEM_SORT, netItem.sort);
        // The literal id in the where clause is the same column as _ID, read above.
        if (id != null) {
            db.update(TAB_ITEMS,
                    values,
                    "id = ?",
                    new String[]{String.valueOf(id)});
        } else {
            db.insert(TAB_ITEMS, null, values);
        }
    }

    // update my work
    public void updateMyWork(Integer id, Boolean myWork) {
        // Changes only the my-work column of the row with this local id; an id with no row updates
        // nothing.
        ContentValues values = new ContentValues();
        values.put(_ITEM_MY_WORK, myWork ? 1 : 0);
        db.update(TAB_ITEMS,
                values,
                "id = ?",
                new String[]{String.valueOf(id)});
    }

    public void updateExcitement(Integer id, Boolean excitement) {
        ContentValues values = new ContentValues();
        // setItem keeps this stored value on later refreshes of the same file.
        values.put(_ITEM_EXCITEMENT, excitement ? 1 : 0);
        db.update(TAB_ITEMS,
                values,
                "id = ?",
                new String[]{String.valueOf(id)});
    }

    // get all items - of a TAG
    public List<ItemImg> getAllFromTag(String strTag) {
        // Select All Query
        String cmd;
        // Stays null when there is no tag filter, so the query has no placeholder to bind.
        String[] args = null;

        if (strTag != null) {
            String strQuery = "SELECT * FROM %s WHERE %s LIKE ? ORDER BY %s DESC;";
            cmd = String.format(strQuery,
                    TAB_ITEMS,
                    _ITEM_TAG,
                    _ITEM_SORT);
            // Substring match: tag sport also matches sports or a,sport,b, and any % or _ inside
            // strTag acts as a LIKE wildcard. SQLite's LIKE ignores ASCII case by default.
            args = new String[]{"%" + strTag + "%"};
        } else {
            // A null tag returns every item, highest sort first.
            String strQuery = "SELECT * FROM %s  ORDER BY %s DESC;";
            cmd = String.format(strQuery,
                    TAB_ITEMS,
                    _ITEM_SORT);
        }

        return listItemFromQuery(cmd, args);
    }

    // get all items - of a cat
    public List<ItemImg> getAllFromCatId(Integer catId) {
        // Select All Query
        String strQuery = "SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC;";
        // catId is the server category id kept in _cat_id; a null catId becomes the word null and
        // matches nothing.
        String cmd = String.format(strQuery,
                TAB_ITEMS,
                _ITEM_CAT_ID,
                catId,
                _ITEM_SORT);

        return listItemFromQuery(cmd);
    }

    // get my works
    public List<ItemImg> getMyWork() {
        String strQuery = "SELECT * FROM %s WHERE %s=%d ORDER BY %s DESC;";
        // Returns items whose my-work flag is 1, highest sort first.
        String cmd = String.format(strQuery,
                TAB_ITEMS,
                _ITEM_MY_WORK,
                1,
                _ITEM_SORT);

        return listItemFromQuery(cmd);
    }

    // get feeds excitement item
    public List<ItemImg> getExcitement(Integer beginId, Integer nextId) {
        String strQuery = "SELECT * FROM %s WHERE %s=%d AND %s>%d AND %s<=%d ORDER BY %s ASC;";
        // The id window is half-open: beginId is excluded and nextId is included, in ascending
        // order. For example, beginId 10 and nextId 25 return excitement items with ids 11 through
        // 25.
        String cmd = String.format(strQuery,
                TAB_ITEMS,
                _ITEM_EXCITEMENT,
                1,
                _ID,
                beginId,
                _ID,
                nextId,
                _ID);

        return listItemFromQuery(cmd);
    }

    // search next last excitement item
    public Integer searchNextLasExcitementId(Integer currentId, Integer limit) {
        String strQuery = "SELECT * FROM %s WHERE %s=%d AND %s>%d ORDER BY %s ASC LIMIT %d;";
        // Finds the id of the limit-th excitement item after currentId, or the last one if fewer
        // exist, or 0 if none. For example, currentId 10, limit 3 and matches 12, 15, 20 and 31:
        // LIMIT keeps 12, 15 and 20, and 20 is returned. Passing currentId and the result to
        // getExcitement then yields that batch.
        String cmd = String.format(strQuery,
                TAB_ITEMS,
                _ITEM_EXCITEMENT,
                1,
                _ID,
                currentId,
                _ID,
                limit);

        Integer nextId = 0;
        Cursor cursor = db.rawQuery(cmd, null);
        // loop through all rows
        while (cursor.moveToNext()) {
            // Each row overwrites nextId, so the largest id in the batch remains.
            nextId = cursor.getInt(cursor.getColumnIndex(_ID));
        }
        cursor.close();

        return nextId;
    }

    // list item
    private List<ItemImg> listItemFromQuery(String cmd, String... args) {
        // The shared row mapper for item lists. Called with no args, the varargs array is empty;
        // getAllFromTag may pass null. Excitement is not read here, so listed items keep the
        // model's default.
        List<ItemImg> items = new ArrayList<>();

        Cursor cursor = db.rawQuery(cmd, args);
        // loop through all rows
        while (cursor.moveToNext()) {
            ItemImg itemImg = new ItemImg();
            itemImg.id = cursor.getInt(cursor.getColumnIndex(_ID));
            itemImg.catId = cursor.getInt(cursor.getColumnIndex(_ITEM_CAT_ID));
            itemImg.name = cursor.getString(cursor.getColumnIndex(_ITEM_NAME));
            itemImg.file = cursor.getString(cursor.getColumnIndex(_ITEM_FILE));
            itemImg.vip = cursor.getInt(cursor.getColumnIndex(_ITEM_VIP)) == 1;
            itemImg.tag = cursor.getString(cursor.getColumnIndex(_ITEM_TAG));
            itemImg.type = cursor.getString(cursor.getColumnIndex(_ITEM_TYPE));
            itemImg.time = cursor.getInt(cursor.getColumnIndex(_ITEM_TIME));
            itemImg.sort = cursor.getInt(cursor.getColumnIndex(_ITEM_SORT));
            // Rows read back from the database are never marked as new.
            itemImg.is_new = false;
            items.add(itemImg);
        }
        cursor.close();
        return items;
    }

    /**
     * Looks up a single row by local id and returns null when no row has it.
     */
    public ItemImg getItem(Integer itemId) {
        String strQuery = "SELECT * FROM %s WHERE %s=%d;";
        String cmd = String.format(strQuery,
                TAB_ITEMS,
                _ID,
                itemId);

        Cursor cursor = db.rawQuery(cmd, null);
        if (!cursor.moveToNext()) {
            cursor.close();
            return null;
        }

        ItemImg itemImg = new ItemImg();
        itemImg.id = cursor.getInt(cursor.getColumnIndex(_ID));
        itemImg.catId = cursor.getInt(cursor.getColumnIndex(_ITEM_CAT_ID));
        itemImg.name = cursor.getString(cursor.getColumnIndex(_ITEM_NAME));
        itemImg.file = cursor.getString(cursor.getColumnIndex(_ITEM_FILE));
        itemImg.vip = cursor.getInt(cursor.getColumnIndex(_ITEM_VIP)) == 1;
        itemImg.tag = cursor.getString(cursor.getColumnIndex(_ITEM_TAG));
        itemImg.type = cursor.getString(cursor.getColumnIndex(_ITEM_TYPE));
        itemImg.time = cursor.getInt(cursor.getColumnIndex(_ITEM_TIME));
        itemImg.sort = cursor.getInt(cursor.getColumnIndex(_ITEM_SORT));
        itemImg.is_new = false;
        // Only this reader fills excitement, unlike listItemFromQuery.
        itemImg.excitement = cursor.getInt(cursor.getColumnIndex(_ITEM_EXCITEMENT)) == 1;
        cursor.close();

        return itemImg;
    }

    /**
     * Unlike setItem, which can only clear vip on an existing row, this can set it back to 1.
     */
    public void updateVip(Integer id, Boolean vip) {
        ContentValues values = new ContentValues();
        values.put(_ITEM_VIP, vip ? 1 : 0);
        db.update(TAB_ITEMS,
                values,
                "id = ?",
                new String[]{String.valueOf(id)});
    }
}
