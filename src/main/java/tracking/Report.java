/*
 * Immutable bundle of a trip's meta data, device and observations, built in one constructor call.
 * The observation list is stored as passed, neither copied nor checked, so an empty or null list
 * passes straight through.
 */
package tracking;

import java.util.List;

/**
 * One trip report for the wrong-way-driver service: the trip's meta data, the device and the
 * observations recorded on the trip.
 */
public final class Report {

    private final TripMeta tripMeta;
    private final DeviceInfo deviceInfo;
    private final List<Observation> observations;

    public Report(TripMeta tripMeta, DeviceInfo deviceInfo, List<Observation> observations) {
        this.tripMeta = tripMeta;
        this.deviceInfo = deviceInfo;
        this.observations = observations;
    }

    public TripMeta getTripMeta() {
        return tripMeta;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public List<Observation> getObservations() {
        return observations;
    }
}
