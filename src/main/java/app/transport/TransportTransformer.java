/*
 * Defines two conversions: one maps an EventInternal to another EventInternal, and the other turns
 * a BackendRequest into a BackendResponse.
 */
package app.transport;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

import com.google.android.datatransport.runtime.EventInternal;

public interface TransportTransformer {

    EventInternal transform(EventInternal originalRequest);

    BackendResponse transformResponse(BackendRequest originalResponse);
}
