// Stand-in for the Reyun Tracking SDK (Tracking): records each event (name and parameters), exit
// included, in public static state a test can read. Nothing is sent anywhere.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {

    /** One reported event. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** Every event reported, oldest first. */
    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
    }

    public static void setRegisterWithAccountID(String accountId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("accountId", accountId);
        EVENTS.add(new Event("register", p));
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("accountId", accountId);
        EVENTS.add(new Event("login", p));
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("orderId", orderId);
        p.put("currencyType", currencyType);
        p.put("amount", amount);
        EVENTS.add(new Event("order", p));
    }

    public static void exitSdk() {
        EVENTS.add(new Event("exit", new LinkedHashMap<>()));
    }
}
