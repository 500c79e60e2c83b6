/*
 * Fills a ChartActivityForOuter's name and url fields from the same-named string extras of its
 * launching intent, whenever ARouter calls inject with that activity.
 */
package com.ramotion.navigationtoolbar.example

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChartActivityForOuter$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is any other type.
        val substitute = target as ChartActivityForOuter
        substitute.name = substitute.intent.getStringExtra("name")
        substitute.url = substitute.intent.getStringExtra("url")
    }
}
