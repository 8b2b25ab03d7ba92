/*
 * Builds the outermost record, a new object on each call that holds the two names and the data
 * object under fixed keys. The builder test expects streamName funnel and eventType wvl around the
 * web-view event data.
 */
package com.amazon.aps.shared.metrics.model

import org.json.JSONObject

/**
 * The record sent to the metrics stream: the stream's name, the event type and the data.
 */
class ApsMetricsTahoeDataModel(
    private val streamName: String,
    private val eventType: String,
    private val data: JSONObject
) {

    fun toJsonObject(): JSONObject = JSONObject().apply {
        put(KEY_STREAM_NAME, streamName)
        put(KEY_EVENT_TYPE, eventType)
        put(KEY_DATA, data)
    }

    private companion object {
        const val KEY_STREAM_NAME = "streamName"
        const val KEY_EVENT_TYPE = "eventType"
        const val KEY_DATA = "data"
    }
}
