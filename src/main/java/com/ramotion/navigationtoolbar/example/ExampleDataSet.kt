/*
 * Holds group titles and per-group item names and URLs, and serves them to a header and a view
 * pager through two adapter objects built over the same data.
 */
package com.ramotion.navigationtoolbar.example

import java.io.Serializable

class ExampleDataSet(val groupTitles: List<String>, val itemNames: Map<Int, List<String>>, val itemUrls: Map<Int, List<String>>) : Serializable {
    private val groupBackgrounds = arrayOf(R.drawable.rm_card_1_background, R.drawable.rm_card_2_background, R.drawable.rm_card_3_background, R.drawable.rm_card_4_background)
    private val groupGradients = arrayOf(R.drawable.rm_card_1_gradient, R.drawable.rm_card_2_gradient, R.drawable.rm_card_3_gradient, R.drawable.rm_card_4_gradient, R.drawable.rm_card_5_gradient)

    internal val headerDataSet: HeaderDataSet = object : HeaderDataSet() {
        override fun getItemData(pos: Int): HeaderDataSet.ItemData {
            // Backgrounds and gradients cycle. For example, pos 5 takes background 1 (5 % 4) and
            // gradient 0 (5 % 5), but groupTitles[pos] still needs pos within the list.
            return HeaderDataSet.ItemData(groupBackgrounds[pos % groupBackgrounds.size], groupGradients[pos % groupGradients.size], groupTitles[pos])

        }
    }


    internal val viewPagerDataSet: ViewPagerDataSet = object : ViewPagerDataSet {
        override fun getPageData(page: Int): PageDataSet {
            return object : PageDataSet {
                override fun getItemData(pos: Int): PageDataSet.ItemData {
                    // A page missing from either map gives an empty string, while a position past
                    // the end of an existing list throws.
                    return PageDataSet.ItemData(itemNames[page]?.get(pos) ?: "", itemUrls[page]?.get(pos) ?: "")
                }
            }
        }
    }
}
