/*
 * Holds one section of the cart list: header and footer texts around the cells of that group.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 购物车分组: the cart's cells of one promotion.
 */
public class CartGroup {
    private String header;
    private String footer;
    private List<CartCell> cartCells;

    /**
     * The list is kept as given, not copied, so changes made through getCartCells affect this
     * group.
     */
    public CartGroup(String header, String footer, List<CartCell> cartCells) {
        this.header = header;
        this.footer = footer;
        this.cartCells = cartCells;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public List<CartCell> getCartCells() {
        return cartCells;
    }
}
