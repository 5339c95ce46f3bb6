/*
 * One shared instance holds an item purchase's coin amounts, count, description and name. The
 * setters are its only accessors here, so a value set by one caller stays for every later
 * getInstance user until it is overwritten.
 */
package com.evdelix.union.dl_base.channelapi.bean;

/**
 * The item consumption that a role-data upload with action 4 carries.
 */
public class ItemInfo {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ItemInfo instance = new ItemInfo();
    private int consumeBindCoin;
    private int consumeCoin;
    private int remainBindCoin;
    private int remainCoin;
    private int itemCount;
    private String itemDesc;
    private String itemName;

    public static ItemInfo getInstance() {
        return instance;
    }

    public void setConsumeBindCoin(int consumeBindCoin) {
        this.consumeBindCoin = consumeBindCoin;
    }

    public void setConsumeCoin(int consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public void setRemainBindCoin(int remainBindCoin) {
        this.remainBindCoin = remainBindCoin;
    }

    public void setRemainCoin(int remainCoin) {
        this.remainCoin = remainCoin;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
