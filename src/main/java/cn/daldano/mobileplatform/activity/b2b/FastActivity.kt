package cn.daldano.mobileplatform.activity.b2b

/**
 * 快速要货.
 */
class FastActivity : DrawerBaseActivity()
