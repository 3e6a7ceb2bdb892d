// Stand-in for an SDK that no registry serves (Krux / Salesforce DMP, com.krux.androidsdk.aggregator): answers to consent requests.
package com.krux.androidsdk.aggregator;

public interface ConsentCallback {
    void onConsentGetResponse(String response);

    void onConsentGetError(String errorResponse);

    void onConsentSetResponse(String response);

    void onConsentSetError(String errorResponse);

    void onConsumerRemoveResponse(String response);

    void onConsumerRemoveError(String errorResponse);

    void onConsumerPortabilityResponse(String response);

    void onConsentPortabilityError(String errorResponse);
}
