// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.actions): receives the deep links of opened notifications.
package com.urbanairship.actions;

public interface DeepLinkListener {
    boolean onDeepLink(String deepLink);
}
