/*
 * A mutable holder for one payment order's fields, filled through setters. Only the total charge
 * and the product's id, name and amount can be read back. Field and accessor names keep the
 * underscores exactly as written.
 */
package com.evdelix.core.common.bean;

/**
 * 发给SDK支付的订单
 */
public class PayInfo {
    /**
     * The order number for this payment; no getter reads it back.
     */
    private String out_trade_no;
    /**
     * A plain int, so a charge is a whole count of whatever unit the caller uses; no check rejects
     * zero or negative values.
     */
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private int product_amount;
    private String product_desc;
    /**
     * Stored as given; nothing in this class relates it to the charge or the amount.
     */
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String extend;

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
