// Stands in for the shop's backend server, which can't be had: a small HTTP server that answers every call
// com.selvevan.orchard.Global makes (POST /api/<method>, form fields, reply {"code","msg","data"}) from its own
// in-memory data, seeded from stubs/shopserver/shop-data.json. SMS codes are printed, payments stay unpaid.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopServer implements HttpHandler {

    private static final String DATA_FILE = "stubs/shopserver/shop-data.json";

    private final JSONObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private int seq = 5000;

    // state of the request being handled (requests are handled one at a time)
    private Map<String, String> form;
    private JSONObject user;

    private ShopServer(JSONObject data) {
        this.data = data;
    }

    public static ShopServer start(int port) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        ShopServer s = new ShopServer(new JSONObject(text));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/api/", s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) throws Exception {
        start(8089);
        System.out.println("Shop server running at http://127.0.0.1:8089/api/");
    }

    /** The live data: the root object holding every table of shop-data.json. */
    public JSONObject data() {
        return data;
    }

    /** The last SMS code sent to phone that is not used up yet, or null. */
    public String smsCode(String phone) {
        synchronized (data) {
            return smsCodes.get(phone);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        synchronized (data) {
            try {
                form = parseForm(body);
                reply = dispatch(method).toString();
            } catch (Fail f) {
                reply = "{\"code\":\"1\",\"msg\":" + JSONObject.quote(f.getMessage()) + "}";
            } catch (Exception e) {
                e.printStackTrace();
                reply = "{\"code\":\"1\",\"msg\":\"服务器错误\"}";
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String part : body.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private JSONObject dispatch(String method) throws Exception {
        switch (method) {
            case "login": return login();
            case "wxUserCheck": return wxUserCheck();
            case "checkUserCode": return checkUserCode();
            case "verUserCode": return verUserCode();
            case "register": return register();
            case "forgetPassword": return forgetPassword();
        }
        user = find("users", "userId", p("userId"));
        if (user == null || !p("guid").equals(user.getString("guid"))) {
            throw new Fail("登录已失效");
        }
        switch (method) {
            case "getSplashAd": return ok(data.getJSONObject("splash"));
            case "ifSetPwd": return ok(obj("status", user.getString("payPwd").isEmpty() ? "0" : "1"));
            case "changePassword": return changePassword();
            case "setPayPassword": return setPayPassword();
            case "changePayPassword": return changePayPassword();
            case "updateNickname": return updateNickname();
            case "storeSlideshow": return ok(obj("imgList", data.getJSONArray("slides")));
            case "newproducts": return newproducts();
            case "getProList": return getProList();
            case "getCorderAll": return ok(obj("newsMsg", data.getString("newsMsg")));
            case "ShopMenu": return shopMenu();
            case "getGoodsList": return getGoodsList();
            case "searchGoods": return searchGoods();
            case "getShopTicketList": return ok(list(rows("ticketTypes", "shop", need("shopId"))));
            case "getShopTicket": return getShopTicket();
            case "goodsCarList": return goodsCarList();
            case "updateGoodsCar": return updateGoodsCar();
            case "deleteBatchGoodsCar": return deleteBatchGoodsCar();
            case "goodsCollectList": return goodsCollectList();
            case "addOrder": return addOrder();
            case "myOrderList": return orderList(mine("orders"), p("buyerStatus"), "buyer");
            case "noPayOrderList": return combinedOrder(mine("orders"), "buyer");
            case "myOrderListDetail": return orderDetail();
            case "doOrder": return doOrder();
            case "getPayWay": return ok(list(rows("payways", "group", need("group"))));
            case "payTotalOrder": return payTotalOrder();
            case "myfanOrderList": return orderList(fanOrders(), p("status"), "fan");
            case "lowerLevelOrderDetails": return ok(orderOut(order(fanOrders(), need("docno")), "fan"));
            case "lowerLevelNoPayOrder": return combinedOrder(fanOrders(), "fan");
            case "shopStatus": return shopStatus();
            case "shopDel": return ok(myShop());
            case "shopOrderList": return orderList(rows("orders", "shop", myShop().getString("shop")), p("status"), "shop");
            case "sendGoods": return sendGoods();
            case "expressList": return ok(data.getJSONArray("express"));
            case "contributionIntegralList": return ok(obj("list", waters(user)));
            case "friendcontributionIntegralList": return friendWaters();
            case "collectIntegral": return collectIntegral();
            case "userIndividualAccount": return ok(obj("balance", user.getString("gg"))
                    .put("contribution", user.getString("contribution")).put("day", user.getString("day")));
            case "contributionCumulative": return contributionCumulative();
            case "myRanking": return myRanking();
            case "getPriceList": return ok(obj("list", data.getJSONArray("prices")));
            case "mackorder": return mackorder();
            case "userTicketList": return ok(obj("gg", user.getString("gg"))
                    .put("array", list(rows("ticketTypes", "shop", ""))));
            case "couponExchange": return couponExchange();
            case "entityCouponExchange": return entityCouponExchange();
            case "ticketList": return ticketList();
            case "toGiveTicket": return toGiveTicket();
            case "userfriendlist": return ok(page(friends(), 20));
            case "searchfriendslist": return searchfriendslist();
            case "addFriend": return addFriend();
            case "applyList": return applyList();
            case "agreeFriend": return agreeFriend();
            case "userMsgCount": return ok(obj("msgnum", String.valueOf(rows("applies", "friendId", uid()).size())));
            case "addressBook": return addressBook();
            case "userMsgList": return ok(page(mine("messages"), 15));
            case "getNews": return ok(page(rows("news", null, null), 15));
            case "getIncome": return getIncome();
            case "cash": return cash();
            case "cashList": return cashList();
            case "addresslist": return ok(obj("list", list(mine("addresses"))));
            case "addAddress": return addAddress();
            case "updateAddress": return updateAddress();
            default: throw new Fail("未知接口: " + method);
        }
    }

    // ---------- account ----------

    private JSONObject byPhone() {
        JSONObject u = find("users", "phone", need("phone"));
        check(u != null, "该手机号未注册");
        return u;
    }

    private JSONObject login() throws Exception {
        JSONObject u = byPhone();
        check(u.getString("password").equals(need("pwd")), "密码错误");
        if (!p("openId").isEmpty() || !p("unionId").isEmpty()) {
            u.put("openId", p("openId")).put("unionId", p("unionId"));
        } else if (u.getString("unionId").isEmpty()) {
            return ok(obj("loginStatus", "0"));
        }
        return ok(userOut(u));
    }

    private JSONObject wxUserCheck() throws Exception {
        JSONObject u = find("users", "unionId", need("unionId"));
        if (u == null) {
            return ok(obj("status", "0"));
        }
        return ok(obj("status", "1").put("phone", u.getString("phone")).put("password", u.getString("password")));
    }

    private JSONObject checkUserCode() throws Exception {
        String phone = need("phone");
        check(phone.matches("1\\d{10}"), "手机号格式错误");
        sendCode(phone);
        return okMsg("验证码已发送").put("status", find("users", "phone", phone) == null ? "0" : "1");
    }

    private JSONObject verUserCode() throws Exception {
        JSONObject u = byPhone();
        useCode(u.getString("phone"), need("code"));
        return ok(obj("password", u.getString("password")));
    }

    private JSONObject register() throws Exception {
        String phone = need("phone");
        String pwd = need("pwd");
        check(find("users", "phone", phone) == null, "该手机号已注册");
        useCode(phone, need("code"));
        String id = nextId("");
        JSONObject u = obj("userId", id).put("phone", phone).put("password", pwd).put("guid", "guid-" + id)
                .put("memname", p("nickname").isEmpty() ? phone : p("nickname")).put("iconimg", p("icon"))
                .put("invitationCode", "YQ" + id).put("inviter", "").put("gg", "0").put("contribution", "0")
                .put("day", "0").put("income", "0.00").put("payPwd", "").put("openId", p("openId")).put("unionId", p("unionId"));
        data.getJSONArray("users").put(u);
        return ok(userOut(u));
    }

    private JSONObject forgetPassword() throws Exception {
        JSONObject u = byPhone();
        String pwd = need("pwd");
        useCode(u.getString("phone"), need("code"));
        u.put("password", pwd);
        return okMsg("密码已重置");
    }

    private JSONObject changePassword() throws Exception {
        check(user.getString("password").equals(need("oldPwd")), "原密码错误");
        user.put("password", need("newPwd"));
        return okMsg("密码修改成功");
    }

    private JSONObject setPayPassword() throws Exception {
        String payPwd = need("payPwd");
        useCode(user.getString("phone"), need("code"));
        user.put("payPwd", payPwd);
        return okMsg("支付密码设置成功");
    }

    private JSONObject changePayPassword() throws Exception {
        check(user.getString("payPwd").equals(need("oldPayPwd")), "原支付密码错误");
        user.put("payPwd", need("newPayPwd"));
        return okMsg("支付密码修改成功");
    }

    private JSONObject updateNickname() throws Exception {
        user.put("memname", need("memname"));
        return okMsg("修改成功");
    }

    private JSONObject userOut(JSONObject u) throws Exception {
        return copy(u, "password", "payPwd", "openId", "unionId", "inviter", "gg", "contribution", "day", "income")
                .put("loginStatus", "1");
    }

    private void sendCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    private void useCode(String phone, String code) {
        check(code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
    }

    // ---------- catalogue ----------

    private JSONObject newproducts() throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> goods = rows("goods", "status", "Y");
        for (int i = goods.size() - 1; i >= 0 && out.length() < 6; i--) {
            out.put(goods.get(i));
        }
        return ok(out);
    }

    private JSONObject getProList() throws Exception {
        List<JSONObject> all = rows("provinces", null, null);
        // the home grid (type 1) is the head of the full list (type 2), in the same order
        return ok(list("1".equals(p("type")) ? all.subList(0, Math.min(4, all.size())) : all));
    }

    private JSONObject shopMenu() throws Exception {
        String parent = need("parentId");
        JSONArray out = new JSONArray();
        for (JSONObject m : rows("menus", null, null)) {
            String id = m.getString("id");
            if (id.length() == parent.length() + 2 && id.startsWith(parent)) {
                out.put(m);
            }
        }
        return ok(out);
    }

    private JSONObject getGoodsList() throws Exception {
        String shopId = p("shopId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : rows("goods", "status", "Y")) {
            if ((shopId.isEmpty() || g.getString("shop").equals(shopId)) && g.getString("type").startsWith(p("type"))
                    && (p("parent").isEmpty() || g.getString("province").equals(p("parent")))) {
                found.add(goodOut(g));
            }
        }
        if (shopId.isEmpty()) {
            return ok(page(found, 20));
        }
        JSONObject shop = find("shops", "shop", shopId);
        check(shop != null, "店铺不存在");
        return ok(copy(shop).put("list", page(found, 20)));
    }

    private JSONObject searchGoods() throws Exception {
        String keyword = need("keyword");
        List<JSONObject> found = new ArrayList<>();
        if ("shopname".equals(p("type"))) {
            for (JSONObject s : rows("shops", "state", "2")) {
                if (s.getString("shopname").contains(keyword)) {
                    found.add(s);
                }
            }
        } else {
            for (JSONObject g : rows("goods", "status", "Y")) {
                if (g.getString("goodsName").contains(keyword)) {
                    found.add(goodOut(g));
                }
            }
        }
        return ok(page(found, 20));
    }

    private JSONObject goodOut(JSONObject g) throws Exception {
        return copy(g).put("shopname", find("shops", "shop", g.getString("shop")).getString("shopname"));
    }

    // ---------- cart and favourites ----------

    private JSONObject goodsCarList() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine("carts")) {
            JSONObject g = find("goods", "goodsId", c.getString("parent"));
            out.add(goodOut(g).put("id", c.getString("id")).put("parent", c.getString("parent"))
                    .put("specsId", c.getString("specsId")).put("num", c.getString("num")));
        }
        // rows of one shop must be adjacent (the cart groups them by shop name); the sort is stable
        Collections.sort(out, byKey("shop", false));
        return ok(page(out, 15));
    }

    private JSONObject updateGoodsCar() throws Exception {
        JSONObject g = find("goods", "goodsId", need("parent"));
        check(g != null && "Y".equals(g.getString("status")), "商品已下架");
        int num = number("num");
        check(num >= 1, "数量错误");
        check(num <= Integer.parseInt(g.getString("stock")), "库存不足");
        JSONObject row = null;
        for (JSONObject c : mine("carts")) {
            if (c.getString("parent").equals(p("parent")) && c.getString("specsId").equals(p("specsId"))) {
                row = c;
            }
        }
        if (row == null) {
            row = obj("id", nextId("c")).put("userId", uid()).put("parent", p("parent")).put("specsId", p("specsId"));
            data.getJSONArray("carts").put(row);
        }
        row.put("num", String.valueOf(num));
        return okMsg("修改成功");
    }

    private JSONObject deleteBatchGoodsCar() throws Exception {
        List<String> ids = Arrays.asList(need("ids").split("!"));
        for (JSONObject c : mine("carts")) {
            if (ids.contains(c.getString("id"))) {
                remove("carts", c);
            }
        }
        return okMsg("删除成功");
    }

    private JSONObject goodsCollectList() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine("collects")) {
            out.add(goodOut(find("goods", "goodsId", c.getString("goodsId"))));
        }
        return ok(page(out, 15));
    }

    // ---------- orders ----------

    private JSONObject addOrder() throws Exception {
        JSONArray items = new JSONArray(need("goods"));
        check(items.length() > 0, "请选择商品");
        JSONObject addr = mineRow("addresses", need("addressId"));
        check(addr != null, "收货地址不存在");
        JSONObject ticket = p("ticketId").isEmpty() ? null : mineRow("tickets", p("ticketId"));
        check(p("ticketId").isEmpty() || (ticket != null && "1".equals(ticket.getString("status"))), "抵用券不可用");
        Map<String, Integer> want = new HashMap<>();
        Map<String, List<JSONObject>> byShop = new LinkedHashMap<>();
        double total = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            // bought from a goods page: the item names its specs only
            JSONObject g = it.optString("parent").isEmpty() ? find("goods", "specsId", it.optString("specsId"))
                    : find("goods", "goodsId", it.optString("parent"));
            check(g != null && "Y".equals(g.getString("status")), "商品已下架");
            it.put("parent", g.getString("goodsId"));
            int num = Integer.parseInt(it.optString("num", "0"));
            check(num >= 1, "数量错误");
            Integer before = want.get(g.getString("goodsId"));
            want.put(g.getString("goodsId"), (before == null ? 0 : before) + num);
            check(want.get(g.getString("goodsId")) <= Integer.parseInt(g.getString("stock")), "库存不足: " + g.getString("goodsName"));
            if (!byShop.containsKey(g.getString("shop"))) {
                byShop.put(g.getString("shop"), new ArrayList<JSONObject>());
            }
            byShop.get(g.getString("shop")).add(it);
            total += num * Double.parseDouble(g.getString("price"));
        }
        if (ticket != null) {
            check(total >= Double.parseDouble(ticket.getString("limitAmount")), "未满足抵用券使用条件");
            check(ticket.getString("shop").isEmpty() || byShop.containsKey(ticket.getString("shop")), "抵用券不适用于这些商品");
        }
        JSONObject inviter = find("users", "userId", user.getString("inviter"));
        String totalOrder = nextId("T");
        for (Map.Entry<String, List<JSONObject>> e : byShop.entrySet()) {
            JSONArray goodarray = new JSONArray();
            double money = 0;
            String bz = "";
            for (JSONObject it : e.getValue()) {
                JSONObject g = find("goods", "goodsId", it.getString("parent"));
                int num = Integer.parseInt(it.getString("num"));
                money += num * Double.parseDouble(g.getString("price"));
                g.put("stock", String.valueOf(Integer.parseInt(g.getString("stock")) - num));
                goodarray.put(obj("parent", g.getString("goodsId")).put("parentname", g.getString("goodsName"))
                        .put("num", String.valueOf(num)).put("spRemark", g.getString("remark")).put("price", g.getString("price"))
                        .put("iamgeurl", g.getString("imgurl")).put("shop", g.getString("shop")));
                if (bz.isEmpty()) {
                    bz = it.optString("bz");
                }
                JSONObject cart = mineRow("carts", it.optString("id"));
                if (cart != null) {
                    remove("carts", cart);
                }
            }
            double discount = 0;
            if (ticket != null && (ticket.getString("shop").isEmpty() || ticket.getString("shop").equals(e.getKey()))) {
                discount = Math.min(money, Double.parseDouble(ticket.getString("value")));
                ticket.put("status", "2");
                ticket = null;
            }
            data.getJSONArray("orders").put(obj("docno", nextId("D")).put("totalOrder", totalOrder).put("userId", uid())
                    .put("shop", e.getKey()).put("buyerStatus", "0").put("creatTime", now("yyyy-MM-dd HH:mm:ss"))
                    .put("name", addr.getString("name")).put("mobilephone", addr.getString("mobilephone"))
                    .put("address", addr.getString("address")).put("bz", bz).put("money", money(money))
                    .put("realityMoney", money(money - discount)).put("discountAmount", money(discount))
                    .put("income", money(inviter == null ? 0 : (money - discount) * 0.05))
                    .put("codeType", "").put("number", "").put("goodarray", goodarray));
        }
        return ok(obj("totalOrder", totalOrder));
    }

    private List<JSONObject> fanOrders() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows("orders", null, null)) {
            JSONObject buyer = find("users", "userId", o.getString("userId"));
            if (buyer != null && uid().equals(buyer.getString("inviter"))) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject orderList(List<JSONObject> orders, String status, String side) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            if (status.isEmpty() || o.getString("buyerStatus").equals(status)) {
                out.add(orderOut(o, side));
            }
        }
        Collections.sort(out, byKey("creatTime", true));
        return ok(obj("list", page(out, 15)));
    }

    private JSONObject order(List<JSONObject> orders, String docno) throws Exception {
        for (JSONObject o : orders) {
            if (o.getString("docno").equals(docno)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private JSONObject orderDetail() throws Exception {
        if ("1".equals(p("side"))) {
            return ok(orderOut(order(rows("orders", "shop", myShop().getString("shop")), need("docno")), "shop"));
        }
        return ok(orderOut(order(mine("orders"), need("docno")), "buyer"));
    }

    private JSONObject orderOut(JSONObject o, String side) throws Exception {
        JSONObject r = copy(o);
        String status = o.getString("buyerStatus");
        int count = 0;
        JSONArray goods = r.getJSONArray("goodarray");
        for (int i = 0; i < goods.length(); i++) {
            goods.getJSONObject(i).put("status", find("goods", "goodsId", goods.getJSONObject(i).getString("parent")).getString("status"));
            count += Integer.parseInt(goods.getJSONObject(i).getString("num"));
        }
        JSONArray cando = new JSONArray();
        if ("buyer".equals(side) && "0".equals(status)) {
            cando.put(cando("cancelOrder", "取消订单")).put(cando("payOrder", "去付款"));
        } else if (!"fan".equals(side) && "1".equals(status)) {
            cando.put(cando("lookExp", "查看物流"));
            if ("buyer".equals(side)) {
                cando.put(cando("confirmReceipt", "确认收货"));
            }
        } else if ("buyer".equals(side) && "5".equals(status)) {
            cando.put(cando("publishCom", "评价"));
        } else if ("shop".equals(side) && "7".equals(status)) {
            cando.put(cando("deliverGoods", "发货"));
        }
        return r.put("enable", statusName(status)).put("shopname", find("shops", "shop", o.getString("shop")).getString("shopname"))
                .put("patNum", String.valueOf(count)).put("candoarray", cando);
    }

    private JSONObject combinedOrder(List<JSONObject> orders, String side) throws Exception {
        String totalOrder = need("totalOrderNo");
        JSONArray sops = new JSONArray();
        JSONObject first = null;
        double reality = 0, discount = 0;
        for (JSONObject o : orders) {
            if (!o.getString("totalOrder").equals(totalOrder)) {
                continue;
            }
            first = first == null ? o : first;
            reality += Double.parseDouble(o.getString("realityMoney"));
            discount += Double.parseDouble(o.getString("discountAmount"));
            JSONObject out = orderOut(o, side);
            sops.put(obj("shopname", out.getString("shopname")).put("pList", obj("goodarray", out.getJSONArray("goodarray"))));
        }
        check(first != null, "订单不存在");
        String status = first.getString("buyerStatus");
        JSONArray cando = new JSONArray();
        if ("buyer".equals(side) && "0".equals(status)) {
            cando.put(cando("payOrder", "去付款"));
        }
        return ok(obj("totalOrder", totalOrder).put("docno", totalOrder).put("enable", statusName(status))
                .put("creatTime", first.getString("creatTime")).put("name", first.getString("name"))
                .put("mobilephone", first.getString("mobilephone")).put("address", first.getString("address"))
                .put("realityMoney", money(reality)).put("discountAmount", money(discount)).put("sopList", sops).put("candoarray", cando));
    }

    private JSONObject doOrder() throws Exception {
        JSONObject o = order(mine("orders"), need("docno"));
        String cando = need("cando");
        if ("cancelOrder".equals(cando)) {
            check("0".equals(o.getString("buyerStatus")), "订单状态已改变");
            o.put("buyerStatus", "4");
            JSONArray goods = o.getJSONArray("goodarray");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = find("goods", "goodsId", goods.getJSONObject(i).getString("parent"));
                g.put("stock", String.valueOf(Integer.parseInt(g.getString("stock")) + Integer.parseInt(goods.getJSONObject(i).getString("num"))));
            }
            return okMsg("订单已取消");
        } else if ("confirmReceipt".equals(cando)) {
            check("1".equals(o.getString("buyerStatus")), "订单状态已改变");
            o.put("buyerStatus", "5");
            return okMsg("已确认收货");
        }
        throw new Fail("不支持的操作");
    }

    private JSONObject payTotalOrder() throws Exception {
        String no = need("orderNo");
        double total = 0;
        boolean found = false;
        for (JSONObject o : mine("orders")) {
            if (o.getString("totalOrder").equals(no) && "0".equals(o.getString("buyerStatus"))) {
                total += Double.parseDouble(o.getString("realityMoney"));
                found = true;
            }
        }
        check(found, "订单不存在或已支付");
        return ok(prepay(need("payType"), no, total));
    }

    /** Prepares a payment with the WeChat / Alipay stand-ins; nothing becomes paid. */
    private JSONObject prepay(String payType, String orderNo, double total) throws Exception {
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Both branches fill the signature and app id with fixed text, not values computed from
        // the order. WeChat Pay and Alipay both check those values, so a client would refuse
        // either reply. Only the prepay id, nonce and trade number change from call to call.
        if ("2".equals(payType)) {
            return obj("appid", "wx-stand-in").put("partnerid", "1900000000").put("prepayid", "wx" + nextId("")).put("noncestr", nextId("n"))
                    .put("timestamp", stamp).put("package", "Sign=WXPay").put("sign", "stand-in");
        } else if ("3".equals(payType)) {
            String biz = obj("out_trade_no", orderNo).put("total_amount", money(total)).put("subject", "订单" + orderNo).toString();
            return obj("orderStr", "app_id=stand-in&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&timestamp=" + stamp + "&sign=stand-in");
        }
        throw new Fail("不支持的支付方式");
    }

    private static JSONObject cando(String cando, String name) throws Exception {
        return obj("cando", cando).put("candoname", name);
    }

    private static String statusName(String status) {
        switch (status) {
            case "0": return "待付款";
            case "7": return "待发货";
            case "1": return "待收货";
            case "5": return "待评价";
            case "6": return "已完成";
            case "4": return "已取消";
            default: return "";
        }
    }

    // ---------- merchant ----------

    private JSONObject myShop() {
        JSONObject shop = find("shops", "owner", uid());
        check(shop != null, "您还没有店铺");
        return shop;
    }

    private JSONObject shopStatus() throws Exception {
        JSONObject shop = find("shops", "owner", uid());
        // "0" no shop yet, "1" under review, "2" open
        return ok(shop == null ? "0" : shop.getString("state"));
    }

    private JSONObject sendGoods() throws Exception {
        JSONObject o = order(rows("orders", "shop", myShop().getString("shop")), need("orderNo"));
        check(find("express", "expid", need("expCode")) != null, "快递公司不存在");
        String number = need("expNumber");
        check("7".equals(o.getString("buyerStatus")), "订单不是待发货状态");
        o.put("buyerStatus", "1").put("codeType", p("expCode")).put("number", number);
        return okMsg("发货成功");
    }

    // ---------- waters, GG, contribution, quick pickup ----------

    private JSONArray waters(JSONObject u) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject w : rows("waters", "userId", u.getString("userId"))) {
            out.put(copy(w).put("memname", find("shops", "shop", w.getString("shop")).getString("shopname")));
        }
        return out;
    }

    private JSONObject friendWaters() throws Exception {
        JSONObject friend = find("users", "userId", need("friendId"));
        check(friend != null && isFriend(uid(), friend.getString("userId")), "对方不是您的好友");
        return ok(obj("list", waters(friend)));
    }

    private JSONObject collectIntegral() throws Exception {
        String shopId = need("shopId");
        JSONObject water = null;
        for (JSONObject w : mine("waters")) {
            if (water == null && w.getString("shop").equals(shopId)) {
                water = w;
            }
        }
        check(water != null, "没有可收取的水滴");
        remove("waters", water);
        int num = Integer.parseInt(water.getString("num"));
        user.put("gg", String.valueOf(Integer.parseInt(user.getString("gg")) + num));
        user.put("contribution", String.valueOf(Integer.parseInt(user.getString("contribution")) + num));
        JSONObject ad = null;
        for (JSONObject g : rows("goods", "shop", shopId)) {
            if (ad == null && "Y".equals(g.getString("status"))) {
                ad = g;
            }
        }
        return okMsg("收取成功").put("goodsUrl", ad == null ? "" : ad.getString("imgurl"))
                .put("goodsId", ad == null ? "" : ad.getString("goodsId")).put("shop", shopId);
    }

    private List<JSONObject> ranking(List<JSONObject> users) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) {
            out.add(obj("userId", u.getString("userId")).put("memname", u.getString("memname"))
                    .put("contribution", u.getString("contribution")).put("imgurl", u.getString("iconimg")));
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.parseInt(b.optString("contribution")) - Integer.parseInt(a.optString("contribution"));
            }
        });
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("num", String.valueOf(i + 1));
        }
        return out;
    }

    private JSONObject contributionCumulative() throws Exception {
        List<JSONObject> users = new ArrayList<>();
        users.add(user);
        for (String id : friendIds(uid())) {
            users.add(find("users", "userId", id));
        }
        return ok(obj("imgList", list(ranking(users))));
    }

    private JSONObject myRanking() throws Exception {
        String rank = "";
        for (JSONObject r : ranking(rows("users", null, null))) {
            if (r.getString("userId").equals(uid())) {
                rank = r.getString("num");
            }
        }
        return ok(obj("allro", rank));
    }

    private JSONObject mackorder() throws Exception {
        JSONObject price = find("prices", "rid", need("rid"));
        check(price != null, "套餐不存在");
        String orderNo = nextId("P");
        JSONObject pay = prepay(need("payType"), orderNo, Double.parseDouble(price.getString("money")));
        data.getJSONArray("purchases").put(obj("orderNo", orderNo).put("userId", uid()).put("rid", p("rid")));
        return ok(pay);
    }

    // ---------- coupons ----------

    private JSONObject couponExchange() throws Exception {
        JSONObject type = find("ticketTypes", "ticketType", need("ticketType"));
        check(type != null && type.getString("shop").isEmpty(), "抵用券不存在");
        int gg = Integer.parseInt(user.getString("gg"));
        int volume = Integer.parseInt(type.getString("volume"));
        check(gg >= volume, "GG不足");
        user.put("gg", String.valueOf(gg - volume));
        addTicket(type);
        return okMsg("兑换成功");
    }

    private JSONObject entityCouponExchange() throws Exception {
        JSONObject code = find("codes", "code", need("code"));
        check(code != null && "0".equals(code.getString("used")), "兑换码无效或已使用");
        code.put("used", "1");
        addTicket(find("ticketTypes", "ticketType", code.getString("ticketType")));
        return okMsg("兑换成功");
    }

    private JSONObject getShopTicket() throws Exception {
        JSONObject type = find("ticketTypes", "ticketType", need("ticketType"));
        check(type != null && type.getString("shop").equals(need("shopId")), "抵用券不存在");
        addTicket(type);
        return okMsg("领取成功");
    }

    private void addTicket(JSONObject type) throws Exception {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(type.getString("timeLimit")));
        data.getJSONArray("tickets").put(copy(type).put("id", nextId("k")).put("userId", uid())
                .put("endTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime())).put("status", "1"));
    }

    private JSONObject ticketList() throws Exception {
        List<String> parttypes = Arrays.asList(p("parttype").split(","));
        List<String> shops = Arrays.asList(p("shopGood").split(","));
        String today = now("yyyy-MM-dd");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : mine("tickets")) {
            boolean keep = t.getString("status").equals(p("status")) && t.getString("endTime").compareTo(today) >= 0;
            keep &= p("money").isEmpty() || Double.parseDouble(t.getString("limitAmount")) <= Double.parseDouble(p("money").replace(",", ""));
            keep &= p("parttype").isEmpty() || t.getString("parttype").isEmpty() || parttypes.contains(t.getString("parttype"));
            keep &= p("shopGood").isEmpty() || t.getString("shop").isEmpty() || shops.contains(t.getString("shop"));
            if (keep) {
                out.add(t);
            }
        }
        return ok(page(out, 15));
    }

    private JSONObject toGiveTicket() throws Exception {
        JSONObject t = mineRow("tickets", need("ticketId"));
        check(t != null && "1".equals(t.getString("status")), "抵用券不可赠送");
        JSONObject to = byPhone();
        check(!to.getString("userId").equals(uid()), "不能赠送给自己");
        t.put("userId", to.getString("userId"));
        return okMsg("赠送成功");
    }

    // ---------- friends ----------

    private boolean isFriend(String a, String b) {
        return friendIds(a).contains(b);
    }

    private List<String> friendIds(String id) {
        List<String> out = new ArrayList<>();
        for (JSONObject f : rows("friends", null, null)) {
            if (f.optString("userId").equals(id)) {
                out.add(f.optString("friendId"));
            } else if (f.optString("friendId").equals(id)) {
                out.add(f.optString("userId"));
            }
        }
        return out;
    }

    private List<JSONObject> friends() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String id : friendIds(uid())) {
            out.add(friendOut(find("users", "userId", id), "1"));
        }
        return out;
    }

    private static JSONObject friendOut(JSONObject u, String flag) throws Exception {
        return obj("friendId", u.getString("userId")).put("memname", u.getString("memname")).put("phone", u.getString("phone"))
                .put("imgurl", u.getString("iconimg")).put("flag", flag);
    }

    private JSONObject searchfriendslist() throws Exception {
        JSONObject u = find("users", "phone", need("phone"));
        check(u != null, "该用户不存在");
        boolean added = u == user || isFriend(uid(), u.getString("userId"));
        return ok(friendOut(u, added ? "1" : "2"));
    }

    private JSONObject addFriend() throws Exception {
        JSONObject to = find("users", "userId", need("friendId"));
        check(to != null, "该用户不存在");
        check(to != user, "不能添加自己");
        check(!isFriend(uid(), to.getString("userId")), "你们已经是好友了");
        for (JSONObject a : rows("applies", "userId", uid())) {
            check(!a.getString("friendId").equals(to.getString("userId")), "已发送过好友申请");
        }
        data.getJSONArray("applies").put(obj("userId", uid()).put("friendId", to.getString("userId")));
        return okMsg("好友申请已发送");
    }

    private JSONObject applyList() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : rows("applies", "friendId", uid())) {
            out.add(friendOut(find("users", "userId", a.getString("userId")), "0"));
        }
        return ok(page(out, 15));
    }

    private JSONObject agreeFriend() throws Exception {
        String from = need("friendId");
        JSONObject apply = null;
        for (JSONObject a : rows("applies", "friendId", uid())) {
            if (a.getString("userId").equals(from)) {
                apply = a;
            }
        }
        check(apply != null, "没有该好友申请");
        remove("applies", apply);
        if (!isFriend(uid(), from)) {
            data.getJSONArray("friends").put(obj("userId", from).put("friendId", uid()));
        }
        return okMsg("已添加好友");
    }

    private JSONObject addressBook() throws Exception {
        List<String> phones = new ArrayList<>();
        for (String s : need("contacts").split("[,;\\s]+")) {
            String digits = s.replaceAll("\\D", "");
            phones.add(digits.length() > 11 ? digits.substring(digits.length() - 11) : digits);
        }
        JSONArray out = new JSONArray();
        for (JSONObject u : rows("users", null, null)) {
            if (u != user && phones.contains(u.getString("phone"))) {
                out.put(obj("name", u.getString("memname")).put("phone", u.getString("phone")).put("img", u.getString("iconimg"))
                        .put("isfriend", isFriend(uid(), u.getString("userId")) ? "1" : "0").put("userId", u.getString("userId")));
            }
        }
        return ok(out);
    }

    // ---------- income and addresses ----------

    private JSONObject incomeRow() throws Exception {
        JSONObject row = find("incomes", "userId", uid());
        if (row == null) {
            row = obj("userId", uid());
            for (String k : new String[]{"noSettle", "settle", "todayIncome", "yesterdayIncome", "thisMonthIncome", "yesterMonthIncome"}) {
                row.put(k, "0.00");
            }
            for (String k : new String[]{"todayNum", "yesterdayNum", "thisMonthNum", "yesterMonthNum"}) {
                row.put(k, "0");
            }
            row.put("cost", "0.6%").put("minCash", "10");
            data.getJSONArray("incomes").put(row);
        }
        return row;
    }

    private JSONObject getIncome() throws Exception {
        return ok(copy(incomeRow()).put("income", user.getString("income")));
    }

    private JSONObject cash() throws Exception {
        double money;
        try {
            money = Double.parseDouble(need("money"));
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
        String min = incomeRow().getString("minCash");
        check(money >= Double.parseDouble(min), "提现金额不能低于" + min + "元");
        double income = Double.parseDouble(user.getString("income"));
        check(money <= income, "可提现余额不足");
        user.put("income", money(income - money));
        data.getJSONArray("cashes").put(obj("userId", uid()).put("payType", "1").put("status", "1")
                .put("createtime", now("yyyy-MM-dd HH:mm:ss")).put("money", money(money)));
        return okMsg("提现申请已提交");
    }

    private JSONObject cashList() throws Exception {
        List<JSONObject> out = mine("cashes");
        Collections.sort(out, byKey("createtime", true));
        return ok(page(out, 15));
    }

    private JSONObject addAddress() throws Exception {
        data.getJSONArray("addresses").put(obj("id", nextId("ad")).put("userId", uid()).put("name", need("name"))
                .put("mobilephone", need("mobilephone")).put("address", need("address")));
        return okMsg("保存成功");
    }

    private JSONObject updateAddress() throws Exception {
        JSONObject a = mineRow("addresses", need("addressId"));
        check(a != null, "地址不存在");
        a.put("name", need("name")).put("mobilephone", need("mobilephone")).put("address", need("address"));
        return okMsg("保存成功");
    }

    // ---------- helpers ----------

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(msg);
        }
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", "0").put("msg", "成功").put("data", data);
    }

    private static JSONObject okMsg(String msg) throws Exception {
        return new JSONObject().put("code", "0").put("msg", msg);
    }

    private static JSONObject obj(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    private static JSONObject copy(JSONObject row, String... drop) throws Exception {
        JSONObject r = new JSONObject(row.toString());
        for (String k : drop) {
            r.remove(k);
        }
        return r;
    }

    private String p(String name) {
        String v = form.get(name);
        return v == null ? "" : v.trim();
    }

    private String need(String name) {
        check(!p(name).isEmpty(), "请填写完整信息");
        return p(name);
    }

    private int number(String name) {
        try {
            return Integer.parseInt(need(name));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
    }

    private String uid() {
        return p("userId");
    }

    /** Rows of table whose key equals value (all rows when key is null). */
    private List<JSONObject> rows(String table, String key, String value) {
        JSONArray t = data.optJSONArray(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.optJSONObject(i);
            if (key == null || r.optString(key).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    private JSONObject find(String table, String key, String value) {
        List<JSONObject> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private List<JSONObject> mine(String table) {
        return rows(table, "userId", uid());
    }

    private JSONObject mineRow(String table, String id) {
        for (JSONObject r : mine(table)) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private void remove(String table, JSONObject row) {
        JSONArray t = data.optJSONArray(table);
        for (int i = 0; i < t.length(); i++) {
            if (t.opt(i) == row) {
                t.remove(i);
                return;
            }
        }
    }

    private static JSONArray list(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            out.put(r);
        }
        return out;
    }

    /** One page (form field "page", from 1) of size rows. */
    private JSONArray page(List<JSONObject> rows, int size) {
        int page = Math.max(1, number("page"));
        int from = Math.min(rows.size(), (page - 1) * size);
        return list(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Comparator<JSONObject> byKey(final String key, final boolean descending) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = a.optString(key).compareTo(b.optString(key));
                return descending ? -c : c;
            }
        };
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
