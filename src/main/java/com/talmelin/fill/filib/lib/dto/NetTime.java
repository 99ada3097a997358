/*
 * Gson-mapped settings reply holding a time value plus prices, rewards and limits, all as strings
 * except time, which is an Integer. Accessors exist for the first five fields only, and the rest
 * are read through their public fields. Being Serializable, it can be stored or passed whole.
 */
package com.talmelin.fill.filib.lib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetTime implements Serializable{
    /**
     * Stays null when the reply lacks the key, because Gson leaves fields it does not find at
     * their default, and unboxing it then throws.
     */
    @SerializedName("time")
    public Integer time;

    /**
     * These numbers arrive as strings, so callers must parse them, and a non-numeric value fails
     * only at that point.
     */
    @SerializedName("coin_day")
    public String coin_day;

    @SerializedName("promo_coin")
    public String promo_coin;

    @SerializedName("price_item")
    public String price_item;

    @SerializedName("daily_reward")
    public String daily_reward;

    @SerializedName("price_action_fill")
    public String price_action_fill;

    @SerializedName("price_action_pixel")
    public String price_action_pixel;

    @SerializedName("price_action_puzzle")
    public String price_action_puzzle;

    @SerializedName("coins_per_video")
    public String coins_per_video;

    @SerializedName("max_excitement")
    public String max_excitement;

    @SerializedName("max_excitement_free")
    public String max_excitement_free;


    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getCoin_day() {
        return coin_day;
    }

    public void setCoin_day(String coin_day) {
        this.coin_day = coin_day;
    }

    public String getPromo_coin() {
        return promo_coin;
    }

    public void setPromo_coin(String promo_coin) {
        this.promo_coin = promo_coin;
    }

    public String getPrice_item() {
        return price_item;
    }

    public void setPrice_item(String price_item) {
        this.price_item = price_item;
    }

    public String getDaily_reward() {
        return daily_reward;
    }

    public void setDaily_reward(String daily_reward) {
        this.daily_reward = daily_reward;
    }
}
