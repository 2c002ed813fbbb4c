package com.pelronix.game.floatview;

import java.util.Timer;
import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final LogoFloatView owner;
    /** The timer this task runs on; the owner's field may already hold a newer one. */
    final Timer timer;

    HideTimerTask(LogoFloatView owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so the hide goes through the handler.
        owner.handler.sendEmptyMessage(1);
        timer.cancel();
    }
}
