/*
 * Immutable record of the reporting device, filled once by the constructor and read back through
 * three getters; the constructor checks nothing, so any of the three strings may be null.
 */
package tracking;

/**
 * The reporting device: manufacturer, model and OS version.
 */
public final class DeviceInfo {

    private final String manufacturer;
    private final String model;
    private final String osVersion;

    public DeviceInfo(String manufacturer, String model, String osVersion) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
