// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate.callbacks).
package io.kommunicate.callbacks;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

public interface KmPushNotificationHandler {
    void onSuccess(RegistrationResponse registrationResponse);

    void onFailure(RegistrationResponse registrationResponse, Exception exception);
}
