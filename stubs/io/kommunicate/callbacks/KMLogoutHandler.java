// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate.callbacks).
package io.kommunicate.callbacks;

import android.content.Context;

public interface KMLogoutHandler {
    void onSuccess(Context context);

    void onFailure(Exception exception);
}
