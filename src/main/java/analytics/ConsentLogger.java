/*
 * Receives the Krux consent callbacks for get, set, remove and portability. It writes each
 * response or error string to AppLog with a prefix naming the operation. It keeps no state and
 * calls nothing else.
 */
package analytics;

import com.krux.androidsdk.aggregator.ConsentCallback;
import app.util.AppLog;

public class ConsentLogger implements ConsentCallback {
    private static final String TAG = "g";

    @Override
    public void onConsentPortabilityError(String errorResponse) {
        AppLog.e(TAG, "Consumer portability error: " + errorResponse);
    }

    @Override
    public void onConsentGetError(String errorResponse) {
        AppLog.e(TAG, "Consent get error: " + errorResponse);
    }

    @Override
    public void onConsumerRemoveResponse(String response) {
        // Successful responses go through AppLog.e too, so every callback appears at error level
        // under the same tag.
        AppLog.e(TAG, "Consumer remove response: " + response);
    }

    @Override
    public void onConsentSetError(String errorResponse) {
        AppLog.e(TAG, "Consent set error: " + errorResponse);
    }

    @Override
    public void onConsentSetResponse(String response) {
        AppLog.e(TAG, "Consent set response: " + response);
    }

    @Override
    public void onConsumerRemoveError(String errorResponse) {
        AppLog.e(TAG, "Consumer remove error: " + errorResponse);
    }

    @Override
    public void onConsentGetResponse(String response) {
        AppLog.e(TAG, "Consent get response: " + response);
    }

    @Override
    public void onConsumerPortabilityResponse(String response) {
        AppLog.e(TAG, "Consumer portability response: " + response);
    }
}
