// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.Constants: event option keys.
package com.sigmob.sdk.base.common;

public class Constants {
    public static final String AD_TYPE = "ad_type";
}
