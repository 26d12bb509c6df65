/*
 * Builds one RequestQueue on the first get and hands that same queue to every later caller; get is
 * synchronized so that two first calls at once can't build two queues.
 */
package battery.iotroztech.jcbattery;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Every screen's requests share its dispatcher threads, which
 * a queue of their own per request would start anew each time and never stop.
 */
public final class VolleyQueue {
    private static RequestQueue queue;

    private VolleyQueue() {
    }

    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            // The application context is used so that the queue, which a static field keeps, holds
            // no activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
