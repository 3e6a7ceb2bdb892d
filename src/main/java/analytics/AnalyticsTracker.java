/*
 * Turns app events into Krux page-view events and consent requests. trackEvent is the entry point.
 * It returns at once unless the user's tracking preference is on and KruxAvailability reports Krux
 * enabled. Otherwise it hands the event by name to a track method. That method fills a page
 * bundle, plus a user bundle for home and profile events, and passes them to sendEvent, which
 * sends the page view and logs both bundles. The taxonomy helpers all read from getTaxonomyValues,
 * which gives either five cleaned strings or an empty list, so each key set is written whole or
 * not at all. initKrux registers a segment callback, and each delivery stores the segments and
 * resends consent from the current preference.
 */
package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.AccountSession;
import app.api.model.Profile;
import app.logging.TrackingLogger;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.regiocastapi.model.Taxonomy;
import com.krux.androidsdk.aggregator.KruxEventAggregator;

import app.media.ListenerIdProvider;
import preferences.UserPreferences;

import mapping.GenderMapper;

import app.util.AppLog;
import app.util.InputValidator;
import utils.KruxAvailability;

import channels.ChannelRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own. Every method is static and reads preferences, session and location
 * data from singletons on each call, so values always reflect the moment of the event.
 */
class AnalyticsTracker {

    /**
     * Writes the five taxonomy values under podcast_meta keys, with the fifth going to the _id
     * key. Writes nothing when getTaxonomyValues returns fewer than five entries, which happens
     * for a null or incomplete taxonomy.
     */
    private static void putPodcastMetaTaxonomy(Bundle bundle, Taxonomy taxonomy) {
        List<String> taxonomyValues = getTaxonomyValues(taxonomy);
        if (taxonomyValues.isEmpty() || taxonomyValues.size() < 5) {
            return;
        }

        bundle.putString("podcast_meta_taxonomy_1", taxonomyValues.get(0));
        bundle.putString("podcast_meta_taxonomy_2", taxonomyValues.get(1));
        bundle.putString("podcast_meta_taxonomy_3", taxonomyValues.get(2));
        bundle.putString("podcast_meta_taxonomy_4", taxonomyValues.get(3));
        bundle.putString("podcast_meta_taxonomy_id", taxonomyValues.get(4));
    }

    /**
     * Same pattern as the episode variant but with the podcast_series_meta prefix, and the fifth
     * value is stored under the _5 key rather than an _id key. Used by the series follow, unfollow
     * and view events.
     */
    private static void putPodcastSeriesMetaTaxonomy(Bundle bundle, Taxonomy taxonomy) {
        List<String> taxonomyValues = getTaxonomyValues(taxonomy);
        if (taxonomyValues.isEmpty() || taxonomyValues.size() < 5) {
            return;
        }

        bundle.putString("podcast_series_meta_taxonomy_1", taxonomyValues.get(0));
        bundle.putString("podcast_series_meta_taxonomy_2", taxonomyValues.get(1));
        bundle.putString("podcast_series_meta_taxonomy_3", taxonomyValues.get(2));
        bundle.putString("podcast_series_meta_taxonomy_4", taxonomyValues.get(3));
        bundle.putString("podcast_series_meta_taxonomy_5", taxonomyValues.get(4));
    }

    /**
     * Stream variant of the taxonomy writer. trackStreamPlay calls it with the taxonomy of the
     * channel found by media id, or with null, in which case no stream_meta keys are written.
     */
    private static void putStreamMetaTaxonomy(Bundle bundle, Taxonomy taxonomy) {
        List<String> taxonomyValues = getTaxonomyValues(taxonomy);
        if (taxonomyValues.isEmpty() || taxonomyValues.size() < 5) {
            return;
        }

        bundle.putString("stream_meta_taxonomy_1", taxonomyValues.get(0));
        bundle.putString("stream_meta_taxonomy_2", taxonomyValues.get(1));
        bundle.putString("stream_meta_taxonomy_3", taxonomyValues.get(2));
        bundle.putString("stream_meta_taxonomy_4", taxonomyValues.get(3));
        bundle.putString("stream_meta_taxonomy_id", taxonomyValues.get(4));
    }

    /**
     * Writes the six user attributes exactly as given, so callers must already have hashed the
     * email or replaced it with "". The short zip is the first two characters only when the zip is
     * longer than two: "80331" gives "80", while null, "8" or "80" give "".
     */
    private static void putKuaAttributes(Bundle bundle, String email, String age, String ageRange, String gender, String zip) {
        String zipPrefix = "";
        if (zip != null && zip.length() > 2) {
            zipPrefix = zip.substring(0, 2);
        }

        bundle.putString("_kua_email_sha256", email);
        bundle.putString("_kua_alter", age);
        bundle.putString("_kua_alter_range", ageRange);
        bundle.putString("_kua_geschlecht", gender);
        bundle.putString("_kua_plz", zip);
        bundle.putString("_kua_plz_kurz", zipPrefix);
    }

    /**
     * Returns an immutable empty list for a null or incomplete taxonomy, so callers only read the
     * result and never add to it. Otherwise the list has exactly five entries. Each entry is the
     * getter's toString with every square bracket removed and the ends trimmed, so a toString of
     * "[a, b]" becomes "a, b".
     */
    @NonNull
    private static List<String> getTaxonomyValues(Taxonomy taxonomy) {
        if (taxonomy == null || !taxonomy.isComplete()) {
            return Collections.emptyList();
        }

        List<String> tonomyValues = new ArrayList<>();
        // The order of these adds fixes the indexes 0 to 4 that every put helper reads. The fifth
        // entry, from getTid, is the one written under the _id keys.
        tonomyValues.add(taxonomy.getTone().toString().replaceAll("[\\[\\]]", "").trim());
        tonomyValues.add(taxonomy.getTtwo().toString().replaceAll("[\\[\\]]", "").trim());
        tonomyValues.add(taxonomy.getTthree().toString().replaceAll("[\\[\\]]", "").trim());
        tonomyValues.add(taxonomy.getTfour().toString().replaceAll("[\\[\\]]", "").trim());
        tonomyValues.add(taxonomy.getTid().toString().replaceAll("[\\[\\]]", "").trim());

        return tonomyValues;
    }

    /**
     * Does nothing when Krux is disabled. Otherwise it reads the publisher config id from string
     * resources and initializes the aggregator with the segment callback and a ConsentLogger.
     * Consent is first sent only from that callback, so no consent goes out before segments
     * arrive.
     */
    static void initKrux(@NonNull Context applicationContext) {
        if (!KruxAvailability.isEnabled(applicationContext)) {
            return;
        }

        String kruxCredentials = applicationContext.getResources().getString(de.regiocast.barbaradio.R.string.krux_publisher_config_id);
        KruxEventAggregator.initialize(applicationContext, kruxCredentials,
                segments -> onSegmentsReceived(applicationContext, segments), false,
                new ConsentLogger()
        );

    }

    /**
     * Runs each time the SDK delivers segments. It stores them and then reports consent matching
     * the user's tracking preference, so consent is sent only after segments arrive.
     */
    private static void onSegmentsReceived(@NonNull Context appContext, String segments) {
        AppLog.log("KRUX_segments ===:" + segments);
        // Segments are saved before consent is sent, so whatever reads the stored segments sees
        // them by the time the consent request goes out.
        ListenerIdProvider.saveSegments(appContext, segments);
        sendConsent(appContext, UserPreferences.getInstance(appContext).isTrackingEnabled());
    }

    /**
     * Both gates are checked on every call, so turning tracking off takes effect on the next event
     * without re-initializing. Every handler except the user_action one reads params directly, so
     * params must be non-null for those events. A null params there throws NullPointerException.
     */
    static void trackEvent(Context applicationContext, String eventName, Bundle params) {
        if (!UserPreferences.getInstance(applicationContext).isTrackingEnabled() || !KruxAvailability.isEnabled(applicationContext)) {
            return;
        }
        // These two bundles are used only by the user_action path, which fills and sends them.
        // Every other handler builds its own bundles.
        Bundle pageBundle = new Bundle();
        Bundle userBundle = new Bundle();

        // A switch on a String throws NullPointerException when eventName is null, so callers must
        // pass a name. Unknown names fall to default and send nothing. The short names map to
        // other pages: "set" goes to alarm, "open" to home, "play" and "stop" to stream play and
        // stop.
        switch (eventName) {
            case "podcast_episode_play":
                trackPodcastPlay(applicationContext, params);
                break;
            case "podcast_episode_stop":
                trackPodcastStop(applicationContext, params);
                break;
            case "user_action":
                trackUserProfile(applicationContext, params, pageBundle, userBundle);
                break;
            case "podcast_series_follow":
                trackPodcastSeriesFollow(applicationContext, params);
                break;
            case "podcast_series_view":
                trackPodcastSeriesView(applicationContext, params);
                break;
            case "set":
                trackAlarmSet(applicationContext);
                break;
            case "open":
                trackHomePage(applicationContext);
                break;
            case "play":
                trackStreamPlay(applicationContext, params);
                break;
            case "send":
                trackMessengerSend(applicationContext);
                break;
            case "stop":
                trackStreamStop(applicationContext, params);
                break;
            case "sleep":
                trackSleepTimer(applicationContext);
                break;
            case "podcast_series_unfollow":
                trackPodcastSeriesUnfollow(applicationContext, params);
                break;
            case "stream_follow":
                trackStreamFollow(applicationContext, params);
                break;
            case "stream_unfollow":
                trackStreamUnfollow(applicationContext, params);
                break;
            case "podcast_episode_download":
                trackPodcastDownload(applicationContext, params);
                break;
            case "audio_play":
                trackAudioPlay(applicationContext, params);
                break;
            default:
                //unknown event
                break;
        }
    }

    /**
     * Builds the home page view from the stored listener id, last known position, region, zip,
     * page title and the logged-in profile. The page bundle gets place and page metadata, and the
     * user bundle gets the listener id, position and kua attributes.
     */
    @SuppressLint("DefaultLocale")
    private static void trackHomePage(@NonNull Context appContext) {
        Bundle pageBundle = new Bundle();
        Bundle userBundle = new Bundle();

        UserPreferences userPreferences = UserPreferences.getInstance(appContext);
        Profile profile = userPreferences.getProfile();
        boolean logged = AccountSession.getInstance(appContext).isLoggedIn();

        // The listener id is sent twice: as "dma" in the page bundle and as user_listenerid in the
        // user bundle.
        String dma = UserPreferences.getInstance(appContext).getListenerId();

        Double lat = ListenerIdProvider.getLatitude(appContext);
        Double lng = ListenerIdProvider.getLongitude(appContext);
        // Formats to three decimals, then swaps the decimal point for a comma, so 48.13743 becomes
        // "48,137". String.format uses the default locale, and where that locale already writes a
        // comma the replace changes nothing, so both cases end with a comma. A missing coordinate
        // becomes "".
        String latInt = lat != null ? String.format("%.3f", lat).replace(".", ",") : "";
        String lngInt = lng != null ? String.format("%.3f", lng).replace(".", ",") : "";
        String countryCode = userPreferences.getCountryCode();
        String region = userPreferences.getRegion();
        String zipCode = userPreferences.getZipCode();

        //page attributes
        String pageTitle = ListenerIdProvider.getPageTitle(appContext);
        int accuracy = ListenerIdProvider.getLocationAccuracy(appContext);

        // When there is no profile the birthday is "", so the null check below only skips a
        // profile whose birthday is null. An empty birthday is still passed to InputValidator.
        String birthday = profile != null ? profile.getBirthday() : "";
        String age = birthday != null ? InputValidator.getAgeInYears(birthday) : "";
        String ageRange = birthday != null ? InputValidator.getAgeGroup(birthday) : "";
        // The gender code falls back to "" both when there is no profile and when GenderMapper
        // returns null for it.
        Gender gender = profile != null ? GenderMapper.fromProfile(profile) : null;
        String genderCode = gender != null ? gender.getCode() : "";
        String userEmail = profile != null ? profile.getEmail() : "";

        pageBundle.putString("country", countryCode == null ? "" : countryCode);
        pageBundle.putString("dma", dma);
        pageBundle.putString("latitude", latInt);
        pageBundle.putString("longitude", lngInt);

        pageBundle.putString("region", region == null ? "" : region);
        pageBundle.putString("zip", zipCode == null ? "" : zipCode);
        pageBundle.putString("page_meta_h1", pageTitle == null ? "" : pageTitle);
        //ab testing: off
        pageBundle.putString("page_meta_ab", "off");
        //timestamp currentTimeMillis
        pageBundle.putString("page_meta_ts", Long.toString(new Date().getTime()));

        pageBundle.putString("user_status", ListenerIdProvider.getUserStatus(appContext));
        pageBundle.putString("user_connection_type", InputValidator.getNetworkType(appContext));
        putAppAttributes(pageBundle, appContext);

        userBundle.putString("user_listenerid", dma);
        userBundle.putString("user_position_lat", latInt);
        userBundle.putString("user_position_long", lngInt);
        String postitionAccuracy = "";
        // An accuracy of 0 counts as unknown and is sent as "", while 25 is sent as "25m".
        if (accuracy != 0) {
            postitionAccuracy = accuracy + "m";
        }
        userBundle.putString("user_position_accuracy", postitionAccuracy);

        //pu8 - kua sha256(mail) else "" if not logged in
        String kuaMail = logged ? InputValidator.sha256Hex(userEmail) : "";
        //alter - kua age else "" if not logged in
        String kuaAge = logged ? age : "";
        //alter_range - kua age range else "" if not logged in
        String kuaAgeRange = logged ? ageRange : "";
        //geschlecht - kua gender else "" if not logged in
        String kuaGender = logged ? genderCode : "";
        //plz - kua zipCode else ""
        String kuaZip = zipCode != null ? zipCode : "";
        putKuaAttributes(userBundle, kuaMail, kuaAge, kuaAgeRange, kuaGender, kuaZip);

        // Both bundles go out under the page name "home". This is one of only two handlers, with
        // trackUserProfile, that send a user bundle.
        sendEvent(appContext, "home", pageBundle, userBundle);


    }

    /**
     * Needs a ChannelItem parcelable under "audio_play_item". When it is absent, nothing is sent
     * at all rather than an event with empty fields.
     */
    private static void trackAudioPlay(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        ChannelItem audio = params.getParcelable("audio_play_item");
        if (audio == null) {
            return;
        }
        Taxonomy taxonomy = audio.getTaxonomy();
        String audioName = audio.getName();

        long timeStamp = new Date().getTime();

        pageBundle.putString("user_aod_play", Long.toString(timeStamp));
        // Names are joined to the millisecond timestamp with "_/_", so "Show" at 1000 gives
        // "Show_/_1000". A null name gives "" rather than "null_/_1000".
        pageBundle.putString("user_aod_name_play", audioName != null ? audioName + "_/_" + timeStamp : "");
        pageBundle.putString("aod_name", audioName == null ? "" : audioName);
        putAodMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        // Audio plays are reported under the "home" page name with no user bundle.
        sendEvent(appContext, "home", pageBundle, null);
    }

    /**
     * Every handler sends through here. The page view is sent first, then both bundles are logged
     * with _PAGE_ATTRIBUTES and _USER_ATTRIBUTES suffixes. userBundle is null for every event
     * except home and profile.
     */
    private static void sendEvent(@NonNull Context appContext, String pageEventName, Bundle pageBundle, Bundle userBundle) {
        KruxEventAggregator.trackPageView(pageEventName, pageBundle, userBundle);
        TrackingLogger.logTracking(appContext, "Krux", pageBundle, "_PAGE_ATTRIBUTES", pageEventName);
        TrackingLogger.logTracking(appContext, "Krux", userBundle, "_USER_ATTRIBUTES", pageEventName);
    }

    /**
     * Sends only a "true" flag and the app attributes, with no message content.
     */
    private static void trackMessengerSend(@NonNull Context appContext) {
        Bundle pageBundle = new Bundle();
        pageBundle.putString("user_messenger_use", "true");
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "messenger", pageBundle, null);
    }

    /**
     * Download events have the same shape as play events. A missing series or episode name gives
     * "" in both the plain field and the name-with-timestamp field. Taxonomy keys are added only
     * for a complete taxonomy under "current_taxonomy".
     */
    private static void trackPodcastDownload(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();

        String episodeName = params.getString("current_episode_name");
        String seriesName = params.getString("current_series_name");
        Taxonomy taxonomy = params.getParcelable("current_taxonomy");

        long timeStamp = new Date().getTime();

        pageBundle.putString("user_podcast_download", Long.toString(timeStamp));
        pageBundle.putString("user_podcast_series_name_download", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("user_podcast_episode_name_download", episodeName != null ? episodeName + "_/_" + timeStamp : "");
        pageBundle.putString("series_name", seriesName == null ? "" : seriesName);
        pageBundle.putString("episode_name", episodeName == null ? "" : episodeName);
        putPodcastMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Reports an episode play under the "podcast" page, with series and episode names, timestamped
     * name fields and both podcast and generic taxonomy keys.
     */
    private static void trackPodcastPlay(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        String episodeName = params.getString("current_episode_name");
        String seriesName = params.getString("current_series_name");
        long timeStamp = new Date().getTime();
        Taxonomy taxonomy = params.getParcelable("current_taxonomy");

        pageBundle.putString("user_podcast_play", Long.toString(new Date().getTime()));
        pageBundle.putString("user_podcast_series_name_play", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("user_podcast_episode_name_play", episodeName != null ? episodeName + "_/_" + timeStamp : "");
        pageBundle.putString("series_name", seriesName == null ? "" : seriesName);
        pageBundle.putString("episode_name", episodeName == null ? "" : episodeName);

        putPodcastMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Bundle.getLong returns 0 when the elapsed key is absent, and 0 suppresses the length fields.
     * With 120 seconds and episode "Ep 5", user_podcast_name_leng is "Ep 5_/_120". No taxonomy is
     * attached to stop events.
     */
    private static void trackPodcastStop(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        String seriesName = params.getString("current_series_name");
        String episodeName = params.getString("current_episode_name");
        String episodeId = params.getString("current_episode_number");
        long elapsedSeconds = params.getLong("current_series_elapsed_seconds");
        long timeStamp = new Date().getTime();

        // A length field needs both a non-zero duration and a non-null name or id. If either is
        // missing, the field is "".
        pageBundle.putString("user_podcast_name_leng", elapsedSeconds != 0 && episodeName != null ? episodeName + "_/_" + elapsedSeconds : "");
        pageBundle.putString("user_podcast_id_leng", elapsedSeconds != 0 && episodeId != null ? episodeId + "_/_" + elapsedSeconds : "");
        pageBundle.putString("series_name", seriesName != null ? seriesName : "");
        pageBundle.putString("episode_name", episodeName != null ? episodeName : "");

        pageBundle.putString("user_podcast_stop", Long.toString(timeStamp));
        pageBundle.putString("user_podcast_series_name_stop", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("user_podcast_episode_name_stop", episodeName != null ? episodeName + "_/_" + timeStamp : "");
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Follow, unfollow and view events for a series share one shape. They differ only in the
     * action suffix of their keys, and all three send under the "podcast" page.
     */
    private static void trackPodcastSeriesFollow(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        Taxonomy taxonomy = params.getParcelable("current_taxonomy");
        String seriesName = params.getString("current_series_name");

        long timeStamp = new Date().getTime();

        pageBundle.putString("user_podcast_series_follow", Long.toString(timeStamp));
        pageBundle.putString("user_podcast_series_name_follow", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("series_name", seriesName == null ? "" : seriesName);

        putPodcastSeriesMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Mirrors trackPodcastSeriesFollow with _unfollow keys.
     */
    private static void trackPodcastSeriesUnfollow(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        Taxonomy taxonomy = params.getParcelable("current_taxonomy");
        String seriesName = params.getString("current_series_name");

        long timeStamp = new Date().getTime();

        pageBundle.putString("user_podcast_series_unfollow", Long.toString(timeStamp));
        pageBundle.putString("user_podcast_series_name_unfollow", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("series_name", seriesName == null ? "" : seriesName);

        putPodcastSeriesMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Mirrors trackPodcastSeriesFollow with _view keys.
     */
    private static void trackPodcastSeriesView(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        Taxonomy taxonomy = params.getParcelable("current_taxonomy");
        String seriesName = params.getString("current_series_name");
        long timeStamp = new Date().getTime();

        pageBundle.putString("user_podcast_series_view", Long.toString(timeStamp));
        pageBundle.putString("user_podcast_series_name_view", seriesName != null ? seriesName + "_/_" + timeStamp : "");
        pageBundle.putString("series_name", seriesName == null ? "" : seriesName);

        putPodcastSeriesMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "podcast", pageBundle, null);
    }

    /**
     * Sends a fixed "true" flag under the "alarm" page. The alarm time is not sent.
     */
    private static void trackAlarmSet(@NonNull Context appContext) {
        Bundle pageBundle = new Bundle();
        pageBundle.putString("user_clock_alert", "true");
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "alarm", pageBundle, null);
    }

    /**
     * Sends a fixed "true" flag under the "sleep" page.
     */
    private static void trackSleepTimer(@NonNull Context appContext) {
        Bundle pageBundle = new Bundle();
        pageBundle.putString("user_clock_sleep", "true");
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "sleep", pageBundle, null);
    }

    /**
     * Copies the name and id straight from params with no null fallback, so a missing key puts
     * null rather than "". Sent under "home".
     */
    private static void trackStreamFollow(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        pageBundle.putString("user_stream_favorite_name", params.getString("user_stream_favorite_name"));
        pageBundle.putString("user_stream_favorite_id", params.getString("user_stream_favorite_id"));
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "home", pageBundle, null);
    }

    /**
     * The taxonomy is not taken from params. It is looked up in ChannelRepository by media id, and
     * when no channel matches, no taxonomy keys are written. stream_id comes from the station id,
     * not the media id.
     */
    private static void trackStreamPlay(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        String streamName = params.getString("user_stream_name");
        String streamMediaId = params.getString("user_stream_media_id");
        String streamId = params.getString("user_stream_station_id");
        ChannelItem streamItem = ChannelRepository.getInstance(appContext).findByMediaId(streamMediaId);
        Taxonomy taxonomy = null;
        if (streamItem != null) {
            taxonomy = streamItem.getTaxonomy();
        }
        long timeStamp = new Date().getTime();

        pageBundle.putString("user_stream_play", Long.toString(timeStamp));
        pageBundle.putString("user_stream_name_play", streamName != null ? streamName + "_/_" + timeStamp : "");
        pageBundle.putString("user_stream_id_play", streamId != null ? streamId + "_/_" + timeStamp : "");
        pageBundle.putString("stream_name", streamName == null ? "" : streamName);
        pageBundle.putString("stream_id", streamId == null ? "" : streamId);
        putStreamMetaTaxonomy(pageBundle, taxonomy);
        putMetaTaxonomy(pageBundle, taxonomy);
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "stream_play", pageBundle, null);
    }

    /**
     * Uses the same elapsed-length rule as podcast stops. A missing user_stream_elapsed_time reads
     * as 0 and blanks both _leng fields.
     */
    private static void trackStreamStop(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        String streamName = params.getString("user_stream_name");
        String nativeStreamId = params.getString("user_stream_station_id");
        long elapsedSeconds = params.getLong("user_stream_elapsed_time");
        long timeStamp = new Date().getTime();

        pageBundle.putString("user_stream_name_leng", elapsedSeconds != 0 && streamName != null ? streamName + "_/_" + elapsedSeconds : "");
        pageBundle.putString("user_stream_id_leng", elapsedSeconds != 0 && nativeStreamId != null ? nativeStreamId + "_/_" + elapsedSeconds : "");
        pageBundle.putString("stream_name", streamName != null ? streamName : "");
        pageBundle.putString("stream_id", nativeStreamId != null ? nativeStreamId : "");

        pageBundle.putString("user_stream_stop", Long.toString(timeStamp));
        pageBundle.putString("user_stream_name_stop", streamName != null ? streamName + "_/_" + timeStamp : "");
        pageBundle.putString("user_stream_id_stop", nativeStreamId != null ? nativeStreamId + "_/_" + timeStamp : "");
        putAppAttributes(pageBundle, appContext);

        sendEvent(appContext, "stream_stop", pageBundle, null);
    }

    /**
     * Mirrors trackStreamFollow with unfavorite keys, again with no null fallback.
     */
    private static void trackStreamUnfollow(@NonNull Context appContext, Bundle params) {
        Bundle pageBundle = new Bundle();
        pageBundle.putString("user_stream_unfavorite_name", params.getString("user_stream_unfavorite_name"));
        pageBundle.putString("user_stream_unfavorite_id", params.getString("user_stream_unfavorite_id"));
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "home", pageBundle, null);
    }

    /**
     * Fills the bundles passed in by trackEvent. params may be null here, which leaves every input
     * value null. For each attribute, a non-empty value from params wins. Otherwise the profile
     * value is used only when logged in, and "" when logged out. Zip instead falls back to the
     * stored zip whether or not the user is logged in.
     */
    private static void trackUserProfile(@NonNull Context appContext, Bundle params, Bundle pageBundle, Bundle userBundle) {
        String email = null;
        String age = null;
        String ageRange = null;
        String gender = null;
        String zipCode = null;

        if (params != null) {
            email = params.getString("register_email_sha");
            age = params.getString("register_alter");
            ageRange = params.getString("register_alter_range");
            gender = params.getString("register_prefix");
            zipCode = params.getString("register_zip_code");
        }

        UserPreferences userPreferences = UserPreferences.getInstance(appContext);
        Profile profile = userPreferences.getProfile();
        boolean logged = AccountSession.getInstance(appContext).isLoggedIn();
        String defaultZipCode = userPreferences.getZipCode();

        String birthday = profile != null ? profile.getBirthday() : "";
        String birthdayAgeAttrValue = birthday != null ? InputValidator.getAgeInYears(birthday) : "";
        String birthdayAgeRangeAttrValue = birthday != null ? InputValidator.getAgeGroup(birthday) : "";
        Gender genderPrefix = profile != null ? GenderMapper.fromProfile(profile) : null;
        String birthdayGenderAttrValue = genderPrefix != null ? genderPrefix.getCode() : "";
        String birthdayEmailAttrValue = profile != null ? profile.getEmail() : "";

        // The register_email_sha value is sent unchanged, while the profile email is hashed here.
        // For example, an empty value with a logged-in user sends sha256Hex of the profile email,
        // and the same case logged out sends "".
        String kuaEmail = !TextUtils.isEmpty(email) ? email : logged ? InputValidator.sha256Hex(birthdayEmailAttrValue) : "";
        String kuaAge = !TextUtils.isEmpty(age) ? age : logged ? birthdayAgeAttrValue : "";
        String kuaAgeRange = !TextUtils.isEmpty(ageRange) ? ageRange : logged ? birthdayAgeRangeAttrValue : "";
        String kuaGender = !TextUtils.isEmpty(gender) ? gender : logged ? birthdayGenderAttrValue : "";
        String kuaZip = !TextUtils.isEmpty(zipCode) ? zipCode : defaultZipCode != null ? defaultZipCode : "";

        //pu8 - email sha256
        putKuaAttributes(userBundle, kuaEmail, kuaAge, kuaAgeRange, kuaGender, kuaZip);
        // The page bundle carries only the app attributes for profile events; all user data goes
        // in the user bundle.
        putAppAttributes(pageBundle, appContext);
        sendEvent(appContext, "profile", pageBundle, userBundle);
    }

    /**
     * Audio-on-demand variant of the taxonomy writer, used only by trackAudioPlay.
     */
    private static void putAodMetaTaxonomy(Bundle bundle, Taxonomy taxonomy) {
        List<String> taxonomyValues = getTaxonomyValues(taxonomy);
        if (taxonomyValues.isEmpty() || taxonomyValues.size() < 5) {
            return;
        }

        bundle.putString("aod_meta_taxonomy_1", taxonomyValues.get(0));
        bundle.putString("aod_meta_taxonomy_2", taxonomyValues.get(1));
        bundle.putString("aod_meta_taxonomy_3", taxonomyValues.get(2));
        bundle.putString("aod_meta_taxonomy_4", taxonomyValues.get(3));
        bundle.putString("aod_meta_taxonomy_id", taxonomyValues.get(4));
    }

    /**
     * Every event carries these two keys. They are derived from the app name resource, so a name
     * of "Radio" gives domain "Radio_Android" and cpd_status "live_Radio_Android".
     */
    private static void putAppAttributes(Bundle bundle, Context context) {
        String cpdStatus = context.getResources().getString(de.regiocast.barbaradio.R.string.app_name);
        bundle.putString("domain", cpdStatus + "_Android");
        bundle.putString("cpd_status", "live_" + cpdStatus + "_Android");
    }

    /**
     * Writes the same five values under prefix-free meta_taxonomy keys. Every handler that
     * attaches taxonomy calls this next to its prefixed writer, so both key sets appear together.
     */
    private static void putMetaTaxonomy(Bundle bundle, Taxonomy taxonomy) {
        List<String> taxonomyValues = getTaxonomyValues(taxonomy);
        if (taxonomyValues.isEmpty() || taxonomyValues.size() < 5) {
            return;
        }

        bundle.putString("meta_taxonomy_1", taxonomyValues.get(0));
        bundle.putString("meta_taxonomy_2", taxonomyValues.get(1));
        bundle.putString("meta_taxonomy_3", taxonomyValues.get(2));
        bundle.putString("meta_taxonomy_4", taxonomyValues.get(3));
        bundle.putString("meta_taxonomy_id", taxonomyValues.get(4));
    }

    /**
     * Sends nothing when Krux is disabled. Five flags follow accepted as 1 or 0, while "re" is
     * always 0, so accepting gives dc, tg, al, cd and sh all 1 with re 0. The same bundle is then
     * logged with the _CONSENT suffix.
     */
    static void sendConsent(@NonNull Context appContext, boolean accepted) {
        if (!KruxAvailability.isEnabled(appContext)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("dc", accepted ? 1 : 0);
        bundle.putInt("tg", accepted ? 1 : 0);
        bundle.putInt("al", accepted ? 1 : 0);
        bundle.putInt("cd", accepted ? 1 : 0);
        bundle.putInt("sh", accepted ? 1 : 0);
        bundle.putInt("re", 0);

        KruxEventAggregator.consentSetRequest(bundle);
        TrackingLogger.logTracking(appContext, "Krux", bundle, "_CONSENT");
    }
}
