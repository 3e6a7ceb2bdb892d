// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate.users): a chat user; getLoggedInUser gives the user the
// stand-in logged in.
package io.kommunicate.users;

import android.content.Context;
import com.applozic.mobicomkit.api.account.user.User;
import io.kommunicate.Kommunicate;

public class KMUser extends User {
    public static KMUser getLoggedInUser(Context context) { return Kommunicate.loggedInUser(); }
}
