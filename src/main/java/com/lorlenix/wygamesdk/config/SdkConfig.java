/*
 * Holds the SDK's process-wide state as public static fields with no accessors, so any class reads
 * or overwrites them directly. InitUtil fills most of them: loadChannelConfig copies the channel
 * values on every onCreate, and the init answer fills the endpoints, skin, float ball and service
 * values. Values that have a preference key are written to SpHelper in the same step. Those copies
 * outlive the process, while these fields start again from their defaults in each new process.
 */
package com.lorlenix.wygamesdk.config;

/**
 * Configuration and session values of the SDK, in static fields.
 * <p>
 * The init answer, WyGame.init and the login screens fill them; the screens and the senders read them.
 * Strings start empty rather than null, because callers test them with TextUtils.isEmpty, concatenate
 * them or call equals on them; flags start false and offsets 0.
 */
public class SdkConfig {

    // Identity of the game and the SDK build (WyGame.init, the channel information block, the init answer)
    public static String appId = "";
    /**
     * When appId or appSecret is empty, InitUtil.onCreate reloads it from the preference keys
     * "WY_APP_ID" and "WY_APP_SECRET". If either is still empty, init fails without sending a
     * request.
     */
    public static String appSecret = "";
    /**
     * packageId through sdkVersion are copied from ChannelConfig on each InitUtil.onCreate. A null
     * channel value becomes "".
     */
    public static String packageId = "";
    public static String campaignId = "";
    public static String versionId = "";
    public static String sdkVersion = "";
    public static String productId = "";
    /**
     * serverVersion, serverTimestamp, productId and runEnv come from the init answer's server
     * part. They change only when that part is present.
     */
    public static String serverVersion = "";
    public static String serverTimestamp = "";
    /**
     * runEnv "test", matched exactly, switches GameSdkHandler.testEnv on. sdkEnv always receives a
     * copy of runEnv.
     */
    public static String runEnv = "";
    public static String sdkEnv = "";
    public static String testEnvInfo = "";
    public static String testRoleInfo = "";

    // Endpoints from the init answer's api_list; each also falls back to its SpHelper "BaseUrl*" key
    public static String redirectInitUrl = "";
    /**
     * Each endpoint is written through InitUtil.save whenever the answer carries an api_list. An
     * entry missing from that list writes "" both here and to its preference, replacing any
     * earlier value.
     */
    public static String registerUrl = "";
    public static String loginUrl = "";
    public static String guestLoginUrl = "";
    public static String tokenLoginUrl = "";
    public static String mobileLoginUrl = "";
    public static String wxLoginUrl = "";
    public static String oneClickLoginUrl = "";
    public static String createOrderUrl = "";
    public static String coinOrderUrl = "";
    public static String orderExtraUrl = "";
    public static String coinOrderExtraUrl = "";
    public static String checkOrderUrl = "";
    public static String coinOrderCheckUrl = "";
    public static String sendRoleInfoUrl = "";
    public static String bindPhoneUrl = "";
    public static String smsCodeUrl = "";
    public static String resetPasswordUrl = "";
    public static String changePasswordUrl = "";
    public static String realNameUrl = "";
    public static String wxBindUrl = "";
    /**
     * openCloseAppUrl and boostUrl come from the answer's actions, not from api_list. They keep
     * their previous value when the answer lacks that action.
     */
    public static String openCloseAppUrl = "";
    public static String boostUrl = "";
    public static String subscribeUrl = "";
    /**
     * Always a copy of subscribeUrl.
     */
    public static String baseUrlSubscribe = "";
    public static String adViewUrl = "";

    // Pages and switches the init answer configures
    public static String webGameUrl = "";
    /**
     * h5GameUrl and webGameUrl are both set from the answer's url, and only when that url is
     * non-empty.
     */
    public static String h5GameUrl = "";
    /**
     * Unlike most fields here, this one starts with a value, and the init code never overwrites
     * it.
     */
    public static String defaultWebGameUrl = "https://game.alpha-play.example/";
    public static boolean notifyInitOnSplashClose = false;
    public static String userAgreementUrl = "";
    public static String userPrivacyUrl = "";
    public static String switchAccountUrl = "";
    public static boolean showSwitchAccount = false;
    /**
     * showGameIcon and maxLength are kept as text with non-empty defaults, so a reader has to
     * parse them itself.
     */
    public static String showGameIcon = "0";
    public static String maxLength = "64";
    public static String alipayMode = "";
    public static boolean mqttEnabled = false;
    public static boolean gameCenterOpen = false;

    // Customer service
    public static String customerServicePhone = "";
    /**
     * customerPhone is always set together with customerServicePhone and holds the same value.
     */
    public static String customerPhone = "";
    public static String customerQq = "";
    public static String customerServiceUrl = "";

    // Skin: logo, colours and the login entries of the first-login screen
    public static String defaultLogoUrl = "";
    /**
     * logoImageUrl copies defaultLogoUrl, which is also stored as "wyLogoImUrl".
     */
    public static String logoImageUrl = "";
    public static String themeColor = "";
    public static String textColor = "";
    public static String roundedBgColor = "";
    /**
     * Each login entry's Enabled flag is true only when that entry is present with status "1". Its
     * Text and TextColor are "" when the entry or its label is absent.
     */
    public static boolean visitorLoginEnabled = false;
    public static String visitorLoginIconUrl = "";
    public static String visitorLoginText = "";
    public static String visitorLoginTextColor = "";
    /**
     * True when config.auto_login is exactly "1". It is recomputed on every init answer that has a
     * config.
     */
    public static boolean pendingAutoVisitorLogin = false;
    public static boolean accountRegisterEnabled = false;
    public static String accountRegisterIconUrl = "";
    public static String accountRegisterText = "";
    public static String accountRegisterTextColor = "";
    public static boolean mobileLoginEnabled = false;
    public static String mobileLoginIconUrl = "";
    public static String mobileLoginText = "";
    public static String mobileLoginTextColor = "";
    public static boolean wxLoginEnabled = false;
    public static String wxLoginIconUrl = "";
    public static String wxLoginText = "";
    public static String wxLoginTextColor = "";
    public static boolean fastLoginEnabled = false;
    public static String fastLoginIconUrl = "";
    public static String fastLoginText = "";
    public static String fastLoginTextColor = "";
    /**
     * fastLoginKey, fastLoginSecretKey and oneClickKey are all set to the same one_click_secret
     * from extend.aliyun.
     */
    public static String fastLoginKey = "";
    public static String fastLoginSecretKey = "";
    /**
     * Always a copy of fastLoginEnabled.
     */
    public static boolean oneClick = false;
    public static String oneClickKey = "";
    /**
     * Taken from the weixin login entry's app_id and also stored under "wxAppId". It becomes ""
     * when that entry is absent.
     */
    public static String wxAppId = "";
    public static String defaultWxAppId = "";

    // Float ball and user centre
    public static boolean floatBallDisabled = false;
    public static String floatImageUrl = "";
    public static String floatHideLeftImageUrl = "";
    public static String floatHideRightImageUrl = "";
    public static String floatRedDotImageUrl = "";
    /**
     * Parsed from the red dot's text offset in dp. Text that cannot be parsed gives 0, for example
     * "abc" becomes 0.
     */
    public static int redDotOffsetX = 0;
    public static int redDotOffsetY = 0;
    public static String floatH5Url = "";
    /**
     * The user centre width, kept as text in dp. It is also stored under "sFloatH5Width".
     */
    public static String floatWidth = "";
    public static String alertJumpUrl = "";

    // Pay entries
    public static String payMethod1Logo = "";
    public static String payMethod1Name = "";
    public static String payMethod1OrderUrl = "";
    public static String payMethod1Type = "";
    public static String payMethod1Popup = "";
    public static String payMethod2Logo = "";
    public static String payMethod2Name = "";
    public static String payMethod2OrderUrl = "";
    public static String payMethod2Type = "";
    public static String payMethod2Popup = "";
    public static String payMethod3Logo = "";
    public static String payMethod3Name = "";
    public static String payMethod3OrderUrl = "";
    public static String payMethod3Type = "";
    public static String payMethod3Popup = "";
    public static String payMethod4Logo = "";
    public static String payMethod4Name = "";
    public static String payMethod4OrderUrl = "";
    public static String payMethod4Type = "";
    public static String payMethod4Popup = "";

    // The logged-in user
    public static String uid = "";
    public static String token = "";
    public static String userToken = "";
    public static String account = "";
    public static String userAccount = "";
    public static String realNameForce = "";

    // Channel and ad parameters
    public static String gdtUid = "";
    /**
     * gdtUid through parameterFive are copied from ChannelConfig by InitUtil.loadChannelConfig,
     * with null turned into "".
     */
    public static String gdtAppKey = "";
    public static String ttAppId = "";
    public static String ttChannelId = "";
    public static String bdAppId = "";
    public static String bdAppKey = "";
    public static String ucAppId = "";
    public static String ucAppName = "";
    public static String ucChannelId = "";
    public static String parameterOne = "";
    public static String parameterTwo = "";
    public static String parameterThree = "";
    public static String parameterFour = "";
    public static String parameterFive = "";
    public static String paramA1 = "";
    public static String paramB1 = "";
    public static String paramA2 = "";
    public static String paramB2 = "";
    public static String paramC = "";
    public static String paramD = "";
    public static String paramE = "";
    public static String fusionChannel1Arg1 = "";
    public static String fusionChannel1Arg2 = "";
    public static String fusionChannel1Arg3 = "";
    public static String fusionChannel2Arg1 = "";
    public static String fusionChannel2Arg2 = "";
    public static String fusionChannel4Arg1 = "";
    public static String fusionChannel4Arg2 = "";
    public static String fusionChannel5Arg1 = "";
    public static String fusionChannel5Arg2 = "";
    public static String fusionChannel5Arg3 = "";
    public static String fusionChannel6Arg1 = "";
    public static String fusionChannel6Arg2 = "";
    public static String fusionChannel6Arg3 = "";
    public static String fusionChannel6Arg4 = "";
    public static String fusionChannel6Arg5 = "";
}
