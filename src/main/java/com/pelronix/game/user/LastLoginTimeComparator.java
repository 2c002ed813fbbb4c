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
        String create1 = o1.getLastLoginTime();
        if (o1.getLastLoginTime() == null || (o1.getLastLoginTime() != null && TextUtils.isEmpty(o1.getLastLoginTime().replaceAll(" ", ""))))
            create1 = "1000000";
        String create2 = o2.getLastLoginTime();
        if (o2.getLastLoginTime() == null || (o2.getLastLoginTime() != null && TextUtils.isEmpty(o2.getLastLoginTime().replaceAll(" ", ""))))
            create2 = "1000000";
        return create2.compareTo(create1);
    }

    public int compare(Object o1, Object o2) {
        return compareLastLoginTime((UserInfo) o1, (UserInfo) o2);
    }

}
