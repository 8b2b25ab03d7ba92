/*
 * Gathers optional WebView session fields into one ApsMetricsWebViewModel and turns them into a
 * metrics JSON object. Each with* call skips a null argument, so a null never clears an earlier
 * value, and returns this so calls can be chained. build() nests the model in ApsMetricsEvent and
 * ApsMetricsDataModel, then wraps that JSON in ApsMetricsTahoeDataModel. Any RuntimeException on
 * that path is logged as fatal, and build returns null.
 */
package com.amazon.aps.shared.metrics

import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.aps.shared.metrics.model.ApsMetricsDataModel
import com.amazon.aps.shared.metrics.model.ApsMetricsEvent
import com.amazon.aps.shared.metrics.model.ApsMetricsTahoeDataModel
import com.amazon.aps.shared.metrics.model.ApsMetricsWebViewModel
import org.json.JSONObject

open class ApsMetricsWebViewEventModelBuilder {

    /**
     * Every setter and build() share this single model, and nothing resets it, so a second build()
     * reuses the values already set.
     */
    private val webViewModel = ApsMetricsWebViewModel()

    fun withSessionId(sessionId: String?): ApsMetricsWebViewEventModelBuilder {
        sessionId?.let { webViewModel.sessionId = it }
        return this
    }

    fun withBidId(bidId: String?): ApsMetricsWebViewEventModelBuilder {
        bidId?.let { webViewModel.bidId = it }
        return this
    }

    fun withAdFormat(adFormat: String?): ApsMetricsWebViewEventModelBuilder {
        adFormat?.let { webViewModel.adFormat = it }
        return this
    }

    fun withPlacement(placement: JSONObject?): ApsMetricsWebViewEventModelBuilder {
        placement?.let { webViewModel.placement = it }
        return this
    }

    fun withEventPayload(eventPayload: JSONObject?): ApsMetricsWebViewEventModelBuilder {
        eventPayload?.let{webViewModel.webViewSessionEventPayload = it}
        return this
    }

    fun build(): JSONObject? {
        return try {
            val ev = ApsMetricsEvent(webViewModel)
            val data = ApsMetricsDataModel(ev)
            // The "wvl" literal is the same string as APSMETRICS_FIELD_WEBVIEWEVENT in
            // ApsMetricsDataMap.
            ApsMetricsTahoeDataModel("funnel", "wvl", data.toJsonObject()).toJsonObject()
        } catch (exception: RuntimeException) {
            APSAnalytics.logEvent(
                APSEventSeverity.FATAL,
                APSEventType.EXCEPTION,
                "Error building the WebView metrics object from builder",
                exception
            )
            null
        }
    }
}
