/*
 * Bank API stand-in: a small HTTP server in place of the bank's API (everything under /MoblieApiWeb,
 * the visit photo upload and the ID-card OCR path), run in-process on 127.0.0.1 with a free port.
 * It checks the signatures the app sends, answers with the envelopes the app parses
 * ({code:"0000",msg,signature,body} or {errorCode:"0",errMsg,body}), keeps and changes its data in
 * BankApiData, and serves stored files (splash image, H5 zip, APK, uploads) by GET.
 */
package bankstub;

import bankstub.BankApiData.AppVersion;
import bankstub.BankApiData.Bank;
import bankstub.BankApiData.Customer;
import bankstub.BankApiData.Dot;
import bankstub.BankApiData.H5Version;
import bankstub.BankApiData.IdCard;
import bankstub.BankApiData.LoanApply;
import bankstub.BankApiData.Payment;
import bankstub.BankApiData.Product;
import bankstub.BankApiData.ProductType;
import bankstub.BankApiData.SentCode;
import bankstub.BankApiData.StoredFile;
import bankstub.BankApiData.Transfer;
import bankstub.BankApiData.Upload;
import bankstub.BankApiData.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static bankstub.BankApiData.md5;
import static bankstub.BankApiData.now;

public class BankApiServer {
    /** Reply codes: success, bad signature, bad parameters, not found, refused (password, code, rights), session over. */
    public static final String OK = "0000", BAD_SIGN = "1001", BAD_PARAM = "1002", NOT_FOUND = "1003", REFUSED = "1004",
            NOT_RECOGNISED = "1005", TIMEOUT = "20021301";
    public static final String API = "/MoblieApiWeb", QXT_PHOTO = "/custmobile/v1/cust/visit/photoUpload.do",
            OCR = "/api/research/ocr/idcard/true";
    // signing schemes: A = MD5(body+ts+channel+ts+secret) with one of two secrets, B = MD5(body+md5Key), C = none
    private static final String APP_SECRET = "YOUR_APP_SECRET", SALT = "SIGN_SALT_PLACEHOLDER", SESSION = "B", NONE = "C",
            OCR_SIGN = "YOUR_OCR_SIGN";
    private static final Map<String, String> SIGNING = new HashMap<>();

    static {
        signing(APP_SECRET, "/login.do", "/psd/mobileNoVerify.do");
        signing(SALT, "/sendLoginMessageCode.do", "/psd/verifyCode.do", "/psd/resetPassword.do", "/upgradeInfo.do",
                "/getCurrAPPPage.do", "/appstartpage/getBankAppStartPageInfo.do", "/appstartpage/getBankInfoByBankName.do",
                "/assignment/queryBDotPage.do");
        signing(SESSION, "/psd/changePassword.do", "/queryCustomerInfo.do", "/queryCustomerByIdenName.do", "/addCustomerInfo.do",
                "/queryCustomerLoanApplyInfo.do", "/queryInfoForLoan.do", "/assignment/queryBankUserPage.do",
                "/assignment/customerAssignment.do", "/remind/queryMonthTask.do", "/userSetup.do");
        signing(NONE, "/recordUpload.do", "/recordPosition.do", "/recordPicFileStream.do", "/datumlist/uploadeDatumList.do",
                "/researchStaticPageGeneration", "/product/queryProductFatherType.do");
    }

    private static void signing(String scheme, String... paths) {
        for (String p : paths) SIGNING.put(p, scheme);
    }

    private static final Gson gson = new Gson();
    public final BankApiData data = new BankApiData();
    private final HttpServer http;
    private final Random random = new Random();

    private BankApiServer(HttpServer http) {
        this.http = http;
    }

    /** Binds 127.0.0.1 on a free port, seeds the default data set and starts serving. */
    public static BankApiServer start() throws IOException {
        final BankApiServer server = new BankApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.data.seedDefaults(server.port());
        server.http.createContext("/", ex -> server.handle(ex));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String json = null;
        if ("POST".equals(ex.getRequestMethod())) {
            try {
                Req r = new Req(ex);
                synchronized (data) {
                    json = route(path, r);
                }
            } catch (RuntimeException e) {
                String msg = "请求参数错误:" + e.getMessage();
                json = path.startsWith(API) ? fail(BAD_PARAM, msg) : fail2(BAD_PARAM, msg);
            }
        }
        StoredFile file = json == null ? data.files.get(path) : null;
        byte[] out = json != null ? json.getBytes(StandardCharsets.UTF_8) : file != null ? file.bytes
                : ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", json != null ? "application/json; charset=utf-8"
                : file != null ? file.contentType : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(json != null || file != null ? 200 : 404, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String path, Req r) {
        if (path.equals(QXT_PHOTO)) return qxtPhoto(r);
        if (path.equals(OCR)) return ocr(r);
        String p = path.substring(Math.min(path.length(), API.length()));
        String scheme = path.startsWith(API) ? SIGNING.get(p) : null;
        if (scheme == null) return null;
        String refused = checkSignature(r, scheme);
        if (refused != null) return refused;
        switch (p) {
            case "/login.do": return login(r);
            case "/sendLoginMessageCode.do": return sendCode(r);
            case "/psd/mobileNoVerify.do":
                return data.userByMobile(str(r.body, "mobile")) != null ? ok(null, null) : fail(NOT_FOUND, "该手机号未注册!");
            case "/psd/verifyCode.do": return verifyCode(r);
            case "/psd/resetPassword.do": return resetPassword(r);
            case "/psd/changePassword.do": return changePassword(r);
            case "/appstartpage/getBankInfoByBankName.do": return bankInfo(r);
            case "/appstartpage/getBankAppStartPageInfo.do": return startPage(r);
            case "/upgradeInfo.do": return upgradeInfo();
            case "/getCurrAPPPage.do": return h5Version();
            case "/queryCustomerInfo.do": return customerList(r);
            case "/queryCustomerByIdenName.do": return customerByIdCard(r);
            case "/addCustomerInfo.do": return addCustomer(r);
            case "/queryCustomerLoanApplyInfo.do": return loanApplies(r);
            case "/queryInfoForLoan.do": return loanInfo(r);
            case "/assignment/queryBDotPage.do": return dotPage(r);
            case "/assignment/queryBankUserPage.do": return staffPage(r);
            case "/assignment/customerAssignment.do": return transfer(r);
            case "/remind/queryMonthTask.do": return monthTask(r);
            case "/userSetup.do": return userSetup(r);
            case "/product/queryProductFatherType.do": return productTypes(r);
            default: return upload(p, r);
        }
    }

    private String checkSignature(Req r, String scheme) {
        if (scheme.equals(NONE)) return null;
        String expected;
        if (scheme.equals(SESSION)) {
            if (r.user == null || r.user.md5Key == null) return fail(TIMEOUT, "登录已超时,请重新登录!");
            expected = md5(r.rawBody + r.user.md5Key);
        } else {
            String ts = str(r.env, "timeStamp");
            expected = md5(r.rawBody + ts + str(r.env, "channel_type") + ts + scheme);
        }
        return r.rawBody != null && expected.equalsIgnoreCase(str(r.env, "signature")) ? null : fail(BAD_SIGN, "签名校验失败!");
    }

    // ---------------------------------------------------------------- login and passwords

    private String login(Req r) {
        User u = data.userByMobile(str(r.body, "mobile"));
        if (u == null) return fail(NOT_FOUND, "该手机号未注册!");
        if (!md5(u.pwdMd5).equalsIgnoreCase(str(r.body, "pwdSummary"))) return fail(REFUSED, "密码错误,请重新输入!"); // MD5(MD5(pw))
        u.md5Key = md5(UUID.randomUUID().toString());
        u.loginTime = now();
        u.loginCount++;
        Bank bank = data.bank(u.bankId);
        Dot dot = data.dot(u.dotId);
        return ok(obj("id", u.id, "mobile", u.mobile, "userName", u.userName, "roleId", u.roleId, "md5Key", u.md5Key,
                "bankId", u.bankId, "bankName", bank == null ? null : bank.name, "bankLogo", bank == null ? null : abs(bank.logoUrl),
                "dotId", u.dotId, "dotName", dot == null ? null : dot.name, "loginTime", u.loginTime,
                "logoUrl", abs(u.logoUrl != null || bank == null ? u.logoUrl : bank.logoUrl),
                "createDate", u.createDate, "count", u.loginCount, "status", 1), u);
    }

    private String sendCode(Req r) {
        JsonObject sms = r.body.getAsJsonObject("sms");
        String mobile = str(sms, "mobile");
        if (data.userByMobile(mobile) == null) return fail(NOT_FOUND, "该手机号未注册!");
        SentCode code = new SentCode();
        code.mobile = mobile;
        code.smsType = num(sms, "smsType", 0L).intValue();
        code.code = String.format("%06d", random.nextInt(1000000));
        data.sentCodes.add(code);
        return ok(null, null);
    }

    private String verifyCode(Req r) {
        JsonObject sms = r.body.getAsJsonObject("sms");
        String mobile = str(sms, "mobile");
        SentCode code = data.lastCode(mobile, num(sms, "smsType", 0L).intValue());
        User u = data.userByMobile(mobile);
        if (u == null || code == null || code.used || !code.code.equals(str(sms, "code")))
            return fail(REFUSED, "验证码错误,请重新输入!");
        code.used = true;
        u.resetToken = md5(UUID.randomUUID().toString());
        return ok(obj("token", u.resetToken), null);
    }

    private String resetPassword(Req r) {
        User u = data.userByMobile(str(r.body, "mobile"));
        if (u == null) return fail(NOT_FOUND, "该手机号未注册!");
        String newPwd = str(r.body, "newpsw"); // MD5(password)
        if (u.resetToken == null || !u.resetToken.equals(str(r.body, "token")))
            return fail(REFUSED, "验证已失效,请重新获取验证码!");
        if (newPwd == null || newPwd.isEmpty()) return fail(BAD_PARAM, "新密码不能为空!");
        u.pwdMd5 = newPwd.toLowerCase();
        u.resetToken = null;
        u.md5Key = null;
        return ok(null, null);
    }

    private String changePassword(Req r) {
        String newPwd = str(r.body, "newpsw");
        if (!r.user.pwdMd5.equalsIgnoreCase(str(r.body, "pwd"))) return fail(REFUSED, "原密码错误!");
        if (newPwd == null || newPwd.isEmpty()) return fail(BAD_PARAM, "新密码不能为空!");
        r.user.pwdMd5 = newPwd.toLowerCase();
        return ok(null, null);
    }

    // ---------------------------------------------------------------- bank, start page, versions

    private String bankInfo(Req r) {
        String name = str(r.body, "bankName");
        Bank b = name == null ? null : data.bankByName(name.trim());
        if (b == null) return ok(obj("isSuccess", false), null);
        return ok(obj("isSuccess", true, "serverLocation", b.serverLocation, "bankDomain", b.bankDomain,
                "logoUrl", abs(b.logoUrl), "id", b.id), null);
    }

    private String startPage(Req r) {
        Bank b = r.user == null ? null : data.bank(r.user.bankId);
        boolean own = b != null && b.splashPath != null;
        String path = own ? b.splashPath : data.splashPath;
        if (path == null) return fail(NOT_FOUND, "暂无启动页!");
        return ok(obj("picPath", path.substring(1), "picType", own ? b.splashType : data.splashType,
                "sType", own ? b.splashSType : data.splashSType), null);
    }

    private String upgradeInfo() {
        AppVersion v = data.appVersion;
        if (v == null) return fail(NOT_FOUND, "暂无版本信息!");
        return ok(obj("id", v.id, "codeName", v.codeName, "url", url() + v.path, "discription", v.discription,
                "version", v.version, "forceUpdate", v.forceUpdate), null);
    }

    private String h5Version() {
        H5Version v = data.h5Version;
        if (v == null) return fail(NOT_FOUND, "暂无页面包!");
        return ok(obj("name", v.path, "value", String.valueOf(v.version)), null);
    }

    // ---------------------------------------------------------------- customers

    private String customerList(Req r) {
        User u = r.user;
        String name = str(r.body, "name");
        List<JsonObject> items = new ArrayList<>();
        for (Customer c : newestFirst(data.customers))
            if (c.bankId == u.bankId && (u.roleId == BankApiData.LEADER || c.ownerId == u.id) && (name == null || c.name.contains(name)))
                items.add(obj("id", c.id, "name", c.name, "idCard", c.idCard, "mobile", c.mobile, "age", c.age, "sex", c.sex,
                        "job", c.trade, "jobText", c.job, "cTime", c.cTime, "canStransferFlag", c.ownerId == u.id ? -1 : 0));
        return ok(page(items, r, "offSet"), u);
    }

    private String customerByIdCard(Req r) {
        String idCard = str(r.body, "idCard");
        Customer c = idCard == null ? null : data.customerByIdCard(r.user.bankId, idCard);
        return ok(c == null ? new JsonObject() : obj("id", c.id, "name", c.name, "mobile", c.mobile, "age", c.age, "sex", c.sex,
                "tradeText", c.trade == null ? null : data.trades.get(c.trade), "jobText", c.job, "remark", c.remark,
                "cTime", c.cTime, "idCard", c.idCard), r.user);
    }

    private String addCustomer(Req r) {
        User u = r.user;
        JsonObject in = r.body.getAsJsonObject("customer");
        Long id = num(in, "id", null), loanId = num(r.body, "loanId", null), taskId = num(r.body, "taskId", null);
        Long researchId = num(r.body, "researchApplyId", null);
        Customer c = id == null ? null : data.customer(id);
        if (id != null && (c == null || c.bankId != u.bankId)) return fail(NOT_FOUND, "客户不存在!");
        if (c == null && (str(in, "name") == null || str(in, "idCard") == null || str(in, "mobile") == null))
            return fail(BAD_PARAM, "客户姓名、身份证号和手机号不能为空!");
        if (c == null && data.customerByIdCard(u.bankId, str(in, "idCard")) != null) return fail(REFUSED, "该身份证号的客户已存在!");
        Product p = loanId == null ? null : data.product(loanId);
        if (loanId != null && (p == null || p.bankId != u.bankId)) return fail(NOT_FOUND, "产品不存在!");
        if (c == null) c = data.addCustomer(u, str(in, "name"), str(in, "idCard"), str(in, "mobile"));
        if (str(in, "name") != null) c.name = str(in, "name");
        if (str(in, "idCard") != null) c.idCard = str(in, "idCard");
        if (str(in, "mobile") != null) c.mobile = str(in, "mobile");
        if (in.has("age")) c.age = num(in, "age", null).intValue();
        if (in.has("sex")) c.sex = num(in, "sex", null).intValue();
        if (in.has("trade")) c.trade = num(in, "trade", null);
        if (in.has("job")) c.job = str(in, "job");
        if (in.has("remark")) c.remark = str(in, "remark");
        if (researchId != null) {
            c.researchId = researchId;
            c.researchTaskId = taskId;
        }
        JsonObject body = obj("customerId", c.id, "customerName", c.name, "customerIdentify", c.idCard, "customerMobile", c.mobile);
        if (p != null) {
            LoanApply apply = data.addLoanApply(c, u, p);
            apply.taskId = taskId;
            apply.version = num(r.body, "version", (long) p.version).intValue();
            JsonObject product = productJson(p);
            product.remove("id");
            product.remove("tId");
            product.addProperty("version", apply.version);
            product.add("taskId", gson.toJsonTree(taskId == null ? 0 : taskId));
            product.addProperty("isSecondQrShow", false);
            for (Map.Entry<String, JsonElement> e : product.entrySet()) body.add(e.getKey(), e.getValue());
        }
        return ok(body, u);
    }

    private String loanApplies(Req r) {
        Customer c = data.customer(num(r.body, "id", -1L));
        if (c == null || c.bankId != r.user.bankId) return fail(NOT_FOUND, "客户不存在!");
        List<JsonObject> items = new ArrayList<>();
        for (LoanApply a : newestFirst(data.loanApplies)) {
            if (a.customerId != c.id) continue;
            Product p = data.product(a.productId);
            User by = data.user(a.userId);
            items.add(obj("id", a.id, "userName", by == null ? null : by.userName, "proName", p == null ? null : p.name,
                    "taskId", a.taskId, "proId", a.productId, "state", a.state, "version", a.version, "cTime", a.cTime));
        }
        Transfer last = null;
        for (Transfer t : data.transfers) if (t.customerId == c.id) last = t;
        return ok(obj("applyInfo", page(items, r, "offSet"), "transferHis", last, "researchId", c.researchId,
                "researchTaskId", c.researchTaskId), r.user);
    }

    private String loanInfo(Req r) {
        LoanApply a = data.loanApply(num(r.body, "loanApplyId", -1L));
        Customer c = a == null ? null : data.customer(a.customerId);
        Product p = a == null ? null : data.product(a.productId);
        if (c == null || p == null || c.bankId != r.user.bankId) return fail(NOT_FOUND, "申请不存在!");
        String paymentName = null;
        for (Payment m : p.payments) if (m.id == a.paymentId) paymentName = m.name;
        return ok(obj("fillRole", a.fillRole, "customerName", c.name, "idCard", c.idCard, "mobile", c.mobile, "quota", a.quota,
                "term", a.term, "paymentName", paymentName, "paymentId", a.paymentId, "cId", c.id, "bProduct", productJson(p),
                "quotaType", p.quotaType, "rateType", p.rateType, "termType", p.termType), r.user);
    }

    private JsonObject productJson(Product p) {
        JsonArray payments = new JsonArray();
        for (Payment m : p.payments) payments.add(obj("pay_method", m.id, "pay_method_name", m.name));
        return obj("id", p.id, "name", p.name, "payment", payments, "quotaMax", p.quotaMax, "quotaMin", p.quotaMin, "tId", p.tId,
                "term", p.term, "version", p.version, "quotaType", p.quotaType, "rateType", p.rateType, "termType", p.termType);
    }

    // ---------------------------------------------------------------- branches, staff, transfer

    private String dotPage(Req r) {
        if (r.user == null) return fail(NOT_FOUND, "用户不存在!");
        String name = str(r.body, "dotName");
        List<JsonObject> items = new ArrayList<>();
        for (Dot d : data.dots)
            if (d.bankId == r.user.bankId && (name == null || d.name.contains(name))) items.add(obj("id", d.id, "dot_name", d.name));
        return ok(page(items, r, "offSet"), r.user);
    }

    private String staffPage(Req r) {
        Dot dot = data.dot(num(r.body, "dotId", -1L));
        if (dot == null || dot.bankId != r.user.bankId) return fail(NOT_FOUND, "网点不存在!");
        String name = str(r.body, "userName");
        List<JsonObject> items = new ArrayList<>();
        for (User u : data.users)
            if (u.dotId == dot.id && (name == null || u.userName.contains(name)))
                items.add(obj("id", u.id, "user_name", u.userName, "mobile", u.mobile, "dot_name", dot.name,
                        "position", u.positionName, "role_id", u.dotRole));
        return ok(page(items, r, "offSet"), r.user);
    }

    private String transfer(Req r) {
        User u = r.user;
        Customer c = data.customer(num(r.body.getAsJsonObject("customer"), "id", -1L));
        User to = data.user(num(r.body, "userId", -1L));
        if (c == null || c.bankId != u.bankId) return fail(NOT_FOUND, "客户不存在!");
        if (c.ownerId != u.id) return fail(REFUSED, "只能转让自己的客户!");
        if (to == null || to.bankId != u.bankId) return fail(NOT_FOUND, "转让对象不存在!");
        if (to.id == u.id) return fail(REFUSED, "不能转让给自己!");
        Transfer t = new Transfer();
        t.bankId = u.bankId;
        t.customerId = c.id;
        t.fromUserId = u.id;
        t.toUserId = to.id;
        t.toUserName = to.userName;
        t.transferTime = now();
        data.transfers.add(t);
        c.ownerId = to.id;
        return ok(null, u);
    }

    // ---------------------------------------------------------------- tasks, user, products

    private String monthTask(Req r) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int total = 0, done = 0;
        for (BankApiData.Task t : data.tasks)
            if (t.userId == r.user.id && month.equals(t.month)) {
                total++;
                if (t.done) done++;
            }
        Dot dot = data.dot(r.user.dotId);
        return ok(obj("date", today, "role", dot == null ? null : dot.name, "month", month, "total", total,
                "month_over", today, "total_over", done), r.user);
    }

    private String userSetup(Req r) {
        User u = data.user(num(r.body, "id", -1L));
        if (u == null || u.bankId != r.user.bankId) return fail(NOT_FOUND, "用户不存在!");
        Dot dot = data.dot(u.dotId);
        return ok(obj("userName", u.userName, "dotName", dot == null ? null : dot.name, "deptName", u.deptName,
                "positionName", u.positionName, "jobNum", u.jobNum), r.user);
    }

    private String productTypes(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (ProductType t : data.productTypes)
            if (r.user == null || t.bankId == r.user.bankId) items.add(obj("id", t.id, "name", t.name));
        return ok(page(items, r, "offet"), r.user);
    }

    // ---------------------------------------------------------------- uploads

    private String upload(String p, Req r) {
        if (r.user == null) return fail(NOT_FOUND, "用户不存在!");
        if (r.user.md5Key == null) return fail(TIMEOUT, "登录已超时,请重新登录!");
        Part file = r.files.get("file");
        switch (p) {
            case "/recordUpload.do": {
                if (file == null) return fail(BAD_PARAM, "未收到录音文件!");
                Upload up = store("recordUpload", r, file.name, file.bytes);
                return ok(obj("alias", file.name, "id", up.id, "url", url() + up.path), r.user);
            }
            case "/recordPicFileStream.do": {
                if (file == null) return fail(BAD_PARAM, "未收到图片文件!");
                Upload up = store("recordPicFileStream", r, file.name, file.bytes);
                return ok(obj("id", up.id, "url", url() + up.path), r.user);
            }
            case "/datumlist/uploadeDatumList.do": {
                byte[] bytes = dataUrl(str(r.body, "file"));
                if (bytes == null) return fail(BAD_PARAM, "未收到图片文件!");
                Upload up = store("uploadeDatumList", r, str(r.body, "fileName"), bytes);
                up.params.remove("file");
                return ok(obj("id", up.id, "title_id", str(r.body, "datumId"), "url", url() + up.path,
                        "url_100", scaled(up, 100), "url_400", scaled(up, 400), "url_800", scaled(up, 800)), r.user);
            }
            case "/researchStaticPageGeneration": {
                String html = str(r.body, "showHtml");
                if (html == null) return fail(BAD_PARAM, "页面内容为空!");
                store("researchStaticPageGeneration", r, "research_" + str(r.body, "researchId") + "_" + str(r.body, "pageType") + ".html",
                        html.getBytes(StandardCharsets.UTF_8)).params.remove("showHtml");
                return ok(null, r.user);
            }
            default: // recordPosition.do
                store("recordPosition", r, null, null);
                return ok(null, r.user);
        }
    }

    /** Visit photo: multipart form bankId, userId, dotId, roleId, sign=MD5(id+id+bankId+md5Key), visitId?, file "photo". */
    private String qxtPhoto(Req r) {
        User u = r.user;
        if (u == null) return fail2(NOT_FOUND, "用户不存在!");
        if (u.md5Key == null) return fail2(TIMEOUT, "登录已超时,请重新登录!");
        String id = r.form.get("userId");
        if (!md5(id + id + r.form.get("bankId") + u.md5Key).equalsIgnoreCase(r.form.get("sign"))
                || !String.valueOf(u.bankId).equals(r.form.get("bankId"))) return fail2(BAD_SIGN, "签名校验失败!");
        Part photo = r.files.get("photo");
        if (photo == null) return fail2(BAD_PARAM, "未收到照片!");
        String visit = r.form.get("visitId");
        long visitId = visit == null || visit.isEmpty() ? data.nextId() : Long.parseLong(visit);
        Upload up = store("photoUpload", r, photo.name, photo.bytes);
        up.params.addProperty("visitId", visitId);
        return ok2(obj("visitId", visitId, "photoId", up.id, "url", url() + up.path));
    }

    /** ID-card OCR: form bankId, userId, img (data URL), sign. Recognises the cards in data.idCards. */
    private String ocr(Req r) {
        if (!OCR_SIGN.equals(r.form.get("sign"))) return fail2(BAD_SIGN, "签名校验失败!");
        if (r.user == null) return fail2(NOT_FOUND, "用户不存在!");
        byte[] img = dataUrl(r.form.get("img"));
        if (img == null) return fail2(BAD_PARAM, "未收到图片!");
        store("ocr", r, "idcard.png", img).params.remove("img");
        for (IdCard c : data.idCards)
            if (c.photo == null || Arrays.equals(c.photo, img))
                return ok2(obj("addr", c.addr, "age", c.age, "birth", c.birth, "dateOfissue", c.dateOfissue, "expiryDate", c.expiryDate,
                        "issuingAuthority", c.issuingAuthority, "front", c.front, "nation", c.nation, "note", c.note, "sex", c.sex,
                        "trueName", c.trueName, "number", c.number, "channelName", c.channelName));
        return fail2(NOT_RECOGNISED, "未能识别身份证,请重新拍摄!");
    }

    private Upload store(String kind, Req r, String fileName, byte[] bytes) {
        Upload up = new Upload();
        up.id = data.nextId();
        up.kind = kind;
        up.userId = r.user == null ? 0 : r.user.id;
        up.params = r.params();
        up.fileName = fileName;
        up.bytes = bytes;
        if (bytes != null) {
            up.path = "/upload/" + up.id + "/" + String.valueOf(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
            data.putFile(up.path, bytes);
        }
        data.uploads.add(up);
        return up;
    }

    /** URL of a copy {@code width} pixels wide, or of the original when it is no image Java can read. */
    private String scaled(Upload up, int width) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(up.bytes));
            if (src == null) return url() + up.path;
            BufferedImage dst = new BufferedImage(width, Math.max(1, src.getHeight() * width / src.getWidth()), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "jpg", out);
            String path = up.path + "_" + width + ".jpg";
            data.putFile(path, out.toByteArray());
            return url() + path;
        } catch (IOException e) {
            return url() + up.path;
        }
    }

    /** A stored file's path as a full URL (a path that already is one stays as it is). */
    private String abs(String path) {
        return path == null || path.startsWith("http") ? path : url() + path;
    }

    private static byte[] dataUrl(String s) {
        if (s == null || !s.startsWith("data:") || s.indexOf(',') < 0) return null;
        byte[] bytes = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
        return bytes.length == 0 ? null : bytes;
    }

    // ---------------------------------------------------------------- envelopes and JSON helpers

    /** Success; a body sent to a logged-in user is signed MD5(body + md5Key), as the pages check it. */
    private String ok(JsonElement body, User u) {
        JsonObject o = obj("code", OK, "msg", "操作成功");
        if (body != null && u != null && u.md5Key != null) o.addProperty("signature", md5(body.toString() + u.md5Key));
        if (body != null) o.add("body", body);
        return gson.toJson(o);
    }

    private static String fail(String code, String msg) {
        return gson.toJson(obj("code", code, "msg", msg));
    }

    private static String ok2(JsonObject body) {
        return gson.toJson(obj("errorCode", "0", "errMsg", "操作成功", "body", body));
    }

    private static String fail2(String code, String msg) {
        return gson.toJson(obj("errorCode", code, "errMsg", msg));
    }

    /** A JSON object of key/value pairs; null values are left out, as Gson leaves them out. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            if (keyValues[i + 1] != null)
                o.add((String) keyValues[i], keyValues[i + 1] instanceof JsonElement ? (JsonElement) keyValues[i + 1] : gson.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static JsonObject page(List<JsonObject> all, Req r, String offsetKey) {
        int offset = num(r.env, "offSet", 0L).intValue(), limit = num(r.env, "limit", 20L).intValue();
        if (limit <= 0) limit = 20;
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, offset); i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
        return obj("items", items, "limit", limit, offsetKey, offset, "total", all.size());
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Long num(JsonObject o, String key, Long orElse) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? orElse : Long.valueOf(s);
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** The raw text of a top-level member of a JSON object: what the app hashed, before any re-serialising. */
    static String rawMember(String json, String key) {
        int i = json.indexOf('{') + 1;
        while (i > 0 && i < json.length()) {
            if (json.charAt(i) != '"') {
                i++;
                continue;
            }
            int end = skipValue(json, i);
            String name = gson.fromJson(json.substring(i, end), String.class);
            i = json.indexOf(':', end) + 1;
            while (Character.isWhitespace(json.charAt(i))) i++;
            end = skipValue(json, i);
            if (key.equals(name)) return json.substring(i, end);
            i = end;
        }
        return null;
    }

    private static int skipValue(String s, int i) {
        char c = s.charAt(i);
        if (c == '"') {
            for (i++; s.charAt(i) != '"'; i++) if (s.charAt(i) == '\\') i++;
            return i + 1;
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            do {
                c = s.charAt(i);
                if (c == '"') {
                    i = skipValue(s, i);
                    continue;
                }
                if (c == '{' || c == '[') depth++;
                if (c == '}' || c == ']') depth--;
                i++;
            } while (depth > 0);
            return i;
        }
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        return i;
    }

    // ---------------------------------------------------------------- requests

    private static final class Part {
        final String name;
        final byte[] bytes;

        Part(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A POST: a JSON envelope (raw body, or form/multipart field "params"), form fields and file parts. */
    private final class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JsonObject env = new JsonObject(), body = new JsonObject();
        String rawBody;
        User user;

        Req(HttpExchange ex) throws IOException {
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = type.startsWith("multipart/");
            String text = multipart ? "" : new String(raw, StandardCharsets.UTF_8).trim();
            if (multipart) parseMultipart(raw, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (!text.startsWith("{") && type.startsWith("application/x-www-form-urlencoded")) parseForm(text);
            for (String value : form.values()) if (!text.startsWith("{") && value.trim().startsWith("{")) text = value.trim();
            if (form.containsKey("params")) text = form.get("params").trim();
            if (text.startsWith("{")) {
                env = JsonParser.parseString(text).getAsJsonObject();
                rawBody = rawMember(text, "body");
                if (env.has("body") && env.get("body").isJsonObject()) body = env.getAsJsonObject("body");
            }
            Long userId = num(env, "userId", null);
            if (userId == null) userId = form.containsKey("userId") ? Long.valueOf(form.get("userId")) : null;
            user = userId == null ? null : data.user(userId);
        }

        /** What an upload record keeps: the envelope's body, or else the form fields. */
        JsonObject params() {
            if (!env.has("body") && !form.isEmpty()) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : form.entrySet()) o.addProperty(e.getKey(), e.getValue());
                return o;
            }
            return body.deepCopy();
        }

        private void parseForm(String text) throws IOException {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2; // past the delimiter and its CRLF (or the closing "--")
                int next = indexOf(raw, delimiter, start);
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) break;
                String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
                String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
                if (fileName != null) files.put(name, new Part(fileName, content));
                else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
