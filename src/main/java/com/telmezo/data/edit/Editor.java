package com.telmezo.data.edit;

/**
 * Editor interface.
 *
 */
public interface Editor<T> {

    /**
     * Applies this editor's changes to the given entity.
     */
    void edit(T entity);

}
