/*
 * Holds the short key names that metrics models use when they write themselves out as JSON. The
 * private constructor leaves the companion constants as the only usable members, so the class acts
 * as a namespace. Each constant is const, so its value is inlined at every put call, and changing
 * a value renames that key in every object that uses it.
 */
package com.amazon.aps.shared.metrics.model

class ApsMetricsDataMap private constructor() {

    companion object {
        /**
         * Version "v", value "vl" and video flag "vf" are separate keys. JSONObject compares keys
         * as exact strings, so two constants with the same value would let a later put overwrite
         * an earlier one in the same object.
         */
        const val APSMETRICS_FIELD_VERSION = "v"
        const val APSMETRICS_FIELD_APS = "aps"
        const val APSMETRICS_FIELD_TIMESTAMP = "t"
        const val APSMETRICS_FIELD_DEVICEINFO = "di"
        const val APSMETRICS_FIELD_OS = "os"
        const val APSMETRICS_FIELD_PLATFORM = "dp"
        const val APSMETRICS_FIELD_PLATFORMCATEGORY = "pc"
        const val APSMETRICS_FIELD_PLATFORMCATEGORYVERSION = "pcv"
        const val APSMETRICS_FIELD_DEVICETYPE = "dt"
        const val APSMETRICS_FIELD_SCREENSIZE = "ds"
        const val APSMETRICS_FIELD_ID = "id"
        const val APSMETRICS_FIELD_OSVERSION = "ov"
        const val APSMETRICS_FIELD_MANUFACTURER = "dm"
        const val APSMETRICS_FIELD_MODEL = "md"
        const val APSMETRICS_FIELD_SDK = "s"
        const val APSMETRICS_FIELD_APSVERSION = "cv"
        const val APSMETRICS_FIELD_ADAPTERVERSION = "av"
        const val APSMETRICS_FIELD_APPID = "aid"
        const val APSMETRICS_FIELD_METRICS = "m"
        const val APSMETRICS_FIELD_CUSTOM = "c"
        const val APSMETRICS_FIELD_NAME = "n"
        const val APSMETRICS_FIELD_VALUE = "vl"
        const val APSMETRICS_FIELD_EXTRAATTRS = "ext"
        const val APSMETRICS_FIELD_VIDEOFLAG = "vf"
        const val APSMETRICS_FIELD_PERFORMANCE = "p"
        const val APSMETRICS_FIELD_BIDID = "bi"
        const val APSMETRICS_FIELD_NETWORK = "nw"
        const val APSMETRICS_FIELD_RESULT = "r"
        const val APSMETRICS_FIELD_STARTTIME = "st"
        const val APSMETRICS_FIELD_ENDTIME = "et"
        const val APSMETRICS_FIELD_HOSTNAME = "h"
        const val APSMETRICS_FIELD_REFRESHFLAG = "rf"
        const val APSMETRICS_FIELD_BIDEVENT = "be"
        const val APSMETRICS_FIELD_ADAPTEREVENT = "ae"
        const val APSMETRICS_FIELD_FETCHEVENT = "fe"
        const val APSMETRICS_FIELD_IMPRESSIONEVENT = "ie"
        const val APSMETRICS_FIELD_URL = "u"
        const val APSMETRICS_FIELD_CONNECTIONTYPE = "ct"
        const val APSMETRICS_FIELD_ADFORMAT = "af"
        const val APSMETRICS_FIELD_VIDEOCOMPLETEDEVENT = "vce"
        const val APSMETRICS_FIELD_ADCLICKEVENT = "ce"
        const val APSMETRICS_FIELD_CORRELATIONID = "ci"
        /**
         * "wv" is the name that ApsMetricsWebViewModel returns from getJsonKeyName.
         */
        const val APSMETRICS_FIELD_WEBVIEW = "wv"
        /**
         * This key, along with "bi", "af", "pl" and "wvp", is written by
         * ApsMetricsWebViewModel.toJsonObject for each of its fields that is not null.
         */
        const val APSMETRICS_FIELD_SESSIONID = "sid"
        const val APSMETRICS_FIELD_WEBVIEW_EVENT_PAYLOAD = "wvp"
        /**
         * This is the same string that ApsMetricsWebViewEventModelBuilder.build() passes as a
         * literal to ApsMetricsTahoeDataModel.
         */
        const val APSMETRICS_FIELD_WEBVIEWEVENT = "wvl"
        const val APSMETRICS_FIELD_WEBVIEW_PLACEMENT = "pl"
    }
}
