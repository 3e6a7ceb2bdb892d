/*
 * Keeps at most one pending deeplink URL in a single shared instance. onNewDeeplink hands a URL
 * over, observers watch it through the read-only LiveData, and consumeDeeplink reads it and clears
 * it.
 */
package airship

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class DeeplinkHolder private constructor() {

    private val pendingDeeplink = MutableLiveData<String>()
    private val deeplinks: LiveData<String> = pendingDeeplink

    fun consumeDeeplink(): String? {
        // postValue sets the value later on the main thread, so calling this right after
        // onNewDeeplink can still return null.
        val value = pendingDeeplink.value ?: return null
        pendingDeeplink.value = null
        return value
    }

    fun getDeeplinks(): LiveData<String> {
        return deeplinks
    }

    fun onNewDeeplink(url: String) {
        pendingDeeplink.postValue(url)
    }

    companion object {
        private val instance: DeeplinkHolder = DeeplinkHolder()

        @JvmStatic
        fun getInstance(): DeeplinkHolder {
            return instance
        }
    }
}
