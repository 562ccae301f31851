// Stand-in for TopOn's (AnyThink) com.anythink.core.api.AdError. The game reads the description
// and a printable form; the stand-in ads report one for an ad unit the app does not have, or when
// show() finds no ad ready.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** The whole error as text (the game logs it and passes it to its own listener). */
    public String printStackTrace() {
        return "code[ " + code + " ], desc[ " + desc + " ]";
    }
}
