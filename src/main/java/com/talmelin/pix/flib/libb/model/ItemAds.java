/*
 * Plain holder for the same four ad fields, without Gson bindings.
 */
package com.talmelin.pix.flib.libb.model;

public class ItemAds {
    public String name;
    public String img;
    public String url;
    public Integer size;
}
