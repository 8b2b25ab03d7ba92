/*
 * Kind of analytics error report; EXCEPTION is the only kind.
 */
package com.amazon.aps.shared.analytics

enum class APSEventType {
    EXCEPTION
}
