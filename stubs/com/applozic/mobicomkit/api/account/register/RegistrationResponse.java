// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): the answer to a login or push registration.
package com.applozic.mobicomkit.api.account.register;

public class RegistrationResponse {
}
