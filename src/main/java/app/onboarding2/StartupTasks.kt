package app.onboarding2

import android.content.Context
import app.alarm.AlarmScheduler
import app.api.AccountSession
import app.api.model.AdLoadedEvent
import app.api.model.CheckinData
import app.api.model.ResponseError
import app.api2.ApiCallback
import app.onboarding.IntroError
import app.util.AppInitializer
import app.util.ProfileSync

/**
 * Runs the startup work and reports through callbacks; onFinished fires once on each path shown,
 * but not after a refresh error, where only onError fires.
 */
internal class StartupTasks(
    private val context: Context,
    private val onTasksAvailable: (AdLoadedEvent?) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String
) {
    var isCheckPassed: Boolean = false

    fun complete() = finish()

    fun start() {
        startChecks()
    }

    private fun startChecks() {
        AppInitializer.init(context)
        AlarmScheduler.scheduleAll(context)

        // A user who is not logged in skips the session refresh and finishes at once, so
        // isCheckPassed stays false.
        if (AccountSession.getInstance(context).isLoggedIn) {
            AccountSession.getInstance(context).refreshSession(context, object : ApiCallback<CheckinData> {
                override fun onSuccess(result: CheckinData?) {
                    val tasks = result?.tasks
                    ProfileSync.sync(
                        tasks,
                        {
                            val logTag = TAG
                            onTasksAvailable(tasks)
                        },
                        { success ->
                            val logTag = TAG
                            // Set before finish so the finished callback can read the sync result.
                            isCheckPassed = success
                            finish()
                        }
                    )
                }

                override fun onError(error: ResponseError?) {
                    super.onError(error)
                    this@StartupTasks.onError(IntroError(error?.message))
                }
            })
        } else {
            finish()
        }
    }

    private fun finish() {
        onFinished()
    }
}
