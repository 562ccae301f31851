// Stand-in for the TapTap forum SDK, com.taptap.sdk.TapTapSdk. There is no TapTap client here:
// openTapTapForum opens the forum's web page for the configured app id in the browser.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class TapTapSdk {

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;

    public static class Config {
        public int orientation;
        public Locale locale;
        public String site;
        public String uri;
        public String appid;
    }

    public static void openTapTapForum(Activity activity, Config config) {
        String host = "io".equals(config.site) ? "https://www.taptap.io" : "https://www.taptap.cn";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(host + "/app/" + config.appid));
        activity.startActivity(intent);
    }
}
