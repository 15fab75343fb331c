package com.lantarex.utils;

/**
 * The addresses the app talks to. All are built on BASE_URL, which the "lantarex.server" setting
 * gives (the backend stand-in on this machine); each endpoint has a path of its own under it.
 */
public class ApiUrls {
    /** The server, without a trailing slash. */
    public static final String BASE_URL = System.getProperty("lantarex.server", "http://localhost:8080");
    /** Where the shared H5 pages live. */
    public static final String shareDomain = BASE_URL;

    // Taoke (Alibaba affiliate) settings; placeholders until the app is registered.
    public static final String appKey = "YOUR_TAOKE_APP_KEY";
    public static final String adPid = "YOUR_TAOKE_PID";
    public static final String adzoneId = "YOUR_TAOKE_ADZONE_ID";

    // Home page
    public static final String homeBannerUrl = BASE_URL + "/api/homeBanner";
    public static final String homeCategoryUrl = BASE_URL + "/api/homeCategory";
    public static final String homeShopUrl = BASE_URL + "/api/homeShop";
    public static final String shopClickUrl = BASE_URL + "/api/shopClick";
    public static final String checkUpdateUrl = BASE_URL + "/api/checkUpdate";

    // User
    public static final String userInfoUrl = BASE_URL + "/api/userInfo";
    /** The same request as userInfoUrl. */
    public static final String messageUrl = userInfoUrl;
    public static final String findRegistrationUrl = BASE_URL + "/api/findRegistration";
    public static final String randomCodeUrl = BASE_URL + "/api/randomCode";
    public static final String exchangeRateUrl = BASE_URL + "/api/exchangeRate";
    public static final String advertAllUrl = BASE_URL + "/api/advertAll";
    public static final String findCompanyUrl = BASE_URL + "/api/findCompany";

    // Activity pop-ups
    public static final String findWindowUrl = BASE_URL + "/api/findWindow";
    /** The same request as findWindowUrl. */
    public static final String activityUrl = findWindowUrl;
    public static final String saveWindowRecordUrl = BASE_URL + "/api/saveWindowRecord";

    // Taobao tokens, links and sharing
    public static final String passwordUrl = BASE_URL + "/api/password";
    public static final String queryTaoPasswordInfoUrl = BASE_URL + "/api/queryTaoPasswordInfo";
    public static final String switchConnectionUrl = BASE_URL + "/api/switchConnection";
    public static final String recordOutBrowseHistoryUrl = BASE_URL + "/api/recordOutBrowseHistory";
    public static final String recordShareNumUrl = BASE_URL + "/api/recordShareNum";
    public static final String sharePostUrl = BASE_URL + "/api/sharePost";

    // Alliance partner
    public static final String disPowerUrl = BASE_URL + "/api/disPower";
    public static final String ALLIANCE_INFO_URL = BASE_URL + "/api/allianceInfo";
    public static final String QUIT_ALLIANCE_URL = BASE_URL + "/api/quitAlliance";

    // H5 pages
    public static final String signInPageUrl = BASE_URL + "/soukeAppShare/h5service/html/qiandao.html";
    public static final String aboutPageUrl = BASE_URL + "/soukeAppShare/h5service/html/about.html";
    public static final String agreementPageUrl = BASE_URL + "/soukeAppShare/h5service/html/agreement.html";
}
