// Stands in for the app's backend server (which can't be had): its state and rules, kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 后台的状态和规则。每个接口的回复都由当前状态和请求算出；所有调用在本对象上串行执行。
 */
class Store {
    static final int PAGE_SIZE = 4;        // 商品分页（appiontIndex、explosiveIndex），页码从 1 开始
    static final int LIST_PAGE_SIZE = 10;  // 订单、余额明细分页
    static final long PAY_MINUTES = 30;    // 下单后的付款期限
    private static final String[] STATUS_TEXT = {"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};
    /** 不需要 token 的接口；其余接口 token 缺失或无效时回 501。 */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "login", "register", "index", "slideIndex", "detail", "sendMsg", "resetpwd"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 上传的文件（avatar） */
    static final class Upload {
        final String fileName;
        final byte[] bytes;
        Upload(String fileName, byte[] bytes) { this.fileName = fileName; this.bytes = bytes; }
    }

    /** 业务上拒绝：回 code 400 和这条中文消息 */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    interface Handler {
        Map<String, Object> run(User u, Map<String, String> f, Upload up);
    }

    // ---- 数据 ----
    static final class Type { int type_id; String name; }
    static final class Product {
        int product_id, type_id, integral, volume;
        boolean top;
        String title, price, cover_picture, video, content;
        List<String> image;
    }
    static final class Catalogue {
        List<Type> types;
        List<Product> products;
        List<String> slides;
        Map<String, String> system, pages;
    }
    static final class Region { String name; long code; List<Region> citylist, arealist; }
    static final class User {
        int id, inviter, integral, age, gender = 1, admin, streak;
        String mobile, password, nick, level = "普通会员", avatar = "/img/avatar.png";
        String wechat = "", wechatName = "", alipay = "", alipayName = "";
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        LocalDate lastSign;
        final List<Map<String, Object>> points = new ArrayList<>(), money = new ArrayList<>(), withdraws = new ArrayList<>();
    }
    static final class CartRow { int id, user, product, number; }
    static final class Address { int id, user; boolean checked; String consignee, mobile, province, city, county, address, pcc; }
    static final class Item {
        final Product p;
        final int number;
        Item(Product p, int number) { this.p = p; this.number = number; }
    }
    static final class Order {
        int id, user, status, integral;
        long deadline;
        String code, consignee, mobile, address, updated, logName = "", logNum = "";
        BigDecimal money = BigDecimal.ZERO;
        List<Item> items;
    }
    static final class Sms { String code; long until; }

    final Clock clock = Clock.systemDefaultZone();
    /** http://127.0.0.1:<port>，拼接图片等地址用 */
    String base = "";
    private final Consumer<String> console;
    private final Random random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalogue cat;
    private final List<Region> regions;
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<Integer, CartRow> cart = new LinkedHashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private int nextId = 1;

    Store(Consumer<String> console) {
        this.console = console;
        cat = gson.fromJson(resource("/backend/catalogue.json"), Catalogue.class);
        regions = gson.fromJson(resource("/RegionMap.json"), new TypeToken<List<Region>>() { }.getType());
        for (Product p : cat.products) {
            products.put(p.product_id, p);
        }
        accountActions();
        shopActions();
        orderActions();
        profileActions();
    }

    private static Reader resource(String path) {
        if (Store.class.getResource(path) == null) {
            throw new IllegalStateException(path + " is not on the class path");
        }
        return new InputStreamReader(Store.class.getResourceAsStream(path), StandardCharsets.UTF_8);
    }

    /** 处理一个接口调用，返回 JSON 文本 {code,msg,data}。 */
    synchronized String call(String action, Map<String, String> f, String token, Upload up) {
        return gson.toJson(answer(action, f, token, up));
    }

    private Map<String, Object> answer(String action, Map<String, String> f, String token, Upload up) {
        Handler h = handlers.get(action);
        if (h == null) {
            return reply(404, "接口不存在", null);
        }
        User u = null;
        if (!OPEN.contains(action)) {
            Integer id = token == null ? null : tokens.get(token);
            if (id == null) {
                return reply(501, "登录已失效，请重新登录", null);
            }
            u = users.get(id);
        }
        try {
            return h.run(u, f, up);
        } catch (Fail e) {
            return reply(400, e.getMessage(), null);
        }
    }

    // ---- 注册、登录、验证码 ----
    private void accountActions() {
        handlers.put("sendMsg", (u, f, up) -> {
            String mobile = mobile(f);
            Sms s = new Sms();
            s.code = String.valueOf(100000 + random.nextInt(900000));
            s.until = clock.millis() + 10 * 60 * 1000;
            sms.put(mobile, s);
            console.accept("SMS to " + mobile + ": " + s.code);
            return ok("验证码已发送", null);
        });
        handlers.put("register", (u, f, up) -> {
            String mobile = mobile(f);
            if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
            if (p(f, "password").isEmpty()) throw new Fail("请输入密码");
            User inviter = null;
            if (!p(f, "bind").isEmpty()) {
                inviter = byPromo(p(f, "bind"));
                if (inviter == null) throw new Fail("邀请码不存在");
            }
            checkCode(mobile, p(f, "code"));
            newUser(mobile, p(f, "password"), inviter);
            return ok("注册成功", null);
        });
        handlers.put("login", (u, f, up) -> {
            User user = byMobile(p(f, "mobile"));
            if (user == null || !user.password.equals(p(f, "password"))) throw new Fail("手机号或密码错误");
            String token = hex(16);
            tokens.put(token, user.id);
            return ok("登录成功", map("token", token));
        });
        handlers.put("resetpwd", (u, f, up) -> {
            String mobile = mobile(f);
            User user = byMobile(mobile);
            if (user == null) throw new Fail("该手机号未注册");
            if (p(f, "password").isEmpty()) throw new Fail("请输入新密码");
            checkCode(mobile, p(f, "code"));
            user.password = p(f, "password");
            return ok("密码重置成功", null);
        });
    }

    // ---- 商品、购物车 ----
    private void shopActions() {
        handlers.put("index", (u, f, up) -> {
            List<Object> top = new ArrayList<>(), rest = new ArrayList<>();
            for (Product p : products.values()) {
                (p.top ? top : rest).add(brief(p));
            }
            return ok("请求成功", map("commonTop", top, "commonbottom", rest));
        });
        handlers.put("slideIndex", (u, f, up) -> {
            List<Object> list = new ArrayList<>();
            for (String s : cat.slides) list.add(map("image", url(s)));
            return ok("请求成功", list);
        });
        handlers.put("typeIndex", (u, f, up) -> {
            List<Object> list = new ArrayList<>();
            for (Type t : cat.types) list.add(map("type_id", t.type_id, "name", t.name));
            return ok("请求成功", list);
        });
        handlers.put("appiontIndex", (u, f, up) -> {
            int type = num(f, "type_id");
            List<Object> list = new ArrayList<>();
            for (Product p : products.values()) if (p.type_id == type) list.add(brief(p));
            return ok("请求成功", page(list, page(f), PAGE_SIZE));
        });
        handlers.put("explosiveIndex", (u, f, up) -> {
            List<Product> sorted = new ArrayList<>(products.values());
            sorted.sort((a, b) -> b.volume != a.volume ? b.volume - a.volume : a.product_id - b.product_id);
            List<Object> list = new ArrayList<>();
            for (Product p : sorted) list.add(brief(p));
            return ok("请求成功", page(list, page(f), PAGE_SIZE));
        });
        handlers.put("detail", (u, f, up) -> {
            Product p = product(num(f, "product_id"));
            List<String> images = new ArrayList<>();
            for (String s : p.image) images.add(url(s));
            return ok("请求成功", map("product_id", p.product_id, "title", p.title, "volume", p.volume,
                    "price", p.price, "integral", p.integral, "content", p.content.replace("src=\"/", "src=\"" + base + "/"),
                    "video", url(p.video), "cover_picture", url(p.cover_picture), "image", images));
        });
        handlers.put("cartAdd", (u, f, up) -> {
            Product p = product(num(f, "product_id"));
            CartRow row = null;
            for (CartRow r : cart.values()) if (r.user == u.id && r.product == p.product_id) row = r;
            if (row == null) {
                row = new CartRow();
                row.id = nextId++;
                row.user = u.id;
                row.product = p.product_id;
                cart.put(row.id, row);
            }
            row.number++;
            return ok("已加入购物车", null);
        });
        handlers.put("cartIndex", (u, f, up) -> {
            List<Object> list = new ArrayList<>();
            for (CartRow r : cart.values()) {
                if (r.user != u.id) continue;
                Product p = products.get(r.product);
                list.add(map("cart_id", r.id, "title", p.title, "price", p.price, "number", r.number,
                        "cover_picture", url(p.cover_picture),
                        "total_money", new BigDecimal(p.price).multiply(BigDecimal.valueOf(r.number)).doubleValue()));
            }
            return ok("请求成功", list);
        });
        handlers.put("changeNum", (u, f, up) -> {
            CartRow r = cartRow(u, num(f, "cart_id"));
            int type = num(f, "type");
            if (type == 1) {
                r.number++;
            } else if (type == 2) {
                if (r.number <= 1) throw new Fail("数量不能少于1件");
                r.number--;
            } else {
                throw new Fail("参数错误");
            }
            return ok("修改成功", null);
        });
        handlers.put("cartDel", (u, f, up) -> {
            Set<Integer> ids = new HashSet<>(ids(p(f, "cart_id")));
            int removed = 0;
            for (Iterator<CartRow> it = cart.values().iterator(); it.hasNext(); ) {
                CartRow r = it.next();
                if (r.user == u.id && ids.contains(r.id)) {
                    it.remove();
                    removed++;
                }
            }
            if (removed == 0) throw new Fail("请选择要删除的商品");
            return ok("删除成功", null);
        });
    }

    // ---- 订单、支付 ----
    private void orderActions() {
        handlers.put("confirmOrder", (u, f, up) -> {
            List<Item> items = items(u, f, new ArrayList<CartRow>());
            Address a = null;
            for (Address x : addresses.values()) {
                if (x.user == u.id && (a == null || x.checked && !a.checked)) a = x;
            }
            List<Object> list = new ArrayList<>();
            int integral = 0;
            BigDecimal money = BigDecimal.ZERO;
            for (Item i : items) {
                list.add(map("cover_picture", url(i.p.cover_picture), "title", i.p.title, "price", i.p.price, "number", i.number,
                        "integral", i.p.integral));
                integral += i.p.integral * i.number;
                money = money.add(sum(i));
            }
            return ok("请求成功", map("address", a == null ? 0 : 1,
                    "addressInfo", a == null ? null : map("address_id", a.id, "consignee", a.consignee, "mobile", a.mobile, "address", fullInfo(a)),
                    "list", list, "totalIntegral", integral, "totalMoney", money.toPlainString(), "myIntegral", u.integral));
        });
        handlers.put("orderAdd", (u, f, up) -> {
            List<CartRow> rows = new ArrayList<>();
            List<Item> items = items(u, f, rows);
            Address a = p(f, "address_id").isEmpty() ? null : addresses.get(num(f, "address_id"));
            if (a == null || a.user != u.id) throw new Fail("请选择收货地址");
            Order o = placeOrder(u, a, items);
            for (CartRow r : rows) cart.remove(r.id);
            return ok("下单成功", map("order_id", String.valueOf(o.id)));
        });
        handlers.put("gainResidueTime", (u, f, up) -> {
            Order o = pending(order(u, f));
            return ok("请求成功", map("money", o.money.doubleValue(),
                    "seconds", Math.max(0, (o.deadline - clock.millis()) / 1000)));
        });
        handlers.put("payOrder", (u, f, up) -> {
            Order o = pending(order(u, f));
            switch (p(f, "type")) {
                case "3":
                    if (u.balance.compareTo(o.money) < 0) throw new Fail("余额不足");
                    payWithBalance(u, o);
                    return ok("支付成功", null);
                // The WeChat branch makes up its values: the app id is fixed and the nonce and
                // prepay id are random, none of them requested from WeChat Pay, which is where a
                // live payment's prepay id must come from. The WeChat SDK therefore cannot
                // complete a payment with this reply.
                case "1": // 微信：给出预支付参数，订单仍未付款
                    return ok("请求成功", map("appId", "wx0000standin", "nonceStr", hex(16),
                            "timeStamp", String.valueOf(clock.millis() / 1000), "packages", "prepay_id=wx" + hex(14)));
                case "2": // 支付宝：给出订单串，订单仍未付款
                    String biz = gson.toJson(map("out_trade_no", o.code, "total_amount", o.money.toPlainString(),
                            "subject", o.items.get(0).p.title, "product_code", "QUICK_MSECURITY_PAY"));
                    // The app_id here is fixed and the sign is random hex rather than a signature
                    // computed over the parameters. Alipay app payments need an order string
                    // signed with the merchant's key, so the Alipay SDK will not accept this one
                    // as a payable order.
                    return ok("请求成功", map("alipay", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                            + "&timestamp=" + enc(now()) + "&biz_content=" + enc(biz) + "&sign=" + hex(32)));
                default:
                    throw new Fail("请选择支付方式");
            }
        });
        handlers.put("orderIndex", (u, f, up) -> {
            int status = num(f, "status");
            List<Object> list = new ArrayList<>();
            List<Order> mine = new ArrayList<>(orders.values());
            Collections.reverse(mine);
            for (Order o : mine) {
                expire(o);
                if (o.user != u.id || status != 0 && o.status != status) continue;
                int number = 0;
                for (Item i : o.items) number += i.number;
                list.add(map("order_id", String.valueOf(o.id), "update_time", o.updated, "status_text", STATUS_TEXT[o.status],
                        "number", number, "money", o.money.toPlainString(), "order_code", o.code, "list", itemList(o)));
            }
            return ok("请求成功", page(list, page(f), LIST_PAGE_SIZE));
        });
        handlers.put("fullOrder", (u, f, up) -> {
            Order o = order(u, f);
            if (o.status == 1) {
                cancel(o);
                return ok("订单已取消", null);
            } else if (o.status == 3) {
                setStatus(o, 4);
                return ok("已确认收货", null);
            }
            throw new Fail("该订单当前为" + STATUS_TEXT[o.status] + "，不能操作");
        });
        handlers.put("orderDel", (u, f, up) -> {
            Order o = order(u, f);
            if (o.status != 4 && o.status != 5) throw new Fail("只能删除已完成或已取消的订单");
            orders.remove(o.id);
            return ok("删除成功", null);
        });
        handlers.put("orderDetail", (u, f, up) -> {
            Order o = order(u, f);
            return ok("请求成功", map("list", itemList(o),
                    "address", map("consignee", o.consignee, "mobile", o.mobile, "address", o.address),
                    "orderInfo", map("integral", o.integral, "money", o.money.toPlainString(),
                            "logistice_name", o.logName, "logistice_num", o.logNum)));
        });
    }

    // ---- 个人资料、元宝、团队、账户、地址 ----
    private void profileActions() {
        handlers.put("baseInfo", (u, f, up) -> {
            List<Object> performance = new ArrayList<>();
            if (u.admin == 1) {
                for (User m : team(u)) performance.add(map("title", m.nick, "money", paid(m, false).toPlainString()));
            }
            return ok("请求成功", map("integral", u.integral, "balance", u.balance.toPlainString(), "avatar", url(u.avatar),
                    "nick_name", u.nick, "age", u.age, "level", u.level, "gender", u.gender, "admin", u.admin,
                    "background", url("/img/poster.png"), "qrcode", url("/img/qrcode_" + promo(u) + ".png"),
                    "qrcodeurl", base + "/register?bind=" + promo(u), "promocode", promo(u), "performance", performance));
        });
        handlers.put("profile", (u, f, up) -> {
            if (p(f, "nick_name").isEmpty()) throw new Fail("请输入昵称");
            int age = u.age;
            if (!p(f, "age").isEmpty()) {
                age = p(f, "age").matches("\\d{1,3}") ? Integer.parseInt(p(f, "age")) : -1;
                if (age < 0 || age > 150) throw new Fail("请输入正确的年龄");
            }
            if (p(f, "gender").equals("1") || p(f, "gender").equals("2")) u.gender = num(f, "gender");
            u.nick = p(f, "nick_name");
            u.age = age;
            return ok("保存成功", null);
        });
        handlers.put("avatar", (u, f, up) -> {
            if (up == null || up.bytes.length == 0) throw new Fail("请选择图片");
            String ext = up.fileName.matches(".*\\.[A-Za-z]{3,4}") ? up.fileName.substring(up.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = "avatar_" + u.id + "_" + (nextId++) + ext;
            uploads.put(name, up.bytes);
            u.avatar = "/upload/" + name;
            return ok("上传成功", null);
        });
        handlers.put("signIn", (u, f, up) -> {
            LocalDate today = LocalDate.now(clock);
            if (today.equals(u.lastSign)) throw new Fail("今日已签到");
            u.streak = today.minusDays(1).equals(u.lastSign) ? u.streak + 1 : 1;
            u.lastSign = today;
            int pts = signPoints(u.streak);
            addPoints(u, "每日签到", pts);
            return ok("签到成功，获得" + pts + "元宝", null);
        });
        handlers.put("signInHis", (u, f, up) -> {
            LocalDate today = LocalDate.now(clock);
            boolean going = today.equals(u.lastSign) || today.minusDays(1).equals(u.lastSign);
            int streak = going ? u.streak : 0;
            return ok("请求成功", map("integral", u.integral, "continuous_num", streak, "tomorrow", signPoints(streak + 1)));
        });
        handlers.put("integralIndex", (u, f, up) -> ok("请求成功", u.points));
        handlers.put("team", (u, f, up) -> {
            List<Object> list = new ArrayList<>();
            for (User m : team(u)) {
                list.add(map("avatar", url(m.avatar), "nick_name", m.nick, "subordinate", team(m).size(),
                        "number", paid(m, true).intValue(), "money", paid(m, false).toPlainString()));
            }
            return ok("请求成功", list);
        });
        handlers.put("account", (u, f, up) -> ok("请求成功", map("wechat_bind", u.wechat.isEmpty() ? 0 : 1, "wechat", u.wechat,
                "alipay_bind", u.alipay.isEmpty() ? 0 : 1, "alipay", u.alipay, "alipay_name", u.alipayName)));
        handlers.put("bindAccount", (u, f, up) -> {
            if (f.containsKey("wechat") && !p(f, "wechat").isEmpty() && !p(f, "wechat_name").isEmpty()) {
                u.wechat = p(f, "wechat");
                u.wechatName = p(f, "wechat_name");
            } else if (f.containsKey("alipay") && !p(f, "alipay").isEmpty() && !p(f, "alipay_name").isEmpty()) {
                u.alipay = p(f, "alipay");
                u.alipayName = p(f, "alipay_name");
            } else {
                throw new Fail("请填写账号和姓名");
            }
            return ok("绑定成功", null);
        });
        handlers.put("withdraw", (u, f, up) -> {
            String type = p(f, "type");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("请选择提现方式");
            if (type.equals("1") ? u.alipay.isEmpty() : u.wechat.isEmpty()) {
                throw new Fail(type.equals("1") ? "请先绑定支付宝账号" : "请先绑定微信账号");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(p(f, "money"));
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的提现金额");
            }
            if (money.signum() <= 0 || money.scale() > 2) throw new Fail("请输入正确的提现金额");
            if (money.compareTo(u.balance) > 0) throw new Fail("余额不足");
            money = money.setScale(2);
            String text = type.equals("1") ? "提现到支付宝" : "提现到微信";
            u.withdraws.add(0, map("type_text", text, "update_time", now(), "money", money.toPlainString()));
            addMoney(u, text, money.negate());
            return ok("提现申请已提交", null);
        });
        handlers.put("withdrawIndex", (u, f, up) -> ok("请求成功", u.withdraws));
        handlers.put("moneyhis", (u, f, up) -> ok("请求成功", page(u.money, page(f), LIST_PAGE_SIZE)));
        handlers.put("systemInfo", (u, f, up) -> ok("请求成功", cat.system));
        handlers.put("addressIndex", (u, f, up) -> ok("请求成功", addressList(u)));
        handlers.put("getAddressInfo", (u, f, up) -> ok("请求成功", addressList(u)));
        handlers.put("addressAdd", (u, f, up) -> {
            Address a = new Address();
            if (!p(f, "address_id").isEmpty()) {
                a = addresses.get(num(f, "address_id"));
                if (a == null || a.user != u.id) throw new Fail("地址不存在");
            }
            saveAddress(u, a, p(f, "consignee"), p(f, "mobile"), p(f, "province"), p(f, "city"), p(f, "county"),
                    p(f, "address"), p(f, "checked").equals("1"));
            return ok(p(f, "address_id").isEmpty() ? "添加成功" : "修改成功", null);
        });
        handlers.put("addressDel", (u, f, up) -> {
            Address a = addresses.get(num(f, "address_id"));
            if (a == null || a.user != u.id) throw new Fail("地址不存在");
            addresses.remove(a.id);
            for (Address x : addresses.values()) {
                if (a.checked && x.user == u.id) { x.checked = true; break; } // 删了默认地址，另选一个
            }
            return ok("删除成功", null);
        });
    }

    // ---- 开店时的示例数据：演示账号、一名下级和他已付款的订单 ----
    void seed() {
        User demo = newUser("13800000000", "123456", null);
        demo.nick = "净水达人";
        demo.admin = 1;
        demo.level = "区域代理";
        demo.age = 30;
        addMoney(demo, "余额充值", new BigDecimal("5000.00"));
        addPoints(demo, "新人奖励", 100);
        saveAddress(demo, new Address(), "张三", "13800000000", "440000", "440300", "440304", "福华一路88号", true);
        User friend = newUser("13900000001", "123456", demo);
        friend.nick = "李四";
        friend.gender = 2;
        addMoney(friend, "余额充值", new BigDecimal("3000.00"));
        Address a = saveAddress(friend, new Address(), "李四", "13900000001", "110000", "110100", "110105", "建国路1号", true);
        payWithBalance(friend, placeOrder(friend, a, Collections.singletonList(new Item(products.get(2), 1))));
    }

    /** 仓库发货：已付款（待发货）的订单变为待收货并带上物流信息。 */
    synchronized boolean shipOrder(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 2) return false;
        o.logName = "顺丰速运";
        o.logNum = "SF" + (1000000000L + random.nextInt(900000000));
        setStatus(o, 3);
        console.accept("Order " + o.id + " shipped: " + o.logName + " " + o.logNum);
        return true;
    }

    synchronized List<String> ordersText() {
        List<String> lines = new ArrayList<>();
        for (Order o : orders.values()) {
            expire(o);
            lines.add("order " + o.id + "  " + o.code + "  " + users.get(o.user).mobile + "  " + STATUS_TEXT[o.status]
                    + " (status " + o.status + ")  " + o.money.toPlainString());
        }
        if (lines.isEmpty()) lines.add("no orders");
        return lines;
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    String page(String name) {
        return cat.pages.get(name);
    }

    // ---- 规则的实现 ----
    private User newUser(String mobile, String password, User inviter) {
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        u.password = password;
        u.nick = "用户" + mobile.substring(mobile.length() - 4);
        u.inviter = inviter == null ? 0 : inviter.id;
        users.put(u.id, u);
        return u;
    }

    private Order placeOrder(User u, Address a, List<Item> items) {
        Order o = new Order();
        o.id = nextId++;
        o.user = u.id;
        o.items = items;
        for (Item i : items) {
            o.money = o.money.add(sum(i));
            o.integral += i.p.integral * i.number;
        }
        o.integral = Math.min(o.integral, u.integral); // 用买家的元宝抵扣，1 元宝 = ￥1
        o.money = o.money.subtract(BigDecimal.valueOf(o.integral));
        if (o.integral > 0) addPoints(u, "订单抵扣", -o.integral);
        o.code = "JS" + LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.id);
        o.consignee = a.consignee;
        o.mobile = a.mobile;
        o.address = fullInfo(a);
        o.deadline = clock.millis() + PAY_MINUTES * 60 * 1000;
        setStatus(o, 1);
        orders.put(o.id, o);
        return o;
    }

    /** 余额付款：扣余额、记明细、订单变为待发货，商品销量增加。 */
    private void payWithBalance(User u, Order o) {
        addMoney(u, "订单支付", o.money.negate());
        setStatus(o, 2);
        for (Item i : o.items) i.p.volume += i.number;
    }

    private Address saveAddress(User u, Address a, String consignee, String mobile, String province, String city,
                                String county, String address, boolean checked) {
        if (consignee.isEmpty() || mobile.isEmpty()) throw new Fail("请填写收货人和手机号");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        if (address.isEmpty()) throw new Fail("请填写详细地址");
        Region p = region(regions, province), c = p == null ? null : region(p.citylist, city);
        Region d = c == null ? null : region(c.arealist, county);
        if (p == null || c == null && !isEmpty(p.citylist) || d == null && c != null && !isEmpty(c.arealist)) {
            throw new Fail("请选择所在地区");
        }
        a.pcc = (p.name + " " + (c == null ? "" : c.name) + " " + (d == null ? "" : d.name)).trim();
        a.consignee = consignee;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.county = county;
        a.address = address;
        if (a.id == 0) {
            a.id = nextId++;
            a.user = u.id;
            checked |= addressList(u).isEmpty(); // 第一个地址即为默认地址
            addresses.put(a.id, a);
        }
        if (checked) {
            for (Address x : addresses.values()) if (x.user == u.id) x.checked = false;
        }
        a.checked = checked;
        return a;
    }

    private List<Object> addressList(User u) {
        List<Object> list = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.user != u.id) continue;
            list.add(map("address_id", a.id, "consignee", a.consignee, "mobile", a.mobile, "fullInfo", fullInfo(a),
                    "checked", a.checked ? 1 : 0, "edit", map("pcc", a.pcc, "province", a.province, "city", a.city,
                            "county", a.county, "address", a.address)));
        }
        return list;
    }

    private static String fullInfo(Address a) {
        return a.pcc + " " + a.address;
    }

    private static Region region(List<Region> list, String code) {
        if (list != null) {
            for (Region r : list) if (String.valueOf(r.code).equals(code)) return r;
        }
        return null;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** 下单的商品：cart_id（"1,2"，须是本人购物车中的）或 product_id（一件）。rows 收集用到的购物车行。 */
    private List<Item> items(User u, Map<String, String> f, List<CartRow> rows) {
        List<Item> items = new ArrayList<>();
        if (!p(f, "cart_id").isEmpty()) {
            for (int id : ids(p(f, "cart_id"))) {
                CartRow r = cartRow(u, id);
                rows.add(r);
                items.add(new Item(products.get(r.product), r.number));
            }
        } else {
            items.add(new Item(product(num(f, "product_id")), 1));
        }
        if (items.isEmpty()) throw new Fail("请选择商品");
        return items;
    }

    private static BigDecimal sum(Item i) {
        return new BigDecimal(i.p.price).multiply(BigDecimal.valueOf(i.number));
    }

    private List<Object> itemList(Order o) {
        List<Object> list = new ArrayList<>();
        for (Item i : o.items) list.add(map("cover_picture", url(i.p.cover_picture), "title", i.p.title, "price", i.p.price, "number", i.number));
        return list;
    }

    private Product product(int id) {
        Product p = products.get(id);
        if (p == null) throw new Fail("商品不存在");
        return p;
    }

    private CartRow cartRow(User u, int id) {
        CartRow r = cart.get(id);
        if (r == null || r.user != u.id) throw new Fail("购物车中没有该商品");
        return r;
    }

    private Order order(User u, Map<String, String> f) {
        Order o = orders.get(num(f, "order_id"));
        if (o == null || o.user != u.id) throw new Fail("订单不存在");
        expire(o);
        return o;
    }

    private static Order pending(Order o) {
        if (o.status != 1) throw new Fail(o.status == 5 ? "订单已取消" : "订单已支付");
        return o;
    }

    /** 超过付款期限的待付款订单自动取消 */
    private void expire(Order o) {
        if (o.status == 1 && clock.millis() >= o.deadline) cancel(o);
    }

    /** 取消待付款订单，退回下单时抵扣的元宝 */
    private void cancel(Order o) {
        setStatus(o, 5);
        if (o.integral > 0) addPoints(users.get(o.user), "订单取消退回", o.integral);
    }

    private void setStatus(Order o, int status) {
        o.status = status;
        o.updated = now();
    }

    private List<User> team(User u) {
        List<User> list = new ArrayList<>();
        for (User m : users.values()) if (m.inviter == u.id) list.add(m);
        return list;
    }

    /** 已付款订单（待发货、待收货、已完成）的件数或金额 */
    private BigDecimal paid(User u, boolean count) {
        BigDecimal sum = count ? BigDecimal.ZERO : BigDecimal.ZERO.setScale(2);
        for (Order o : orders.values()) {
            if (o.user != u.id || o.status < 2 || o.status > 4) continue;
            for (Item i : o.items) sum = sum.add(count ? BigDecimal.valueOf(i.number) : sum(i));
        }
        return sum;
    }

    private void addMoney(User u, String text, BigDecimal amount) {
        u.balance = u.balance.add(amount);
        u.money.add(0, map("type_text", text, "update_time", now(), "money", (amount.signum() > 0 ? "+" : "") + amount.toPlainString()));
    }

    private void addPoints(User u, String text, int points) {
        u.integral += points;
        u.points.add(0, map("type_text", text, "create_time", now(), "integral", points));
    }

    /** 连续签到第 n 天的元宝：7 天一轮，每轮第 k 天得 5k */
    private static int signPoints(int n) {
        return ((n - 1) % 7 + 1) * 5;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byPromo(String code) {
        for (User u : users.values()) if (promo(u).equalsIgnoreCase(code)) return u;
        return null;
    }

    private static String promo(User u) {
        return "JS" + (1000 + u.id);
    }

    private void checkCode(String mobile, String code) {
        Sms s = sms.get(mobile);
        if (s == null || !s.code.equals(code) || clock.millis() > s.until) throw new Fail("验证码错误或已过期");
        sms.remove(mobile);
    }

    // ---- 小工具 ----
    private static String mobile(Map<String, String> f) {
        if (!p(f, "mobile").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return p(f, "mobile");
    }

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(p(f, key));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：" + key);
        }
    }

    private static int page(Map<String, String> f) {
        return p(f, "page").isEmpty() ? 1 : num(f, "page");
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Integer> ids(String s) {
        List<Integer> ids = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().matches("\\d{1,9}")) throw new Fail("参数错误：cart_id");
            ids.add(Integer.parseInt(part.trim()));
        }
        return ids;
    }

    private Map<String, Object> brief(Product p) {
        return map("product_id", p.product_id, "title", p.title, "price", p.price, "cover_picture", url(p.cover_picture));
    }

    private String url(String path) {
        return path.startsWith("http") ? path : base + path;
    }

    private String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply(200, msg, data);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }
}
