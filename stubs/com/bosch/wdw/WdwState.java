// Stand-in for an SDK that no registry serves (the Bosch wrong-way-driver SDK, com.bosch.wdw): a warning state and its alert kinds (the
// SDK's own names are not known; these tell what the app uses them for).
package com.bosch.wdw;

public class WdwState {
    public enum Alert {
        IAmWWD,
        WWDInFront
    }

    private final Alert alert;

    public WdwState(Alert alert) {
        this.alert = alert;
    }

    public Alert getAlert() {
        return alert;
    }
}
