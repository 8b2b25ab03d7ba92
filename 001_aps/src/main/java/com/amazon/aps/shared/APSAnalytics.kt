/*
 * Writes each error report as one error-level log line under a fixed tag.
 */
package com.amazon.aps.shared

import android.util.Log
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType

/**
 * The SDK's error report. Its upload to the ad server belongs to the ad service, which is not
 * part of this project, so the report is written to the log only.
 */
object APSAnalytics {
    private const val TAG = "APSAnalytics"

    @JvmStatic
    fun logEvent(severity: APSEventSeverity, type: APSEventType, message: String, exception: Throwable?) {
        // Enum names print as they are, so FATAL, EXCEPTION and message x give the line FATAL
        // EXCEPTION: x, followed by the throwable's stack trace when one is passed.
        Log.e(TAG, "$severity $type: $message", exception)
    }
}
