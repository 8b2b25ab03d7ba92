/*
 * Completes an event's JSON at send time. ApsMetricsEvent makes a new object on every call, so the
 * timestamp and the optional device-info block are added next to the event's own key and the event
 * itself is not changed. Two calls on one model give the same timestamp.
 */
package com.amazon.aps.shared.metrics.model

import android.os.Build
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_DEVICEINFO
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_MANUFACTURER
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_MODEL
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_OS
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_OSVERSION
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_TIMESTAMP
import org.json.JSONObject

/**
 * The event's JSON with the time this model was built and, when the event asks for it, the
 * device info.
 */
class ApsMetricsDataModel(private val event: ApsMetricsEvent) {

    /**
     * Read once, when the model is built, so a later toJsonObject still reports that moment and
     * not the moment of the call.
     */
    private val timestamp = System.currentTimeMillis()

    fun toJsonObject(): JSONObject {
        return event.toJsonObject().apply {
            put(APSMETRICS_FIELD_TIMESTAMP, timestamp)
            // Off unless a subclass of the event base overrides isToSendDeviceInfo, because the
            // base returns false.
            if (event.isToSendDeviceInfo()) {
                put(APSMETRICS_FIELD_DEVICEINFO, JSONObject().apply {
                    // The OS name is fixed; version, manufacturer and model come from
                    // android.os.Build.
                    put(APSMETRICS_FIELD_OS, "Android")
                    put(APSMETRICS_FIELD_OSVERSION, Build.VERSION.RELEASE)
                    put(APSMETRICS_FIELD_MANUFACTURER, Build.MANUFACTURER)
                    put(APSMETRICS_FIELD_MODEL, Build.MODEL)
                })
            }
        }
    }
}
