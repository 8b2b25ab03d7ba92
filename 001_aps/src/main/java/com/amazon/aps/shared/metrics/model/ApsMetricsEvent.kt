/*
 * Nests the base's fields under the base's key in a new object on each call, and passes the base's
 * device-info flag through.
 */
package com.amazon.aps.shared.metrics.model

import org.json.JSONObject

/**
 * One event under its own key, for example { "wv": { ... } }.
 */
class ApsMetricsEvent(private val eventBase: ApsMetricsEventBase) {

    fun isToSendDeviceInfo() = eventBase.isToSendDeviceInfo()

    fun toJsonObject(): JSONObject =
        JSONObject().put(eventBase.getJsonKeyName(), eventBase.toJsonObject())
}
