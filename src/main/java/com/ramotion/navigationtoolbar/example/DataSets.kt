package com.ramotion.navigationtoolbar.example

/** The header cards of the chart screen's navigation: background, gradient and title by position. */
abstract class HeaderDataSet {
    /**
     * The header card at one position: its background and gradient values and its title.
     */
    class ItemData(val background: Int, val gradient: Int, val title: String)

    /**
     * pos is the header card's position.
     */
    abstract fun getItemData(pos: Int): ItemData
}

/** The chart screen's pages: each page's items by position. */
interface ViewPagerDataSet {
    /**
     * page is the page's position.
     */
    fun getPageData(page: Int): PageDataSet
}

/** One page's items: a name and the url of its chart. */
interface PageDataSet {
    class ItemData(val name: String, val url: String)

    fun getItemData(pos: Int): ItemData
}
