/*
 * Adds no methods to base.BaseCallback; it only gives a distinct type.
 */
package automation;

public interface AutomationCallback extends base.BaseCallback {}
