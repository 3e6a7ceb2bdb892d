/*
 * Lists the menu tabs. Each tab has string resources for its tab label and screen title, and
 * drawables for its normal and active icon.
 */
package com.obvetix.radiolikemee.ui.views

import de.regiocast.barbaradio.R

enum class MenuTab(val titleRes: Int, val screenTitleRes: Int, val iconRes: Int, val activeIconRes: Int) {
    /**
     * HOME uses one string for both label and screen title, and MAIL and MAIL_KOMMUNICATE share
     * the messenger screen title.
     */
    HOME(R.string.button_tab_home, R.string.button_tab_home, R.drawable.menu_home_drawable, R.drawable.menu_home_active_drawable),
    MAIL(R.string.button_tab_chat, R.string.messenger_screen_title, R.drawable.menu_mail_drawable, R.drawable.menu_mail_active_drawable),
    MAIL_KOMMUNICATE(R.string.button_tab_kommunicate, R.string.messenger_screen_title, R.drawable.menu_kommunicate_drawable, R.drawable.menu_kommunicate_active_drawable),
    PODCAST(R.string.button_tab_podcasts, R.string.podcasts_home_screen_title, R.drawable.menu_podcast_drawable, R.drawable.menu_podcast_active_drawable),
    ALARM(R.string.button_tab_alarm, R.string.alarm_screen_title, R.drawable.menu_alarm_drawable, R.drawable.menu_alarm_active_drawable),
    SETTINGS(R.string.button_tab_settings, R.string.settings_screen_title, R.drawable.menu_settings_drawable, R.drawable.menu_settings_active_drawable)
}
