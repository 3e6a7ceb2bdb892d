/*
 * Fetches the podcast home data and flattens it into one list for the screen: the featured entry
 * first, then each section in its original order. Status and error messages go out through a
 * single-use event stream, while the list is exposed as read-only LiveData.
 */
package ui.podcast.home

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient2
import app.api2.StatusListener
import app.media.EventLiveData
import app.media.SingleDataWrapper
import app.podcast.model.ApiError
import app.podcast.model.PodcastHome

class HomePodcastViewModel(private val context: Context) : ViewModel() {

    private val mutableItems = MutableLiveData<List<Any>>()
    val items: LiveData<List<Any>> = mutableItems

    private val mutableError = EventLiveData<String>()
    val error: LiveData<SingleDataWrapper<String>> = mutableError

    fun loadPodcasts() {
        ApiClient2.getInstance(context.applicationContext).fetchSeriesList(object: StatusListener<PodcastHome> {
            override fun onStatus(state: String?) {
                // Any non-null status string is shown as an error message; a null state is
                // dropped.
                state?.let { mutableError.postData(it) }
            }

            override fun onError(code: Int, message: String) {
                mutableError.postData(message)
            }

            override fun onResult(response: PodcastHome, errors: ApiError?) {
                val list = ArrayList<Any>()
                list.add(response.featured)

                for(section in response.sections)
                    list.add(section)

                // The value is set directly rather than posted, which LiveData only allows on the
                // main thread.
                mutableItems.value = list
            }
        })
    }

    class ViewModelFactory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Returns a HomePodcastViewModel whatever modelClass is asked for, hence the unchecked
         * cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return HomePodcastViewModel(context) as T
        }
    }
}
