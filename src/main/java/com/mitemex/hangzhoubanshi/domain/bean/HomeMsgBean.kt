/*
 * Holds one unread message count, which stays zero until assigned.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class HomeMsgBean {
    var unReadNum = 0
}
