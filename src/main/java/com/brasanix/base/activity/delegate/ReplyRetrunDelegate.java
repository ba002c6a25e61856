/*
 * One-method callback, replyReturn, with no arguments and no result.
 */
package com.brasanix.base.activity.delegate;

public interface ReplyRetrunDelegate {

    void replyReturn();
}
