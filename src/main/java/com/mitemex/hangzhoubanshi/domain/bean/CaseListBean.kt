/*
 * Holds one case's id, name, application time and handling start, all as strings that default to
 * empty.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class CaseListBean {
	var caseId = ""
	var caseName = ""
	var applyTime = ""
	var handleStart = ""
}
