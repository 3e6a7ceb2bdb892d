/*
 * Creates one media session connection per factory and hands it to every view model that factory
 * builds. Each model is matched to its constructor by parameter types through reflection.
 */
package injection

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.media.browse.MediaSessionConnection
import com.example.android.uamp.media.MusicService

/** Builds the view models that talk to the media service, all over one session connection. */
object Injector {

    @JvmStatic
    fun provideMediaSessionConnection(context: Context): MediaSessionConnection =
        MediaSessionConnection.connect(context, ComponentName(context, MusicService::class.java))

    /**
     * A factory that builds the requested class through its constructor taking the context and
     * the session connection (in either order), or the context alone.
     */
    @JvmStatic
    fun provideViewModelFactory(context: Context): ViewModelProvider.Factory {
        // The application context is what gets passed on, so the created view models never hold an
        // activity.
        val appContext = context.applicationContext
        val connection = provideMediaSessionConnection(appContext)
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only public constructors are seen, in no defined order. The first one whose
                // parameter types match one of the three lists exactly is used, so a constructor
                // taking Application instead of Context is not found.
                for (constructor in modelClass.constructors) {
                    val types = constructor.parameterTypes.toList()
                    // For example, a constructor taking (MediaSessionConnection, Context) gets the
                    // shared connection first, then the application context.
                    val instance = when (types) {
                        listOf(Context::class.java, MediaSessionConnection::class.java) -> constructor.newInstance(appContext, connection)
                        listOf(MediaSessionConnection::class.java, Context::class.java) -> constructor.newInstance(connection, appContext)
                        listOf(Context::class.java) -> constructor.newInstance(appContext)
                        else -> null
                    }
                    // Exceptions thrown inside the constructor reach the caller, wrapped by
                    // reflection.
                    if (instance != null) return modelClass.cast(instance)!!
                }
                // Reached when no public constructor matches any of the three lists.
                throw IllegalArgumentException("No view model constructor for ${modelClass.name}")
            }
        }
    }

    /** The podcast-series view model needs nothing but its own constructor. */
    @JvmStatic
    fun providePodcastSeriesViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}
