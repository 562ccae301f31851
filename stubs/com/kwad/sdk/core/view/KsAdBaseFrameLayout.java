// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.core.view.KsAdBaseFrameLayout: the FrameLayout its
// ad views are built on.
package com.kwad.sdk.core.view;

import android.content.Context;
import android.widget.FrameLayout;

public class KsAdBaseFrameLayout extends FrameLayout {
    public KsAdBaseFrameLayout(Context context) {
        super(context);
    }
}
