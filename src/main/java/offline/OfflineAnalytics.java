/*
 * Counts usage events in a private SharedPreferences file, one long per key. Every public track
 * method builds a key from a category, an action and optional labels joined by slashes, then goes
 * through count, which adds 1; trackListenTime instead adds the parsed minutes. add reads the
 * stored total, writes the sum and logs it through TrackingLogger. The single lazily created
 * instance serialises these read-and-write steps.
 */
package offline;

import android.content.Context;
import android.content.SharedPreferences;


import app.logging.TrackingLogger;

/** Keeps a local, counted log of usage events on the device (SharedPreferences), independent of any network tracker. */
public final class OfflineAnalytics {

    /**
     * Package-private, so code in the same package can open the same file.
     */
    static final String PREFS_NAME = "offline_analytics";
    private static final String SEPARATOR = "/";

    private static OfflineAnalytics instance;

    private OfflineAnalytics() {
    }

    /**
     * Synchronized on the class so that two threads calling first cannot create two instances.
     */
    public static synchronized OfflineAnalytics getInstance() {
        if (instance == null) {
            instance = new OfflineAnalytics();
        }
        return instance;
    }

    // region podcasts

    public void trackEpisodeFirstQuartile(Context context, String seriesName, String episodeName) {
        // With series "News" and episode "Ep 1" the key is
        // "podcast_episode/listened_1st_quartile/News/Ep 1".
        count(context, "podcast_episode", "listened_1st_quartile", seriesName, episodeName);
    }

    public void trackEpisodeSecondQuartile(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "listened_2nd_quartile", seriesName, episodeName);
    }

    public void trackEpisodeThirdQuartile(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "listened_3rd_quartile", seriesName, episodeName);
    }

    public void trackEpisodeFourthQuartile(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "listened_4th_quartile", seriesName, episodeName);
    }

    public void trackEpisodeFinished(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "marked_listened", seriesName, episodeName);
    }

    public void trackEpisodeDownloaded(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "downloaded", seriesName, episodeName);
    }

    public void trackEpisodeInfoViewed(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "info_viewed", seriesName, episodeName);
    }

    public void trackEpisodeStarted(Context context, String seriesName, String episodeName) {
        count(context, "podcast_episode", "episode_started", seriesName, episodeName);
    }

    public void trackSeriesInfoViewed(Context context, String seriesName) {
        // Series counters take one label, so "podcast_series/info_viewed/News" stays apart from
        // the episode keys.
        count(context, "podcast_series", "info_viewed", seriesName);
    }

    public void trackSeriesViewed(Context context, String seriesName) {
        count(context, "podcast_series", "viewed", seriesName);
    }

    public void trackSeriesFollowed(Context context, String seriesName) {
        count(context, "podcast_series", "followed", seriesName);
    }

    public void trackSeriesUnfollowed(Context context, String seriesName) {
        count(context, "podcast_series", "unfollowed", seriesName);
    }

    // endregion

    // region streams and audio

    public void trackStreamPlay(Context context, String streamName) {
        count(context, "stream", "play", streamName);
    }

    public void trackStreamStop(Context context, String streamName) {
        count(context, "stream", "stop", streamName);
    }

    public void trackStreamFollowed(Context context, String streamName) {
        count(context, "stream", "followed", streamName);
    }

    public void trackStreamUnfollowed(Context context, String streamName) {
        count(context, "stream", "unfollowed", streamName);
    }

    /**
     * Adds the minutes to the stream's listening total; a value that is not a whole number is
     * not recorded.
     */
    public void trackListenTime(Context context, String streamName, String minutes) {
        long value;
        try {
            // "15" adds 15, while "2.5", "" or null throw NumberFormatException and nothing is
            // stored. A leading sign is accepted, so "-3" lowers the total.
            value = Long.parseLong(minutes);
        } catch (NumberFormatException e) {
            return;
        }
        // Unlike the counters, this key holds minutes, not a number of events.
        add(context, key("stream", "listen_minutes", streamName), value);
    }

    public void trackAudioPlay(Context context, String stationName) {
        count(context, "audio", "play", stationName);
    }

    public void trackPlaybackLocation(Context context, String location) {
        count(context, "playback", "location", location);
    }

    // endregion

    // region login, alarm, app

    public void trackLogin(Context context, String method) {
        count(context, "login", "login", method);
    }

    public void trackUserPoolLogin(Context context) {
        // Shares the key "login/login/userpool" with trackLogin(context, "userpool"), so both
        // raise the same counter.
        count(context, "login", "login", "userpool");
    }

    public void trackNoLogin(Context context) {
        count(context, "login", "login", "no login");
    }

    public void trackRegistrationCompleted(Context context) {
        count(context, "login", "register", "yes");
    }

    public void trackAlarmSet(Context context, String timeStamp) {
        // Each distinct timestamp string gets its own key, and each of those keys is counted from
        // 1.
        count(context, "alarm", "set", timeStamp);
    }

    /**
     * Counts one use of the app while the device is offline.
     */
    public void trackEvent(Context context) {
        // There are no labels, so the key is just "app/offline".
        count(context, "app", "offline");
    }

    // endregion

    private void count(Context context, String category, String action, String... labels) {
        add(context, key(category, action, labels), 1);
    }

    /**
     * Synchronized because reading the total and writing the sum are two steps; two unsynchronized
     * calls could both read 4 and both write 5. apply updates the in-memory preferences at once,
     * so the next read sees the new total even before the disk write ends.
     */
    private synchronized void add(Context context, String key, long amount) {
        // A null context drops the event without recording it.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        // A key never written reads as 0, so the first count stores 1.
        long total = prefs.getLong(key, 0) + amount;
        prefs.edit().putLong(key, total).apply();
        // Logged as, for example, "stream/play/Radio=3".
        TrackingLogger.logParameters(context, "Offline", key + "=" + total);
    }

    private static String key(String category, String action, String... labels) {
        StringBuilder key = new StringBuilder(category).append(SEPARATOR).append(action);
        for (String label : labels) {
            // With labels "A" and "B", "stream/play" becomes "stream/play/A/B"; a null label is
            // appended as the text "null".
            key.append(SEPARATOR).append(label);
        }
        return key.toString();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
