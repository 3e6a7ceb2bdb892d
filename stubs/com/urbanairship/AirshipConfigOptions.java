// Stand-in for an SDK that no registry serves (Airship, com.urbanairship): the takeoff configuration type.
package com.urbanairship;

/**
 * Empty here, unlike Airship's, which holds the app key, secret and other takeoff settings.
 */
public class AirshipConfigOptions {
}
