/*
 * One list group: header, footer, expanded flag and nullable children.
 */
package com.evlerex.mobile.common.service.model

import java.util.ArrayList

class ExpandableGroupEntity<T>(
    var header: String?,
    var footer: String?,
    var isExpand: Boolean,
    var children: ArrayList<T>?
)
