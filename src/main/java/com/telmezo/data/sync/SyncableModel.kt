package com.telmezo.data.sync

/**
 * A model that sync changes address by id, and that a sync may report as deleted.
 */
interface SyncableModel {

    fun getId(): Int

    /**
     * Set when the sync reports the model as deleted, else null.
     */
    val deletedAt: String?
}
