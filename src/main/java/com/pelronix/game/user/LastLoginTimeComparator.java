/*
 * Orders UserInfo records newest login first by comparing last-login time strings in reverse; a
 * missing or all-space time is replaced by a fixed placeholder before comparing.
 */
package com.pelronix.game.user;

import android.text.TextUtils;

import com.pelronix.game.bean.UserInfo;

import java.util.Comparator;

class LastLoginTimeComparator implements Comparator<Object> {

    LastLoginTimeComparator(UserInfoDao dao) {
        this.dao = dao;
    }

    final UserInfoDao dao;

    public int compareLastLoginTime(UserInfo o1, UserInfo o2) {
        String time1 = o1.getLastLoginTime();
        if (o1.getLastLoginTime() == null || (o1.getLastLoginTime() != null && TextUtils.isEmpty(o1.getLastLoginTime().replaceAll(" ", ""))))
            time1 = "1000000";
        String time2 = o2.getLastLoginTime();
        if (o2.getLastLoginTime() == null || (o2.getLastLoginTime() != null && TextUtils.isEmpty(o2.getLastLoginTime().replaceAll(" ", ""))))
            time2 = "1000000";
        // Arguments are swapped so the larger string sorts first: time1 "500" and time2 "499" give
        // a negative result, so o1 comes before o2.
        return time2.compareTo(time1);
    }

    public int compare(Object o1, Object o2) {
        return compareLastLoginTime((UserInfo) o1, (UserInfo) o2);
    }

}
