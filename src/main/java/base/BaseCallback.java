package base;

/**
 * Marker type for callbacks; AutomationCallback extends it.
 */
public interface BaseCallback {
}
