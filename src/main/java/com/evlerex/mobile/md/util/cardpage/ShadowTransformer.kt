package com.evlerex.mobile.md.util.cardpage

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Raises the card in the middle of the pager to eight times its base elevation and, with scaling
 * on, shows the cards beside it a little smaller.
 */
class ShadowTransformer(private val viewPager: ViewPager, private val adapter: CardAdapter) : ViewPager.PageTransformer {

    private var scaling = false

    fun enableScaling(enable: Boolean) {
        scaling = enable
    }

    override fun transformPage(page: View, position: Float) {
        // 1 for the page in the middle, 0 for a page one width or more aside
        val lift = 1 - Math.min(1f, Math.abs(position))
        // Position 0 gives scale 1.0, position 0.5 gives 0.95, and a page one width or more aside
        // gives 0.9.
        if (scaling) {
            page.scaleX = 0.9f + 0.1f * lift
            page.scaleY = 0.9f + 0.1f * lift
        }
        for (i in 0 until adapter.getCount()) {
            val card = adapter.getCardViewAt(i) ?: continue
            // The page may be the card itself or a view that holds it.
            if (card === page || card.parent === page) {
                // Base 2 gives 16 in the middle, 9 at half a width aside, and 2 at one width or
                // more.
                card.cardElevation = adapter.getBaseElevation() * (1 + 7 * lift)
            }
        }
        // Redraws the pager so the new shadows show at once.
        viewPager.invalidate()
    }
}
