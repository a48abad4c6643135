/*
 * Gives a TextView, Button, ImageView or ImageButton an accessibility label target and spoken
 * description. All four functions work the same way. Each argument is applied only when it differs
 * from its default, so calling with the defaults leaves the view unchanged.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

object TalkbackSetting {
    /*
    * 开启关闭文本的 Talkback
    * -1: 点读功能关闭   其他值：点读功能开启且路由到相应id对应的控件
    * */
    fun settingContentTextView(v:TextView,tag:Int=-1,contentDescription:String="") {
        // labelFor takes a view id; -1 is the sentinel that leaves any existing label target
        // untouched.
        if (tag!=-1){
            v.labelFor=tag
        }
        // An empty string skips the assignment, so an existing description is kept rather than
        // cleared.
        if (contentDescription!="") {
            v.contentDescription = contentDescription
        }
    }

    /**
     * 开启关闭按钮的 Talkback
     * -1: 点读功能关闭   其他值：点读功能开启且路由到相应id对应的控件
     */
    fun settingContextButton(v:Button,tag:Int=-1,contentDescription:String="") {
        if (tag!=-1){
            v.labelFor=tag
        }
        if (contentDescription!="") {
            v.contentDescription = contentDescription
        }
    }
    fun settingContextImageView(v: ImageView,tag:Int=-1,contentDescription:String="") {
        if (tag!=-1){
            v.labelFor=tag
        }
        if (contentDescription!="") {
            v.contentDescription = contentDescription
        }
    }
    fun settingContextImageButton(v: ImageButton,tag:Int=-1,contentDescription:String="") {
        if (tag!=-1){
            v.labelFor=tag
        }
        if (contentDescription!="") {
            v.contentDescription = contentDescription
        }
    }
}
