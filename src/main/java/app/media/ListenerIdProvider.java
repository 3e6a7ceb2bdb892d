/*
 * Static accessors over one JSON preferences file. Every call opens a JsonPreferences on
 * PREFERENCES_NAME and reads or writes a single key through the shared Gson. The String getters
 * return null for a key never written, while the boolean, int and number getters fall back to a
 * default. Only getUserStatus reads a second file, the session preferences, and only SESSION_ID
 * lives in memory.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import app.media.browse.GsonHolder;
import app.storage.JsonPreferences;

import java.util.UUID;

/**
 * The listener id and the small app-wide values kept beside it (start page JSON, alarm JSON,
 * messenger history, location, images of the alarm content types, Krux segments and flags), in
 * JSON preferences. Every value has one key, so a value saved under one name is read back under its
 * other names.
 */
public final class ListenerIdProvider {

    /**
     * Renaming this file or any key below loses every value already stored under the old name.
     */
    private static final String PREFERENCES_NAME = "de.regiocast.barbaradio.listener";
    // The token that SessionStore keeps; present while the user is logged in.
    private static final String SESSION_PREFERENCES_NAME = "de.regiocast.barbaradio.session";

    private static final String KEY_LISTENER_ID = "listener_id";
    private static final String KEY_OLD_ALARMS_MIGRATED = "old_alarms_migrated";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_WEATHER_IMAGE = "weather_image";
    private static final String KEY_TRAFFIC_IMAGE = "traffic_image";
    private static final String KEY_NEWS_IMAGE = "news_image";
    private static final String KEY_RADIO_NEWS_IMAGE = "radio_news_image";
    private static final String KEY_COMEDY_IMAGE = "comedy_image";
    private static final String KEY_START_PAGE_JSON = "start_page_json";
    private static final String KEY_ALARMS_JSON = "alarms_json";
    private static final String KEY_ALARM_INIT_FLAG = "alarm_init_flag";
    private static final String KEY_VIBRATION_ENABLED = "vibration_enabled";
    private static final String KEY_SNOOZE_ENABLED = "snooze_enabled";
    private static final String KEY_MESSAGES = "messages";
    private static final String KEY_SEGMENTS = "segments";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_PAGE_TITLE = "page_title";

    // One id per process run, never stored
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private ListenerIdProvider() {
    }

    /**
     * A new JsonPreferences is built per call; this class keeps nothing between calls except
     * SESSION_ID.
     */
    private static JsonPreferences store(Context context) {
        return new JsonPreferences(context, PREFERENCES_NAME, GsonHolder.INSTANCE.getGson());
    }

    private static String getString(Context context, String key) {
        // Null when the key was never written.
        return store(context).get(key, String.class);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Example: a key never written reads as null, so defaultValue is returned; a stored false
        // is returned as false.
        Boolean value = store(context).get(key, Boolean.class);
        return value != null ? value : defaultValue;
    }

    // region listener id

    /**
     * Keeps the stored listener id; the given id is stored only when there is none yet.
     */
    public static void initialize(Context context, String listenerId) {
        // Example: with "abc" stored, initialize(ctx, "xyz") keeps "abc". An empty stored string
        // counts as none and is replaced by the given id.
        if (TextUtils.isEmpty(getListenerId(context))) {
            setListenerId(context, listenerId);
        }
    }

    /**
     * True once the alarms of the old app were migrated (see setOldAlarmsMigrated).
     */
    public static boolean isInitialized(Context context) {
        return getBoolean(context, KEY_OLD_ALARMS_MIGRATED, false);
    }

    public static void setOldAlarmsMigrated(Context context, boolean migrated) {
        store(context).put(KEY_OLD_ALARMS_MIGRATED, migrated);
    }

    public static String getListenerId(Context context) {
        return getString(context, KEY_LISTENER_ID);
    }

    /**
     * A null id removes the stored one; the next initialize stores a new id.
     */
    public static void setListenerId(Context context, String listenerId) {
        if (listenerId == null) {
            // The key is removed rather than set, so getListenerId reads null and the next
            // initialize sees the slot as empty.
            store(context).remove(KEY_LISTENER_ID);
        } else {
            store(context).put(KEY_LISTENER_ID, listenerId);
        }
    }

    public static String getFallbackId(Context context) {
        // The same value as getListenerId, including null when none is stored.
        return getListenerId(context);
    }

    public static String getSeassionId(Context context) {
        return SESSION_ID;
    }

    // endregion

    // region force update

    public static void setDontShowAgain(Context context, boolean dontShowAgain) {
        // isLocationBlocked reads this same key back.
        store(context).put(KEY_DONT_SHOW_AGAIN, dontShowAgain);
    }

    /**
     * The "don't show again" choice of the soft update page.
     */
    public static boolean isLocationBlocked(Context context) {
        return getBoolean(context, KEY_DONT_SHOW_AGAIN, false);
    }

    // endregion

    // region images of the alarm content types

    public static void saveWeatherImage(Context context, String imageUrl) {
        store(context).put(KEY_WEATHER_IMAGE, imageUrl);
    }

    public static void saveTrafficImage(Context context, String imageUrl) {
        store(context).put(KEY_TRAFFIC_IMAGE, imageUrl);
    }

    public static void saveNewsImage(Context context, String imageUrl) {
        store(context).put(KEY_NEWS_IMAGE, imageUrl);
    }

    public static void saveRadioNewsImage(Context context, String imageUrl) {
        store(context).put(KEY_RADIO_NEWS_IMAGE, imageUrl);
    }

    public static void saveComedyImage(Context context, String imageUrl) {
        store(context).put(KEY_COMEDY_IMAGE, imageUrl);
    }

    public static void trackWeather(Context context, String imageUrl) {
        // Stores the image URL as it is; getWeatherId later returns this URL, not a separate id.
        saveWeatherImage(context, imageUrl);
    }

    public static void trackTraffic(Context context, String imageUrl) {
        // Writes the key that getTrafficId reads.
        saveTrafficImage(context, imageUrl);
    }

    public static void trackComedy(Context context, String imageUrl) {
        // Writes the key that getComedyId reads.
        saveComedyImage(context, imageUrl);
    }

    public static String getWeatherId(Context context) {
        // Null until a weather image was saved.
        return getString(context, KEY_WEATHER_IMAGE);
    }

    public static String getTrafficId(Context context) {
        return getString(context, KEY_TRAFFIC_IMAGE);
    }

    public static String getNewsId(Context context) {
        return getString(context, KEY_NEWS_IMAGE);
    }

    public static String getRadioNewsId(Context context) {
        return getString(context, KEY_RADIO_NEWS_IMAGE);
    }

    public static String getComedyId(Context context) {
        return getString(context, KEY_COMEDY_IMAGE);
    }

    // endregion

    // region start page

    public static void saveStartPageJson(Context context, String json) {
        store(context).put(KEY_START_PAGE_JSON, json);
    }

    public static void setStartPageJson(Context context, String json) {
        saveStartPageJson(context, json);
    }

    public static String getStartPageJson(Context context) {
        // Null until a start page was saved; the JSON is kept as a plain string, not parsed here.
        return getString(context, KEY_START_PAGE_JSON);
    }

    // endregion

    // region alarms

    /**
     * The alarms as a JSON array; "[]" while none were saved.
     */
    public static String loadAlarmsJson(Context context) {
        String json = getString(context, KEY_ALARMS_JSON);
        // Callers can parse the result as an array without a null check.
        return json != null ? json : "[]";
    }

    public static void saveAlarmsJson(Context context, String json) {
        // The string is stored verbatim; loadAlarmsJson returns it unchanged.
        store(context).put(KEY_ALARMS_JSON, json);
    }

    public static int getAlarmInitFlag(Context context, int defaultValue) {
        // Read as a boxed Integer so that an unset flag can be told apart from a stored 0 and
        // replaced by defaultValue.
        Integer value = store(context).get(KEY_ALARM_INIT_FLAG, Integer.class);
        return value != null ? value : defaultValue;
    }

    public static void setAlarmInitFlag(Context context, int value) {
        store(context).put(KEY_ALARM_INIT_FLAG, value);
    }

    /**
     * Vibration for alarms that have no setting of their own; on unless set otherwise.
     */
    public static boolean getOldVibrationEnabled(Context context) {
        return getBoolean(context, KEY_VIBRATION_ENABLED, true);
    }

    public static Boolean isVibrationEnabled(Context context) {
        // Boxed only for its return type; the value is never null, since the default is true.
        return getOldVibrationEnabled(context);
    }

    public static Boolean isSnoozeEnabled(Context context) {
        // True when nothing is stored.
        return getBoolean(context, KEY_SNOOZE_ENABLED, true);
    }

    // endregion

    // region messenger

    /**
     * The messenger history as a JSON array; "[]" while empty.
     */
    public static String getMessages(Context context) {
        String json = getString(context, KEY_MESSAGES);
        return json != null ? json : "[]";
    }

    public static void setMessages(Context context, String json) {
        store(context).put(KEY_MESSAGES, json);
    }

    // endregion

    // region tracking

    public static void saveSegments(Context context, String segments) {
        store(context).put(KEY_SEGMENTS, segments);
    }

    /**
     * The Krux segments saved by saveSegments.
     */
    public static String getKeywords(Context context) {
        return getString(context, KEY_SEGMENTS);
    }

    public static void setLatitude(Context context, double latitude) {
        // Stored as a JSON number; getLatitude and getLongitude read it back as a boxed Double.
        store(context).put(KEY_LATITUDE, latitude);
    }

    public static void setLongitude(Context context, double longitude) {
        store(context).put(KEY_LONGITUDE, longitude);
    }

    public static void setAccuracy(Context context, float accuracy) {
        store(context).put(KEY_ACCURACY, accuracy);
    }

    /**
     * Null while no location was saved.
     */
    public static Double getLatitude(Context context) {
        return store(context).get(KEY_LATITUDE, Double.class);
    }

    /**
     * Null while no location was saved.
     */
    public static Double getLongitude(Context context) {
        return store(context).get(KEY_LONGITUDE, Double.class);
    }

    /**
     * The longitude, 0 while no location was saved.
     */
    public static double getLongtitude(Context context) {
        Double longitude = getLongitude(context);
        return longitude != null ? longitude : 0.0;
    }

    /**
     * The accuracy in whole metres, 0 while no location was saved.
     */
    public static int getLocationAccuracy(Context context) {
        Float accuracy = store(context).get(KEY_ACCURACY, Float.class);
        // The cast unboxes the Float and then truncates it: 12.9 m gives 12, and 0.5 m gives 0.
        return accuracy != null ? (int) (float) accuracy : 0;
    }

    public static String getPageTitle(Context context) {
        return getString(context, KEY_PAGE_TITLE);
    }

    public static String getUserStatus(Context context) {
        // Reads the "token" key from the session file; a null or empty token both give
        // "logged_out".
        String token = new JsonPreferences(context, SESSION_PREFERENCES_NAME, GsonHolder.INSTANCE.getGson()).get("token", String.class);
        return TextUtils.isEmpty(token) ? "logged_out" : "logged_in";
    }

    // endregion
}
