/*
 * Turns JSON text into entity objects with one shared Gson instance. parse2Obj maps a single
 * object. Each list method passes parseList a TypeToken subclass, so Gson sees the concrete
 * element type despite type erasure. parseList returns an empty list instead of null for null,
 * blank or JSON-null input.
 */
package com.selvevan.hzh.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvevan.hzh.entities.Cash;
import com.selvevan.hzh.entities.ContactFriend;
import com.selvevan.hzh.entities.Contribution;
import com.selvevan.hzh.entities.Express;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.Message;
import com.selvevan.hzh.entities.MyAddress;
import com.selvevan.hzh.entities.NewGoods;
import com.selvevan.hzh.entities.News;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.entities.Province;
import com.selvevan.hzh.entities.Shop;
import com.selvevan.hzh.entities.ShopMenu;
import com.selvevan.hzh.entities.SlideShow;
import com.selvevan.hzh.entities.Ticket;

import java.util.ArrayList;

public class JsonUtils {

    /**
     * Gson can be shared across threads once built, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T parse2Obj(String json, Class<T> cls) {
        // There is no guard here: Gson returns null for null or empty input, and malformed JSON
        // throws JsonSyntaxException.
        return gson.fromJson(json, cls);
    }

    /**
     * Blank input short-circuits to a new empty list. Input such as the literal null makes Gson
     * return null, which also becomes an empty list. Malformed JSON still throws.
     */
    private static <T> ArrayList<T> parseList(String json, TypeToken<ArrayList<T>> type) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<T>();
        }
        ArrayList<T> list = gson.fromJson(json, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public static ArrayList<Good> parse2GoodList(String json) {
        // The trailing {} makes an anonymous subclass, and TypeToken reads ArrayList<Good> from
        // its generic superclass.
        return parseList(json, new TypeToken<ArrayList<Good>>() { });
    }

    public static ArrayList<Order> parse2OrderList(String json) {
        return parseList(json, new TypeToken<ArrayList<Order>>() { });
    }

    public static ArrayList<Friend> myFriend(String json) {
        return parseList(json, new TypeToken<ArrayList<Friend>>() { });
    }

    public static ArrayList<ContactFriend> getContactfriend(String json) {
        return parseList(json, new TypeToken<ArrayList<ContactFriend>>() { });
    }

    public static ArrayList<Contribution> getContribution(String json) {
        return parseList(json, new TypeToken<ArrayList<Contribution>>() { });
    }

    public static ArrayList<Ticket> getTicket(String json) {
        return parseList(json, new TypeToken<ArrayList<Ticket>>() { });
    }

    public static ArrayList<Province> getProvince(String json) {
        return parseList(json, new TypeToken<ArrayList<Province>>() { });
    }

    public static ArrayList<ShopMenu> getMenu(String json) {
        return parseList(json, new TypeToken<ArrayList<ShopMenu>>() { });
    }

    public static ArrayList<PayWay.Price> getPriceList(String json) {
        // The elements are the nested PayWay.Price type, not PayWay itself.
        return parseList(json, new TypeToken<ArrayList<PayWay.Price>>() { });
    }

    public static ArrayList<PayWay> getPayway(String json) {
        return parseList(json, new TypeToken<ArrayList<PayWay>>() { });
    }

    public static ArrayList<NewGoods> getNewGood(String json) {
        return parseList(json, new TypeToken<ArrayList<NewGoods>>() { });
    }

    public static ArrayList<SlideShow> getSlideShow(String json) {
        return parseList(json, new TypeToken<ArrayList<SlideShow>>() { });
    }

    public static ArrayList<News> getNews(String json) {
        return parseList(json, new TypeToken<ArrayList<News>>() { });
    }

    public static ArrayList<MyAddress> myAddress(String json) {
        return parseList(json, new TypeToken<ArrayList<MyAddress>>() { });
    }

    public static ArrayList<Cash> getCash(String json) {
        return parseList(json, new TypeToken<ArrayList<Cash>>() { });
    }

    public static ArrayList<Express> getExpress(String json) {
        return parseList(json, new TypeToken<ArrayList<Express>>() { });
    }

    public static ArrayList<Message> getMessage(String json) {
        return parseList(json, new TypeToken<ArrayList<Message>>() { });
    }

    public static ArrayList<Shop> getShopList(String json) {
        return parseList(json, new TypeToken<ArrayList<Shop>>() { });
    }
}
