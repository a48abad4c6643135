/*
 * Carries an ApplicationListBean together with an Int position, both mutable.
 */
package com.mitemex.hangzhoubanshi.tool.event

import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean

class RemoveApp(var applicationListBean: ApplicationListBean, var position: Int)
