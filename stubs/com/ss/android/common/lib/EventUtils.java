// Stand-in for the ByteDance AppLog event reporter (EventUtils): records each event (name and
// parameters) in a public static list a test can read. Nothing is sent anywhere.
package com.ss.android.common.lib;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventUtils {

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

    /**
     * This only appends to EVENTS, whereas the AppLog reporter sends the event out. LinkedHashMap
     * keeps the parameters in call order, and TrackerTest's expected toString text relies on that
     * order.
     */
    public static void setRegister(String registerType, boolean success) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("registerType", registerType);
        p.put("success", success);
        EVENTS.add(new Event("register", p));
    }

    public static void setUpdateLevel(int level) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("level", level);
        EVENTS.add(new Event("level", p));
    }

    public static void setPurchase(String missionId, String missionName, String missionType,
                                   int paymentPriceInCent, String currencyType, String paymentType,
                                   boolean paymentSucceeded, int missionRewardGotInGem) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("missionId", missionId);
        p.put("missionName", missionName);
        p.put("missionType", missionType);
        p.put("paymentPriceInCent", paymentPriceInCent);
        p.put("currencyType", currencyType);
        p.put("paymentType", paymentType);
        p.put("paymentSucceeded", paymentSucceeded);
        p.put("missionRewardGotInGem", missionRewardGotInGem);
        EVENTS.add(new Event("purchase", p));
    }
}
