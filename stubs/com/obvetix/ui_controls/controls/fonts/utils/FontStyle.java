// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts.utils;

import de.regiocast.barbaradio.R;

/** The app's font styles, each backed by a font resource. */
public enum FontStyle {
    semi_bold(R.font.semi_bold);

    final int fontRes;

    FontStyle(int fontRes) {
        this.fontRes = fontRes;
    }
}
