/*
 * Starts ANR collection once per process and uploads stored ANR reports. initOnce sets started,
 * uploads stored reports when auto-logging of app events is enabled, and then starts AnrDetector
 * polling. uploadReports loads the report files, keeps the valid ones, sorts them with
 * ReportComparator, sends at most five as a JSON array under "anr_reports", and clears reports
 * after a successful response. Both entry points check CrashLogger first and pass throwables to
 * it.
 */
package app.anr

import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentData as AnrReport
import com.facebook.internal.instrument.InstrumentData.Builder as AnrReportBuilder
import com.facebook.internal.instrument.InstrumentUtility as FileUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashLogger
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean

object AnrReporter {
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun initOnce() {
        if (CrashLogger.isObjectCrashing(AnrReporter::class.java)) {
            return
        }

        // started is set before any other work, so if uploading or starting the detector throws,
        // later calls still return early and nothing is retried.
        try {
            // Ensures only one call to init will succeed
            if (started.getAndSet(true)) {
                return
            }

            // Uploading depends on the auto-log setting, but the detector starts either way.
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                uploadReports()
            }

            AnrDetector.start()
        } catch (t: Throwable) {
            CrashLogger.handleThrowable(
                t,
                AnrReporter::class.java
            )
        }
    }

    @JvmStatic
    fun uploadReports() {
        if (CrashLogger.isObjectCrashing(AnrReporter::class.java)) {
            return
        }

        try {

            // When processing is restricted, nothing is sent or cleared, so the files stay on disk
            // for a later call.
            if (Utility.isDataProcessingRestricted) {
                return
            }

            // Reports that fail isValid are left out of this list and are not cleared by this
            // method.
            val reports = FileUtils.listAnrReportFiles()
                .map { AnrReportBuilder.load(it) }
                .filter{ report -> report.isValid }
                .sortedWith(ReportComparator)

            val params = JSONArray()
            // With 8 valid reports, only indices 0 through 4 are sent, in sorted order.
            for (i in 0 until reports.size.coerceAtMost(5)) {
                params.put(reports[i])
            }

            FileUtils.sendReports(
                "anr_reports",
                params,
                object : GraphRequest.Callback {
                    override fun onCompleted(response: GraphResponse) {
                        try {
                            // getBoolean throws JSONException if "success" is missing or not
                            // boolean; that exception is ignored and no report is cleared.
                            if (response.error == null &&
                                    true == response.jsonObject?.getBoolean("success")) {
                                // If the server responded with success, delete these reports
                                for (report in reports) {
                                    report.clear()
                                }
                            }
                        } catch (t: JSONException) {
                            // ignore
                        }
                    }
                })
        } catch (t: Throwable) {
            CrashLogger.handleThrowable(
                t,
                AnrReporter::class.java
            )
        }
    }

    object ReportComparator : Comparator<AnrReport> {
        override fun compare(o1: AnrReport, o2: AnrReport): Int {
            // Ordering comes from AnrReport's own compareTo, which decides which five reports are
            // sent first.
            return o1.compareTo(o2)
        }
    }
}
