// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts.utils

/** The Kotlin callers' name for [FontStyle]. */
typealias FontWeight = FontStyle
