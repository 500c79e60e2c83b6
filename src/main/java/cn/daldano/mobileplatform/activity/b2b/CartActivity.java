/*
 * Shows the store's shopping cart and lets the user select lines, change quantities, move lines
 * between promotions, delete them, and pass the selected lines to an order preview screen.
 * onCreate builds the navigation drawer first, because that step also sets the activity reference,
 * the auth token and the shared loading dialog; only then does it wire the list and the buttons.
 * Each onResume and each swipe-to-refresh calls getCart. getCart hands a non-empty result to
 * handleData, which groups the lines by promotion, fills the adapter and rebinds every row
 * handler. Edits go through changeQty or deleteFromCart, which send the change to the server and
 * reload the cart when it replies, rather than editing rows locally.
 */
package cn.daldano.mobileplatform.activity.b2b;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.secondary.OrderPreviewActivity;
import cn.daldano.mobileplatform.activity.b2b.secondary.ProductDetailActivity;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.adapter.b2b.CartCellAdapter;
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.CartCell;
import cn.daldano.mobileplatform.model.b2b.CartGroup;
import cn.daldano.mobileplatform.model.b2b.OrderPreview;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.model.b2b.Store;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CartActivity extends AppCompatActivity {
    /**
     * Context for dialogs, toasts and intents inside callbacks. It is set to this at the start of
     * initDrawer, so anything that reads it, such as the refresh colour in initOtherView, must run
     * after initDrawer.
     */
    private AppCompatActivity activity;

    /**
     * Label showing the yen total of the selected lines. sendDataToOrderPreview sends its text as
     * the order total, so it must stay in step with the last load.
     */
    private TextView priceTotal;
    /**
     * Select-all box. It is checked only when every loaded line has selection flag Y, and tapping
     * it sends that one flag for every line.
     */
    private CheckBox checkAll;
    /**
     * Value of the Authorization header on every request. initDrawerPlus reads it from the login
     * preferences, and it is an empty string when none is stored.
     */
    private String  token;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Promotion picker. It is rebuilt on each switch-button tap, so only the latest instance is
     * held.
     */
    private MaterialDialog switchDialog;
    /**
     * One blocking progress dialog shared by all requests and built in initDrawerPlus. Requests
     * show it in onBefore and hide it in onAfter. Because it is not cancelable, it takes all input
     * until it is dismissed.
     */
    private MaterialDialog loadingDialog;
    private MaterialDialog confirmDeletingSDialog;
    /**
     * Holds both the grouped lines and the flat line list. Both are set to null when the server
     * returns an empty cart, and several handlers test for that null before they read the groups.
     */
    private CartCellAdapter cartCellAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_cart);
        // Must run before initOtherView, because it assigns activity, token and loadingDialog,
        // which initOtherView and every request callback read.
        initDrawer(savedInstanceState);
        initOtherView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which includes returning from screens started here, so the rows
        // match the server's current cart.
        getCart();
    }

    protected void initOtherView() {
        // Only finds views here. The list data and the select-all listener arrive later, when
        // handleData runs after the first successful load.
        priceTotal = (TextView) findViewById(R.id.b2b_cart_qty_total);
        recyclerView = (RecyclerView) findViewById(R.id.b2b_cart_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cartCellAdapter = new CartCellAdapter(this);
        recyclerView.setAdapter(cartCellAdapter);
        // Draws a 2dp grey line between rows. dip2px turns the dp size into pixels for this
        // screen's density.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));
        // The select-all click listener is attached in handleData, not here. Until the first load
        // finishes, tapping the box only toggles it.
        checkAll = (CheckBox) findViewById(R.id.b2b_cart_check_all);
        // Checkout goes to the order preview only when at least one line is selected;
        // sendDataToOrderPreview checks this itself.
        findViewById(R.id.b2b_cart_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataToOrderPreview();
            }
        });
        // Bulk delete always asks for confirmation first, and confirmDeletingS then removes every
        // line flagged Y.
        findViewById(R.id.b2b_cart_delete_multiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeletingS();
            }
        });


        // The root layout is the swipe container. Pulling it down runs getCart, whose onAfter
        // turns the spinner off again.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.b2b_cart_root);
        // Reads activity, which initDrawer has already set by the time this runs.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_500_lighter));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCart();
            }
        });
    }

    private void getCart(){
        // Fetches every cart line for the store. tag(this) labels the request with this activity
        // so OkGo can cancel it by tag. returnObject of the MResponse carries the list of cells.
        OkGo.<MResponse<List<CartCell>>>get("https://203.0.113.1:8888/hwb2b/api/v1/store/cart/products/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<List<CartCell>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Shows both the pull spinner and the blocking dialog; onAfter turns both
                        // off.
                        swipeRefreshLayout.setRefreshing(true);
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(MResponse<List<CartCell>> listMResponse, Call call, Response response) {
                        // A non-empty list goes to handleData. An empty one clears both adapter
                        // lists to null, sets the total to zero and unchecks select-all, so no
                        // rows or totals from an earlier load remain.
                        if (listMResponse.returnObject.size() > 0) {
                            handleData(listMResponse.returnObject);
                        } else {
                            Toasty.warning(activity, "你的购物车是空的!", Toast.LENGTH_SHORT).show();
                            ((CartCellAdapter) recyclerView.getAdapter()).setCartGroups(null);
                            ((CartCellAdapter) recyclerView.getAdapter()).setCartCells(null);
                            ((CartCellAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
                            priceTotal.setText("¥0.00");
                            checkAll.setChecked(false);
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        // Only reports the error. The rows from the previous load stay on screen.
                        Toasty.error(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(MResponse<List<CartCell>> listMResponse, Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Rebuilds the grouped view from a fresh server list and binds every handler to it. Lines are
     * grouped by the name of their joined promotion in the order first seen. The adapter is then
     * refreshed, and child clicks, row buttons and select-all get closures over the new groups.
     * Last, the total and the select-all state are worked out from the selection flags. getCart
     * calls it only with a non-empty list.
     */
    private void handleData(final List<CartCell> list) {
        //将cell 按照 JoinedPromotion 来分组
        final Map<String, List<CartCell>> distributedCells = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String key;
            // All lines with no joined promotion share one fixed key. Lines whose promotions have
            // the same name land in one group even if their codes differ.
            if (list.get(i).getJoinedPromotion() == null){
                key = "普通商品";
            } else {
                key = list.get(i).getJoinedPromotion().getName();
            }
            // LinkedHashMap keeps groups in the order their first line arrives. Example: lines A
            // (no promotion), B (promotion named X) and C (no promotion) give the groups [plain:
            // A, C] and [X: B], so C moves up next to A.
            if (!distributedCells.containsKey(key)) {
                List<CartCell> tempList = new ArrayList<>();
                tempList.add(list.get(i));
                distributedCells.put(key, tempList);
            } else {
                List<CartCell> tempList = distributedCells.get(key);
                tempList.add(list.get(i));
                distributedCells.put(key, tempList);
            }
        }

        //准利分组数据集
        final List<String> promotions = new ArrayList<>();
        promotions.addAll(distributedCells.keySet());
        final List<CartGroup> cartGroups = new ArrayList<>();
        for (int i = 0; i < promotions.size(); i++) {
            List<CartCell> tempList = distributedCells.get(promotions.get(i));
            // The group's name is passed as both of the first two CartGroup arguments, and its
            // lines keep their server order inside the group.
            cartGroups.add(new CartGroup(promotions.get(i), promotions.get(i), tempList));
        }
        // The adapter gets both the groups and the flat list. notifyDataSetChanged then redraws
        // every row, since the whole structure may have changed.
        cartCellAdapter.setCartGroups(cartGroups);
        cartCellAdapter.setCartCells(list);
        cartCellAdapter.notifyDataSetChanged();
        cartCellAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // The adapter's group and child positions index into this load's cartGroups, which
                // the closure captured. These are the same groups the adapter was just given.
                final CartCell clickedCell = cartGroups.get(groupPosition).getCartCells().get(childPosition);
                // A validity code of N only shows a warning. Any other code opens the product
                // detail screen with the line's product code.
                if (clickedCell.getValidity().getCode().equals("N")) {
                    Toasty.warning(activity, "商品已失效", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("productCode", clickedCell.getCode());
                startActivity(intent);
            }
        });

        //回调
        cartCellAdapter.setAdapterCallBack(new AdapterCallBack() {
            @Override
            public void startCallBack(View callView, final Object obj) {
                // The adapter reports row button taps with the tapped view and its CartCell, and
                // the view id picks the action: single delete, quantity or checkbox change, or
                // promotion switch. Taps from other ids do nothing.
                if (callView.getId() == R.id.b2b_cart_delete_button) {
                    // A single-line delete asks first. The dialog ignores back and outside taps,
                    // so only its two buttons close it, and only the positive one sends a delete
                    // request.
                    final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                            .title("提示")
                            .titleColorRes(R.color.orange_500)
                            .content("将删除此商品")
                            .contentColorRes(R.color.grey_700)
                            .backgroundColorRes(android.R.color.white)
                            .positiveText("确定")
                            .positiveColorRes(R.color.red_500)
                            .negativeText("取消")
                            .negativeColorRes(R.color.green_500)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    CartCell tempCell =  (CartCell) obj;
                                    List<String> codes = new ArrayList<>();
                                    List<String> cartIds = new ArrayList<>();
                                    codes.add(tempCell.getCode());
                                    cartIds.add(tempCell.getCartId());
                                    // Sends a one-line delete. deleteFromCart reloads the cart
                                    // when the server reports SUCCESS.
                                    deleteFromCart(codes, cartIds);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .widgetColorRes(R.color.blue_500)
                            .build();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (callView.getId() == R.id.b2b_cart_qty_m_input
                        || callView.getId() == R.id.b2b_cart_qty_o_input
                        || callView.getId() == R.id.b2b_cart_check_single) {
                    // The quantity inputs and the row checkbox both resend the whole line as
                    // one-element lists: code, current quantity, type code, cart id, promotion
                    // code and selection flag. Index 0 of every list describes the same line.
                    CartCell tempCell = (CartCell) obj;
                    List<String> codes = new ArrayList<>();
                    List<String> cartIds = new ArrayList<>();
                    List<String> qtys = new ArrayList<>();
                    List<String> types = new ArrayList<>();
                    List<String> promotionCodes = new ArrayList<>();
                    List<String> selectionFlags = new ArrayList<>();
                    codes.add(tempCell.getCode());
                    qtys.add(tempCell.getQty());
                    types.add(tempCell.getType().getCode());
                    cartIds.add(tempCell.getCartId());
                    if (tempCell.getJoinedPromotion() == null) {
                        // A line with no promotion is sent with an empty promotion code, so all
                        // six lists keep the same length.
                        promotionCodes.add("");
                    } else {
                        promotionCodes.add(tempCell.getJoinedPromotion().getCode());
                    }
                    // The checkbox sends the opposite of the stored flag: Y becomes N, and any
                    // other value becomes Y. It reports a general result, while quantity edits
                    // keep the flag and pass true so the toast names the quantity.
                    if (callView.getId() == R.id.b2b_cart_check_single) {
                        selectionFlags.add(tempCell.getSelectionFlag().equals("Y") ? "N" : "Y");
                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false);
                    } else {
                        selectionFlags.add(tempCell.getSelectionFlag());
                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, true);
                    }
                } else if (callView.getId() == R.id.b2b_cart_switch_button) {
                    // Opens a single-choice list of the line's available promotions. A line that
                    // already joined one gets a preselected entry and a neutral button to leave
                    // it; a line with none gets only the list.
                    final CartCell tempCell = (CartCell) obj;
                    final List<Product.Promotion> promotions = tempCell.getPromotions();
                    if (tempCell.getJoinedPromotion() != null) {
                        // A one-element array lets the anonymous callback below write to it. It
                        // stays -1, meaning no item is preselected, when the validity code is not
                        // Y or when no listed promotion has the joined code.
                        final int[] selectedIndex = {-1};
                        if (tempCell.getValidity().getCode().equals("Y")) {
                            for (int i = 0; i < promotions.size(); i++) {
                                // Matches by code and stops at the first hit.
                                if (tempCell.getJoinedPromotion().getCode().equals(promotions.get(i).getCode())) {
                                    selectedIndex[0] = i;
                                    break;
                                }
                            }
                        }
                        switchDialog = new MaterialDialog.Builder(activity)
                                .title("切换活动类型")
                                .titleColorRes(R.color.pink_500_lighter)
                                .autoDismiss(true)
                                .items(promotions)
                                .itemsColorRes(R.color.md_blue_300)
                                .itemsCallbackSingleChoice(selectedIndex[0], new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        selectedIndex[0] = which;
                                        List<String> codes = new ArrayList<>();
                                        List<String> qtys = new ArrayList<>();
                                        List<String> types = new ArrayList<>();
                                        List<String> promotionCodes = new ArrayList<>();
                                        List<String> selectionFlags = new ArrayList<>();
                                        List<String> cartIds = new ArrayList<>();
                                        codes.add(tempCell.getCode());
                                        qtys.add(tempCell.getQty());
                                        // Moving between promotions keeps the line's own type code
                                        // and changes only the promotion code.
                                        types.add(tempCell.getType().getCode());
                                        cartIds.add(tempCell.getCartId());
                                        for (int i = 0; i < promotions.size(); i++) {
                                            // The tapped row's text is mapped back to a code by
                                            // comparing it with each promotion's name, and the
                                            // first match wins. If no name matches, promotionCodes
                                            // stays empty.
                                            if (promotions.get(i).getName().equals(text)) {
                                                promotionCodes.add(promotions.get(i).getCode());
                                                break;
                                            }
                                        }
                                        selectionFlags.add(tempCell.getSelectionFlag());
                                        // Sent as a non-quantity change, so the toast shows the
                                        // general result.
                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false);
                                        return false;
                                    }
                                })
                                .positiveText("确定")
                                .positiveColorRes(R.color.pink_500_lighter)
                                .neutralText("不参加活动")
                                .neutralColorRes(R.color.orange_500_light)
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        List<String> codes = new ArrayList<>();
                                        List<String> qtys = new ArrayList<>();
                                        List<String> types = new ArrayList<>();
                                        List<String> promotionCodes = new ArrayList<>();
                                        List<String> selectionFlags = new ArrayList<>();
                                        List<String> cartIds = new ArrayList<>();
                                        cartIds.add(tempCell.getCartId());
                                        codes.add(tempCell.getCode());
                                        qtys.add(tempCell.getQty());
                                        // Leaving the promotion sends the fixed type PT with an
                                        // empty promotion code, and keeps the quantity and
                                        // selection unchanged.
                                        types.add("PT");
                                        promotionCodes.add("");
                                        selectionFlags.add(tempCell.getSelectionFlag());
                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false);
                                    }
                                })
                                .build();
                        // Kept in switchDialog, replacing any earlier picker.
                        switchDialog.show();
                    } else {
                        switchDialog = new MaterialDialog.Builder(activity)
                                .title("切换活动类型")
                                .titleColorRes(R.color.pink_500_lighter)
                                .items(promotions)
                                .autoDismiss(true)
                                .itemsColorRes(R.color.md_blue_300)
                                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        List<String> codes = new ArrayList<>();
                                        List<String> qtys = new ArrayList<>();
                                        List<String> types = new ArrayList<>();
                                        List<String> promotionCodes = new ArrayList<>();
                                        List<String> selectionFlags = new ArrayList<>();
                                        List<String> cartIds = new ArrayList<>();
                                        cartIds.add(tempCell.getCartId());
                                        codes.add(tempCell.getCode());
                                        qtys.add(tempCell.getQty());
                                        // A line without a promotion is sent with the fixed type
                                        // HD plus the chosen promotion's code, so it joins that
                                        // promotion.
                                        types.add("HD");
                                        for (int i = 0; i < promotions.size(); i++) {
                                            if (promotions.get(i).getName().equals(text)) {
                                                promotionCodes.add(promotions.get(i).getCode());
                                                break;
                                            }
                                        }
                                        selectionFlags.add(tempCell.getSelectionFlag());
                                        changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false);
                                        return false;
                                    }
                                })
                                .positiveText("确定")
                                .positiveColorRes(R.color.pink_500_lighter)
                                .build();
                        switchDialog.show();
                    }
                }
            }
        });
        // Caches as many off-screen row views as there are lines, so rows scrolled away and back
        // are reused without being rebound.
        recyclerView.setItemViewCacheSize(list.size());

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attached on every load, replacing the earlier listener, so it acts on the latest
                // groups. It returns early when either adapter list is null, which happens after
                // an empty cart load, because this listener still holds the groups of the last
                // non-empty load.
                if (cartCellAdapter.getCartCells() == null | cartCellAdapter.getCartGroups() == null) {
                    return;
                }
                List<String> codes = new ArrayList<>();
                List<String> qtys = new ArrayList<>();
                List<String> types = new ArrayList<>();
                List<String> promotionCodes = new ArrayList<>();
                List<String> selectionFlags = new ArrayList<>();
                List<String> cartIds = new ArrayList<>();
                // Walks every line of every group, so the request covers the whole cart, not only
                // the visible rows.
                for (int i = 0; i < cartGroups.size(); i++) {
                    for (int j = 0; j < cartGroups.get(i).getCartCells().size(); j++) {
                        CartCell tempCell = cartGroups.get(i).getCartCells().get(j);
                        cartIds.add(tempCell.getCartId());
                        codes.add(tempCell.getCode());
                        qtys.add(tempCell.getQty());
                        types.add(tempCell.getType().getCode());
                        if (tempCell.getJoinedPromotion() == null) {
                            promotionCodes.add("");
                        } else {
                            promotionCodes.add(tempCell.getJoinedPromotion().getCode());
                        }
                        // The CheckBox has already toggled when onClick runs, so isChecked gives
                        // the new state, and every line is sent with that one flag. Example: three
                        // lines and a tap that checks the box send three entries, each flagged Y,
                        // in one request.
                        selectionFlags.add(checkAll.isChecked() ? "Y" : "N");
                    }
                }
                changeQty(codes, qtys, types, promotionCodes, selectionFlags, cartIds, false);
            }
        });
        //判断价格,数量与是否全选
        double tempTotal = 0;
        boolean isAllChecked = true;
        // Adds price times quantity for the selected lines, and unchecks select-all as soon as a
        // line is unselected. Example: a selected line priced 12.50 with quantity 3 plus one
        // unselected line gives 37.50 and an unchecked box. The price must parse as a double and
        // the quantity as an int, or parsing throws.
        for (int i = 0; i < cartGroups.size(); i++) {
            for (int j = 0; j < cartGroups.get(i).getCartCells().size(); j++) {
                CartCell tempCell = cartGroups.get(i).getCartCells().get(j);
                if (tempCell.getSelectionFlag().equals("Y")) {
                    tempTotal += Double.parseDouble(tempCell.getPrice()) * Integer.parseInt(tempCell.getQty());
                } else {
                    checkAll.setChecked(false);
                    isAllChecked= false;
                }
            }
        }
        // Formats the sum to two decimals after a yen sign, so 37.5 becomes ¥37.50.
        priceTotal.setText("¥" + String.format("%.2f", tempTotal));
        // Checks the box only when no line was unselected; the setChecked(false) calls above cover
        // every other case.
        if (isAllChecked) {
            checkAll.setChecked(true);
        }
    }

    /**
     * Deletes cart lines in one DELETE request whose query string repeats a codes/cartIds pair for
     * each line. The fixed 1=1 parameter lets every pair start with an ampersand. Example: codes
     * [P1, P2] and cartIds [c1, c2] give ?1=1&codes=P1&cartIds=c1&codes=P2&cartIds=c2. cartIds
     * must be at least as long as codes, since both are read at the same index. With empty lists
     * only ?1=1 is sent.
     */
    private void deleteFromCart(List<String> codes, List<String> cartIds) {
        //自动循环添加url参数
        StringBuilder urlBuilder = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            urlBuilder
                    .append("&codes=")
                    .append(codes.get(i))
                    .append("&cartIds=")
                    .append(cartIds.get(i));
        }
        OkGo.<V3Response<CodeAndDescriptionAndReason>>delete("https://203.0.113.1:8888/hwb2b/api/v1/store/cart/products/?1=1" + urlBuilder.toString())
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> cv3Response, Call call, Response response) {
                        loadingDialog.dismiss();
                        // On SUCCESS the cart is reloaded so the deleted rows disappear. Otherwise
                        // the server's description, when present, is added to the failure toast
                        // and the rows stay as they are.
                        if (cv3Response.result.toString().equals("SUCCESS")) {
                            Toasty.success(activity, "删除成功!", Toast.LENGTH_SHORT).show();
                            getCart();
                        } else {
                            Toasty.error(activity, "删除失败!" + (cv3Response.returnObject == null ? "" : cv3Response.returnObject.getDescription()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        Toasty.error(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> cv3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends a batch of cart line updates. The six lists run in parallel, with entry i of each
     * describing one line, and are sent as repeated URL parameters of the same name. One endpoint
     * serves quantity, selection and promotion changes alike, and isQtyChanged only picks the
     * toast wording.
     */
    private void changeQty(List<String> codes, List<String> qtys, List<String> types, List<String> promotionCodes, List<String> selectionFlags, List<String> cartIds, final boolean isQtyChanged) {
        OkGo.<V3Response<CodeAndDescriptionAndReason>>post("https://203.0.113.1:8888/hwb2b/api/v1/store/cart/products/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .addUrlParams("codes", codes)
                .addUrlParams("qtys", qtys)
                .addUrlParams("types", types)
                .addUrlParams("cartIds", cartIds)
                .addUrlParams("promotionCodes", promotionCodes)
                .addUrlParams("selectionFlags", selectionFlags)
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> cv3Response, Call call, Response response) {
                        // Both outcomes reload the cart, so after a rejected change the rows go
                        // back to the server's values. The failure toast shows the first reason
                        // the server returned.
                        if (cv3Response.result.equals("SUCCESS")) {
                            loadingDialog.dismiss();
                            if (isQtyChanged) {
                                Toasty.success(activity, "数量修改成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.success(activity, "操作成功!", Toast.LENGTH_SHORT).show();
                            }
                            getCart();
                        } else {
                            loadingDialog.dismiss();
                            if (isQtyChanged) {
                                Toasty.error(activity, "数量修改失败!" + cv3Response.returnObject.getReasons().get(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toasty.error(activity, "操作失败!" + cv3Response.returnObject.getReasons().get(0), Toast.LENGTH_SHORT).show();
                            }
                            getCart();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        // Transport and parsing errors only show a message and do not reload the
                        // cart; onAfter hides the dialog.
                        Toasty.error(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> cv3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Collects the selected lines in group order and opens the order preview with them and the
     * displayed total. It shows a warning and stays on this screen when nothing is selected, which
     * includes an empty cart.
     */
    private void sendDataToOrderPreview() {
        OrderPreview orderPreview = new OrderPreview();
        List<CartCell> cartCells = new ArrayList<>();
        // groups are cleared to null when the cart is empty
        if (cartCellAdapter.getCartGroups() != null) {
            for (int i = 0; i < cartCellAdapter.getCartGroups().size(); i++) {
                for (int j = 0; j < cartCellAdapter.getCartGroups().get(i).getCartCells().size(); j++) {
                    CartCell tempCell = cartCellAdapter.getCartGroups().get(i).getCartCells().get(j);
                    // Only lines flagged Y go to the preview, matching the lines counted in the
                    // displayed total.
                    if (tempCell.getSelectionFlag().equals("Y")) {
                        cartCells.add(tempCell);
                    }
                }
            }
        }
        if (cartCells.size() == 0){
            Toasty.warning(activity, "没有选中的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        orderPreview.setProducts(cartCells);
        // Uses the label text with the yen sign included (for example ¥37.50), not a number, so
        // the total is whatever handleData last displayed.
        orderPreview.setTotalCost(priceTotal.getText().toString());
        Intent intent = new Intent(activity, OrderPreviewActivity.class);
        // The preview object travels as an intent extra under the key orderPreview.
        intent.putExtra("orderPreview", orderPreview);
        startActivity(intent);
    }

    /**
     * Asks before deleting every selected line. The dialog ignores back and outside taps, so the
     * user must pick a button.
     */
    private void confirmDeletingS() {
        confirmDeletingSDialog = new MaterialDialog.Builder(this)
                .title("提示")
                .titleColorRes(R.color.orange_500)
                .content("将删除勾选的商品商品")
                .contentColorRes(R.color.grey_700)
                .backgroundColorRes(android.R.color.white)
                .positiveText("确定")
                .positiveColorRes(R.color.red_500)
                .negativeText("取消")
                .negativeColorRes(R.color.green_500)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        List<String> codes = new ArrayList<>();
                        List<String> cartIds = new ArrayList<>();
                        // An empty cart is caught here and only warned about. With lines present
                        // but none selected, the request still goes out with no pairs.
                        if (cartCellAdapter.getCartGroups() == null || cartCellAdapter.getCartCells() == null) {
                            Toasty.warning(activity, "你的购物车里没有可供删除的商品", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < cartCellAdapter.getCartGroups().size(); i++) {
                            for (int j = 0; j < cartCellAdapter.getCartGroups().get(i).getCartCells().size(); j++) {
                                CartCell cartCell = cartCellAdapter.getCartGroups().get(i).getCartCells().get(j);
                                if (cartCell.getSelectionFlag().equals("Y")) {
                                    codes.add(cartCell.getCode());
                                    cartIds.add(cartCell.getCartId());
                                }
                            }
                        }
                        // Every selected line is removed in one request, and the cart reloads on
                        // success.
                        deleteFromCart(codes, cartIds);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .widgetColorRes(R.color.blue_500)
                .build();
        confirmDeletingSDialog.setCanceledOnTouchOutside(false);
        confirmDeletingSDialog.setCancelable(false);
        confirmDeletingSDialog.show();
    }

    /**
     * Sets activity first, because the rest of setup and every callback rely on it. It then builds
     * the drawer with this screen's item selected and ends with initDrawerPlus.
     */
    protected void initDrawer(final Bundle savedInstanceState) {
        activity = this;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.b2b_toolbar);
        setSupportActionBar(toolbar);
        // The identifiers tie items to the click handler below: 1 HomeActivity, 2
        // CategoryActivity, 3 this screen, 4 OrderGeneralActivity, 5 AddressActivity, 6
        // ChartActivityForOuter, 7 the expandable group whose children 8 and 9 are disabled, 10
        // about, 11 FastActivity, and the sticky item -1 MainActivity.
        Drawer drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHeader(R.layout.b2b_drawer_header)
                .addDrawerItems(
                        new SecondaryDrawerItem()
                                .withIdentifier(1)
                                .withName("首页")
                                .withIcon(FontAwesome.Icon.faw_home)
                                .withIconColorRes(R.color.md_blue_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_blue_600)
                                .withSelectedIconColorRes(R.color.md_blue_500)
                                .withTextColorRes(R.color.md_grey_700),
                        new SecondaryDrawerItem()
                                .withIdentifier(2)
                                .withName("商品分类")
                                .withIcon(FontAwesome.Icon.faw_tags)
                                .withIconColorRes(R.color.md_lime_600)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_lime_600)
                                .withSelectedIconColorRes(R.color.md_lime_700)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                        , new SectionDrawerItem()
                                .withName("我的")
                                .withTextColorRes(R.color.md_grey_700)

                        , new SecondaryDrawerItem()
                                .withIdentifier(11)
                                .withName("快速要货")
                                .withIcon(FontAwesome.Icon.faw_rocket)
                                .withIconColorRes(R.color.md_light_blue_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_light_blue_600)
                                .withSelectedIconColorRes(R.color.md_light_blue_500)
                        , new SecondaryDrawerItem()
                                .withIdentifier(3)
                                .withName("购物车")
                                .withIcon(FontAwesome.Icon.faw_shopping_cart)
                                .withIconColorRes(R.color.md_pink_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_pink_600)
                                .withSelectedIconColorRes(R.color.md_pink_500)
                        , new SecondaryDrawerItem()
                                .withIdentifier(4)
                                .withName("订单")
                                .withIcon(FontAwesome.Icon.faw_file_text)
                                .withIconColorRes(R.color.md_green_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_green_600)
                                .withSelectedIconColorRes(R.color.md_green_500)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)

                        , new SectionDrawerItem()
                                .withName("账户")
                                .withTextColorRes(R.color.md_grey_700)
                        , new SecondaryDrawerItem()
                                .withIdentifier(5)
                                .withName("收货地址")
                                .withIcon(FontAwesome.Icon.faw_map_pin)
                                .withIconColorRes(R.color.md_orange_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_orange_600)
                                .withSelectedIconColorRes(R.color.md_orange_500)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                        , new SecondaryDrawerItem()
                                .withIdentifier(6)
                                .withName("资金信息")
                                .withIcon(FontAwesome.Icon.faw_jpy)
                                .withIconColorRes(R.color.md_purple_500)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_purple_600)
                                .withSelectedIconColorRes(R.color.md_purple_500)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                                .withEnabled(true)
                                .withSelectable(false)

                        , new SectionDrawerItem()
                                .withName("其它")
                                .withTextColorRes(R.color.md_grey_700)
                        , new ExpandableDrawerItem()
                                .withIdentifier(7)
                                .withName("客户支持")
                                .withTextColorRes(R.color.md_grey_700)
                                .withIconTintingEnabled(true)
                                .withIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_users).actionBar().paddingDp(4))
                                .withIconColorRes(R.color.md_yellow_600)
                                .withArrowColorRes(R.color.md_grey_700)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                                .withSelectable(false)
                                .withEnabled(true)
                                .withSubItems(
                                        new SecondaryDrawerItem()
                                                .withIdentifier(8)
                                                .withName("操作指南 (即将推出)")
                                                .withLevel(2)
                                                .withIcon(FontAwesome.Icon.faw_hand_pointer_o)
                                                .withDisabledIconColorRes(R.color.md_grey_400)
                                                .withDisabledTextColorRes(R.color.md_grey_400)
                                                .withEnabled(false),
                                        new SecondaryDrawerItem()
                                                .withIdentifier(9)
                                                .withName("问题反馈 (即将推出)")
                                                .withLevel(2)
                                                .withIcon(FontAwesome.Icon.faw_question_circle_o)
                                                .withDisabledIconColorRes(R.color.md_grey_400)
                                                .withDisabledTextColorRes(R.color.md_grey_400)
                                                .withEnabled(false)
                                )
                        , new SecondaryDrawerItem()
                                .withIdentifier(10)
                                .withName("关于")
                                .withIcon(FontAwesome.Icon.faw_info)
                                .withIconColorRes(R.color.md_cyan_400)
                                .withTextColorRes(R.color.md_grey_700)
                                .withSelectedTextColorRes(R.color.md_cyan_500)
                                .withSelectedIconColorRes(R.color.md_cyan_400)
                                .withDisabledIconColorRes(R.color.md_grey_400)
                                .withDisabledTextColorRes(R.color.md_grey_400)
                                .withEnabled(true)
                                .withSelectable(false)
                )
                .addStickyDrawerItems(
                        new PrimaryDrawerItem()
                                .withIdentifier(-1)
                                .withName("返回应用中心")
                                .withIcon(FontAwesome.Icon.faw_chevron_circle_left)
                                .withIconColorRes(R.color.md_red_500)
                                .withTextColorRes(R.color.md_red_700)
                                .withSelectedTextColorRes(R.color.md_red_700)
                                .withSelectedIconColorRes(R.color.md_red_500)
                )

                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Most items start their screen and finish this one, so the back stack
                        // does not grow. Item 6 leaves this screen open underneath, and
                        // identifiers 3 and 7 do nothing here.
                        if (drawerItem != null) {
                            if (drawerItem.getIdentifier() == -1) {
                                activity.finish();
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 1) {
                                Intent intent = new Intent(activity, HomeActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 2) {
                                Intent intent = new Intent(activity, CategoryActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 3) {
                            } else if (drawerItem.getIdentifier() == 4) {
                                Intent intent = new Intent(activity, OrderGeneralActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 5) {
                                Intent intent = new Intent(activity, AddressActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (drawerItem.getIdentifier() == 6) {
                                Intent intent = new Intent(activity, ChartActivityForOuter.class);
                                intent.putExtra("name", "账户资金");
                                SharedPreferences preferences = getSharedPreferences("common", MODE_PRIVATE);
                                // Passes a fixed title and a URL from the common preferences, or
                                // an empty string when no URL is stored.
                                intent.putExtra("url", preferences.getString("tfbFunds", ""));
                                startActivity(intent);
                            } else if (drawerItem.getIdentifier() == 7) {
                                // the expandable item only toggles its sub items
                            } else if (drawerItem.getIdentifier() == 11) {
                                Intent intent = new Intent(activity, FastActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else {
                                // Any other identifier, such as 10, only shows a warning.
                                // Returning true marks the click as consumed so the drawer stays
                                // open; false lets it close.
                                Toasty.warning(activity, "模块暂未推出", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
        // Highlights the cart item, identifier 3, whose click branch does nothing.
        drawer.setSelection(3L);
        drawer.getHeader().findViewById(R.id.b2b_drawer_header)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.md_pink_500));
        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name))
                .setTitle(ContextCompat.getColor(activity, R.color.md_pink_500));
        // Runs last, so the header views that the builder created exist before they are filled in.
        initDrawerPlus(drawer);
    }

    private void initDrawerPlus(final Drawer drawer) {
        // Fills the drawer header from stored preferences, loads the token and builds the loading
        // dialog, all before onResume starts the first getCart.
        SharedPreferences preferences = getSharedPreferences("main", MODE_PRIVATE);
        // The letter view shows the first character of the stored full name, or nothing when the
        // name is empty, which also keeps substring from running on an empty string.
        String name = preferences.getString("fullname", "");
        ((RoundedLetterView) drawer.getHeader().findViewById(R.id.b2b_drawer_first_name)).setTitleText(name.isEmpty() ? "" : name.substring(0, 1));
        ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_full_name)).setText(name);
        SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
        // Set here so it exists before onResume's getCart reads it.
        token = pref.getString("token", "");
        // Built here inside initDrawer, which is why initDrawer must run before any request.
        loadingDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false)
                .build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        SharedPreferences preferences1 = getSharedPreferences("b2b", MODE_PRIVATE);
        String shopName = preferences1.getString("storeName", "");
        // A cached store name is shown with no request and ends setup. Otherwise the name is
        // fetched from the server.
        if (!shopName.isEmpty()) {
            ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(shopName);
            return;
        }
        OkGo.<MResponse<Store>>get("https://203.0.113.1:8888/hwb2b/api/v1/store/intro/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<Store>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(MResponse<Store> storeMResponse, Call call, Response response) {
                        loadingDialog.dismiss();
                        // SUCCESS shows the returned store name. FAIL and any other result show
                        // two different error toasts.
                        if (storeMResponse.result.toString().equals("SUCCESS")) {
                            ((TextView) drawer.getHeader().findViewById(R.id.b2b_drawer_store_name)).setText(storeMResponse.returnObject.getStoreName());
                        } else if (storeMResponse.result.toString().equals("FAIL")) {
                            Toasty.error(activity, "无法获取门店信息", Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException exception) {
                        // Hides the dialog at once on error; onAfter hides it again.
                        loadingDialog.dismiss();
                        Toasty.error(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(MResponse<Store> storeMResponse, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }
}
