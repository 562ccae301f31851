package com.DraleVik.config;

/**
 * The SDK's shared state: the game's keys, the server's switches after init and login, and the
 * current user. Everything is static and read and written across the SDK.
 */
public class AppConfig {

    /** The request key: KEY_PREFIX + KEY_SUFFIX is the 3DES key of every SDK request (24 bytes). */
    public static final String KEY_PREFIX = "JoySdkReqKey";
    public static final String KEY_SUFFIX = "2020-Transit";

    /** Put before the game's appKey to make the key of the remote-config request. */
    public static String sdkIdPrefix = "JoySdkAgentParams";

    /** The SDK server's base address and the path of the TopOn ad config under it. */
    public static String baseUrl = "https://api.sdkhost.example";
    public static String adConfigPath = "/Api/Basic/AdConfig";

    // The game
    public static String gameId = "";
    public static String gameKey = "";
    public static String gameVersion = "";
    public static int agent = 0;

    // Init and remote config
    public static boolean sdkInitialized = false;
    public static boolean notFormal = false;
    public static boolean loginEnabled = true;
    public static boolean autoLogin = true;
    public static boolean canChangeAccount = true;
    public static boolean gdtEnabled = false;
    public static boolean jrttEnabled = false;
    public static boolean topOnDebug = false;
    public static boolean realNameCheckEnabled = true;
    public static int onlineSaveMode = 0;
    public static int pollingInterval = 0;
    public static String toastStyle = "";
    public static String tapTapAppId = "";
    public static String tapTapLocal = "";
    public static String tapTapSite = "";
    public static String tapTapUpdateVersionCode = "";
    public static String tapTapUpdateWebsite = "";
    public static String deathVersionCode = "";
    public static String sha1Salt = "";
    public static String privacyUrl = "";
    public static String userAgreementUrl = "";
    public static String qqChatUrl = "";
    public static String servicePhone = "";
    public static String serviceQq = "";
    public static String serviceQqGroup = "";
    public static String serviceWebsite = "";
    public static String exitMessage = "确定要退出游戏吗？";
    public static String realNameTip = "根据国家规定，游戏用户需要进行实名认证";
    public static String realNameTipWithCancel = "根据国家规定，游戏用户需要进行实名认证，是否现在认证？";
    public static String realNameNotice = "实名认证信息提交后不可修改，请确认";

    // Device ids (OAID)
    public static String oaidSupported = "false";
    public static String oaidInitCode = "";
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    // Login state and the current user
    public static boolean loginSucceeded = false;
    public static boolean loggedOut = false;
    public static boolean floatPending = false;
    public static boolean showFloatBall = true;
    public static boolean guestLogin = false;
    public static boolean visitorAllowed = false;
    public static boolean loginCodeFlag = false;
    public static String loginCode = "";
    public static String userName = "";
    public static String userCode = "";
    public static String userId = "";
    public static String userAccount = "";
    public static String sessionToken = "";
    public static String encryptToken = "";
    public static String savedAccount = "";
    public static String savedPhone = "";
    public static String phoneNumber = "";
    public static boolean phoneBound = false;

    // Real name
    public static boolean realNameRequired = false;
    public static boolean isRealNameVerified = false;
    public static boolean isRealNameChecked = false;
    public static boolean realNameBound = false;
    public static boolean isAfterLoginFlow = false;

    // Payment
    public static boolean paymentInProgress = false;
    public static boolean paymentPending = false;
    public static String pendingOrderId = "";
}
