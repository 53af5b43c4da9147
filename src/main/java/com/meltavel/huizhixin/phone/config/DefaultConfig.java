/*
 * Holds the app's shared constants: storage key names, server path fragments, handler and request
 * codes, role identifiers, and the helpers that join a domain to a path suffix. URLs are built by
 * concatenation: the prefix getters prepend either WebDomainName or WebIpAndPort to a suffix, and
 * callers append an endpoint constant. The only mutable state is the four non-final static URL
 * fields, which every caller of the getters sees. Two lookup helpers do a linear scan of fixed
 * arrays, one by substring and one by exact lowercase match.
 */
package com.meltavel.huizhixin.phone.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认参数配置类
 */
public class DefaultConfig {
    /**
     * Name of the crash log file; StephenApplication passes it to ExceptionHandlerHelper at
     * startup.
     */
    public static final String logFileName = "phone exception crash.log";
    public static final String weiXinAppId = "YOUR_WEIXIN_APP_ID";
    public static final String tencentAppId = "YOUR_TENCENT_APP_ID";
    public static final String addSignKey = "YOUR_SIGN_KEY";
    public static final String universalSign = "YOUR_UNIVERSAL_SIGN";
    /**
     * In this group and the login group below, each value is the same text as its field name,
     * which suits use as a lookup key.
     */
    public static final String firstRunFlag = "firstRunFlag";
    public static final String staticHtmlVersion = "staticHtmlVersion";
    public static final String localBankId = "localBankId";
    public static final String localBankName = "localBankName";
    public static final String localBankDomain = "localBankDomain";

    public static final String loginUserBean = "loginUserBean";
    public static final String autoLoginUserInfo = "autoLoginUserInfo";
    public static final String isAutoLoginUser = "isAutoLoginUser";
    public static final String loginUserIdNum = "loginUserIdNum";
    /**
     * Unlike its neighbours, the value does not match the field name, so any code that reads this
     * key by literal text must use the value, not the field name.
     */
    public static final String loginUserRole = "loginMd5Role";
    public static final String loginMd5Key = "loginMd5Key";
    public static final String pushOpenExtra = "pushOpenExtra";

    public static final String splashImageUrl = "splashImageUrl";
    public static final String splashImageSuffix = "splashImageSuffix";

    /**
     * These four fields are not final, so they can be reassigned at runtime. WebDomainName copies
     * WebIpAndPort once, when the class is initialised, so a later change to one does not carry
     * over to the other.
     */
    public static String WebLocalSuffix = "https://phone";
    public static String WebIpAndPort = "https://phone.bank.example";
    public static String LocalProtocol = "file://";
    public static String WebDomainName = WebIpAndPort;
    public static final String XyLocalSuffix = "https://phone";
    public static final String XyLocalBSuffix = "https://phoneb";
    public static final String XyLocalIpAndPort = "https://phone.bank.example";
    public static final String XyLocalBIpAndPort = "https://phoneb.bank.example";

    /**
     * The four web prefix getters read the domain only through here, so reassigning WebDomainName
     * redirects all of them; the Xy getters read WebIpAndPort instead.
     */
    public static String getWebRequestDomain() {
        return WebDomainName;
    }

    public static final String isLoadServerUrl = "isLoadServerUrl";
    public static final String isLoadPreEnv = "isLoadPreEnv";

    public static final int MaxReLoadH5Count = 15;
    public static final int stepReLoadH5Mill = 2000;
    public static final String loginTimeOutCode = "20021301";
    /**
     * Two success codes exist; startInitializeOperation compares a response status only against
     * successCode.
     */
    public static final String successCode2 = "0";
    public static final String successCode = "0000";

    /**
     * The msg, result, jump and req codes below are all distinct from one another (0x11 to 0x14,
     * 0x1F, 0x20, 40, 41 and 0x2A to 0x2E), so a single handler or result callback can tell them
     * apart.
     */
    public static final int msg_reLoadH5 = 0x002E;
    public static final int msg_refreshSurveyList = 0x002A;
    public static final int msg_goPreLoanFinish = 0x002D;
    public static final int msg_goScorePage = 0x002C;
    public static final int msg_goRefusePage = 0x002B;
    public static final int msg_setJPushOnlyAlias = 0x0020;
    public static final int result_ActivitySelectForMark = 0x001F;

    public static final int jump_ActivityToWorkCustomer = 40;

    public static final int jump_ActivityToLogin = 41;

    public static final int req_UploadRecordFile = 0x0011;
    public static final int req_UploadLocation = 0x0012;
    public static final int req_UploadPictureFile = 0x0013;
    public static final int req_PushResearchHtml = 0x0014;

    public static final String RoleLeader = "roleLeader";
    public static final String RoleDirector = "roleDirector";
    public static final String RoleInvestigator = "roleInvestigator";
    public static final String RoleSalesman = "roleSalesman";


    public static final String CustomerInfoH5 = "/customerinfo";
    public static final String LoanViewH5 = "/loanview";
    public static final String LoanOnlyViewH5 = "/loanonlyview";
    public static final String PkgCreditsH5 = "/pkgcredits";
    public static final String PkgOthersH5 = "/pkgothers";
    public static final String LoanUploadImgH5 = "/uploadimage";
    /**
     * Unlike most paths here, this one and BackToLoginH5 have no leading slash, so plain
     * concatenation with a prefix puts no separator before them.
     */
    public static final String InvestigationH5 = "investigation";
    public static final String IndustriesH5 = "/industries";
    public static final String QuestionnaireH5 = "/questionnaire";
    public static final String TopicViewH5 = "/topic";
    public static final String ReportViewH5 = "/oldreport";
    public static final String WorkReportH5 = "/workreport";
    public static final String CalculatorH5 = "/calculator";
    public static final String CustUserMainH5 = "/index";
    public static final String CustUserMineH5 = "/mine";
    public static final String SuitProductH5 = "/suitproduct";
    public static final String LoanStartH5 = "/creditapplication";
    public static final String BackToLoginH5 = "login";
    public static final String RecognitionOcrPicture = "/api/research/ocr/idcard/true";

    /**
     * The prefix getters below write out these same literals instead of reading the constants, so
     * changing a suffix here does not change what the getters return.
     */
    public static final String SuffixForApi = "/MoblieApiWeb";
    public static final String SuffixForAngular = "/angular/#";
    public static final String SuffixForCust = "/cust/#";
    public static final String SuffixForVue = "/vue/#";

    public static final String GetNewVersionInfo = "/upgradeInfo.do";
    public static final String GetNewVersionHtml = "/getCurrAPPPage.do";
    public static final String GetSplashImageUrl = "/appstartpage/getBankAppStartPageInfo.do";
    public static final String GetChangeBankInfo = "/appstartpage/getBankInfoByBankName.do";
    public static final String UploadRecordFile = "/recordUpload.do";
    public static final String UploadLocation = "/recordPosition.do";
    public static final String UploadPictureFile = "/recordPicFileStream.do";
    public static final String UploadQxtPicture = "/custmobile/v1/cust/visit/photoUpload.do";
    public static final String UploadLoanPicture = "/datumlist/uploadeDatumList.do";
    public static final String PreLoanApply = "preLoanApply";
    public static final String LoanApplyBook = "loanview";
    public static final String LoanApplyCommit = "loanViewCommit";

    /**
     * Example: getWebApiDomainPrefix() + GetNewVersionInfo yields WebDomainName followed by
     * "/MoblieApiWeb/upgradeInfo.do".
     */
    public static String getWebApiDomainPrefix() {
        return getWebRequestDomain() + "/MoblieApiWeb";
    }

    public static String getWebH5DomainPrefix() {
        return getWebRequestDomain() + "/angular/#";
    }

    public static String getWebVueDomainPrefix() {
        return getWebRequestDomain() + "/vue/#";
    }

    public static String getWebCustDomainPrefix() {
        return getWebRequestDomain() + "/cust/#";
    }

    /**
     * Bypasses WebDomainName; the version check in StephenApplication posts to
     * getXyWebApiDomainPrefix() + GetNewVersionInfo.
     */
    public static String getXyWebApiDomain() {
        return WebIpAndPort;
    }

    public static String getXyWebApiDomainPrefix() {
        return WebIpAndPort + "/MoblieApiWeb";
    }

    public static final String RecordDir = "RecordAudio";
    public static final String QrCodeDir = "BankQrCode";

    public static final String VueSurveyPageH5 = "/survey";
    public static final String VueProductPkgH5 = "/products";
    public static final String VueProductInfoH5 = "/productInfo";
    public static final String VueMarkingH5 = "/market";
    /**
     * Several Vue paths share text with the older constants (for example "/industries",
     * "/calculator", "/mine" and "/creditapplication"), so isCurrentVueUrl also returns true for a
     * non-Vue URL that contains one of them.
     */
    public static final String VueSelectWorkH5 = "/industries";
    public static final String VueSuitProductH5 = "/recomProducts";
    public static final String VueReportWorkH5 = "/report-work";
    public static final String VueReportOldH5 = "/report-old";
    public static final String VueCalculatorH5 = "/calculator";
    public static final String VueWorkTaskH5 = "/task";
    public static final String VueWorkCustomerH5 = "/customerList";
    public static final String VueMinePageH5 = "/mine";
    public static final String VueChangePwdH5 = "/change-password";
    public static final String VueLoanStartH5 = "/creditapplication";
    public static final String VueCustomerSearchH5 = "/customer-search";
    public static final String VueCustomerApplyAndInfo = "/apply-record-data";
    public static final String VueAboutPageH5 = "/about";
    /**
     * VueUserLoginH5, VueSurveyAppointH5 and VueSurveyFinishH5 are not in AllVueUrlAry, so a URL
     * containing only one of them is not reported as a Vue page.
     */
    public static final String VueUserLoginH5 = "/login";

    public static final String VueSurveyAppointH5 = "/booking";
    public static final String VueSurveyFinishH5 = "/finish";
    public static final String VueInquireH5 = "/inquire";

    /**
     * Matching is by substring, so an entry also matches a longer path that begins with it; for
     * example "/mine" matches "/mineInfo".
     */
    private static final String[] AllVueUrlAry = new String[]{
            VueSurveyPageH5, VueProductPkgH5, VueProductInfoH5, VueMarkingH5,
            VueSelectWorkH5, VueSuitProductH5, VueReportWorkH5, VueReportOldH5,
            VueCalculatorH5, VueWorkTaskH5, VueWorkCustomerH5, VueInquireH5,
            VueMinePageH5, VueChangePwdH5, VueLoanStartH5, VueCustomerSearchH5,
            VueCustomerApplyAndInfo, VueAboutPageH5
    };

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass. The reference is final,
     * but the map can still be changed. Keys are Long, so a lookup must pass a Long such as 999L;
     * an Integer 999 finds nothing, and get returns null for any unknown role id.
     */
    public static final Map<Long, String> RoleMap = new HashMap<Long, String>() {{
        put(999L, RoleLeader);
        put(1002L, RoleDirector);
        put(1003L, RoleInvestigator);
        put(1004L, RoleSalesman);
    }};

    /**
     * Entries are lowercase and have no leading dot, which is the form isSupportImgSuffix compares
     * against.
     */
    public static final String[] AllSupportImgSuffix = new String[]{
            "jpg", "jpeg", "png", "gif"
    };

    // true when the url contains any of the known Vue page paths
    public static boolean isCurrentVueUrl(String curUrl) {
        // A null or empty URL returns false without scanning the array.
        if (!TextUtils.isEmpty(curUrl)) {
            for (String currentUrl : AllVueUrlAry) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    if (curUrl.contains(currentUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the whole lowercased input equals an entry: "PNG" matches, while
     * ".png" and "image/png" do not. Null or empty input returns false.
     */
    public static boolean isSupportImgSuffix(String curType) {
        if (!TextUtils.isEmpty(curType)) {
            for (String currentSuffix : AllSupportImgSuffix) {
                if (!TextUtils.isEmpty(currentSuffix)) {
                    // Only the input is lowercased, so entries added to AllSupportImgSuffix must
                    // already be lowercase or they will never match.
                    if (curType.toLowerCase().equals(currentSuffix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
