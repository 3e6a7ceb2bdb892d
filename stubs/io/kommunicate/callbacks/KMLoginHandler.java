// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate.callbacks).
package io.kommunicate.callbacks;

import android.content.Context;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

public interface KMLoginHandler {
    void onSuccess(RegistrationResponse registrationResponse, Context context);

    void onFailure(RegistrationResponse registrationResponse, Exception exception);
}
