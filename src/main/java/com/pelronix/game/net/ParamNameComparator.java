/*
 * Orders request parameters by name alone, so buildSignature joins them in a fixed, repeatable
 * order.
 */
package com.pelronix.game.net;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * 参数名排序比较
 */
final class ParamNameComparator implements Comparator<NameValuePair> {
    @Override
    public int compare(NameValuePair o1, NameValuePair o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
