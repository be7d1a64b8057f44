package com.telmezo.data.sync;

import com.telmezo.data.api.ApiToken;

import io.reactivex.Observable;

/**
 * An interface which allows to provide sync capability in a repository
 */
public interface SyncableRepository< T extends SyncableModel > {

    /**
     * Get sync revision on sync changes have been saved
     */
    Observable<Long> getRevision( int userId );

    /**
     * Save the revision with up-to-date changes saved via sync
     */
    Observable<T> saveRevision( int userId, long revision );

    /**
     * Remove all models of this type from DB
     */
    Observable<Boolean> truncate( int userId );

    /**
     * Get a model from DB
     */
    Observable<T> getFromDatabase( int userId, int modelId );

    /**
     * Store a model into DB
     */
    Observable<T> insertIntoDatabase( int userId, T model );

    /**
     * Update a model into DB
     */
    Observable<T> updateIntoDatabase( int userId, T model );

    /**
     * Delete a model from DB
     */
    Observable<T> deleteFromDatabase( int userId, int modelId );

    /**
     * Get list of changes for syncable repository
     */
    Observable getChanges( int userId, long fromRevision, ApiToken dataToSync );
}
