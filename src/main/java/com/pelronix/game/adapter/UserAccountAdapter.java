/*
 * Lists saved accounts, one row per UserInfo, each showing the account name and a delete button.
 * The constructor keeps the caller's list object itself, so deletions by AccountDeleteListener
 * also change the caller's list. getView reuses recycled rows through AccountViewHolder and binds
 * a new delete listener on every call, so each listener's position stays current. For example,
 * deleting index 1 of [a, b, c] leaves [a, c], and row 1 is rebound to delete c.
 */
package com.pelronix.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.util.ResourceUtils;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter {
    List<UserInfo> accounts;
    Context mContext = null;

    public UserAccountAdapter(Context context,List<UserInfo> users) {
        mContext=context;
        this.accounts = users;
    }

    public UserInfo getUser(int index){
        return  accounts.get(index);
    }
    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when an earlier account is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder = null;
        View rowView=convertView;
        if(rowView==null){
            holder =new AccountViewHolder(this);
            rowView = ResourceUtils.inflateLayout(mContext, "fysdk_pop_option_item");
            holder.accountNameText = (TextView) ResourceUtils.findViewByName(mContext, rowView, "fysdk_tv_pop_account_item_text");
            holder.deleteButton = (ImageView) ResourceUtils.findViewByName(mContext, rowView, "fysdk_iv_pop_account_item_delete");
            rowView.setTag(holder);
        }else{
            holder = (AccountViewHolder) rowView.getTag();
        }
        UserInfo item = accounts.get(position);
        holder.accountNameText.setText(item.getAccount());
        holder.deleteButton.setOnClickListener(new AccountDeleteListener(this, position));
        return rowView;
    }


}
