/*
 * An immutable login result that pairs an authorize code with the union user account, both fixed
 * by the constructor.
 */
package com.evdelix.core.server.login;

/**
 * SDK登录结果
 */
public class LoginResponse {
    private final String authorizeCode;
    private final String unionUserAccount;

    public LoginResponse(String authorizeCode, String unionUserAccount) {
        this.authorizeCode = authorizeCode;
        this.unionUserAccount = unionUserAccount;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }
}
