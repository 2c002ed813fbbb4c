/*
 * Handles a row's delete button: removes the account at its bound position from the local user
 * store and from the adapter's list, then refreshes the rows.
 */
package com.pelronix.game.adapter;

import android.view.View;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.user.UserInfoDao;

class AccountDeleteListener implements View.OnClickListener{
    final UserAccountAdapter adapter;
    final int position;

    AccountDeleteListener(UserAccountAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        // 从本地记录中删除该账号
        UserInfoDao userInfoDao = new UserInfoDao(adapter.mContext);
        UserInfo user = adapter.accounts.get(position);
        userInfoDao.deleteUser(user.getAccount());
        userInfoDao.close();

        // Removing shifts later accounts down; the refresh rebinds their listeners.
        adapter.accounts.remove(position);
        adapter.notifyDataSetChanged();

    }
}
