// Stand-in for an SDK that no registry serves (Airship, com.urbanairship): holds the channel, the named user, the push manager and the
// deep-link listener of this app instance; nothing is sent anywhere.
package com.urbanairship;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship shared;
    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();
    private final PushManager pushManager = new PushManager();
    private final Analytics analytics = new Analytics();
    private DeepLinkListener deepLinkListener;

    public static synchronized boolean isFlying() { return Autopilot.hasTakenOff(); }

    /**
     * Builds an instance on the first call even before takeoff, unlike Airship, whose shared()
     * throws IllegalStateException when takeoff was never started.
     */
    public static synchronized UAirship shared() {
        if (shared == null) shared = new UAirship();
        return shared;
    }

    public AirshipChannel getChannel() { return channel; }

    public NamedUser getNamedUser() { return namedUser; }

    public PushManager getPushManager() { return pushManager; }

    public Analytics getAnalytics() { return analytics; }

    public void setDeepLinkListener(DeepLinkListener listener) { deepLinkListener = listener; }

    public DeepLinkListener getDeepLinkListener() { return deepLinkListener; }
}
