package com.telmezo.data.models

import java.io.Serializable

/**
 * Base class for model classes, managing metadata and comparison by ID.
 */
abstract class Model {
    var modelId: Any? = null
    /**
     * Created lazily by the first setMetadata; null means no entries yet.
     */
    private var metadata: HashMap<String, Serializable>? = null

    @JvmOverloads
    constructor(modelId: Any? = null) {
        this.modelId = modelId
    }

    /**
     * Compare this model by it's ID with another model.
     *
     * @param model Other model
     * @return boolean True if it's equal, otherwise false
     */
    open fun equalsById(model: Any?): Boolean {
        return model is Model && model.modelId == modelId
    }

    /**
     * Get metadata un-typed.
     */
    fun getMetadata(key: String): Serializable? {
        return if (metadata != null) {
            metadata!![key]
        } else null
    }

    /**
     * Get metadata.
     */
    fun <T: Serializable?> getMetadata(key: String, type: Class<T>): T? {
        val `object` = getMetadata(key)
        return if (`object` != null) {
            `object` as T

        } else {
            null
        }
    }

    /**
     * Get metadata.
     */
    fun <T: Serializable> getMetadata(key: String, type: Class<T>, def: T): T {
        val value = getMetadata(key, type)
        return value ?: def
    }

    /**
     * Merge a source metadata map into this model. Instead of getting a metadata's reference, it uses
     * the Map interface to copy the values, avoiding unexpected behaviours because of the same reference
     * shared between two different models.
     */
    fun mergeMetadata(other: Model) {
        // No-op when the source model has no metadata.
        val srcMetadata = other.metadata ?: return
        // Copied into a new map so the two models never share one instance.
        val dstMetadata = HashMap(srcMetadata)

        // This model's own entries are applied last, so they win on a key clash: own {status=A}
        // merged with source {status=B, new=true} gives {status=A, new=true}.
        if (metadata != null) {
            dstMetadata.putAll(metadata!!)
        }

        metadata = dstMetadata
    }

    /**
     * Set metadata.
     */
    fun setMetadata(key: String, value: Serializable): Model {
        if (metadata == null) {
            metadata = HashMap()
        }

        metadata!![key] = value

        // Returns this so calls can be chained.
        return this
    }
}
