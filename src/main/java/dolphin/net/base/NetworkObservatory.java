package dolphin.net.base;

/**
 * Watches how long socket connects take and predicts the next one, which callers use as the
 * connect timeout.
 */
public class NetworkObservatory {

    /** Prediction before any connect has been reported. */
    private static final int DEFAULT_CONNECTION_TIME = 3000;

    /** Floor of the prediction: a timeout of 0 would mean no timeout at all. */
    private static final int MIN_CONNECTION_TIME = 1000;

    private static NetworkObservatory sInstance;

    private int mAverageConnectionTime = DEFAULT_CONNECTION_TIME;

    public static synchronized NetworkObservatory getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkObservatory();
        }
        return sInstance;
    }

    public synchronized int getPredictedSocketConnectionTime() {
        // The average itself may fall below the floor; only the returned value is raised to it.
        return Math.max(MIN_CONNECTION_TIME, mAverageConnectionTime);
    }

    /**
     * Moving average in which each reported time weighs a quarter.
     */
    public synchronized void reportSocketConnectionTime(int milliseconds) {
        // Integer division: from 3000, a report of 1000 gives 3000 + (-2000)/4 = 2500. Gaps under
        // 4 ms leave the average unchanged.
        mAverageConnectionTime += (milliseconds - mAverageConnectionTime) / 4;
    }
}
