package airship

/** Hands the deep links of opened Airship notifications to the main screen through DeeplinkHolder. */
class AirshipMessageHandler {

    fun handle(deeplink: String) {
        DeeplinkHolder.getInstance().onNewDeeplink(deeplink)
    }

    companion object {
        private val instance = AirshipMessageHandler()

        @JvmStatic
        fun getInstance(): AirshipMessageHandler = instance
    }
}
