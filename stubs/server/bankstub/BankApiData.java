/*
 * Bank API stand-in: the data the stand-in server (BankApiServer) keeps and changes. Tests seed it
 * and read what the app sent; seedDefaults() holds the one small default data set.
 */
package bankstub;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BankApiData {
    public static final int CLOUD = 1, LOCAL = 2; // Bank.serverLocation
    public static final long LEADER = 999, DIRECTOR = 1002, INVESTIGATOR = 1003, SALESMAN = 1004; // User.roleId
    /** Names and password of the default data set. */
    public static final String LOCAL_BANK = "本地测试银行", CLOUD_BANK = "云端测试银行", PASSWORD = "123456";

    public final List<Bank> banks = new CopyOnWriteArrayList<>();
    public final List<Dot> dots = new CopyOnWriteArrayList<>();
    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Customer> customers = new CopyOnWriteArrayList<>();
    public final Map<Long, String> trades = new ConcurrentHashMap<>();
    public final List<ProductType> productTypes = new CopyOnWriteArrayList<>();
    public final List<Product> products = new CopyOnWriteArrayList<>();
    public final List<LoanApply> loanApplies = new CopyOnWriteArrayList<>();
    public final List<Transfer> transfers = new CopyOnWriteArrayList<>();
    public final List<Task> tasks = new CopyOnWriteArrayList<>();
    public final List<IdCard> idCards = new CopyOnWriteArrayList<>();
    public final List<SentCode> sentCodes = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Files served by GET, keyed by path ("/h5/app_1.zip"); uploads land here too. */
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** Latest app release (upgradeInfo.do) and H5 bundle (getCurrAPPPage.do); null = none published. */
    public AppVersion appVersion;
    public H5Version h5Version;
    /** Platform start page, used when the caller's bank has none of its own; null = none. */
    public String splashPath, splashType;
    public int splashSType;

    private long lastId = 100;

    public synchronized long nextId() {
        return ++lastId;
    }

    // ---------------------------------------------------------------- records

    public static class Bank {
        public long id;
        public String name, bankDomain, logoUrl;
        public int serverLocation;
        public String splashPath, splashType; // its own start page (path of a stored file), or null
        public int splashSType;
    }

    public static class Dot {
        public long id, bankId;
        public String name;
    }

    public static class User {
        public long id, bankId, dotId, roleId;
        public String mobile, userName, deptName, positionName, jobNum, logoUrl;
        public int dotRole;            // 2 or 3: head of its branch (role_id of the staff list)
        public String pwdMd5;          // MD5 of the password, lower-case hex
        public String md5Key;          // session key handed out by login.do; null = not logged in
        public String loginTime, resetToken, createDate;
        public int loginCount;

        public boolean hasPassword(String password) {
            return md5(password).equalsIgnoreCase(pwdMd5);
        }
    }

    public static class Customer {
        public long id, bankId, ownerId;
        public String name, idCard, mobile, job, remark, cTime;
        public Integer age, sex;       // sex 1 男, 0 女
        public Long trade, researchId, researchTaskId;
    }

    public static class ProductType {
        public long id, bankId;
        public String name;
    }

    public static class Product {
        public long id, bankId, typeId, tId;
        public String name, term;
        public double quotaMin, quotaMax;
        public int version = 1, quotaType, rateType, termType;
        public final List<Payment> payments = new ArrayList<>();
    }

    public static class Payment {
        public long id;
        public String name;

        public Payment(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class LoanApply {
        public long id, customerId, userId, productId;
        public Long taskId;
        public int version, state = 1; // 1 not passed yet, 2 passed
        public int fillRole = 1;       // 1 the officer fills the form, 2 the customer does
        public float quota, term;
        public long paymentId;
        public String cTime;
    }

    public static class Transfer {
        public long bankId, customerId, fromUserId, toUserId;
        public String toUserName, transferTime;
    }

    public static class Task {
        public long id, userId;
        public String month;           // yyyy-MM
        public boolean done;
    }

    /** An ID card the OCR path recognises: in a photo equal to {@code photo}, or in any photo when photo is null. */
    public static class IdCard {
        public byte[] photo;
        public String addr, birth, dateOfissue, expiryDate, issuingAuthority, nation, note, sex, trueName, number, channelName;
        public int age;
        public boolean front = true;
    }

    public static class SentCode {
        public String mobile, code;
        public int smsType;
        public boolean used;
    }

    /** One upload request; kind is the endpoint name: recordUpload, recordPosition, recordPicFileStream,
     *  uploadeDatumList, researchStaticPageGeneration, photoUpload, ocr. */
    public static class Upload {
        public long id, userId;
        public String kind, fileName, path; // path of the stored file (null when none was sent)
        public JsonObject params;           // the request body, or the form fields
        public byte[] bytes;
    }

    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;

        public StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public static class AppVersion {
        public long id;
        public int version, forceUpdate; // forceUpdate 1 = forced
        public String codeName, discription, path;
    }

    public static class H5Version {
        public int version;
        public String path;
    }

    // ---------------------------------------------------------------- seeding helpers

    public Bank addBank(String name, int serverLocation, String bankDomain) {
        Bank b = new Bank();
        b.id = nextId();
        b.name = name;
        b.serverLocation = serverLocation;
        b.bankDomain = bankDomain;
        banks.add(b);
        return b;
    }

    public Dot addDot(long bankId, String name) {
        Dot d = new Dot();
        d.id = nextId();
        d.bankId = bankId;
        d.name = name;
        dots.add(d);
        return d;
    }

    public User addUser(Dot dot, String mobile, String password, String userName, long roleId) {
        User u = new User();
        u.id = nextId();
        u.bankId = dot.bankId;
        u.dotId = dot.id;
        u.mobile = mobile;
        u.pwdMd5 = md5(password);
        u.userName = userName;
        u.roleId = roleId;
        u.createDate = now();
        users.add(u);
        return u;
    }

    public Customer addCustomer(User owner, String name, String idCard, String mobile) {
        Customer c = new Customer();
        c.id = nextId();
        c.bankId = owner.bankId;
        c.ownerId = owner.id;
        c.name = name;
        c.idCard = idCard;
        c.mobile = mobile;
        c.cTime = now();
        customers.add(c);
        return c;
    }

    public Product addProduct(ProductType type, String name, double quotaMin, double quotaMax, String term) {
        Product p = new Product();
        p.id = nextId();
        p.bankId = type.bankId;
        p.typeId = type.id;
        p.name = name;
        p.quotaMin = quotaMin;
        p.quotaMax = quotaMax;
        p.term = term;
        products.add(p);
        return p;
    }

    public LoanApply addLoanApply(Customer customer, User user, Product product) {
        LoanApply a = new LoanApply();
        a.id = nextId();
        a.customerId = customer.id;
        a.userId = user.id;
        a.productId = product.id;
        a.version = product.version;
        a.cTime = now();
        loanApplies.add(a);
        return a;
    }

    public Task addTask(User user, String month, boolean done) {
        Task t = new Task();
        t.id = nextId();
        t.userId = user.id;
        t.month = month;
        t.done = done;
        tasks.add(t);
        return t;
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, new StoredFile(bytes, contentType(path)));
    }

    /** Publishes app release {@code version}: an APK file at /download/app_VERSION.apk. */
    public AppVersion publishApp(int version, String codeName, byte[] apk) {
        AppVersion v = new AppVersion();
        v.id = nextId();
        v.version = version;
        v.codeName = codeName;
        v.discription = "版本" + codeName;
        v.path = "/download/app_" + version + ".apk";
        putFile(v.path, apk);
        return appVersion = v;
    }

    /** Publishes H5 bundle {@code version}: a zip of index.html and app.js at /h5/app_VERSION.zip. */
    public H5Version publishH5(int version, String indexHtml) {
        H5Version v = new H5Version();
        v.version = version;
        v.path = "/h5/app_" + version + ".zip";
        putFile(v.path, zip("index.html", indexHtml, "app.js", "var bundleVersion = " + version + ";\n"));
        return h5Version = v;
    }

    // ---------------------------------------------------------------- look-ups

    public Bank bank(long id) {
        for (Bank b : banks) if (b.id == id) return b;
        return null;
    }

    public Bank bankByName(String name) {
        for (Bank b : banks) if (b.name.equals(name)) return b;
        return null;
    }

    public Dot dot(long id) {
        for (Dot d : dots) if (d.id == id) return d;
        return null;
    }

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Customer customer(long id) {
        for (Customer c : customers) if (c.id == id) return c;
        return null;
    }

    public Customer customerByIdCard(long bankId, String idCard) {
        for (Customer c : customers) if (c.bankId == bankId && c.idCard.equalsIgnoreCase(idCard)) return c;
        return null;
    }

    public Product product(long id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    public LoanApply loanApply(long id) {
        for (LoanApply a : loanApplies) if (a.id == id) return a;
        return null;
    }

    /** The last check code sent to this phone for this SMS type, or null. */
    public SentCode lastCode(String mobile, int smsType) {
        SentCode last = null;
        for (SentCode s : sentCodes) if (s.mobile.equals(mobile) && s.smsType == smsType) last = s;
        return last;
    }

    public List<Upload> uploads(String kind) {
        List<Upload> list = new ArrayList<>();
        for (Upload u : uploads) if (u.kind.equals(kind)) list.add(u);
        return list;
    }

    // ---------------------------------------------------------------- the default data set

    /** Two banks (a local deployment reached at http://127.0.0.1:PORT through bankDomain ":"+PORT, and a
     *  cloud bank), branches, staff with PASSWORD, customers, a product, tasks, versions and files. */
    public void seedDefaults(int port) {
        trades.put(1L, "农业");
        trades.put(2L, "制造业");
        trades.put(3L, "批发零售");

        Bank local = addBank(LOCAL_BANK, LOCAL, ":" + port);
        local.logoUrl = "/files/logo_local.png";
        putFile(local.logoUrl, png(0x2E7D32));
        Bank cloud = addBank(CLOUD_BANK, CLOUD, null);
        Dot east = addDot(local.id, "城东支行");
        Dot west = addDot(local.id, "城西支行");
        Dot cloudDot = addDot(cloud.id, "营业部");

        User leader = addUser(east, "13800000001", PASSWORD, "张行长", LEADER);
        leader.dotRole = 2;
        leader.positionName = "行长";
        User officer = addUser(east, "13800000002", PASSWORD, "李调查", INVESTIGATOR);
        officer.positionName = "客户经理";
        User seller = addUser(west, "13800000003", PASSWORD, "王营销", SALESMAN);
        seller.positionName = "客户经理";
        addUser(cloudDot, "13900000001", PASSWORD, "赵云端", SALESMAN);
        for (User u : users) {
            u.deptName = "零售业务部";
            u.jobNum = "A" + u.id;
        }

        Customer farmer = addCustomer(officer, "陈农户", "11010119900307651X", "13700000001");
        farmer.age = 34;
        farmer.sex = 1;
        farmer.trade = 1L;
        farmer.job = "种植户";
        addCustomer(seller, "周店主", "110101198805128225", "13700000002").sex = 0;

        ProductType business = new ProductType();
        business.id = nextId();
        business.bankId = local.id;
        business.name = "经营贷";
        productTypes.add(business);
        Product farmLoan = addProduct(business, "农户小额贷", 10000, 300000, "12");
        farmLoan.payments.add(new Payment(1, "等额本息"));
        farmLoan.payments.add(new Payment(2, "先息后本"));
        LoanApply apply = addLoanApply(farmer, officer, farmLoan);
        apply.quota = 50000;
        apply.term = 12;
        apply.paymentId = 1;

        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        addTask(officer, month, true);
        addTask(officer, month, false);
        addTask(officer, month, false);

        splashPath = "/appstartpage/splash_1.png";
        splashType = "png";
        putFile(splashPath, png(0x1565C0));
        publishH5(1, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5</title></head>"
                + "<body><h1>H5 bundle</h1><script src=\"app.js\"></script></body></html>");
        putFile("/vue/", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>H5 server pages</h1></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        publishApp(1, "1.0", zip("AndroidManifest.xml", "", "classes.dex", ""));
    }

    // ---------------------------------------------------------------- utilities

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A small one-colour PNG that BitmapFactory can decode. */
    public static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip of name/text pairs. */
    public static byte[] zip(String... nameText) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < nameText.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameText[i]));
                zip.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".aac")) return "audio/aac";
        if (p.endsWith(".html") || p.endsWith("/")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
