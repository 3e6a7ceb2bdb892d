/*
 * One process-wide object over three stores. ProfileStore holds the profile, favourites, location,
 * onboarding flags and most consents; one JSON preferences file holds the session token; another
 * holds values ProfileStore lacks. Getters turn unset flags into defaults with Boolean.TRUE.equals
 * or !Boolean.FALSE.equals. Many methods are second names that delegate to one implementation, so
 * a change belongs in that implementation.
 */
package preferences;

import android.content.Context;
import android.text.TextUtils;

import app.api.model.Profile;
import app.media.ListenerIdProvider;
import app.media.browse.GsonHolder;
import app.storage.JsonPreferences;
import app.storage.ProfileStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings and data: profile, favourite stations, location, consents and onboarding
 * flags, kept by ProfileStore. The session token is the one SessionStore keeps.
 */
public class UserPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserPreferences instance;

    /**
     * Always the application context, taken in getInstance, so the singleton never holds an
     * Activity.
     */
    private final Context context;
    private final ProfileStore store;
    /**
     * Only read here, through getAccessToken.
     */
    private final JsonPreferences session;
    // Values ProfileStore has no field for, in the same preferences file
    private final JsonPreferences extras;

    /**
     * Both JSON stores share one Gson instance from GsonHolder.
     */
    private UserPreferences(Context context) {
        this.context = context;
        this.store = new ProfileStore(context);
        this.session = new JsonPreferences(context, "de.regiocast.barbaradio.session", GsonHolder.INSTANCE.getGson());
        this.extras = new JsonPreferences(context, "de.regiocast.barbaradio.profile", GsonHolder.INSTANCE.getGson());
    }

    /**
     * Synchronized so that concurrent first callers cannot build two instances; the context passed
     * on later calls is ignored.
     */
    public static synchronized UserPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public static UserPreferences from(Context context) {
        return getInstance(context);
    }

    public static UserPreferences get(Context context) {
        return getInstance(context);
    }

    /**
     * Logout: removes profile, favourites and the e-mail to verify; consents stay.
     */
    public void clear() {
        // Only ProfileStore is cleared here; this method does not touch the session token or the
        // extras file.
        store.clearProfile();
    }

    /**
     * Writes go to the preferences at once, so there is nothing left to save.
     */
    public void save() {
    }

    // region session and profile

    public String getAccessToken() {
        return session.get("token", String.class);
    }

    public boolean isLoggedIn() {
        // A null token and an empty token both mean logged out.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public Profile getProfile() {
        return store.getProfile();
    }

    public void setProfile(Profile profile) {
        store.setProfile(profile);
    }

    /**
     * The schema is kept as it was when none is given.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void saveProfile(Profile profile, List schema) {
        // The profile is written in every case, before the schema.
        store.setProfile(profile);
        if (schema != null) {
            store.setSchema(schema);
        }
    }

    @SuppressWarnings("rawtypes")
    public List getRegistrationFields() {
        return store.getSchema();
    }

    public String getUserId() {
        Profile profile = store.getProfile();
        // With no stored profile the id is null instead of an exception.
        return profile != null ? profile.getId() : null;
    }

    public String getEmail() {
        Profile profile = store.getProfile();
        return profile != null ? profile.getEmail() : null;
    }

    public String getEmailToVerify() {
        return store.getVerificationEmail();
    }

    public void setEmailToVerify(String email) {
        store.setVerificationEmail(email);
    }

    public String getListenerId() {
        // Delegates to ListenerIdProvider with the application context rather than reading the
        // store.
        return ListenerIdProvider.getListenerId(context);
    }

    public String getAdvertisingId() {
        return store.getAdvertisingId();
    }

    public void setAdvertisingId(String advertisingId) {
        store.setAdvertisingId(advertisingId);
    }

    public String getDeviceId() {
        // The device id is the stored advertising id, not a separate value.
        return getAdvertisingId();
    }

    // endregion

    // region favourites

    public List<String> getFavoriteStations() {
        return store.getFavoriteStations();
    }

    public List<String> getFavoriteStationsList() {
        return getFavoriteStations();
    }

    public void saveFavorites(List<String> stationIds) {
        // The list is copied, so later changes to the caller's list do not reach the store; a null
        // list throws NullPointerException.
        store.setFavoriteStations(new ArrayList<>(stationIds));
    }

    public boolean isFavourite(String stationId) {
        // A null id returns false without reading the store.
        return stationId != null && store.getFavoriteStations().contains(stationId);
    }

    public boolean isFavorite(String stationId) {
        // isFavorite, isFavoriteStation and isFollowing all end here, so they always agree.
        return isFavourite(stationId);
    }

    public boolean isFavoriteStation(String stationId) {
        return isFavourite(stationId);
    }

    public boolean isFollowing(String stationId) {
        return isFavourite(stationId);
    }

    public void addFavourite(String stationId) {
        // Null ids are ignored rather than stored.
        if (stationId != null) {
            store.addFavoriteStation(stationId);
        }
    }

    public void addFavorite(String stationId) {
        addFavourite(stationId);
    }

    public void removeFavourite(String stationId) {
        if (stationId != null) {
            // In the same way, removing null does nothing.
            store.removeFavoriteStation(stationId);
        }
    }

    public void removeFavorite(String stationId) {
        removeFavourite(stationId);
    }

    // endregion

    // region location

    /**
     * The start page is requested for the user's postal code.
     */
    public String getPageId() {
        // getPageId, getStartPageId, getStartPageKey and getZipCode all return the postal code.
        return getPostalCode();
    }

    public String getStartPageId() {
        return getPostalCode();
    }

    public String getStartPageKey() {
        return getPostalCode();
    }

    public String getPostalCode() {
        return store.getZipCode();
    }

    public void setPostalCode(String postalCode) {
        store.setZipCode(postalCode);
    }

    public String getZipCode() {
        return getPostalCode();
    }

    public String getCountryCode() {
        return store.getCountry();
    }

    public void setCountry(String country) {
        store.setCountry(country);
    }

    public String getRegion() {
        return store.getRegion();
    }

    public void setRegion(String region) {
        store.setRegion(region);
    }

    // endregion

    // region onboarding

    public boolean isOnboardingShown() {
        // An unset flag is null, and Boolean.TRUE.equals turns it into false.
        return Boolean.TRUE.equals(store.getWelcomeInfo());
    }

    public void setOnboardingShown() {
        store.setWelcomeInfo(true);
    }

    /**
     * A user who went through the onboarding of this app version.
     */
    public boolean isNewUser() {
        // Returns exactly isOnboardingShown, so it is true after setOnboardingShown.
        return isOnboardingShown();
    }

    public boolean isPrivacyAccepted() {
        return Boolean.TRUE.equals(store.getDataPrivacy());
    }

    public void setPrivacyAccepted() {
        store.setDataPrivacy(true);
    }

    public boolean shouldShowLocationInfo() {
        // This flag defaults the other way. Unset (null) gives true, so the info shows until
        // setLocationInfoShown stores false; a stored true also shows it.
        return !Boolean.FALSE.equals(store.getLocationFirstTime());
    }

    public void setLocationInfoShown() {
        store.setLocationFirstTime(false);
    }

    public boolean isLocationDone() {
        // The inverse of shouldShowLocationInfo, so it becomes true only once false is stored.
        return !shouldShowLocationInfo();
    }

    // endregion

    // region consents (all off until the user turns them on)

    public boolean isAdjustEnabled() {
        // An unset consent reads as false.
        return Boolean.TRUE.equals(store.getAdjustEnabled());
    }

    public void setAdjustEnabled(boolean enabled) {
        store.setAdjustEnabled(enabled);
    }

    /**
     * App tracking (AdsWizz).
     */
    public boolean isAppTrackingEnabled() {
        return Boolean.TRUE.equals(store.getAdswizzEnabled());
    }

    public void setAppTrackingEnabled(boolean enabled) {
        store.setAdswizzEnabled(enabled);
    }

    public boolean isAnalyticsEnabled() {
        return Boolean.TRUE.equals(store.getFirebaseAnalyticsEnabled());
    }

    public void setAnalyticsEnabled(boolean enabled) {
        store.setFirebaseAnalyticsEnabled(enabled);
    }

    public boolean isCrashlyticsEnabled() {
        return Boolean.TRUE.equals(store.getFirebaseCrashlyticsEnabled());
    }

    public void setCrashlyticsEnabled(boolean enabled) {
        store.setFirebaseCrashlyticsEnabled(enabled);
    }

    /**
     * Ad personalisation (Krux).
     */
    public boolean isPersonalizationEnabled() {
        return Boolean.TRUE.equals(store.getKruxEnabled());
    }

    public void setPersonalizationEnabled(boolean enabled) {
        store.setKruxEnabled(enabled);
    }

    /**
     * The Krux tracking (AnalyticsTracker sends nothing while it is off).
     */
    public boolean isTrackingEnabled() {
        // This method and isPersonalizedAdsEnabled read the same flag, so one setter changes all
        // three answers.
        return isPersonalizationEnabled();
    }

    public boolean isPersonalizedAdsEnabled() {
        return isPersonalizationEnabled();
    }

    public boolean isMarketingEnabled() {
        return Boolean.TRUE.equals(store.getSqsEnabled());
    }

    public void setMarketingEnabled(boolean enabled) {
        store.setSqsEnabled(enabled);
    }

    /**
     * The opt-in to personal content (location based push topics and the like).
     */
    public boolean isLocationEnabled() {
        // Stored in the extras file under its own key; an unset value reads as false, like the
        // consents kept by ProfileStore.
        return Boolean.TRUE.equals(extras.get("location_enabled", Boolean.class));
    }

    public void setLocationEnabled(boolean enabled) {
        // Autoboxed to Boolean, the type the getter reads back.
        extras.put("location_enabled", enabled);
    }

    public boolean isWdwEnabled() {
        // Read through the store like the other consents, so an unset value means off.
        return Boolean.TRUE.equals(store.getWdwEnabled());
    }

    public void setWdwEnabled(boolean enabled) {
        store.setWdwEnabled(enabled);
    }

    // endregion
}
