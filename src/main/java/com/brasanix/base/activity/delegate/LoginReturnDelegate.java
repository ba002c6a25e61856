/*
 * Eagerly created singleton that holds one sign-in listener. Any screen can register it, and
 * another can fetch and call it after a sign-in; a new registration replaces the previous one.
 */
package com.brasanix.base.activity.delegate;

/**
 * Holds the listener told after a sign-in.
 */
public class LoginReturnDelegate {

    private static final LoginReturnDelegate delegate = new LoginReturnDelegate();
    /**
     * Null until a listener is set, so callers check it before calling changeLogin.
     */
    private OnLoginChannelListener onLoginChannelListener;

    public interface OnLoginChannelListener {
        void changeLogin();
    }

    public static LoginReturnDelegate getInstance() {
        return delegate;
    }

    public OnLoginChannelListener getOnLoginChannelListener() {
        return onLoginChannelListener;
    }

    public void setOnLoginChannelListener(OnLoginChannelListener onLoginChannelListener) {
        this.onLoginChannelListener = onLoginChannelListener;
    }
}
