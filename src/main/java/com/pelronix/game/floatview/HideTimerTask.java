package com.pelronix.game.floatview;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final LogoFloatView owner;

    HideTimerTask(LogoFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the hide goes through the handler.
        owner.handler.sendEmptyMessage(1);
        owner.hideTimer.cancel();
        owner.hideTimer = null;
    }
}
