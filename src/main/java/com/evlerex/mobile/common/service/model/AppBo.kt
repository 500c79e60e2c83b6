package com.evlerex.mobile.common.service.model

/**
 * The app a store's back office runs (app) and its base URL (appUrl): the md screens' AppBo.
 */
typealias AppBo = com.evlerex.mobile.md.module.AppBo
