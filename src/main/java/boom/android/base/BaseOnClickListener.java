/*
 * A click listener that calls doClick at most once per intervalTime milliseconds (1000 by default)
 * and drops clicks that come sooner after the last accepted one.
 */
package boom.android.base;

import android.view.View;

public abstract class BaseOnClickListener implements View.OnClickListener {
   private static final long DEFAULT_TIME = 1000;
    private long intervalTime = DEFAULT_TIME;
    private long lastTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long usedTime = currentTime - lastTime;
        // Because lastTime starts at 0, the first click passes at the default interval. With 1000
        // ms, a click 400 ms after an accepted one is dropped and does not restart the interval.
        if (usedTime <intervalTime){
            return;
        }
        lastTime = currentTime;

        doClick(v);
    }

    public abstract void doClick(View v);

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }
}
