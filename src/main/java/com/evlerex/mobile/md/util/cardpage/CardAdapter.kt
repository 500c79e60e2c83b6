package com.evlerex.mobile.md.util.cardpage

import android.support.v7.widget.CardView

/**
 * A pager adapter whose pages are cards: ShadowTransformer lifts the card in the middle.
 */
interface CardAdapter {
    fun getBaseElevation(): Float

    /**
     * May return null; ShadowTransformer skips positions without a card.
     */
    fun getCardViewAt(position: Int): CardView?

    fun getCount(): Int
}
