/*
 * Runs app-wide initialization and, for a logged-in account, refreshes the session and lets
 * NewsletterChecker act on the returned tasks before onFinished. Logged-out users finish right
 * after initialization, with isCheckPassed left false. A refresh error goes to onError and does
 * not finish, and complete lets the caller end the check itself.
 */
package app.onboarding2

import android.content.Context
import alarm.AlarmScheduler2
import app.api.AccountSession
import app.api.model.Tasks as Tasks
import app.api.model.Checkin as Checkin
import app.api.model.ResponseError
import app.api2.ApiCallback
import app.onboarding.IntroError
import app.util.AppInitializer
import app.media.NewsletterChecker

internal class StartupTasks(
    private val context: Context,
    private val onTasksAvailable: (Tasks?) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String
) {
    /**
     * Set only by NewsletterChecker's result callback. It stays false on the logged-out path and
     * after a refresh error.
     */
    var isCheckPassed: Boolean = false

    fun complete() = finish()

    fun start() {
        startChecks()
    }

    private fun startChecks() {
        AppInitializer.init(context)
        AlarmScheduler2.initIfFirstRun(context)

        if (AccountSession.getInstance(context).isLoggedIn()) {
            AccountSession.getInstance(context).refreshSession(context, object : ApiCallback<Checkin> {
                override fun onSuccess(result: Checkin?) {
                    val tasks = result?.tasks
                    NewsletterChecker.checkAndRun(
                        tasks,
                        {
                            onTasksAvailable(tasks)
                        },
                        { success ->
                            isCheckPassed = success
                            finish()
                        }
                    )
                }

                override fun onError(error: ResponseError?) {
                    // The interface's own onError handling runs before the error is reported.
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
