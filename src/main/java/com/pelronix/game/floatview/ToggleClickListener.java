/*
 * Expands the owner's account menu when its expanded flag is false and collapses it otherwise, so
 * each tap flips the menu.
 */
package com.pelronix.game.floatview;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final LogoFloatView owner;

    ToggleClickListener(LogoFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.expanded) {
            owner.collapse();
        } else {
            owner.expand();
        }
    }
}
