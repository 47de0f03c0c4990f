/*
 * Polls on the main thread for the loss of the saved login token and turns that loss into a single
 * UnauthorizedEvent on the default EventBus. start schedules the check runnable, which calls
 * refresh and then reschedules itself for as long as running stays true. stop clears the flag and
 * removes any pending run. refresh reports nothing until the static context has been set, so a
 * monitor started before then keeps polling silently.
 */
package session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvevex.simswap.UnauthorizedEvent;
import com.alvevex.simswap.helper.CredentialHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the login session while a screen that makes no server calls is open. While running, it
 * checks every CHECK_INTERVAL_MS that the saved login token is still there; once it is gone, the
 * monitor stops and posts UnauthorizedEvent, which sends the user back to login.
 */
public class SessionMonitor {
    private static final long CHECK_INTERVAL_MS = 30000;

    /** The context the saved login is read through; set by the first screen that uses the monitor. */
    public static Context context;

    public boolean initialized;

    private boolean running;
    private Handler handler;

    /**
     * Re-posts only after refresh, so a refresh that stops the monitor also ends the chain, and
     * each interval counts from the end of the previous check.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (running) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    /**
     * The handler is created on the first start and kept. The first check runs one full interval
     * after start, not at once.
     */
    public void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        running = true;
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(check);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Checks the session now: when the login token is gone, the monitor stops and reports it.
     */
    public void refresh() {
        // The running test keeps a monitor that is already stopped from posting again. stop runs
        // before the post, so a subscriber reacting to the event sees running already false.
        if (running && context != null && TextUtils.isEmpty(CredentialHelper.getToken(context))) {
            stop();
            EventBus.getDefault().post(UnauthorizedEvent.instance());
        }
    }
}
