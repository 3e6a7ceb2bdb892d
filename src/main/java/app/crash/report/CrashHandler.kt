/*
 * Installs one process-wide default uncaught-exception handler, which saves reports for exceptions
 * the SDK check accepts and then forwards every exception to the handler that was installed before
 * it. enable() is the entry point. When automatic logging of app events is on, it first uploads up
 * to five stored valid reports, in the order ReportComparator gives. It clears the stored reports
 * once the server confirms success.
 */
package app.crash.report

import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import org.json.JSONArray
import org.json.JSONException
import com.facebook.internal.instrument.InstrumentData as AnrReport
import com.facebook.internal.instrument.ExceptionAnalyzer as ExceptionLogger
import com.facebook.internal.instrument.InstrumentUtility as FileUtils

/**
 * Catches unhandled exceptions, records them as crash reports and then
 * passes them on to the previously installed default handler.
 */
class CrashHandler private constructor(private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    /**
     * Runs on the crashing thread, and it saves the report before chaining, because the previous
     * handler may end the process.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {

        // Only exceptions that this check accepts are logged and saved; all others go straight to
        // the previous handler.
        if (FileUtils.isSDKRelatedException(e)) {
            // Log the exception
            ExceptionLogger.execute(e)

            // Create and send a crash report
            AnrReport.Builder.build(e, AnrReport.Type.CrashReport).save()
        }

        // Chain to the previous default handler
        if (previousHandler != null) {
            // Chaining keeps the crash behaviour of the earlier handler; when there was none, the
            // method simply returns.
            previousHandler.uncaughtException(t,e)
        }
    }

    companion object Installer{
        /**
         * Holds the single installed handler; a non-null value means enable() already ran, so a
         * repeat call cannot wrap the handler around itself.
         */
        private var instance: CrashHandler? = null
        private val tag = CrashHandler::class.java.canonicalName


        /**
         * Synchronized so that two threads cannot both see instance as null and install two
         * chained handlers.
         */
        @Synchronized
        fun enable() {
            // Uploading runs on every call, even when the handler is already installed, because
            // this check comes before the instance guard.
            if(FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            if(instance != null){
                Log.w(tag, "Already enabled!")
                return
            }
            // Captured before it is replaced, so that uncaughtException can forward to it.
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            instance = CrashHandler(previousHandler)
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }

        private fun sendReports(){
            // While data processing is restricted, nothing is read or sent, and the stored report
            // files stay as they are.
            if(Utility.isDataProcessingRestricted){
                return
            }

            // Loads every stored report file and drops each one whose isValid is false.
            val reports = FileUtils.listExceptionReportFiles().map {
                AnrReport.Builder.load(it)
            }.filter {
                it.isValid
            }

            // Orders the reports by AnrReport's own compareTo, so the first five in that order are
            // the ones sent.
            val sortedReports = reports.sortedWith(ReportComparator)

            val array = JSONArray()
            (0 until Math.min(sortedReports.size, 5)).forEach {
                array.put(sortedReports[it])
            }

            // The callback receives the server response, and it clears the stored reports only
            // when there is no error and the JSON body has success set to true.
            FileUtils.sendReports("crash_reports", array) { response ->
                try {
                    // Delete the stored reports once the request reports success
                    if (response.error == null) {
                        val jsonObject = response.jsonObject
                        // getBoolean throws JSONException when success is missing; the catch below
                        // absorbs it, and the reports stay stored.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            sortedReports.forEach {
                                it.clear()
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        }


        /**
         * Adapter that lets sortedWith use AnrReport's natural ordering.
         */
        object ReportComparator: Comparator<AnrReport>{
            override fun compare(o1: AnrReport, o2: AnrReport): Int = o1.compareTo(o2)
        }
    }
}
