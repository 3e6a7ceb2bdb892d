/*
 * Factory that builds a TransportBackendHolder from a Context and two Clock instances supplied by
 * providers. The first clock provider feeds the holder's first clock argument and the second feeds
 * its second, so swapping them swaps the clocks later handed to CreationContext.
 */
package app.transport;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

public final class BackendFactoryProvider implements Factory<TransportBackendHolder> {
    private final Provider<Context> contextProvider;
    private final Provider<Clock> firstFactoryProvider;
    private final Provider<Clock> secondFactoryProvider;

    public BackendFactoryProvider(
            Provider<Context> contextProvider,
            Provider<Clock> firstFactoryProvider,
            Provider<Clock> secondFactoryProvider) {
        this.contextProvider = contextProvider;
        this.firstFactoryProvider = firstFactoryProvider;
        this.secondFactoryProvider = secondFactoryProvider;
    }

    public static BackendFactoryProvider create(
            Provider<Context> contextProvider,
            Provider<Clock> firstFactoryProvider,
            Provider<Clock> secondFactoryProvider) {
        return new BackendFactoryProvider(
                contextProvider, firstFactoryProvider, secondFactoryProvider);
    }

    @Override
    public TransportBackendHolder get() {
        // Each call reads all three providers again and builds a new holder; nothing is cached
        // between calls.
        return new TransportBackendHolder(
                contextProvider.get(),
                firstFactoryProvider.get(),
                secondFactoryProvider.get());
    }
}
