/*
 * Launches the SDK's payment, help and web-payment screens from a caller's activity, passing their
 * input as intent extras. Each call starts a new activity and returns at once.
 */
package com.pelronix.game.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelronix.game.activity.HelpActivity;
import com.pelronix.game.activity.PayActivity;
import com.pelronix.game.activity.PayWebActivity;
import com.pelronix.game.bean.PayOrderInfo;

public class PayManager {

    public static void startPayActivity(Activity activity, PayOrderInfo orderInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        Bundle bundle = new Bundle();
        // The order travels as a Serializable under "order_info", so PayOrderInfo must be
        // serializable.
        bundle.putSerializable("order_info", orderInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startHelpActivity(Activity activity,String html,String title) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("html",html);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }

    public static void startPayWebActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, PayWebActivity.class);
        // The URL is stored under the "html" key, the same key startHelpActivity uses for its
        // content.
        intent.putExtra("html", url);
        activity.startActivity(intent);
    }
}
