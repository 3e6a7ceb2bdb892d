package com.obvetix.radiolikemee.airship

/**
 * Lists app screens, each paired with a readable label. Labels contain spaces and sometimes differ
 * from the constant name; for example, NotificationsTopics has the label Notifications. Callers
 * needing the display text should therefore read label, not name.
 */
enum class AirshipScreen(val label: String) {
    Home("Home"),
    StreamPlay("Stream Play"),
    PodcastHome("Podcast Home"),
    PodcastSeries("Podcast Series"),
    EpisodeDetail("Episode Detail"),

    Login("Login"),
    Registration("Registration"),

    Messenger("Messenger"),
    ChatList("Chat List"),

    AlarmOverview("Alarm Overview"),
    AlarmSettings("Alarm Settings"),

    Settings("Settings"),
    Profile("Profile"),
    StreamQuality("Stream Quality"),

    Contact("Contact"),
    DataPrivacy("Data Privacy"),
    Imprint("Imprint"),

    WDW("WDW"),

    ConsentWelcome("Consent Welcome"),
    ConsentPush("Consent Push"),
    ConsentLocation("Consent Location"),
    ConsentDataPrivacy("Consent Data Privacy"),
    NotificationsTopics("Notifications")
}
