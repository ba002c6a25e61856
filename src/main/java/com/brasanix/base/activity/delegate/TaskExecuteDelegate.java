/*
 * Result callback of a background task: success with a url or a permission model, or failure.
 */
package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.UserInfoPermModel;

public interface TaskExecuteDelegate {

    void executeSuccess(String url);

    void executeFail();

    void executeSuccess(UserInfoPermModel perModel);
}
