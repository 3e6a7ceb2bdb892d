// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate.callbacks).
package io.kommunicate.callbacks;

public interface KmCallback {
    void onSuccess(Object message);

    void onFailure(Object error);
}
