package org.vv.business;

import android.os.Handler;
import android.os.Looper;

/**
 * The one exam countdown. The listener is called on the main thread: timePerTarget once a second
 * with the seconds left, and timeout when none are left.
 */
public class TimerTool {
    private static TimerTool instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int surplusTime;
    private TimeListener timeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            surplusTime--;
            timeListener.timePerTarget(surplusTime);
            if (surplusTime > 0) {
                handler.postDelayed(this, 1000);
            } else {
                timeListener.timeout();
            }
        }
    };

    public static synchronized TimerTool getInstance() {
        if (instance == null) {
            instance = new TimerTool();
        }
        return instance;
    }

    /**
     * Sets the exam's length in seconds, which is also the time left.
     */
    public void setTotalTime(int seconds) {
        surplusTime = seconds;
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * Counts down from the time left; a countdown already running is not doubled.
     */
    public void startCountDown() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown and keeps the time left.
     */
    public void pauseTime() {
        handler.removeCallbacks(tick);
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public interface TimeListener {
        void timeout();

        void timePerTarget(int seconds);
    }
}
