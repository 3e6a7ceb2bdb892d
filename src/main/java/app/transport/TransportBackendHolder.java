/*
 * Holds an injected Context and two Clock instances and combines them with a backend name into a
 * CreationContext, passing context, first clock, second clock, then the name.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContext;

import javax.inject.Inject;

import com.google.android.datatransport.runtime.time.Clock;

class TransportBackendHolder {

    private final Clock firstFactory;
    private final Clock secondFactory;
    private final Context context;

    @Inject
    TransportBackendHolder(
            Context context,
            Clock delegate,
            Clock dynamicInstance) {

        this.context = context;
        this.firstFactory = delegate;
        this.secondFactory = dynamicInstance;
    }

    CreationContext createBackend(String backends) {
        return CreationContext.create(context, firstFactory, secondFactory, backends);
    }
}
