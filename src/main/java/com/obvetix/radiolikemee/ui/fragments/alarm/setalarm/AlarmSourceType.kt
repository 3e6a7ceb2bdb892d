/*
 * Two alarm source kinds, each paired with its string value.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm

enum class AlarmSourceType(val value: String) {
    Stream("radio"),
    Tone("sound")
}
