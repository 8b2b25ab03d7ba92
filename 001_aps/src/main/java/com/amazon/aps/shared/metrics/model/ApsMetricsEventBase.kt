/*
 * By default a subclass sends no device info and no fields, so only the key has to be supplied.
 */
package com.amazon.aps.shared.metrics.model

import org.json.JSONObject

/**
 * Base of every metrics event. A subclass names its JSON key and adds its fields to the object
 * that toJsonObject returns here.
 */
abstract class ApsMetricsEventBase {

    open fun isToSendDeviceInfo() = false

    abstract fun getJsonKeyName(): String

    open fun toJsonObject(): JSONObject = JSONObject()
}
