/*
 * Looks up a TransportTransformer by backend name.
 */
package app.transport;

public interface TransportFactoryProvider {
    TransportTransformer get(String backendName);
}
