/*
 * Builds full request URLs for numbered API endpoints against a list of hosts that can be
 * switched. A single lazily created instance holds the host list and a cursor. getUrl picks the
 * host at hostIndex / 2, maps the type number to a path under API_PATH, and hands both to
 * buildUrl, which adds PROTOCOL or a system-property override. nextHost moves the cursor and
 * setHosts replaces the whole list, so a caller moves to another host by calling nextHost and then
 * asking getUrl again.
 */
package com.DraleVik.remote;

import com.DraleVik.dialog.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口地址(支持多域名切换)
 *
 */
public class ApiUrls {

    public static final String BASE_URL = "https://api.sdkhost.example";    // 根地址

    /**
     * Put in front of every host except when buildUrl uses the override server for the default
     * host.
     */
    public static final String PROTOCOL = "https://";

    public static final String DOT = ".";

    public static final String API_PATH = "/Api/";

    /**
     * Seeds the host list, and is the only host that the system-property override can replace.
     */
    private static String DEFAULT_HOST = "api.sdkhost.example";

    /**
     * Created on the first getInstance call, without locking.
     */
    private static ApiUrls instance;

    /**
     * Never empty: the constructor adds DEFAULT_HOST, and setHosts ignores null or empty lists.
     */
    private List<String> hosts = null;

    private int hostIndex = 0; // 当前使用的域名编号，为实际编号的2倍

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ApiUrls() {
        hosts = new ArrayList<>();
        hosts.add(DEFAULT_HOST);
    }

    public static ApiUrls getInstance() {
        if (instance == null) {
            instance = new ApiUrls();
        }
        return instance;
    }

    /**
     * 获取接口的完整地址
     *
     * @param type int
     * @return url 接口地址
     */
    public String getUrl(int type) {
        String url = "";
        // Halving the cursor means hostIndex 0 and 1 both select hosts[0], 2 and 3 select
        // hosts[1], and so on.
        String host = hosts.get(hostIndex / 2);
        // Type numbers not listed here, such as 0, 21 or 45, leave url as the empty string, which
        // is still logged and returned.
        switch (type) {
            case 1:
                url = buildUrl(host, API_PATH + "Basic/Init");
                break;
            case 2:
                url = buildUrl(host, API_PATH + "Basic/Login");
                break;
            case 3:
                url = buildUrl(host, API_PATH + "Basic/FuseLogin");
                break;
            case 4:
                url = buildUrl(host, API_PATH + "Basic/AccountRegister");
                break;
            case 5:
                url = buildUrl(host, API_PATH + "Basic/MobileRegister");
                break;
            case 6:
                url = buildUrl(host, API_PATH + "General/RealName");
                break;
            case 7:
                url = buildUrl(host, API_PATH + "General/BindUser");
                break;
            case 8:
                url = buildUrl(host, API_PATH + "General/BindMobile");
                break;
            case 9:
                url = buildUrl(host, API_PATH + "General/UnbindMobile");
                break;
            case 10:
                url = buildUrl(host, API_PATH + "General/MobileCode");
                break;
            case 11:
                url = buildUrl(host, API_PATH + "General/MobilePassword");
                break;
            case 12:
                url = buildUrl(host, API_PATH + "General/AccountPassword");
                break;
            case 13:
                url = buildUrl(host, API_PATH + "Pay/Order");
                break;
            case 14:
                url = buildUrl(host, API_PATH + "Pay/Log");
                break;
            case 15:
                url = buildUrl(host, API_PATH + "Basic/Role");
                break;
            case 16:
                url = buildUrl(host, API_PATH + "Pay/AlipayNative");
                break;
            case 17:
                url = buildUrl(host, API_PATH + "Pay/WeixinPayNative");
                break;
            case 18:
                url = buildUrl(host, API_PATH + "Pay/PayNative");
                break;
            case 19:
                url = buildUrl(host, API_PATH + "Pay/CheckUnionPayCard");
                break;
            case 20:
                url = buildUrl(host, API_PATH + "Pay/AddUnionPayCard");
                break;
            case 22:
                url = buildUrl(host, API_PATH + "Pay/DeleteUnionPayCard");
                break;
            case 23:
                url = buildUrl(host, API_PATH + "Basic/CrashLog");
                break;
            case 24:
                url = buildUrl(host, API_PATH + "Ajax/onlineReport");
                break;
            case 25:
                url = buildUrl(host, API_PATH + "Basic/CodeLogin");
                break;
            case 26:
                url = buildUrl(host, API_PATH + "General/UserReal");
                break;
            case 27:
                url = buildUrl(host, API_PATH + "General/FindAccount");
                break;
            case 28:
                url = buildUrl(host, API_PATH + "Basic/FastLogin");
                break;
            case 29:
                url = buildUrl(host, API_PATH + "Gift/GetList");
                break;
            case 30:
                url = buildUrl(host, API_PATH + "Gift/GetOwnGift");
                break;
            case 31:
                url = buildUrl(host, API_PATH + "Gift/ShowGift");
                break;
            case 32:
                url = buildUrl(host, API_PATH + "Gift/GetGift");
                break;
            case 33:
                url = buildUrl(host, API_PATH + "Gift/GetServerList");
                break;
            case 34:
                url = buildUrl(host, API_PATH + "Gift/GetServerRole");
                break;
            case 35:
                url = buildUrl(host, API_PATH + "Basic/DownloadUrl");
                break;
            case 36:
                url = buildUrl(host, API_PATH + "Pay/CheckOrder");
                break;
            case 37:
                url = buildUrl(host, API_PATH + "Basic/GetShare");
                break;
            case 38:
                url = buildUrl(host, API_PATH + "Basic/GetPublicAccountCode");
                break;
            case 39:
                url = buildUrl(host, API_PATH + "Basic/ShareLog");
                break;
            case 40:
                url = buildUrl(host, API_PATH + "Basic/AgentParam");
                break;
            case 41:
                url = buildUrl(host, API_PATH + "Basic/showInfo");
                break;
            case 42:
                url = buildUrl(host, API_PATH + "Basic/AgentAdv");
                break;
            case 43:
                url = buildUrl(host, API_PATH + "Ajax/getReportLog");
                break;
            case 44:
                url = buildUrl(host, API_PATH + "Record/adVideo");
                break;
        }
        LogHelper.logInfo("接口 url   =====  " + url);
        return url;
    }

    private String buildUrl(String host, String path) {
        // 设置了系统属性 joy.sdk.server（如 http://127.0.0.1:8080）时，默认域名换成该地址
        String server = System.getProperty("joy.sdk.server");
        // With the property unset, host "h" and type 1 give PROTOCOL + "h" + API_PATH +
        // "Basic/Init". With the property set, only DEFAULT_HOST is swapped for the property
        // value, and PROTOCOL is not added, so that value must carry its own scheme.
        return (server != null && host.equals(DEFAULT_HOST) ? server : PROTOCOL + host) + path;
    }

    public void nextHost() {
        // With two hosts, the cursor goes 0 to 1 (both hosts[0]), then 1 to 2 (hosts[1]); at 2 the
        // test 1 < 1 fails, so the next call wraps to 0. The last host gets one turn, the others
        // two. With one host the cursor stays at 0.
        if (hostIndex / 2 < hosts.size() - 1) {
            ++hostIndex;
        } else {
            hostIndex = 0;
        }
    }

    public void setHosts(List<String> hosts) {
        // A null or empty list keeps the current hosts and cursor; a non-empty list is copied in
        // and the cursor goes back to the first host.
        if (hosts != null && hosts.size() > 0) {
            this.hosts.clear();
            this.hosts.addAll(hosts);
            hostIndex = 0;
        }
    }
}
