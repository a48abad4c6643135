package com.alibaba.gov.android.api.share;

/**
 * Held by ShareBuilder for the share it describes; no caller in the app calls into it.
 */
public interface ICopyLinkListener {
}
