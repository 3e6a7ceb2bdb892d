/*
 * Keeps one static pending call and hands it out only to a caller whose UUID and request code both
 * match, emptying the slot in the same synchronized step so a call is claimed at most once. The
 * instance getters expose the two keys that takeMatching compares. The private setCurrent swaps
 * the slot and reports whether it held a call.
 */
package app.session;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.UUID;

/**
 * Holds the single pending call, identified by its call id and request code.
 */
public class PendingCallStore {

  /**
   * At most one pending call exists at a time. Every method checks CrashShieldHandler first and returns a
   * neutral default (null, 0 or false) instead of throwing.
   */
  private static PendingCallStore instance;

  private UUID uuid;
  private int requestCode;

  /**
   * Returns the stored call and clears the slot when both keys match. A mismatch or an empty slot
   * returns null and leaves the slot unchanged. It is synchronized on the class, as setCurrent is,
   * so two matching callers cannot both receive the same call.
   */
  public static synchronized PendingCallStore takeMatching(
      final UUID callId, int requestCode) {
    if (CrashShieldHandler.isObjectCrashing(PendingCallStore.class)) {
      return null;
    }
    try {
      PendingCallStore current = PendingCallStore.getCurrent();
      if (current != null
          && current.getCallId().equals(callId)
          && current.getRequestCode() == (requestCode)) {
        setCurrent(null);
        return current;
      }
      return null;
    } catch (Throwable e) {
      CrashShieldHandler.handleThrowable(e, PendingCallStore.class);
      return null;
    }
  }


  public static PendingCallStore getCurrent() {
    if (CrashShieldHandler.isObjectCrashing(PendingCallStore.class)) {
      return null;
    }
    try {
      return PendingCallStore.instance;
    } catch (Throwable e) {
      CrashShieldHandler.handleThrowable(e, PendingCallStore.class);
      return null;
    }
  }


  /**
   * Returns true when a call was replaced. A shielded class returns false and leaves the slot
   * unchanged.
   */
  private static synchronized boolean setCurrent(PendingCallStore pendingCall) {

    if (CrashShieldHandler.isObjectCrashing(PendingCallStore.class)) {
      return false;
    }
    try {
      PendingCallStore previous = PendingCallStore.getCurrent();
      PendingCallStore.instance = pendingCall;
      return (previous != null);
    } catch (Throwable e) {
      CrashShieldHandler.handleThrowable(e, PendingCallStore.class);
      return false;
    }
  }

  public UUID getCallId() {
    if (CrashShieldHandler.isObjectCrashing(this)) {
      return null;
    }
    try {
      return this.uuid;
    } catch (Throwable e) {
      CrashShieldHandler.handleThrowable(e, this);
      return null;
    }
  }

  public int getRequestCode() {
    if (CrashShieldHandler.isObjectCrashing(this)) {
      return 0;
    }
    try {
      return this.requestCode;
    } catch (Throwable e) {
      CrashShieldHandler.handleThrowable(e, this);
      return 0;
    }
  }
}
