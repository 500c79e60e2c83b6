/*
 * Mutable holder for one member's profile, with ids, name, level, points, mobile, member type and
 * birthday, all nullable and several typed only as Any.
 */
package com.evlerex.mobile.cloudpos.model.pay

class MemberInfo {
    var memberId: String? = null
    var memberNo: String? = null
    var memberName: Any? = null
    var memberLevel: Any? = null
    var levelName: Any? = null
    var totalPoint: String? = null
    var totalPointMoney: Any? = null
    var mobile: String? = null
    var memTypeCode: Any? = null
    var memTypeName: Any? = null
    var birthday: Any? = null
}
