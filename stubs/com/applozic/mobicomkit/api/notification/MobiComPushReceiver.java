// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): the data keys that mark a chat push message.
package com.applozic.mobicomkit.api.notification;

import java.util.Arrays;
import java.util.List;

public class MobiComPushReceiver {
    public static final List<String> notificationKeyList = Arrays.asList("APPLOZIC_01", "APPLOZIC_02",
            "APPLOZIC_03", "APPLOZIC_04", "APPLOZIC_05", "APPLOZIC_06", "APPLOZIC_07", "APPLOZIC_08");
}
