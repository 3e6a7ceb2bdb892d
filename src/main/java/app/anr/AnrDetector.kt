/*
 * Polls the system every 500 ms for processes of this app in the not-responding state and saves an
 * ANR report for each new main-thread stack trace. start schedules monitorTask on a single-thread
 * scheduler. Each run looks up the ActivityManager from the SDK application context and passes it
 * to reportAnrs. lastStackTrace persists across runs, so a trace that stays the same between polls
 * is saved once. Each entry point checks CrashLogger first and passes throwables to it.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import com.facebook.internal.instrument.InstrumentData.Builder as AnrReportBuilder
import com.facebook.internal.instrument.InstrumentUtility as FileUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashLogger
import com.facebook.FacebookSdk
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object AnrDetector {
    /**
     * Matched against each error-state entry so that only processes running under this app's uid
     * are considered.
     */
    private val uid = android.os.Process.myUid()

    private val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the last saved trace; the next capture is compared against it.
     */
    private var lastStackTrace: String? = ""
    private val monitorTask = object : Runnable {
        override fun run() {
            if (CrashLogger.isObjectCrashing(this)) {
                return
            }
            try {
                val am = FacebookSdk.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                reportAnrs(am)
            } catch (ignored: Exception) {
            } catch (t: Throwable) {
                // Plain exceptions are swallowed by the catch above, so only non-Exception
                // throwables such as errors reach CrashLogger.
                CrashLogger.handleThrowable(t, this)
            }
        }
    }

    /*
    Scheduled monitoring task which will run as long as application is running
     */
    @JvmStatic
    fun start() {
        if (CrashLogger.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // Runs with no initial delay and then every 500 ms; repeated calls are prevented by
            // AnrReporter.initOnce, not here.
            scheduler.scheduleAtFixedRate(monitorTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            CrashLogger.handleThrowable(
                t,
                AnrDetector::class.java
            )
        }
    }

    @JvmStatic
    fun reportAnrs(am: ActivityManager?) {
        if (CrashLogger.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            val conditions = am?.processesInErrorState ?: return  // No process reported
            for (apri in conditions) {
                // APP_NOT_RESPONDING = 2
                if (apri.condition != 2 || apri.uid != uid) {
                    continue
                }
                val main = Looper.getMainLooper()
                val bg = main.thread
                // The main thread's stack is captured regardless of which error entry matched.
                val stackTrace = FileUtils.getStackTrace(bg)
                if (stackTrace == lastStackTrace) {
                    continue
                }
                // lastStackTrace is only updated when a report is saved, so a trace that is not
                // SDK related is checked again on the next poll.
                if (FileUtils.isSDKRelatedThread(bg)) {
                    lastStackTrace = stackTrace
                    AnrReportBuilder.build(apri.shortMsg, stackTrace).save()
                }
            }
        } catch (t: Throwable) {
            CrashLogger.handleThrowable(
                t,
                AnrDetector::class.java
            )
        }
    }
}
