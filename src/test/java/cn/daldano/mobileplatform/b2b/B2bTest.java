/*
 * Drives the app's B2B ordering screens end to end under Robolectric, against the test server
 * whose collections in server.data the tests both seed and check. Each test signs in and opens the
 * B2B home through home(). It then taps views and uses waitFor for the asynchronous answers before
 * asserting on the screen and on the server's stored carts, addresses and orders. The api helper
 * calls the server directly with the signed-in token, which sets a scene faster than the screens
 * would. row, drawer, choose, chooseVendor and pickArea act on lists and dialogs the way a user's
 * taps would. Carts, addresses and orders start empty in every test.
 */
package cn.daldano.mobileplatform.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import cn.daldano.mobileplatform.AppTest;
import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.AddressActivity;
import cn.daldano.mobileplatform.activity.b2b.CartActivity;
import cn.daldano.mobileplatform.activity.b2b.CategoryActivity;
import cn.daldano.mobileplatform.activity.b2b.FastActivity;
import cn.daldano.mobileplatform.activity.b2b.HomeActivity;
import cn.daldano.mobileplatform.activity.b2b.OrderGeneralActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressAddActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressEditActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderAddressActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderDetailActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPayActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPreviewActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.SearchActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B2B ordering, from the app centre's tile to a placed and paid order. */
@RunWith(RobolectricTestRunner.class)
public class B2bTest extends AppTest {
    /**
     * Path prefix of the B2B API. api puts it between server.url() and each path, and the
     * address-check test compares it against the request log.
     */
    private static final String API = "/hwb2b/api/v1";

    @Before
    public void emptyTheKeptCollections() {
        // The server is started once per class (in AppTest's BeforeClass), so a cart, address or
        // order made by one test would otherwise still be there in the next. Each collection is
        // replaced by a new empty array.
        for (String kept : new String[]{"b2bCarts", "b2bAddresses", "b2bOrders"}) server.data.add(kept, new JsonArray());
    }

    /** Signs in and taps the app centre's B2B tile. */
    private static HomeActivity home(String user) throws Exception {
        MainActivity main = signIn(user, "123456");
        // A non-empty full name in the main preferences is taken to mean the sign-in's follow-up
        // requests have been answered.
        waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE)
                .getString("fullname", "").isEmpty());
        // the app centre hands the tile its action once the menus have arrived
        View tile = main.findViewById(R.id.index_b2b);
        // hasOnClickListeners serves as the Callable here. A tap before the listener is set would
        // do nothing, and next would time out.
        waitFor(tile::hasOnClickListeners);
        tile.performClick();
        HomeActivity home = next(HomeActivity.class);
        RecyclerView items = (RecyclerView) home.findViewById(R.id.b2b_recycler_item);
        // The home counts as ready once its product list has a row; the tests count pages from
        // this first load.
        waitFor(() -> items.getAdapter().getItemCount() > 0);
        return home;
    }

    private static HomeActivity home() throws Exception {
        // 13800000002 is the user with the single enterprise BG01. The no-payment test passes
        // 13800000004 instead.
        return home("13800000002");
    }

    /** The row at a position of a list, scrolled into view. */
    private static View row(View parent, int listId, int position) throws Exception {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        // scrollToPosition only requests a scroll. The holder exists once the main looper has laid
        // the list out, which waitFor's idling drives, so rows far down a long list can be reached
        // too.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity activity, int listId, int position) throws Exception {
        // Searches the whole window, so lists inside drawers and dialog fragments are found as
        // well as the content's.
        return row(activity.getWindow().getDecorView(), listId, position);
    }

    private static int count(Activity activity, int listId) {
        // Counts the adapter's items, which include section headers and footers where the adapter
        // has them, not only products.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Taps an item of the left drawer by its name. */
    private static void drawer(Activity activity, String name) throws Exception {
        // The drawer's list comes from the material drawer library's layout, hence that library's
        // R class.
        RecyclerView items = (RecyclerView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // row gets the list itself and the list's own id. findViewById on a view returns that
            // view when the id matches, so each row is scrolled into view before its texts are
            // searched.
            View item = row(items, items.getId(), i);
            if (find(item, name) != null) {
                item.performClick();
                return;
            }
        }
        // Reached when no row holds a text exactly equal to the name.
        throw new AssertionError("no drawer item " + name);
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the given one; a text
        // that only contains it does not match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        // Looks at the latest toast only, so if that toast already has this text, the wait ends at
        // once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MaterialDialog dialog() {
        // Casts without a check; if the latest dialog is not a MaterialDialog, this throws
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of a list dialog as a user does. */
    private static void choose(MaterialDialog dialog, int position) {
        RecyclerView list = dialog.getRecyclerView();
        // The dialog's list is not laid out in the test, so it has no holders. Measuring with 0
        // (MeasureSpec.UNSPECIFIED) and laying it out in a 1000 by 1000 box creates holders for
        // the rows a tap needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks a vendor in the vendor dialog. */
    private static void chooseVendor(AppCompatActivity activity, int position) throws Exception {
        waitFor(() -> {
            // The vendor choice is a fragment under this tag on both the category and fast-order
            // screens. Its view exists only once the fragment transaction has run on the main
            // looper, so the helper waits for both the fragment and its view.
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FastActivityDIALOG_MESSAGE");
            return f != null && f.getView() != null;
        });
        View view = activity.getSupportFragmentManager().findFragmentByTag("FastActivityDIALOG_MESSAGE").getView();
        row(view, R.id.select_vendor_recycler_view, position).findViewById(R.id.selecet_vendor_root).performClick();
    }

    /** Calls the stand-in server as the signed-in app would (for setting the scene). */
    private static String api(String method, String path, String... query) throws Exception {
        // query holds name, value pairs in turn, and each pair becomes a query parameter. An odd
        // count leaves the last name without a value and throws ArrayIndexOutOfBoundsException.
        HttpUrl.Builder url = HttpUrl.get(server.url() + API + path).newBuilder();
        for (int i = 0; i < query.length; i += 2) url.addQueryParameter(query[i], query[i + 1]);
        // Uses the token the sign-in stored, so api works only after home or signIn, and the
        // server sees the same user as the app.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        Request request = new Request.Builder().url(url.build()).header("Authorization", token)
                .method(method, method.equals("GET") || method.equals("DELETE") ? null : RequestBody.create(null, new byte[0]))
                .build();
        // A separate client, not OkGo's, so these calls stay out of the dispatcher that settle
        // counts. try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // Every call is expected to succeed. The body serves as the failure message, so the
            // server's answer is shown when a call fails.
            assertTrue(body, body.contains("SUCCESS"));
            return body;
        }
    }

    private static void givenAddress(String contact, String county) throws Exception {
        // Adds an address with the given contact and county code, always with the same province,
        // city, phone and street, marked as not default.
        api("PUT", "/store/addresses/", "contact", contact, "contactMobilePhone", "13900000001", "addressPart1", "110000",
                "addressPart2", "110100", "addressPart3", county, "addressPart4", "建国路 1 号", "isDefault", "N");
    }

    private static List<JsonObject> all(String collection) {
        List<JsonObject> list = new ArrayList<>();
        // Collects the server's own objects rather than copies. The address test relies on this:
        // it reads an object taken before the server changed it and sees the change.
        for (JsonElement e : server.data.getAsJsonArray(collection)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject item(String collection, String field, String value) {
        // An object of the collection whose field equals value. The vendor-terms test expects null
        // when none matches.
        return server.find(collection, field, value);
    }

    private static String str(JsonObject o, String field) {
        // Throws NullPointerException if the field is absent, because Gson's get returns null for
        // a missing member.
        return o.get(field).getAsString();
    }

    @Test
    public void homeBrowsesThreeLevelsOfCategoriesPagesTheProductsAndAddsOneBox() throws Exception {
        HomeActivity home = home();
        // The home's first page holds 20 products, and the first-level category list holds 3 rows.
        assertEquals(20, count(home, R.id.b2b_recycler_item));
        assertEquals(3, count(home, R.id.b2b_recycler_cate_1_2));
        // each category's products arrive before the next tap, as a user sees them
        SwipeRefreshLayout products = home.findViewById(R.id.b2b_category_swipe_refresh);
        row(home, R.id.b2b_recycler_cate_1_2, 0).performClick(); // 食品
        // A first-level tap puts its second level, 5 rows here, into the same list and refreshes
        // the products. The refresh indicator stopping is taken as the products having arrived.
        waitFor(() -> count(home, R.id.b2b_recycler_cate_1_2) == 5);
        waitFor(() -> !products.isRefreshing());
        row(home, R.id.b2b_recycler_cate_1_2, 1).performClick(); // 休闲零食
        // A second-level tap fills the third-level list, 2 categories here.
        waitFor(() -> count(home, R.id.b2b_recycler_cate_3) == 2);
        waitFor(() -> !products.isRefreshing());
        row(home, R.id.b2b_recycler_cate_3, 0).performClick(); // 饼干: 23 products
        // The 23 products come as a first page of 20. A count of 20 with the refresh stopped shows
        // that page is in.
        waitFor(() -> !products.isRefreshing() && count(home, R.id.b2b_recycler_item) == 20);
        // Bringing the page's last row into view loads the next page with the remaining 3 (20 + 3
        // = 23). The toast the test waits for follows that last page.
        row(home, R.id.b2b_recycler_item, 19);
        waitFor(() -> count(home, R.id.b2b_recycler_item) == 23);
        waitForToast("最后一行");

        row(home, R.id.b2b_recycler_cate_3, 1).performClick(); // 糖果, after the last page of 饼干
        // A new category starts again from its first page, so the list drops from 23 rows to its 3
        // products.
        waitFor(() -> count(home, R.id.b2b_recycler_item) == 3);
        assertEquals("水果硬糖 500g", ((TextView) row(home, R.id.b2b_recycler_item, 0).findViewById(R.id.adapter_item_name)).getText().toString());

        // The row's add button puts in one box. The cart line holds 10 units from vendor V09, so
        // this product's box holds 10.
        row(home, R.id.b2b_recycler_item, 0).findViewById(R.id.adaper_btn_add_item).performClick();
        waitForToast("成功加入购物车");
        JsonObject line = item("b2bCarts", "code", "P2001");
        assertEquals("10", str(line, "qty"));
        assertEquals("V09", str(line, "vendCode"));
    }

    @Test
    public void theCategoryScreenListsACategorysProductsAndAsksForTheVendorWhereThereAreSeveral() throws Exception {
        HomeActivity home = home();
        drawer(home, "商品分类");
        CategoryActivity category = next(CategoryActivity.class);
        // The category screen loads its own first level: the same 3 categories as the home.
        waitFor(() -> count(category, R.id.b2b_recycler_cate_1_2) == 3);
        row(category, R.id.b2b_recycler_cate_1_2, 2).performClick(); // 日用
        waitFor(() -> count(category, R.id.b2b_recycler_item) == 2);
        row(category, R.id.b2b_recycler_item, 0).findViewById(R.id.adaper_btn_add_item).performClick(); // 洗衣液: two vendors
        // Position 1 of the vendor dialog is V08, whose box gives the 6 units checked below.
        chooseVendor(category, 1);
        waitForToast("成功加入购物车");
        JsonObject line = item("b2bCarts", "code", "P6001");
        assertEquals("V08", str(line, "vendCode"));
        assertEquals("6", str(line, "qty"));
    }

    @Test
    public void searchFindsProductsPageByPageAndALongPressPutsOneInTheCart() throws Exception {
        HomeActivity home = home();
        EditText search = (EditText) home.findViewById(R.id.b2b_toolbar_search);
        search.setText("饼干");
        // Calling onEditorAction with the search action acts as the keyboard's search key; the app
        // then opens the search screen for the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity found = next(SearchActivity.class);
        // Results page like the home: 20 first, then the remaining 3 once row 19 is in view.
        waitFor(() -> count(found, R.id.b2b_search_recycler_view) == 20);
        row(found, R.id.b2b_search_recycler_view, 19);
        waitFor(() -> count(found, R.id.b2b_search_recycler_view) == 23);

        // A long press on a result's card adds one box under the product's promotion: 12 units
        // with promotion code HD01.
        row(found, R.id.b2b_search_recycler_view, 1).findViewById(R.id.b2b_product_search_card).performLongClick();
        waitForToast("成功加入购物车");
        JsonObject line = item("b2bCarts", "code", "P1002");
        assertEquals("HD01", str(line, "promotionCode"));
        assertEquals("12", str(line, "qty"));

        // A plain tap opens the product detail, which gets the product code as its productCode
        // extra.
        row(found, R.id.b2b_search_recycler_view, 1).performClick();
        assertEquals("P1002", next(ProductDetailActivity.class).getIntent().getStringExtra("productCode"));
    }

    @Test
    public void productDetailTakesBoxesAndPutsTheirUnitsInTheCart() throws Exception {
        HomeActivity home = home();
        row(home, R.id.b2b_recycler_item, 3).performClick(); // 消化饼干, 12 a box
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        waitFor(() -> text(detail, R.id.b2b_product_detail_name).equals("消化饼干 100g"));
        assertEquals("P1004", text(detail, R.id.b2b_product_detail_code));
        assertEquals("100g", text(detail, R.id.b2b_product_detail_spec));
        // The unit field cannot be edited; its value is derived from the boxes.
        assertFalse(detail.findViewById(R.id.input_product_qty_s).isEnabled());

        type(detail, R.id.input_product_qty_m, "2");
        // 2 boxes × 12 a box = 24, filled in as the boxes are typed. The cart then receives units,
        // not boxes.
        assertEquals("24", text(detail, R.id.input_product_qty_s));
        detail.findViewById(R.id.b2b_product_add_to_cart).performClick();
        waitForToast("成功加入购物车");
        assertEquals("24", str(item("b2bCarts", "code", "P1004"), "qty"));
    }

    @Test
    public void theCartChangesQuantitiesSwitchesPromotionsSelectsAndDeletes() throws Exception {
        HomeActivity home = home();
        // Seeds the cart through the API. Lines outside a promotion use type PT, promoted lines
        // use type HD with a promotion code, and quantities are in units.
        api("PUT", "/store/cart/product/P1004/", "type", "PT", "qty", "24");
        api("PUT", "/store/cart/product/P1002/", "type", "HD", "qty", "12", "promotionCode", "HD01");
        api("PUT", "/store/cart/product/P1003/", "type", "PT", "qty", "13");
        home.findViewById(R.id.b2b_toolbar_cart).performClick();
        CartActivity cart = next(CartActivity.class);
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 6); // 普通商品 + 2, 满10箱减5% + 1, footer
        assertEquals("¥224.10", text(cart, R.id.b2b_cart_qty_total)); // 5.00×24 + 3.80×12 + 4.50×13

        row(cart, R.id.b2b_cart_recycler_view, 1).findViewById(R.id.b2b_cart_add_m_button).performClick(); // P1004: 3 boxes
        waitForToast("数量修改成功!");
        // 24 + one box of 12 = 36 on the server.
        assertEquals("36", str(item("b2bCarts", "code", "P1004"), "qty"));

        // Row 4 is P1002's line, the only line in the promotion section, whose header sits at row
        // 3.
        row(cart, R.id.b2b_cart_recycler_view, 4).findViewById(R.id.b2b_cart_switch_button).performClick(); // P1002
        // The switch dialog lists the product's promotions; index 1 is the other one, which the
        // server records as HD02.
        choose(dialog(), 1); // 新品特惠
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "HD02".equals(str(item("b2bCarts", "code", "P1002"), "promotionCode")));
        waitFor(() -> "新品特惠".equals(((TextView) row(cart, R.id.b2b_cart_recycler_view, 3)
                .findViewById(R.id.b2b_cart_section_header_promotion)).getText().toString())); // the cart's reload
        row(cart, R.id.b2b_cart_recycler_view, 4).findViewById(R.id.b2b_cart_switch_button).performClick();
        // The neutral button takes the line out of every promotion. Its type becomes PT, and the
        // promotion section and its header disappear, leaving 5 rows.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick(); // 不参加活动
        waitFor(() -> "PT".equals(str(item("b2bCarts", "code", "P1002"), "type")));
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 5); // all 普通商品

        row(cart, R.id.b2b_cart_recycler_view, 3).findViewById(R.id.b2b_cart_check_single).performClick(); // P1003
        // Unticking a line is saved on the server as selectionFlag N, and the total then counts
        // only ticked lines.
        waitFor(() -> "N".equals(str(item("b2bCarts", "code", "P1003"), "selectionFlag")));
        waitFor(() -> text(cart, R.id.b2b_cart_qty_total).equals("¥228.00")); // 5.00×36 + 4.00×12
        // Deletes the ticked lines, P1004 and P1002, after the confirming dialog; the unticked
        // P1003 stays.
        cart.findViewById(R.id.b2b_cart_delete_multiple).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> all("b2bCarts").size() == 1);
        assertEquals("P1003", str(all("b2bCarts").get(0), "code"));

        // Header, P1003's line and footer.
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 3);
        cart.findViewById(R.id.b2b_cart_check_all).performClick();
        waitFor(() -> "Y".equals(str(item("b2bCarts", "code", "P1003"), "selectionFlag")));
        // Check-all ticks P1003 again: 4.50 × 13 = 58.50.
        waitFor(() -> text(cart, R.id.b2b_cart_qty_total).equals("¥58.50"));
        // Row 1 is now P1003, the only line, so deleting it empties the cart and the total falls
        // to 0.00.
        row(cart, R.id.b2b_cart_recycler_view, 1).findViewById(R.id.b2b_cart_delete_button).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> all("b2bCarts").isEmpty());
        waitFor(() -> text(cart, R.id.b2b_cart_qty_total).equals("¥0.00"));
    }

    @Test
    public void checkoutPlacesTheSelectedProductsAtTheChosenAddressAndPaysTheOrders() throws Exception {
        HomeActivity home = home();
        // Two addresses are added; the preview below starts on 张店长, the one added first.
        givenAddress("张店长", "110105");
        givenAddress("李收货", "110101");
        api("PUT", "/store/cart/product/P1004/", "type", "PT", "qty", "24");
        api("PUT", "/store/cart/product/P4102/", "type", "PT", "qty", "15");
        home.findViewById(R.id.b2b_toolbar_cart).performClick();
        CartActivity cart = next(CartActivity.class);
        // P1004's 5.00 × 24 = 120.00 leaves 52.50 of 172.50 for P4102's 15 units.
        waitFor(() -> text(cart, R.id.b2b_cart_qty_total).equals("¥172.50"));
        cart.findViewById(R.id.b2b_cart_checkout).performClick();

        OrderPreviewActivity preview = next(OrderPreviewActivity.class);
        waitFor(() -> text(preview, R.id.b2b_order_preview_receiver).equals("张店长"));
        assertEquals("¥172.50", text(preview, R.id.b2b_order_preview_total_cost));
        // The preview lists the 2 products.
        assertEquals(2, count(preview, R.id.b2b_order_preview_recycler_view));
        preview.findViewById(R.id.b2b_order_preview_address_wrapper).performClick();
        OrderAddressActivity addresses = next(OrderAddressActivity.class);
        waitFor(() -> count(addresses, R.id.b2b_address_recycler_view) == 2);
        // Choosing the second address opens a new preview that carries it.
        row(addresses, R.id.b2b_address_recycler_view, 1).findViewById(R.id.b2b_address_use_this).performClick();
        OrderPreviewActivity chosen = next(OrderPreviewActivity.class);
        assertEquals("李收货", text(chosen, R.id.b2b_order_preview_receiver));
        // The area codes passed to givenAddress come back as names, followed by the street.
        assertEquals("北京市 北京市 东城区 建国路 1 号", text(chosen, R.id.b2b_order_preview_address));

        chosen.findViewById(R.id.b2b_order_preview_submit).performClick();
        OrderPayActivity pay = next(OrderPayActivity.class);
        assertEquals(2, all("b2bOrders").size()); // one order to each provider
        // Placing the orders removes the placed lines from the cart.
        assertTrue(all("b2bCarts").isEmpty());
        // 172.50 + 2 × 10.00 = 192.50.
        assertEquals("合计 ¥192.50", text(pay, R.id.b2b_order_pay_total_cost)); // 10.00 delivery from each provider
        RadioGroup options = (RadioGroup) pay.findViewById(R.id.b2b_order_pay_options);
        // The payment options arrive by request, and this enterprise is offered 2.
        waitFor(() -> options.getChildCount() == 2);
        options.getChildAt(0).performClick(); // 账户资金支付
        pay.findViewById(R.id.b2b_order_pay_confirm).performClick();
        waitForToast("支付成功");
        // Both orders are paid together, and each moves to status DSH with payment TFB and the
        // chosen address.
        for (JsonObject order : all("b2bOrders")) {
            assertEquals("DSH", str(order.getAsJsonObject("status"), "code"));
            assertEquals("TFB", str(order.getAsJsonObject("payment"), "code"));
            assertEquals("李收货", str(order.getAsJsonObject("address"), "contact"));
        }
        // After payment, the app opens the order list.
        next(OrderGeneralActivity.class);
    }

    @Test
    public void theOrderListFiltersByTabAndConditionPagesAndOpensTheDetailToPay() throws Exception {
        HomeActivity home = home();
        givenAddress("张店长", "110105");
        for (int i = 1; i <= 11; i++) { // eleven products from eleven vendors: eleven orders
            // %03d of i + 1 gives 002 to 012, so the products are P1002 to P1012, each one box of
            // 12.
            api("PUT", "/store/cart/product/P1" + String.format("%03d", i + 1) + "/", "type", "PT", "qty", "12");
        }
        List<String> cartIds = new ArrayList<>();
        for (JsonObject line : all("b2bCarts")) cartIds.add(str(line, "cartId"));
        // Builds one order request for all cart lines: the address code first, then cartIds once
        // per line, as the name, value pairs api takes.
        List<String> query = new ArrayList<>();
        query.add("addressCode");
        query.add(str(all("b2bAddresses").get(0), "code"));
        for (String cartId : cartIds) {
            query.add("cartIds");
            query.add(cartId);
        }
        api("POST", "/store/order/", query.toArray(new String[0]));
        String first = str(all("b2bOrders").get(0), "orderNo");
        // Paying the first order with TFB takes it out of the unpaid ones, leaving 10 unpaid
        // orders and 1 awaiting review.
        api("PUT", "/store/order/", "orderNos", first, "paymentType", "TFB");

        drawer(home, "订单");
        OrderGeneralActivity orders = next(OrderGeneralActivity.class);
        // The list shows a first page of 10 of the 11 orders; scrolling to the bottom loads the
        // eleventh.
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 10);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.b2b_order_general_recycler_view);
        list.scrollBy(0, 100000);
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 11);

        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) orders.findViewById(R.id.b2b_order_tabs);
        tabs.getTabAt(2).select(); // 待审核
        // Tab 2 lists only the order paid above.
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 1);
        assertEquals(first, ((TextView) row(orders, R.id.b2b_order_general_recycler_view, 0).findViewById(R.id.b2b_order_general_number)).getText().toString());
        tabs.getTabAt(1).select(); // 待付款
        // Tab 1 lists the 10 unpaid orders.
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 10);
        settle(); // the 待审核 tab's next page may still be on its way, and its empty answer would be taken for the search's

        type(orders, R.id.b2b_order_search_product_name, "核桃");
        orders.findViewById(R.id.b2b_order_search_apply).performClick();
        waitForToast("没有符合筛选条件的数据"); // the list is cleared before the answer, so wait for the answer itself
        assertEquals(0, count(orders, R.id.b2b_order_general_recycler_view));
        type(orders, R.id.b2b_order_search_product_name, "燕麦");
        orders.findViewById(R.id.b2b_order_search_apply).performClick();
        // Exactly one of the eleven orders holds the searched product. Its number is kept to check
        // against the paid order.
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 1);
        String oats = ((TextView) row(orders, R.id.b2b_order_general_recycler_view, 0).findViewById(R.id.b2b_order_general_number)).getText().toString();

        row(orders, R.id.b2b_order_general_recycler_view, 0).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.b2b_order_detail_status).equals("待付款"));
        assertEquals("张店长", text(detail, R.id.b2b_order_detail_receiver));
        // 12 units show as 1 box and 12 units.
        assertEquals("1", text(detail, R.id.b2b_order_detail_qty_m));
        assertEquals("12", text(detail, R.id.b2b_order_detail_qty_s));
        detail.findViewById(R.id.b2b_order_general_pay).performClick();
        OrderPayActivity pay = next(OrderPayActivity.class);
        RadioGroup options = (RadioGroup) pay.findViewById(R.id.b2b_order_pay_options);
        waitFor(() -> options.getChildCount() == 2);
        options.getChildAt(1).performClick(); // 线下转账
        pay.findViewById(R.id.b2b_order_pay_confirm).performClick();
        waitForToast("支付成功");
        // After payment, the app shows the same order again, now awaiting review.
        OrderDetailActivity paid = next(OrderDetailActivity.class);
        waitFor(() -> text(paid, R.id.b2b_order_detail_status).equals("待审核"));
        assertEquals(oats, text(paid, R.id.b2b_order_detail_number));
    }

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedMadeDefaultAndDeleted() throws Exception {
        HomeActivity home = home();
        drawer(home, "收货地址");
        AddressActivity list = next(AddressActivity.class);
        list.findViewById(R.id.b2b_address_fab).performClick();
        AddressAddActivity add = next(AddressAddActivity.class);
        type(add, R.id.b2b_address_edit_contact, "王收货");
        type(add, R.id.b2b_address_edit_phone, "13912345678");
        type(add, R.id.b2b_address_edit_address_detail, "天河路 9 号");
        // Picks the area's three levels; the area field then shows them joined by spaces.
        pickArea(add, "广东省", "广州市", "天河区");
        waitFor(() -> text(add, R.id.b2b_address_edit_area).equals("广东省 广州市 天河区"));
        assertTrue(add.findViewById(R.id.b2b_address_edit_confirm).isEnabled());
        add.findViewById(R.id.b2b_address_edit_confirm).performClick();
        waitForToast("新增成功");
        JsonObject added = all("b2bAddresses").get(0);
        // The county is stored as an object whose code comes from the picker's choice.
        assertEquals("440106", str(added.getAsJsonObject("addressPart3"), "code"));
        assertEquals("Y", str(added, "isDefault")); // the first address is the default one
        // Saving closes the form.
        assertTrue(add.isFinishing());

        givenAddress("张店长", "110105");
        // The second address is added through the API while the list is open. Calling onResume
        // directly makes the list fetch again, as returning to it would.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitFor(() -> count(list, R.id.b2b_address_recycler_view) == 2);
        row(list, R.id.b2b_address_recycler_view, 1).findViewById(R.id.b2b_address_set_default).performClick(); // 张店长
        waitForToast("已设为默认地址");
        // Making 张店长 the default clears the flag on the first address, and the list moves the
        // default to row 0.
        assertEquals("N", str(added, "isDefault"));
        waitFor(() -> ((TextView) row(list, R.id.b2b_address_recycler_view, 0).findViewById(R.id.b2b_address_receiver)).getText().toString().equals("张店长"));

        row(list, R.id.b2b_address_recycler_view, 1).findViewById(R.id.b2b_address_edit).performClick(); // 王收货
        AddressEditActivity edit = next(AddressEditActivity.class);
        assertEquals("13912345678", text(edit, R.id.b2b_address_edit_phone));
        type(edit, R.id.b2b_address_edit_contact, "王大收");
        edit.findViewById(R.id.b2b_address_edit_confirm).performClick();
        waitForToast("保存成功");
        assertEquals("王大收", str(added, "contact"));
        // Saving changes the server's object in place and returns to a new address list.
        AddressActivity again = next(AddressActivity.class);
        waitFor(() -> count(again, R.id.b2b_address_recycler_view) == 2);

        // Row 1 is the edited, non-default address, so deleting it is allowed.
        row(again, R.id.b2b_address_recycler_view, 1).findViewById(R.id.b2b_address_delete).performClick();
        waitForToast("删除成功");
        assertEquals(1, all("b2bAddresses").size());
        assertEquals("张店长", str(all("b2bAddresses").get(0), "contact"));
    }

    /** Picks the province, city and county in the area picker. */
    private static void pickArea(Activity form, String... area) throws Exception {
        // The picker opens on tap, and each pick loads the next level into the latest dialog.
        form.findViewById(R.id.b2b_address_edit_area).performClick();
        for (String place : area) {
            // Waits until the latest dialog lists the place, because each level arrives only after
            // the previous pick.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && places().contains(place));
            int at = places().indexOf(place);
            // performItemClick with the position also as the id, as a tap on that row would do.
            listOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, at, at);
        }
    }

    private static List<String> places() {
        List<String> names = new ArrayList<>();
        ListView list = listOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Returns an empty list while the dialog has no ListView or no adapter, so the wait above
        // keeps polling instead of failing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each item as String.valueOf, which contains and indexOf then match exactly against
            // the place names.
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private static ListView listOf(View view) {
        // The first ListView found depth-first, or null.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void quickOrderingFindsAProductByBarcodeAndPutsBoxesFromTheChosenVendorInTheCart() throws Exception {
        HomeActivity home = home();
        drawer(home, "快速要货");
        FastActivity fast = next(FastActivity.class);
        type(fast, R.id.b2b_fast_code, "69000000030001"); // 东北大米, two vendors
        ((EditText) fast.findViewById(R.id.b2b_fast_code)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A barcode search fills in the product's name and lists its vendors.
        waitFor(() -> text(fast, R.id.b2b_fast_name).equals("东北大米 5kg"));
        assertEquals(2, count(fast, R.id.b2b_fast_vendors));
        type(fast, R.id.b2b_fast_qty_m, "3");
        // 3 boxes give 12 units, so this product comes 4 to a box.
        assertEquals("12", text(fast, R.id.b2b_fast_qty_s));
        fast.findViewById(R.id.b2b_fast_add).performClick();
        chooseVendor(fast, 1); // 丰收粮行
        waitForToast("成功加入购物车");
        JsonObject line = item("b2bCarts", "code", "P3001");
        // Position 1 of the vendor dialog is V07.
        assertEquals("V07", str(line, "vendCode"));
        assertEquals("12", str(line, "qty"));
        // After adding, the form is cleared.
        assertEquals("", text(fast, R.id.b2b_fast_name));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void theAddressFormKeepsItsChecks() throws Exception {
        HomeActivity home = home();
        drawer(home, "收货地址");
        AddressActivity list = next(AddressActivity.class);
        list.findViewById(R.id.b2b_address_fab).performClick();
        AddressAddActivity add = next(AddressAddActivity.class);
        type(add, R.id.b2b_address_edit_contact, "王收货");
        // The phone number has 10 digits.
        type(add, R.id.b2b_address_edit_phone, "1391234567");
        assertFalse(add.findViewById(R.id.b2b_address_edit_confirm).isEnabled()); // no area, no street yet
        type(add, R.id.b2b_address_edit_address_detail, "天河路 9 号");
        pickArea(add, "广东省", "广州市", "天河区");
        // The button is enabled once every field is filled; the phone's format is checked only on
        // the tap.
        waitFor(() -> add.findViewById(R.id.b2b_address_edit_confirm).isEnabled());
        add.findViewById(R.id.b2b_address_edit_confirm).performClick();
        // The toast comes straight from the tap, before any request, and no address is stored.
        assertEquals("手机号不规范", ShadowToast.getTextOfLatestToast());
        assertTrue(all("b2bAddresses").isEmpty());

        givenAddress("张店长", "110105");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // A store's only address is its default, so deleting it is refused before any request.
        waitFor(() -> count(list, R.id.b2b_address_recycler_view) == 1);
        row(list, R.id.b2b_address_recycler_view, 0).findViewById(R.id.b2b_address_delete).performClick();
        assertEquals("默认地址不允许删除!\n如需删除, 请先设置其它地址为默认地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, all("b2bAddresses").size());
    }

    @Test
    public void quantitiesKeepToThePackAndTheVendorsTerms() throws Exception {
        HomeActivity home = home();
        api("PUT", "/store/cart/product/P1003/", "type", "PT", "qty", "23"); // 1 box of 12 and 11 loose
        home.findViewById(R.id.b2b_toolbar_cart).performClick();
        CartActivity cart = next(CartActivity.class);
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 3);
        View line = row(cart, R.id.b2b_cart_recycler_view, 1);
        // The loose field holds the 11 units left over after whole boxes of 12.
        assertEquals("11", ((TextView) line.findViewById(R.id.b2b_cart_qty_o_input)).getText().toString());
        line.findViewById(R.id.b2b_cart_add_o_button).performClick();
        // One more loose unit would make 12, a whole box, so the change is refused with a toast
        // and nothing is sent.
        assertEquals("零数必须小于 12", ShadowToast.getTextOfLatestToast());
        line.findViewById(R.id.b2b_cart_sub_m_button).performClick(); // 0 boxes and 11 loose is still allowed
        waitForToast("数量修改成功!");
        // The server keeps 11 units: 0 boxes and 11 loose.
        assertEquals("11", str(item("b2bCarts", "code", "P1003"), "qty"));
        ((TextView) line.findViewById(R.id.b2b_cart_qty_m_input)).setText("");
        line.findViewById(R.id.b2b_cart_add_m_button).performClick(); // an emptied field is refused, not read
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

        // The drawer is also on the cart screen and opens a new home.
        drawer(cart, "首页");
        HomeActivity again = next(HomeActivity.class);
        row(again, R.id.b2b_recycler_item, 3).performClick();
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        waitFor(() -> text(detail, R.id.b2b_product_detail_name).equals("消化饼干 100g"));
        type(detail, R.id.input_product_qty_m, "0");
        // Zero boxes are refused as they are typed, and the add button is disabled.
        assertEquals("加入购物车数量不能为零", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.b2b_product_add_to_cart).isEnabled());

        drawer(again, "快速要货");
        FastActivity fast = next(FastActivity.class);
        type(fast, R.id.b2b_fast_code, "P3001");
        // The query button does the same lookup as the keyboard's search, here by product code.
        fast.findViewById(R.id.b2b_fast_query).performClick();
        waitFor(() -> text(fast, R.id.b2b_fast_name).equals("东北大米 5kg"));
        type(fast, R.id.b2b_fast_qty_m, "1");
        fast.findViewById(R.id.b2b_fast_add).performClick();
        chooseVendor(fast, 1); // 丰收粮行 takes at least 5
        // One box is 4 units (3 boxes made 12 in the fast-order test), below this vendor's minimum
        // of 5. The server refuses, and P3001 never reaches the cart.
        waitForToast("加入购物车失败:低于起订量 5");
        assertNull(item("b2bCarts", "code", "P3001"));
    }

    @Test
    public void anOrderNeedsAnAddressAndAPaymentAChoiceOfWay() throws Exception {
        HomeActivity home = home();
        api("PUT", "/store/cart/product/P1004/", "type", "PT", "qty", "12");
        home.findViewById(R.id.b2b_toolbar_cart).performClick();
        CartActivity cart = next(CartActivity.class);
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 3);
        cart.findViewById(R.id.b2b_cart_checkout).performClick();
        OrderPreviewActivity preview = next(OrderPreviewActivity.class);
        // Waits until the server's last logged request is the preview's address lookup, which
        // finds nothing because no address exists yet.
        waitFor(() -> server.log.get(server.log.size() - 1).equals("GET " + API + "/store/addresses/"));
        preview.findViewById(R.id.b2b_order_preview_submit).performClick();
        // With no address, the submit is refused and no order is made.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(all("b2bOrders").isEmpty());

        givenAddress("张店长", "110105");
        preview.findViewById(R.id.b2b_order_preview_address_wrapper).performClick();
        OrderAddressActivity addresses = next(OrderAddressActivity.class);
        waitFor(() -> count(addresses, R.id.b2b_address_recycler_view) == 1);
        row(addresses, R.id.b2b_address_recycler_view, 0).findViewById(R.id.b2b_address_use_this).performClick();
        OrderPreviewActivity chosen = next(OrderPreviewActivity.class);
        chosen.findViewById(R.id.b2b_order_preview_submit).performClick();
        OrderPayActivity pay = next(OrderPayActivity.class);
        // Confirming with no payment option chosen is refused, and the order stays in status
        // DDMJFK, the status it was placed with.
        pay.findViewById(R.id.b2b_order_pay_confirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals("DDMJFK", str(all("b2bOrders").get(0).getAsJsonObject("status"), "code"));
    }

    @Test
    public void anEnterpriseThatTakesNoPaymentGetsItsOrderStraightToReview() throws Exception {
        // User 13800000004 belongs to an enterprise whose orders skip payment.
        HomeActivity home = home("13800000004");
        givenAddress("赵店长", "110105");
        api("PUT", "/store/cart/product/P6002/", "type", "PT", "qty", "8");
        home.findViewById(R.id.b2b_toolbar_cart).performClick();
        CartActivity cart = next(CartActivity.class);
        waitFor(() -> count(cart, R.id.b2b_cart_recycler_view) == 3);
        cart.findViewById(R.id.b2b_cart_checkout).performClick();
        OrderPreviewActivity preview = next(OrderPreviewActivity.class);
        waitFor(() -> text(preview, R.id.b2b_order_preview_receiver).equals("赵店长"));
        // Submitting places the order and goes straight to the order list, with no payment screen.
        preview.findViewById(R.id.b2b_order_preview_submit).performClick();
        waitForToast("下单成功");
        OrderGeneralActivity orders = next(OrderGeneralActivity.class);
        // The order is DSH at once, with payment type YJ.
        assertEquals("DSH", str(all("b2bOrders").get(0).getAsJsonObject("status"), "code"));
        assertEquals("YJ", str(all("b2bOrders").get(0).getAsJsonObject("paymentType"), "code"));
        waitFor(() -> count(orders, R.id.b2b_order_general_recycler_view) == 1);
    }

    @Test
    public void resettingTheOrderFilterClearsTheChosenTypes() throws Exception {
        HomeActivity home = home();
        drawer(home, "订单");
        OrderGeneralActivity orders = next(OrderGeneralActivity.class);
        waitFor(() -> ReflectionHelpers.getField(orders, "orderFilters") != null); // the filters' answer, which the type picker lists
        orders.findViewById(R.id.b2b_order_search_types).performClick();
        choose(dialog(), 1); // 促销订单
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The chosen type's name is shown in the field.
        assertEquals("促销订单", text(orders, R.id.b2b_order_search_types));

        // Reset empties the field and the dialog's ticks. getSelectedIndices may then return null
        // or an empty array, and the test accepts either.
        orders.findViewById(R.id.b2b_order_search_reset).performClick();
        assertEquals("", text(orders, R.id.b2b_order_search_types));
        orders.findViewById(R.id.b2b_order_search_types).performClick();
        Integer[] ticked = dialog().getSelectedIndices();
        assertTrue(ticked == null || ticked.length == 0);
    }
}
