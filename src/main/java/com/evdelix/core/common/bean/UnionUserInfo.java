/*
 * A user record with an id, account, access token and real-name type. The id and account can be
 * read back; the token and real-name type are only set here.
 */
package com.evdelix.core.common.bean;

/**
 * 联合SDK用户，字段名即用户中心H5拿到的JSON键
 */
public class UnionUserInfo {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private int union_realname_type;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }
}
