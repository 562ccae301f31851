package com.DraleVik.remote.bean;

/**
 * The answer of General/RealName (message and the real-name code that JoySdk.onRealName takes:
 * 1 starts anti-addiction polling, 0 stops it) and of General/UserReal (the verified name and ID).
 */
public class RealNameResult {
    private String message;
    private int realNameCode;
    private String realName;
    private String IDCard;

    public String getMessage() {
        return message;
    }

    public int getRealNameCode() {
        return realNameCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getIDCard() {
        return IDCard;
    }
}
