/*
 * Carries a nullable list of FieldBo plus two default tax strings.
 */
package com.evlerex.mobile.md.module.config

import com.evlerex.mobile.md.module.FieldBo

data class TaxBo(
    val taxs:ArrayList<FieldBo>?,
    val defSaletax:String,
    val defTax:String)
