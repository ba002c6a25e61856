/*
 * Callback that asks a screen to reload the content it shows.
 */
package com.brasanix.base.activity.delegate;

public interface RefreshContentDelegate {

    void refreshContent();
}
