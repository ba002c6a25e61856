/*
 * Callback through which a pager tells its screen the page number the user chose.
 */
package com.brasanix.base.activity.delegate;

public interface GoToPageDelegate {

    void goToPage(int page);
}
