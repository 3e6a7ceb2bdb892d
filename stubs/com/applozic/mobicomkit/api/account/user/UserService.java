// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): updates the logged-in user's details with the ones given.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import com.applozic.mobicomkit.listners.AlCallback;
import io.kommunicate.Kommunicate;
import io.kommunicate.users.KMUser;

public class UserService {
    private static final UserService instance = new UserService();

    public static UserService getInstance(Context context) { return instance; }

    public void updateUser(User user, AlCallback callback) {
        KMUser current = Kommunicate.loggedInUser();
        if (current == null) { callback.onError("not logged in"); return; }
        // Only this in-memory user changes here, whereas Applozic also sends the update to its
        // server.
        current.setDisplayName(user.getDisplayName());
        current.setEmail(user.getEmail());
        current.setContactNumber(user.getContactNumber());
        callback.onSuccess(current);
    }
}
