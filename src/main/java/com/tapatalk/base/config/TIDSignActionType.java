package com.tapatalk.base.config;

/** How the account was signed in. */
public enum TIDSignActionType {
    SIGN_UP, SIGN_IN, FACEBOOK_CONNECT, GOOGLE_CONNECT, SILENT_SIGNUP
}
