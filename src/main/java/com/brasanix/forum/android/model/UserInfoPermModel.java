package com.brasanix.forum.android.model;

/**
 * A user's permissions, as a task may report them.
 */
public class UserInfoPermModel {

}
