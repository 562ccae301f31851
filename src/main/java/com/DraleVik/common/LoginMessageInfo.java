/*
 * Plain holder for a login result: the user name and token default to empty strings, while the
 * user code stays null until set.
 */
package com.DraleVik.common;

public class LoginMessageInfo {
    private String UserName="";
    private String LoginToken="";
    private String UserCode;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }

}
