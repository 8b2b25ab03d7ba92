package com.amazon.aps.ads.common

import com.amazon.aps.ads.ApsAdUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents an external user ID with its source and a list of unique identifiers.
 *
 * Supports optional `inserter`, `matcher`, `mm` fields and an array of unique identifiers.
 *
 * @property source The identifier source (e.g., "publisher"). Required.
 * @property inserter Optional identifier for the entity that inserted this data.
 * @property matcher Optional identifier for the matching process.
 * @property mm Optional match method indicator.
 * @property uids List of unique IDs for the user, each containing an `id`, optional `atype`, and optional `ext`.
 */
class ApsExternalUserId private constructor(builder: Builder) {
    /**
     * Reachable only when a Builder is constructed directly and addSource is never called, since
     * builder() returns SourceStep and forces addSource first.
     */
    val source: String = builder.source ?: throw IllegalArgumentException("Source must not be null")
    val inserter: String? = builder.inserter
    val matcher: String? = builder.matcher
    val mm: Int? = builder.mm
    /**
     * Copied so that uids added to the builder after build() do not change this instance.
     */
    private val uids: List<UniqueId> = builder.uids.toList()

    class Builder : SourceStep {
        internal var source: String? = null
        internal var inserter: String? = null
        internal var matcher: String? = null
        internal var mm: Int? = null
        internal val uids: MutableList<UniqueId> = mutableListOf()

        /**
         * Sets the source of the user ID.
         *
         * @param source The identifier source (e.g., "publisher").
         * @return This builder instance.
         */
        override fun addSource(source: String) = apply {
            ApsAdUtils.checkNullAndLogInvalidArg(source)
            this.source = source
        }

        /**
         * Sets the inserter identifier.
         *
         * @param inserter The inserter identifier.
         * @return This builder instance.
         */
        fun addInserter(inserter: String) = apply {
            ApsAdUtils.checkNullAndLogInvalidArg(inserter)
            this.inserter = inserter
        }

        /**
         * Sets the matcher identifier.
         *
         * @param matcher The matcher identifier.
         * @return This builder instance.
         */
        fun addMatcher(matcher: String) = apply {
            ApsAdUtils.checkNullAndLogInvalidArg(matcher)
            this.matcher = matcher
        }

        /**
         * Sets the match method indicator.
         *
         * @param mm The match method.
         * @return This builder instance.
         */
        fun addMm(mm: Int) = apply {
            this.mm = mm
        }

        /**
         * Adds a unique identifier to the list of uids.
         *
         * @param id The unique identifier.
         * @param atype Optional atype indicating the type of ID.
         * @param ext Optional extension data.
         * @return This builder instance.
         */
        @JvmOverloads
        fun addUniqueId(id: String, atype: Int? = null, ext: Map<String, String>? = null) = apply {
            ApsAdUtils.checkNullAndLogInvalidArg(id)
            uids.add(UniqueId(id, atype, ext))
        }

        fun build(): ApsExternalUserId {
            return ApsExternalUserId(this)
        }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("source", source)
        // org.json's put with a null value removes the key, so an unset inserter, matcher or mm is
        // left out of the JSON instead of being written as null.
        put("inserter", inserter)
        put("matcher", matcher)
        put("mm", mm)
        // An empty uids list is omitted instead of being written as an empty array.
        if (uids.isNotEmpty()) {
            put("uids", JSONArray().apply {
                // Entries keep the order in which addUniqueId was called.
                uids.forEach { put(it.toJson()) }
            })
        }
    }

    /**
     * Returned by builder() so that the first call must be addSource; the other setters are
     * reachable only on the Builder it returns.
     */
    interface SourceStep {
        /**
         * Sets the source of the user ID.
         *
         * @param source The identifier source (e.g., "publisher").
         * @return This builder instance.
         */
        fun addSource(source: String): Builder
    }

    companion object {
        @JvmStatic
        fun builder(): SourceStep = Builder()
    }

    /**
     * Represents a unique identifier with its type and optional extensions.
     *
     * @property id The unique identifier value.
     * @property atype Optional integer indicating the type of ID. Null if not specified.
     * @property ext Optional extension data for additional metadata. Null if not specified.
     */
    class UniqueId(
        val id: String,
        val atype: Int?,
        val ext: Map<String, String>?
    ) {
        fun toJson(): JSONObject = JSONObject().apply {
            put("id", id)
            // atype and ext are written only when set, and ext becomes a nested object of string
            // values.
            atype?.let { put("atype", it) }
            ext?.let { put("ext", JSONObject(it)) }
        }
    }
}
