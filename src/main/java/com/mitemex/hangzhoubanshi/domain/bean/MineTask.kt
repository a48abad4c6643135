/*
 * Serializable task record made of one case detail URL string and ten nullable bean references,
 * all null until assigned.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MineTask : Serializable {
    var applyTime: ApplyTimeBean? = null
    var caseDetailUrl: String? = null
    var caseId: CaseIdBean? = null
    var comment: CommentBean? = null
    var dept: DeptBean? = null
    var evaluateState: HandleevaluateStartBean? = null
    var handleStart: HandleStartBean? = null
    var item: ItemBean? = null
    var projId: ProjIdBean? = null
    var unid: UnidBean? = null
    var user: UserBean? = null
}
