// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.push): the type the app's push callbacks name.
package com.urbanairship.push;

/**
 * Empty here, unlike Airship's, which gives the push message and the notification id.
 */
public class NotificationInfo {
}
