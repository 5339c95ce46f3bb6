/*
 * Holds the channel's logged-in user (uid, session id, name) and the role and server last set.
 * isLogined needs both uid and sessionID to be non-empty. loadFromRsp fills uid and sessionID from
 * the game server's login reply. zeusUserId is private and reached only through its getter and
 * setter.
 */
package com.evdelix.union.dl_base.channelapi.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The channel's logged-in user and the role last reported.
 */
public class DLUserInfo {
    public String uid;
    public String sessionID;
    public String name;
    private String zeusUserId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverID;
    public String serverName;

    public boolean isLogined() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionID);
    }

    /**
     * Reads the game server's login reply {"loginInfo":{"token":..,"uid":..}}: the uid and the token,
     * which becomes the session id. False, and nothing changed, when the reply lacks them.
     */
    public boolean loadFromRsp(String loginResponse) {
        try {
            JSONObject loginInfo = new JSONObject(loginResponse).getJSONObject("loginInfo");
            // The token goes into a local first, and getString throws on a missing key, so a reply
            // without a token or a uid fails before any field changes.
            String token = loginInfo.getString("token");
            uid = loginInfo.getString("uid");
            // The token becomes the session id, which isLogined then counts as part of a login.
            sessionID = token;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getZeusUserId() {
        return zeusUserId;
    }

    public void setZeusUserId(String zeusUserId) {
        this.zeusUserId = zeusUserId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // The text leaves out sessionID and serverName.
        return "DLUserInfo{uid=" + uid + ", name=" + name + ", zeusUserId=" + zeusUserId + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID=" + serverID + "}";
    }
}
