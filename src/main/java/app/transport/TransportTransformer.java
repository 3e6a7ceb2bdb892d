package app.transport;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

import app.event.TransportEvent;

/**
 * Lets a backend rewrite events before sending and produce a response for a request.
 */
public interface TransportTransformer {

    TransportEvent transform(TransportEvent originalRequest);

    BackendResponse transformResponse(BackendRequest originalResponse);
}
