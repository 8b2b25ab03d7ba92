/*
 * Reads an event metric config JSON string from shared preferences, parses it into a map from
 * event name to a set of payload strings, and answers membership queries against that map.
 * getInstance builds one shared instance on first use, and reset drops it so that the next
 * getInstance call reads the preferences again. A config that is missing, unreadable or malformed
 * leaves the map empty, so both queries return false.
 */
package com.amazon.aps.ads.metrics

import com.amazon.aps.ads.ApsLog
import com.amazon.device.ads.DtbSharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * Class for storing event metric config and providing an API to query it.
 */
internal class ApsEventMetricConfig private constructor(configJson: String?) {
    val config: JSONObject
    private val events: Map<String, Set<String>>

    init {
        config = try {
            JSONObject(configJson.orEmpty())
        } catch (e: Throwable) {
            ApsLog.e(TAG, "Failed to parse event metric config, defaulting to empty JSONObject")
            JSONObject()
        }
        events = parseEvents(config)
    }

    fun containsEvent(key: String): Boolean {
        return events.containsKey(key)
    }

    /**
     * Returns false for an unknown name and also for a known event that listed no payload array,
     * since that event maps to an empty set.
     */
    fun payloadContains(name: String, payloadValue: String): Boolean {
        return events[name]?.contains(payloadValue) ?: false
    }

    private fun parseEvents(config: JSONObject): Map<String, Set<String>> {
        val result = HashMap<String, Set<String>>()

        val eventArray = config.optJSONArray(KEY_EVENT) ?: return result

        for (i in 0 until eventArray.length()) {
            val event = eventArray.optJSONObject(i) ?: continue

            // Entries without a name are skipped, and a later entry with the same name replaces an
            // earlier one.
            val key = event.optString(KEY_NAME, null) ?: continue
            val payloadArray = event.optJSONArray(KEY_PAYLOAD)

            val payloads = HashSet<String>()
            if (payloadArray != null) {
                for (j in 0 until payloadArray.length()) {
                    payloads.add(payloadArray.optString(j))
                }
            }
            result[key] = payloads
        }

        return result
    }

    companion object {
        private val TAG = ApsEventMetricConfig::class.java.simpleName
        private const val KEY_EVENT = "event"
        private const val KEY_NAME = "name"
        private const val KEY_PAYLOAD = "payload"

        @Volatile
        private var instance: ApsEventMetricConfig? = null

        @JvmStatic
        fun getInstance(): ApsEventMetricConfig =
            instance ?: synchronized(this) {
                instance ?: ApsEventMetricConfig(
                    readConfigString()
                ).also { instance = it }
            }

        @JvmStatic
        fun reset() {
            synchronized(this) {
                instance = null
            }
        }

        /**
         * A read failure returns null, which init then treats as an unparsable config.
         */
        private fun readConfigString(): String? {
            return try {
                DtbSharedPreferences.getInstance().eventMetricConfig
            } catch (t: Throwable) {
                ApsLog.e(TAG, "Failed to read event metric config from shared preferences")
                null
            }
        }
    }
}
