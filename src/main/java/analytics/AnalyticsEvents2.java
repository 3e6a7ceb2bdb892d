/*
 * Fans each app and podcast event out to several trackers: the offline store, CategoryTracker,
 * AnalyticsTracker events with Bundle parameters, the AnalyticsEvents methods, and Adjust tokens
 * through AdjustTracker, which drops the token when Adjust is disabled in UserPreferences. The
 * consent setters follow one pattern: persist the flag in UserPreferences, switch the matching
 * SDK, then set the Airship opt-in tag the other way round, adding it when tracking is turned off.
 * initAnalytics has to run once at application start. It creates the Adjust SDK and then replays
 * every stored consent flag into the SDKs. Everything is static, and no state is kept here.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepData;
import com.obvetix.regiocastapi.model.Taxonomy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import airship.AirshipUtils;
import airship.PushTopicManager;
import app.airship.AirshipTagManager;
import de.regiocast.barbaradio.R;
import offline.OfflineAnalytics;
import app.media.browse.PlaybackViewModel;
import preferences.UserPreferences;
import app.util.InputValidator;

/**
 * Tracker class for handling all events.
 */
public class AnalyticsEvents2 {
    /**
     * Reports the 25 percent point of an episode. The offline store gets the name as title then
     * number, CategoryTracker gets the buildEpisodeKey label, and AnalyticsEvents gets quartile
     * 25. For title "Pilot", number "1" and series "News", the offline name is "Pilot - 1" and the
     * label is "1 - Pilot#####News".
     */
    public static void trackPodcastFirstQuartile(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeName + " - " + episodeNo;

        OfflineAnalytics.getInstance().trackEpisodeFirstQuartile(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "listened_1st_quartile",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        int quartile = 25;

        AnalyticsEvents.trackListenPodcast(context, seriesName, quartile, seriesId, episodeName, episodeId);
    }

    /**
     * Same flow as the first quartile, with action listened_4th_quartile and quartile value 100.
     */
    public static void trackPodcastFourthQuartile(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeName + " - " + episodeNo;

        OfflineAnalytics.getInstance().trackEpisodeFourthQuartile(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "listened_4th_quartile",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        int quartile = 100;

        AnalyticsEvents.trackListenPodcast(context, seriesName, quartile, seriesId, episodeName, episodeId);
    }

    /**
     * Same flow as the first quartile, with action listened_2nd_quartile and quartile value 50.
     */
    public static void trackPodcastSecondQuartile(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeName + " - " + episodeNo;

        OfflineAnalytics.getInstance().trackEpisodeSecondQuartile(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "listened_2nd_quartile",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        int quartile = 50;

        AnalyticsEvents.trackListenPodcast(context, seriesName, quartile, seriesId, episodeName, episodeId);
    }

    /**
     * Same flow as the first quartile, with action listened_3rd_quartile and quartile value 75.
     */
    public static void trackPodcastThirdQuartile(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeName + " - " + episodeNo;

        OfflineAnalytics.getInstance().trackEpisodeThirdQuartile(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "listened_3rd_quartile",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        int quartile = 75;

        AnalyticsEvents.trackListenPodcast(context, seriesName, quartile, seriesId, episodeName, episodeId);
    }

    /**
     * Reports an episode as fully listened. It builds the same title-then-number offline name as
     * the quartile methods but passes no quartile value. AnalyticsEvents receives
     * trackMarkListenedPodcast instead.
     */
    public static void trackPodcastFinished(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeName + " - " + episodeNo;

        OfflineAnalytics.getInstance().trackEpisodeFinished(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "marked_listened",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        AnalyticsEvents.trackMarkListenedPodcast(context, seriesName, seriesId, episodeName, episodeId);
    }

    public static void trackSeriesInfoViewed(Context context, String seriesName) {
        OfflineAnalytics.getInstance().trackSeriesInfoViewed(context, seriesName);
        CategoryTracker.trackLabeled(context, "podcast_series", "info_viewed",
                seriesName);
    }

    /**
     * The series name goes to the offline store and to CategoryTracker. The name and taxonomy also
     * travel as a Bundle in podcast_series_view, and the name plus id go to AnalyticsEvents.
     */
    public static void trackSeriesViewed(Context context, String seriesName, String seriesId, Taxonomy taxonomy)
    {
        OfflineAnalytics.getInstance().trackSeriesViewed(context, seriesName);
        CategoryTracker.trackLabeled(context, "podcast_series", "viewed",
                seriesName);

        Bundle bundleData = new Bundle();
        bundleData.putString("current_series_name",seriesName);
        bundleData.putParcelable("current_taxonomy", taxonomy);
        AnalyticsTracker.trackEvent(context, "podcast_series_view", bundleData);

        AnalyticsEvents.trackClickPodcastSeries(context, seriesName, seriesId);
    }

    /**
     * Only AnalyticsTracker and Adjust are told about the stop. The offline store and
     * CategoryTracker get nothing. elapsedTime is stored as a long exactly as the caller passes
     * it.
     */
    public static void trackPodcastStop(Context context, String episodeName,
                                        String seriesName, String episodeNumber, long elapsedTime)
    {
        Bundle bundleData = new Bundle();
        bundleData.putString("current_episode_name",episodeName);
        bundleData.putString("current_series_name",seriesName);
        bundleData.putString("current_episode_number",episodeNumber);
        bundleData.putLong("current_series_elapsed_seconds",elapsedTime);
        AnalyticsTracker.trackEvent(context, "podcast_episode_stop",bundleData);
        AdjustTracker.trackEventResource(context, R.string.token_podcast_stop);
    }

    /**
     * Reached through updateSeriesFollow when a podcast is unfollowed. It mirrors followSeries
     * with the unfollow action, Adjust token and event name.
     */
    private static void unfollowSeries(Context context, String seriesName, String seriesId,
                                      Taxonomy taxonomy)
    {
        OfflineAnalytics.getInstance().trackSeriesUnfollowed(context, seriesName);
        CategoryTracker.trackLabeled(context, "podcast_series", "unfollowed",
                seriesName);

        AdjustTracker.trackEventResource(context, R.string.token_podcast_unfollow);
        Bundle bundleData = new Bundle();
        bundleData.putString("current_series_name", seriesName);
        bundleData.putParcelable("current_taxonomy", taxonomy);
        AnalyticsTracker.trackEvent(context, "podcast_series_unfollow", bundleData);

        AnalyticsEvents.trackUnfollowPodcast(context, seriesName, seriesId);
    }

    public static void trackUserPoolSignIn(Context context)
    {
        AnalyticsEvents.trackStartRegistration(context, "userpool");
    }

    /**
     * The message text itself becomes the CategoryTracker label. The AnalyticsTracker "send" event
     * carries no Bundle.
     */
    public static void trackMessageSent(Context context, String message)
    {
        CategoryTracker.trackLabeled(context, "messenger", "send",
                message);

        AnalyticsTracker.trackEvent(context, "send", null);
    }

    /**
     * The preference and the Adjust SDK change only when a context is given, but the Airship tag
     * is updated either way. Passing true removes the opt-in tag and passing false adds it.
     */
    public static void setAdjustEnabled(Context context, boolean value)
    {
        if(context != null) {
            UserPreferences.getInstance(context).setAdjustEnabled(value);
            Adjust.setEnabled(value);
        }

        // airship tagging
        if(value)
        {
            // As for app tracking, Firebase, Crashlytics and Krux (and updateOptIns), the opt-in
            // tag is added when tracking is disabled.
            AirshipTagManager.removeOptInAdjust();
        }
        else
        {
            AirshipTagManager.addOptInAdjust();
        }
    }

    /**
     * The flag is stored through the Application context, so activity must not be null. After the
     * Airship tag changes, the method asks PlaybackViewModel to start playback for this activity.
     */
    public static void setAppTrackingEnabled(FragmentActivity activity, boolean value)
    {
        Application application = activity.getApplication();
        if(application != null)
        {
            UserPreferences.getInstance(application).setAppTrackingEnabled(value);
        }

        // airship tagging
        if(value)
        {
            AirshipTagManager.removeOptInAdswizz();
        }
        else
        {
            AirshipTagManager.addOptInAdswizz();
        }

        PlaybackViewModel.requestPlayForActivity(activity);
    }

    /**
     * Persists the analytics flag and sets Firebase collection to the same value. With a null
     * context only the Airship tag changes.
     */
    public static void setFirebaseAnalyticsEnabled(Context context, boolean enabled)
    {
        if(context != null)
        {
            UserPreferences userPreferences = UserPreferences.getInstance(context);
            userPreferences.setAnalyticsEnabled(enabled);

            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
        }

        // airship tagging
        if(enabled)
        {
            AirshipTagManager.removeOptInGoogleAnalytics();
        }
        else
        {
            AirshipTagManager.addOptInGoogleAnalytics();
        }
    }

    /**
     * Same pattern as the Firebase setter, applied to the Crashlytics collection flag.
     */
    public static void setCrashlyticsEnabled(Context context, boolean enabled)
    {
        if(context != null)
        {
            UserPreferences userPreferences = UserPreferences.getInstance(context);
            userPreferences.setCrashlyticsEnabled(enabled);

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        }

        // airship tagging
        if(enabled)
        {
            AirshipTagManager.removeOptInGoogleCrashLytics();
        }
        else
        {
            AirshipTagManager.addOptInGoogleCrashLytics();
        }
    }

    /**
     * Unlike the three setters above, a null context returns before the Airship tag is touched.
     * Enabling initialises Krux through AnalyticsTracker, while disabling sends a withdrawn
     * consent through AnalyticsTracker.sendConsent.
     */
    public static void setAdPersonalizationEnabled(Context context, boolean enabled)
    {
        if(context == null) return;

            UserPreferences.getInstance(context).setPersonalizationEnabled(enabled);

        if(enabled)
        {
            // init krux sdk
            AnalyticsTracker.initKrux(context);
        }
        else
        {
            // withdraw consent
            AnalyticsTracker.sendConsent(context, false);
        }

        // airship tagging
        if(enabled)
        {
            AirshipTagManager.removeOptInKrux();
        }
        else
        {
            AirshipTagManager.addOptInKrux();
        }
    }

    /**
     * In both directions updateOptIns runs while Airship analytics is switched on. Enabling turns
     * analytics on before the opt-in update, and disabling does the opt-in update before turning
     * analytics off.
     */
    public static void setMarketingEnabled(Context context, boolean enabled)
    {
        if(context == null) return;

        UserPreferences.getInstance(context).setMarketingEnabled(enabled);
        // The push topics kept on the device come back with the opt-in and go with the opt-out.
        PushTopicManager.INSTANCE.applySubscribedTags(context, enabled);
        if(enabled)
        {
            AirshipUtils.applyAnalytics(context, true);

            // airship tagging
            AirshipTagManager.updateOptIns(context, true);
        }
        else
        {
            // airship tagging
            AirshipTagManager.updateOptIns(context, false);

            AirshipUtils.applyAnalytics(context, false);
        }
    }

    /**
     * A null context yields false instead of an exception. The tracking helpers below follow the
     * same rule.
     */
    public static boolean isMarketingEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isMarketingEnabled();
    }

    // region tracking helpers

    public static boolean isAdjustEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isAdjustEnabled();
    }

    public static boolean isAnalyticsEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isAnalyticsEnabled();
    }

    public static boolean isCrashlyticsEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isCrashlyticsEnabled();
    }

    public static boolean isPersonalizationEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isPersonalizationEnabled();
    }

    public static boolean isLocationEnabled(Context context)
    {
        return context != null && UserPreferences.getInstance(context).isLocationEnabled();
    }

    // endregion

    public static void trackAppForeground(Context context)
        {
            // The app lifecycle hooks map onto differently named AnalyticsEvents calls. Foreground
            // goes to trackLogInRefresh, resume to trackUseInCar and background to trackLogout.
            AnalyticsEvents.trackLogInRefresh(context);
        }

    public static void trackAppResume(Context context)
    {
        AnalyticsEvents.trackUseInCar(context);
    }

    public static void trackAppBackground(Context context)
    {
        AnalyticsEvents.trackLogout(context);
    }

    public static void trackAppClose(Context context)
    {
        // Resolves the close token string directly and passes it to AdjustTracker.trackEvent,
        // which still checks the Adjust preference.
        AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_close));
    }

    public static void trackOfflineEvent(Context context)
    {
        OfflineAnalytics.getInstance().trackEvent(context);
    }

    /**
     * The category label joins the station name with the upper-cased name. For station "Radio One"
     * and name "live" it is "Radio One_LIVE". Neither channelItem nor name may be null. The whole
     * ChannelItem is parcelled into the audio_play Bundle.
     */
    public static void trackAudioPlay(Context context, ChannelItem channelItem, String name)
    {
        String stationName = channelItem.getName();

        OfflineAnalytics.getInstance().trackAudioPlay(context, stationName);
        CategoryTracker.trackLabeled(context, "audio", "play",
                stationName + "_" + name.toUpperCase());

        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_audio_play));

            Bundle bundleData = new Bundle();
            bundleData.putParcelable("audio_play_item", channelItem);
            AnalyticsTracker.trackEvent(context, "audio_play", bundleData);
        }

        AnalyticsEvents.trackAudioPlay(context, stationName, channelItem.getElementTag());
    }

    public static void trackAlarmSound(Context context) {
        AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_alarm_sound));
    }

    public static void trackRadio(Context context) {
        AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_radio));
    }

    /**
     * Unlike the quartile methods, the offline name here puts the number first. For number "3" and
     * title "Intro" it is "3 - Intro". The download event also carries the taxonomy parcelable.
     */
    public static void trackEpisodeDownload(Context context,
                                            PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();
        Taxonomy taxonomy = podcastEvent.getTaxonomy();

        String episodeUniqueName = episodeNo + " - " + episodeName;
        OfflineAnalytics.getInstance().trackEpisodeDownloaded(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "downloaded",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        // fire episode download analytics event with params
        Bundle bundleData = new Bundle();
        bundleData.putString("current_episode_name", episodeName);
        bundleData.putString("current_series_name", seriesName);
        bundleData.putParcelable("current_taxonomy", taxonomy);
        AnalyticsTracker.trackEvent(context, "podcast_episode_download", bundleData);

        AnalyticsEvents.trackDownloadPodcast(context, seriesName, seriesId, episodeName, episodeId);

    }

    /**
     * Uses the same number-first offline name as the download method, so no Firebase event is
     * sent. Only the offline store, CategoryTracker and AnalyticsEvents hear about the view.
     */
    public static void trackEpisodeInfoViewed(Context context, PodcastEvent podcastEvent) {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();

        String episodeUniqueName = episodeNo + " - " + episodeName;
        OfflineAnalytics.getInstance().trackEpisodeInfoViewed(context, seriesName, episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "info_viewed",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        AnalyticsEvents.trackClickPodcastEpisodeDetails(context, seriesName, seriesId, episodeName, episodeId);
    }

    /**
     * Sends the episode start to every sink. The number-first offline name is used, and Adjust is
     * told last through the podcast play token.
     */
    public static void trackEpisodeStarted(Context context, PodcastEvent podcastEvent)
    {
        String episodeNo = podcastEvent.getEpisodeNumber();
        String episodeName = podcastEvent.getEpisodeTitle();
        String episodeId = podcastEvent.getEpisodeId();
        String seriesName = podcastEvent.getSeriesName();
        String seriesId = podcastEvent.getSeriesId();
        Taxonomy taxonomy = podcastEvent.getTaxonomy();

        String episodeUniqueName = episodeNo + " - " + episodeName;
        OfflineAnalytics.getInstance().trackEpisodeStarted(context, podcastEvent.getSeriesName(), episodeUniqueName);
        CategoryTracker.trackLabeled(context, "podcast_episode", "episode_started",
                AnalyticsEvents2.buildEpisodeKey(episodeNo, episodeName, seriesName));

        // fire episode start analytics event with params
        Bundle bundleData = new Bundle();
        bundleData.putString("current_episode_name", episodeName);
        // The episode number is sent only when it is a plain integer; otherwise it is left out.
        try {
            bundleData.putInt("current_episode_number", Integer.valueOf(episodeNo));
        } catch (NumberFormatException ignored) {
        }
        bundleData.putParcelable("current_taxonomy", taxonomy);
        bundleData.putString("current_series_name", seriesName);
        AnalyticsTracker.trackEvent(context, "podcast_episode_play", bundleData);

        AnalyticsEvents.trackStartPodcast(context, seriesName, seriesId, episodeName, episodeId);

        AdjustTracker.trackEventResource(context, R.string.token_podcast_play);
    }

    private static void followSeries(Context context, String seriesName, String seriesId,
                                     Taxonomy taxonomy)
    {
        OfflineAnalytics.getInstance().trackSeriesFollowed(context, seriesName);
        CategoryTracker.trackLabeled(context, "podcast_series", "followed",
                seriesName);

        AdjustTracker.trackEventResource(context, R.string.token_podcast_follow);

        Bundle bundleData = new Bundle();
        bundleData.putString("current_series_name", seriesName);
        bundleData.putParcelable("current_taxonomy", taxonomy);
        AnalyticsTracker.trackEvent(context, "podcast_series_follow", bundleData);

        AnalyticsEvents.trackFollowPodcast(context, seriesName, seriesId);
    }

    /**
     * A null or empty stream name returns before any tracker is called. The stream name becomes
     * the CategoryTracker category itself, with no label.
     */
    private static void unfollowStream(Context context, String streamName, String streamId)  {
        if (TextUtils.equals(streamName, "") || streamName == null)
            return;

        OfflineAnalytics.getInstance().trackStreamUnfollowed(context, streamName);
        CategoryTracker.track(context, streamName, "unfollowed");

        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_remove));

            Bundle bundleData = new Bundle();
            bundleData.putString("user_stream_unfavorite_name", streamName);
            bundleData.putString("user_stream_unfavorite_id", streamId);
            AnalyticsTracker.trackEvent(context, "stream_unfollow", bundleData);
        }

        AnalyticsEvents.trackUnfollowStream(context, streamName, streamId);
    }

    /**
     * The timestamp string is the offline value and the category label. bundleeventKey and enabled
     * reach only AnalyticsEvents.trackSetAlarm.
     */
    public static void trackAlarmSet(Context context, String bundleeventKey, boolean enabled, String timeStamp) {
        // string format for alarm timestamp as of now
        OfflineAnalytics.getInstance().trackAlarmSet(context, timeStamp);
        CategoryTracker.trackLabeled(context, "alarm", "set",
                timeStamp);

        {
            AnalyticsTracker.trackEvent(context, "set", null);
        }

        AnalyticsEvents.trackSetAlarm(context, bundleeventKey, enabled ,timeStamp);
    }

    /**
     * Exactly one of the four branches runs for any flag pair. isPodcast picks series or stream,
     * and newSetting picks follow or unfollow. On the stream branches, seriesName and seriesId are
     * passed on as the stream name and id.
     */
    public static void updateSeriesFollow(Context context, String seriesName, Taxonomy taxonomy, String seriesId, boolean newSetting, boolean isPodcast)
    {
        if(newSetting && isPodcast) {
            followSeries(context, seriesName, seriesId, taxonomy);
        }
        if(!newSetting && isPodcast) {
            unfollowSeries(context, seriesName, seriesId, taxonomy);
        }
        if(newSetting && !isPodcast)
        {
            followStream(context, seriesName, seriesId);
        }
        if(!newSetting && !isPodcast)
        {
            unfollowStream(context, seriesName, seriesId);
        }
    }

    /**
     * Joins number, title and series with fixed separators. For "1", "Pilot" and "News" it returns
     * "1 - Pilot#####News". A null part shows up as the text "null".
     */
    private static String buildEpisodeKey(String episodeNo, String episodeName, String seriesName)
    {
        return episodeNo + " - " + episodeName + "#####" + seriesName;
    }

    /**
     * The "sleep" event is sent before any data is read. getPodcastName must not be null. When it
     * is empty, the station name and id from SleepData are kept and passed along.
     */
    public static void trackPodcastSleepTimerSet(Context context, SleepData sleepData) {

        AnalyticsTracker.trackEvent(context, "sleep", null);

        String streamName = sleepData.getRcElementName();
        String streamId = sleepData.getRcElementIrisStationId();

        // a podcast sleep timer carries no stream data
        if(!sleepData.getPodcastName().isEmpty())
        {
            streamName = "";
            streamId = "";
        }

        AnalyticsEvents.trackStartSleepTimer(context, sleepData.getType(), sleepData.getPodcastName(), sleepData.getPodcastId(), sleepData.getEpisodeName(), sleepData.getEpisodeId(), streamName, streamId);
    }

    /**
     * Passes mediaId, episodeId and percent straight to AnalyticsEvents.trackListenStream.
     */
    public static void trackPodcastProgress(Context context, String episodeName, String mediaId, String episodeId, int percent) {
        AnalyticsEvents.trackListenStream(context, mediaId, episodeId,percent);
    }

    /**
     * The minutes go to the offline store and CategoryTracker as a decimal string. The Adjust
     * token is picked by listenDurationLabel, which throws for zero only after those two trackers
     * have already been called.
     */
    public static void trackListenTime(Context context, String streamName, long minutes)
    {
        String _minutes = String.valueOf(minutes);
        OfflineAnalytics.getInstance().trackListenTime(context, streamName, _minutes);
        CategoryTracker.trackLabeled(context, streamName, "listen",
                _minutes);

        AdjustTracker.trackEvent(context, listenDurationLabel(context, minutes));
    }

    /**
     * A null or empty stream name returns before any tracker is called. Otherwise it mirrors
     * unfollowStream with the add token and the favourite keys in the Bundle.
     */
    private static void followStream(Context context, String streamName, String streamId)
    {
        if (TextUtils.equals(streamName, "") || streamName == null)
            return;

        OfflineAnalytics.getInstance().trackStreamFollowed(context, streamName);
        CategoryTracker.track(context, streamName, "followed");
        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_add));

            Bundle bundleData = new Bundle();
            bundleData.putString("user_stream_favorite_name", streamName);
            bundleData.putString("user_stream_favorite_id", streamId);
            AnalyticsTracker.trackEvent(context, "stream_follow", bundleData);
        }

        AnalyticsEvents.trackFollowStream(context, streamName, streamId);
    }

    /**
     * Forwards to AnalyticsEvents.trackChangeStreamQuality and touches no other sink.
     */
    public static void trackStreamViewed(Context context,
                                         String streamName, String streamId)
    {
        AnalyticsEvents.trackChangeStreamQuality(context, streamName, streamId);
    }

    /**
     * AnalyticsEvents is called before the Adjust play token and the "play" Bundle. That Bundle
     * carries the stream name, media id and station id.
     */
    public static void trackStreamPlay(Context context, String mediaId,
                                       String streamName, String streamId)
    {
        OfflineAnalytics.getInstance().trackStreamPlay(context, streamName);
        CategoryTracker.trackLabeled(context, "stream", "play",
                streamName);

        AnalyticsEvents.trackStartStream(context, streamName, streamId);
        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_play));

            Bundle bundleData = new Bundle();
            bundleData.putString("user_stream_name", streamName);
            bundleData.putString("user_stream_media_id", mediaId);
            bundleData.putString("user_stream_station_id", streamId);

            AnalyticsTracker.trackEvent(context, "play", bundleData);
        }
    }

    /**
     * Sends the stop to the offline store, CategoryTracker, Adjust and a "stop" Bundle. It adds
     * the elapsed time as a long and makes no AnalyticsEvents call.
     */
    public static void trackStreamStop(Context context, String streamName, String mediaId,
                                       String streamId, long elapsedTime)
    {
        OfflineAnalytics.getInstance().trackStreamStop(context, streamName);
        CategoryTracker.trackLabeled(context, "stream", "stop",
                streamName);

        AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_stop));

        Bundle bundleData = new Bundle();
        bundleData.putString("user_stream_name", streamName);
        bundleData.putLong("user_stream_elapsed_time", elapsedTime);
        bundleData.putString("user_stream_media_id", mediaId);
        bundleData.putString("user_stream_station_id", streamId);
        AnalyticsTracker.trackEvent(context, "stop", bundleData);
    }

    /**
     * Sends the open event without a label or Bundle, then the Adjust open token.
     */
    public static void trackAppOpen(Context context)
    {
        CategoryTracker.track(context, "app", "open");

        AnalyticsTracker.trackEvent(context, "open", null);
        AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_open));
    }

    public static void trackNoLoginEvent(Context context)
    {
        OfflineAnalytics.getInstance().trackNoLogin(context);
        CategoryTracker.trackLabeled(context, "login", "login",
                "no login");
    }

    /**
     * Forwards the API name and error text to AnalyticsEvents.trackChatStart.
     */
    public static void trackError(Context context, String apiNameParam, String errorMessage)
    {
        AnalyticsEvents.trackChatStart(context, apiNameParam, errorMessage);

    }

    /**
     * Forwards to AnalyticsEvents.trackCompleteRegistration with "facebook". The logout method
     * below goes to trackStartRegistration instead.
     */
    public static void trackFacebookLoginStarted(Context context){
        AnalyticsEvents.trackCompleteRegistration(context, "facebook");
    }

    public static void trackUserPoolLogin(Context context)
    {
        // Only the offline store and AnalyticsEvents hear about a user pool login; CategoryTracker
        // and Adjust get nothing.
        OfflineAnalytics.getInstance().trackUserPoolLogin(context);

        AnalyticsEvents.trackCompleteRegistration(context, "userpool");

    }

    public static void trackFacebookLogout(Context context){
        AnalyticsEvents.trackStartRegistration(context, "facebook");

    }

    /**
     * The offline store records the login type "registered", while AnalyticsEvents receives
     * "userpool". The Firebase user_action event carries no Bundle here.
     */
    public  static  void trackEmailRegistration(Context context)
    {
        OfflineAnalytics.getInstance().trackLogin(context, "registered");

        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_email));

            AnalyticsTracker.trackEvent(context, "user_action", null);
        }

        CategoryTracker.trackLabeled(context, "login", "login",
                "login");

        AnalyticsEvents.trackLogIn(context, "userpool");
    }

    /**
     * Each setter runs in turn with true, so each one persists its flag and removes its Airship
     * opt-in tag. As a side effect, setAppTrackingEnabled requests playback. Marketing comes last
     * and calls updateOptIns as well.
     */
    public static void enableAllTracking(FragmentActivity activity)
    {
        setAdPersonalizationEnabled(activity, true);
        setFirebaseAnalyticsEnabled(activity, true);
        setCrashlyticsEnabled(activity, true);
        setAdjustEnabled(activity, true);
        setAppTrackingEnabled(activity, true);
        setMarketingEnabled(activity, true);
    }

    /**
     * Same shape as the email registration, with "facebook" as the login type, the Facebook Adjust
     * token, and "facebook" passed to trackLogIn.
     */
    public  static void trackFacebookLogin(Context context)
    {
        OfflineAnalytics.getInstance().trackLogin(context, "facebook");

        {
            AdjustTracker.trackEvent(context, context.getResources().getString(R.string.token_facebook));

            AnalyticsTracker.trackEvent(context, "user_action", null);
        }

        CategoryTracker.trackLabeled(context, "login", "login",
                "login");

        AnalyticsEvents.trackLogIn(context, "facebook");
    }

    public  static  void trackRegistrationCompleted(Context context)
    {
        OfflineAnalytics.getInstance().trackRegistrationCompleted(context);
        // Labels CategoryTracker with "yes" under login/register and sends the registration token
        // through AdjustTracker.
        CategoryTracker.trackLabeled(context, "login", "register",
                "yes");

        AdjustTracker.trackEventResource(context, R.string.token_registration_completed);
    }

    /**
     * A null email or birthday leaves its Bundle values null. A null gender gives an empty prefix,
     * while the email is sent only as its SHA-256 hex. The zip code is passed unchanged.
     */
    public  static  void trackRegistrationDetails(Context context, String email, String birthday, Gender gender, String zipcode)
    {
        String genderCode = gender != null ? gender.getCode(): "";
        Bundle bundleData = new Bundle();
        String emailSH256 = email != null ? InputValidator.sha256Hex(email) : null;

        bundleData.putString("register_email_sha", emailSH256);
        bundleData.putString("register_alter", birthday != null ? InputValidator.getAgeInYears(birthday) : null);
        bundleData.putString("register_alter_range", birthday != null ? InputValidator.getAgeGroup(birthday) : null);
        bundleData.putString("register_prefix", genderCode.toLowerCase());
        bundleData.putString("register_zip_code", zipcode);
        AnalyticsTracker.trackEvent(context, "user_action", bundleData);
    }

    /**
     * Each band includes its lower bound and excludes its upper one. So 90 gives the 60_119 token,
     * 120 gives 120_239 and 240 gives 240_479. Anything 960 or above falls to the final branch.
     */
    private static String listenDurationLabel(Context context, long minutes)
    {
        if(minutes == 0)
            throw new IllegalStateException("Minutes interval should never be 0!");

        Resources resources = context.getResources();

        if(minutes >= 60 && minutes < 120)
        {
            return resources.getString(R.string.token_listen_60_119);
        }
        else if(minutes >= 120 && minutes < 240)
        {
            return resources.getString(R.string.token_listen_120_239);
        }
        else if(minutes >= 240 && minutes < 480)
        {
            return resources.getString(R.string.token_listen_240_479);
        }
        else if(minutes >= 480 && minutes < 960)
        {
            return resources.getString(R.string.token_listen_480_959);
        }
        else
        {
            return resources.getString(R.string.token_listen_960_and_over);
        }
    }

    /**
     * Sends a user_action event with no Bundle. The type string goes only to
     * AnalyticsEvents.trackRegistrationCompleted.
     */
    public static void trackUserAction(Context context, String userActionType) {
        AnalyticsTracker.trackEvent(context, "user_action", null);

        AnalyticsEvents.trackRegistrationCompleted(context, userActionType);

    }

    /**
     * The offline store records only the location, while AnalyticsEvents.trackWebviewClick also
     * receives the extra data.
     */
    public static void trackPlaybackLocation(Context context, String location, String additionalData) {
        OfflineAnalytics.getInstance().trackPlaybackLocation(context, location);

        // log playback location
        AnalyticsEvents.trackWebviewClick(context, location, additionalData);
    }

    /**
     * The app token comes from resources, the production environment is used and Adjust logging is
     * suppressed. The SDK is created before syncConsentState calls Adjust.setEnabled with the
     * stored flag, and the lifecycle callbacks are registered last.
     */
    public static void initAnalytics(Application instance) {
        String appToken = instance.getResources().getString(R.string.adjust_app_token);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(instance, appToken, environment);

        config.setLogLevel(LogLevel.SUPRESS);

        Adjust.onCreate(config);
        syncConsentState(instance);

        // set activity lifecycle observer
        instance.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Pushes each stored consent flag into its SDK at start-up. Krux is only initialised when
     * personalisation is on, and no withdrawal is sent when it is off. Airship opt-in tags are not
     * touched here.
     */
    private static void syncConsentState(Context context)
    {
        // krux init on app start
        if(isPersonalizationEnabled(context)) AnalyticsTracker.initKrux(context);

        // firebase on app start
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(isAnalyticsEnabled(context));

        // crashlytics on app start
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isCrashlyticsEnabled(context));

        // airship on app start
        AirshipUtils.applyAnalytics(context, isMarketingEnabled(context));

        Adjust.setEnabled(isAdjustEnabled(context));
    }

}
