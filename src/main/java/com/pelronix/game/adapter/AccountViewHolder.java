package com.pelronix.game.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's two child views in its tag, so recycled rows skip the lookups.
 */
class AccountViewHolder{
    final UserAccountAdapter adapter;
    TextView accountNameText;
    ImageView deleteButton;
    AccountViewHolder(UserAccountAdapter adapter){
        this.adapter=adapter;

    }

}
