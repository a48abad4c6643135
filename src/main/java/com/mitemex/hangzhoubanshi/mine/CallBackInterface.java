/*
 * Callback that reports a click on a view together with its list position.
 */
package com.mitemex.hangzhoubanshi.mine;

import android.view.View;

public interface CallBackInterface {
    void callBackClick(View _view, int _position);
}
