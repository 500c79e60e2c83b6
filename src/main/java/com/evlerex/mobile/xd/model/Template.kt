/*
 * Serializable holder of a template's code, name and id.
 */
package com.evlerex.mobile.xd.model

import java.io.Serializable

class Template : Serializable {

    var code: String? = null
    var name: String? = null
    var id:String? = null
    constructor()
    /**
     * Fields stay null unless this constructor sets them.
     */
    constructor(code: String, name: String,id: String) {
        this.code = code
        this.name = name
        this.id = id
    }


}
