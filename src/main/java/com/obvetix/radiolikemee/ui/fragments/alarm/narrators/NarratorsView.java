/*
 * Screen callbacks the presenter drives: the loading indicator on and off, and the list display.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import com.obvetix.radiolikemee.model.Narrator;

import java.util.List;

public interface NarratorsView {

    void showLoading();

    void hideLoading();

    void showNarrators(List<Narrator> items);
}
