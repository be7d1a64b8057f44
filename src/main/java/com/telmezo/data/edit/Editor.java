package com.telmezo.data.edit;

/**
 * Editor interface.
 *
 */
public interface Editor {

    /**
     * Applies this editor's changes to the given entity; the accepted entity type is left to each
     * implementation.
     */
    void edit(Object entity);

}
