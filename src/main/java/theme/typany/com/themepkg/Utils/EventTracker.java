/*
 * Process-wide event tally reached through getInstance, which returns null until init has run;
 * later init calls keep the first instance. Track and flush both lock the instance, so a flush
 * never sees a half-made count.
 */
package theme.typany.com.themepkg.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import theme.typany.com.themepkg.MainActivity;

/**
 * Counts events in memory; flush adds the counts to the app's "events" preferences and clears
 * them. No server address exists, so nothing is sent.
 */
public final class EventTracker {

    private static EventTracker instance;

    private final SharedPreferences preferences;
    private final Map<String, Integer> counts = new HashMap<>();

    private EventTracker(Context context) {
        preferences = context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public synchronized void track(String name) {
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
        // With this static flag on, every event is written at once rather than at the next flush.
        if (MainActivity.mImmediatlySendPingBack) {
            flush();
        }
    }

    public synchronized void flush() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // Example: stored 3 plus pending 2 writes 5; clearing after apply keeps those 2 from
            // being added again.
            editor.putInt(entry.getKey(), preferences.getInt(entry.getKey(), 0) + entry.getValue());
        }
        editor.apply();
        counts.clear();
    }
}
