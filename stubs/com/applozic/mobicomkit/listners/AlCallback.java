// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat, com.applozic.mobicomkit.listners; the SDK spells it so).
package com.applozic.mobicomkit.listners;

public interface AlCallback {
    void onSuccess(Object response);

    void onError(Object error);
}
