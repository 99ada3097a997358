/*
 * Names the four tables and their columns as constants shared by ItemDb and ItemDbHelper. Several
 * column names repeat across tables (_name, _sort, _vip, _excitement, _type, _img, _size), and
 * only the table named in each query tells them apart. _ID is the key column of every table.
 */
package com.talmelin.pix.flib.libb.db;

public interface ItemDbConst {
    String _ID = "id";

    // tag
    String TAB_TAG = "tags";
    String _TAG_KEY = "_key";
    String _TAG_NAME = "_name";

    // cat
    String TAB_CAT = "cat";
    String _CAT_ID = "_cat_id";
    String _PARENT_ID = "_parent_id";
    String _CAT_SORT = "_sort";
    String _CAT_NAME = "_name";
    String _CAT_TYPE = "_type";
    String _CAT_NEWS = "_news";
    String _CAT_IMG = "_img";
    String _CAT_SIZE = "_size";
    String _CAT_VIP = "_vip";
    String _CAT_EXCITEMENT = "_excitement";
    String _CAT_DESCRIPTION = "_description";
    String _CAT_TOTAL_SHOW = "_total_show";
    String _CAT_GROUP = "_cat_group";

    // item
    String TAB_ITEMS = "items";
    /**
     * Uses the same name as _CAT_ID, so item rows point to categories by server category id.
     */
    String _ITEM_CAT_ID = "_cat_id";
    String _ITEM_NAME = "_name";
    String _ITEM_FILE = "_file";
    String _ITEM_VIP = "_vip";
    String _ITEM_EXCITEMENT = "_excitement";
    String _ITEM_MY_WORK = "_my_work";
    String _ITEM_TAG = "_tag";
    String _ITEM_TYPE = "_type";
    String _ITEM_TIME = "_time";
    String _ITEM_SORT = "_sort";

    // ADS
    String TAB_ADS = "ads";
    String _ADS_NAME = "_name";
    String _ADS_IMG = "_img";
    String _ADS_SIZE = "_size";
    String _ADS_URL = "_url";
}
