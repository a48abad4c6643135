// Stand-in for XPopup (li-xiaojun, jitpack only, not on Maven Central), com.lxj.xpopup.interfaces.OnConfirmListener:
// told when the confirm button of a confirm popup is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
