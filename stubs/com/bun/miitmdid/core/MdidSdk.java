// Stand-in for the MSA OAID SDK's older entry, com.bun.miitmdid.core.MdidSdk. It answers as
// MdidSdkHelper does: not supported, empty ids, return code 0.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
