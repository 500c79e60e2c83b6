package com.evlerex.mobile.md.module

/**
 * A labelled value shown with an item: the same thing as the stocktake's PropertyBo.
 */
typealias PropertyBo = com.evlerex.mobile.common.service.model.checkv2.PropertyBo
