/*
 * A hospital record returned by the radius lookup. Counts, rates and coordinates are kept as
 * strings.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class HospitalResponseBean {

    /**
     * Only the two timestamps are nullable, so a missing time stays distinct from zero.
     */
    var createTime: Long? = null
    var modifyTime: Long? = null
    var brokenCount: String = ""
    var hospatileArea: String = ""
    var hosType: String = ""
    var count: String = ""
    var usedRate: String = ""
    var hosLng: String = ""
    var hosLat: String = ""
    var hosName: String = ""
    var id = 0
    var usedCount: String =""
    var hosCode: String =""
    var isThirdClass: String =""
    var shortName: String =""
    var isEcdemic: String =""
    var address: String =""
}
