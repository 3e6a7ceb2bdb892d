/*
 * Single-method contract for releasing a link; NarratorsPresenter uses it to drop its view.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

public interface Detachable {
    void detach();
}
