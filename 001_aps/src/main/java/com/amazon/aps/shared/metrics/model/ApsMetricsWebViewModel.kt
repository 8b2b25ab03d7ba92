/*
 * Carries one WebView metrics session and turns it into JSON for
 * ApsMetricsWebViewEventModelBuilder. toJsonObject starts from the base class JSON and adds each
 * of the five fields only when it is not null. A missing field therefore produces no key at all,
 * not a JSON null.
 */
package com.amazon.aps.shared.metrics.model

import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_ADFORMAT
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_BIDID
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_SESSIONID
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_WEBVIEW
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_WEBVIEW_EVENT_PAYLOAD
import com.amazon.aps.shared.metrics.model.ApsMetricsDataMap.Companion.APSMETRICS_FIELD_WEBVIEW_PLACEMENT
import org.json.JSONObject

data class ApsMetricsWebViewModel (
    var sessionId: String? = null,
    var bidId: String? = null,
    var adFormat: String? = null,
    var placement: JSONObject? = null,
    var webViewSessionEventPayload: JSONObject? = null
    ) : ApsMetricsEventBase() {

    override fun isToSendDeviceInfo() = true

    override fun getJsonKeyName() = APSMETRICS_FIELD_WEBVIEW

    override fun toJsonObject(): JSONObject {
        // apply returns the base object after these puts, so the new keys are added to whatever
        // the base wrote, and any base key with the same name is replaced.
        return super.toJsonObject().apply {
            sessionId?.let { put(APSMETRICS_FIELD_SESSIONID, it) }
            bidId?.let {put(APSMETRICS_FIELD_BIDID, it)}
            adFormat?.let {put(APSMETRICS_FIELD_ADFORMAT, it)}
            // placement and the payload are put as nested JSONObject values, not strings, so they
            // stay structured in the output.
            placement?.let{put(APSMETRICS_FIELD_WEBVIEW_PLACEMENT, it)}
            webViewSessionEventPayload?.let { put(APSMETRICS_FIELD_WEBVIEW_EVENT_PAYLOAD, it) }
        }
    }
}
