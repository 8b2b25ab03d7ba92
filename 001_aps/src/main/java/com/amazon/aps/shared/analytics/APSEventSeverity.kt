/*
 * Severity of an analytics error report; FATAL is the only level.
 */
package com.amazon.aps.shared.analytics

enum class APSEventSeverity {
    FATAL
}
