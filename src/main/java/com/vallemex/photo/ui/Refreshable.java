package com.vallemex.photo.ui;

/**
 * Base interface for components whose content can be refreshed.
 */
public interface Refreshable {

    /**
     * Update the content.
     */
    public abstract void refresh();
}
