/*
 * Single-method callback that receives one string value.
 */
package push.callbacks;

public interface StringCallback {
    void onValue(String string);
}
