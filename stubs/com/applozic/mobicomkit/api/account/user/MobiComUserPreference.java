// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): the stored login state.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import io.kommunicate.Kommunicate;

public class MobiComUserPreference {
    private final Context context;

    private MobiComUserPreference(Context context) { this.context = context; }

    public static MobiComUserPreference getInstance(Context context) { return new MobiComUserPreference(context); }

    public boolean isRegistered() { return Kommunicate.isLoggedIn(context); }
}
