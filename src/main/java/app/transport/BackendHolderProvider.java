/*
 * Factory that builds a new TransportBackendRegistry on each get call, reading the Context and the
 * TransportBackendHolder from their providers at that moment rather than at construction.
 */
package app.transport;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class BackendHolderProvider implements Factory<TransportBackendRegistry> {
    private final Provider<Context> contextProvider;
    private final Provider<TransportBackendHolder> holderProvider;

    public BackendHolderProvider(Provider<Context> contextProvider, Provider<TransportBackendHolder> holderProvider) {
        this.contextProvider = contextProvider;
        this.holderProvider = holderProvider;
    }

    public static BackendHolderProvider create(Provider<Context> contextProvider, Provider<TransportBackendHolder> holderProvider) {
        return new BackendHolderProvider(contextProvider, holderProvider);
    }

    @Override
    public TransportBackendRegistry get() {
        return new TransportBackendRegistry(contextProvider.get(), holderProvider.get());
    }
}
