/*
 * Holds the title bar's left-button settings: visibility, whether to use native back, button text,
 * icon, text colour, and whether to show a close button. The flags are boxed Booleans, so null
 * means the value was not given, and unboxing a null flag throws NullPointerException.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

public class SetTitleBarLeftButtonBean implements Serializable {

    private Boolean leftButtonShow;
    private Boolean IsUseNativeBack;
    private String leftButtonText;
    private String leftButtonIcon;
    /**
     * The colour and icon are plain strings; this class neither parses nor checks them.
     */
    private String leftButtonTextColor;
    private Boolean showCloseButton;

    public String getLeftButtonTextColor() {
        return leftButtonTextColor;
    }

    public void setLeftButtonTextColor(String leftButtonTextColor) {
        this.leftButtonTextColor = leftButtonTextColor;
    }

    /**
     * The accessors named UseNativeBack read and write the field IsUseNativeBack.
     */
    public Boolean getUseNativeBack() {
        return IsUseNativeBack;
    }

    public void setUseNativeBack(Boolean useNativeBack) {
        IsUseNativeBack = useNativeBack;
    }

    public Boolean getLeftButtonShow() {
        return leftButtonShow;
    }

    public void setLeftButtonShow(Boolean leftButtonShow) {
        this.leftButtonShow = leftButtonShow;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getLeftButtonIcon() {
        return leftButtonIcon;
    }

    public void setLeftButtonIcon(String leftButtonIcon) {
        this.leftButtonIcon = leftButtonIcon;
    }

    public Boolean getShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(Boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }
}
