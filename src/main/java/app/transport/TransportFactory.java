/*
 * Builds a TransportTransformer from a given CreationContext.
 */
package app.transport;

import com.google.android.datatransport.runtime.backends.CreationContext;

public interface TransportFactory {
    TransportTransformer create(CreationContext creationContext);
}
