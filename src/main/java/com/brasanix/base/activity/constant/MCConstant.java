package com.brasanix.base.activity.constant;

/**
 * Constants of the forum screens.
 */
public interface MCConstant {
}
