/*
 * Binds a shopping cart into a grouped RecyclerView. Each CartGroup becomes a header row with its
 * header text, its own CartCell list supplies the child rows, and only the last group gets a
 * footer with an item count. Each child row splits the cell's quantity into whole packs plus loose
 * units using the pack size. The user can change either part through buttons or typed input; the
 * row then recomputes the line cost, writes the new total back into the CartCell and reports the
 * source view and cell through AdapterCallBack. Selection, delete and promotion-switch taps go
 * through the same callback, so it must be set before any row is tapped.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.CartCell;
import cn.daldano.mobileplatform.model.b2b.CartGroup;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class CartCellAdapter extends GroupedRecyclerViewAdapter {

    /**
     * 分组数据
     */
    private List<CartGroup> cartGroups;

    /**
     * 商品数据
     */
    private List<CartCell> cartCells;

    /**
     * Receives row taps and quantity edits as (view, CartCell) pairs; the receiver tells the
     * actions apart by which view is passed.
     */
    private AdapterCallBack adapterCallBack;

    /**
     * Only replaces the reference; nothing is redrawn until the caller notifies the adapter.
     */
    public void setCartGroups(List<CartGroup> cartGroups) {
        this.cartGroups = cartGroups;
    }

    /**
     * This flat list is read only by the footer count and getCartCells; child rows come from each
     * group's own cell list instead.
     */
    public void setCartCells(List<CartCell> cartCells) {
        this.cartCells = cartCells;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    /**
     * 构造方法
     */
    public CartCellAdapter(Context context) {
        // Leaves both lists null, so getGroupCount returns 0 and no rows are drawn until
        // setCartGroups is called.
        super(context);
    }

    /**
     * 构造方法
     */
    public CartCellAdapter(Context context, List<CartGroup> cartGroups, List<CartCell> cartCells) {
        super(context);
        this.cartGroups = cartGroups;
        this.cartCells = cartCells;
    }

    @Override
    public int getGroupCount() {
        return cartGroups == null ? 0 : cartGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition comes from the grouped adapter and must be within cartGroups; a group
        // whose cell list is null counts as having no children.
        if (cartGroups != null) {
            List<CartCell> list = cartGroups.get(groupPosition).getCartCells();
            return list == null ? 0 : list.size();
        }
        return 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header whenever the group list is set, even if that group has no
        // cells.
        return cartGroups == null ? false : true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean hasFooter(int groupPosition) {
        // Only the last group has a footer, e.g. with 3 groups only position 2; an empty list
        // yields size-1 = -1, which no position matches.
        return cartGroups == null ? false : groupPosition == (cartGroups.size() - 1);
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.b2b_cart_adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.b2b_cart_adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.cell_b2b_cart;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindHeaderViewHolder(final BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.b2b_cart_section_header_promotion, cartGroups.get(groupPosition).getHeader());
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindFooterViewHolder(final BaseViewHolder holder, final int groupPosition) {
        // The count is the size of the flat cartCells list, not this group's children or a sum of
        // quantities, e.g. 5 cells in the list gives "共 5 件商品". cartCells must be non-null once a
        // footer is bound.
        holder.setText(R.id.b2b_cart_section_footer_promotion, "共 " + cartCells.size() + " 件商品");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, int childPosition) {

        // Every listener below captures this same cell and changes its qty directly before
        // reporting it.
        final CartCell cartCell = cartGroups.get(groupPosition).getCartCells().get(childPosition);

        final TextView b2b_cart_product_fullname_cn = holder.itemView.findViewById(R.id.b2b_cart_product_fullname_cn);
        final TextView provide_name = holder.itemView.findViewById(R.id.provide_name);
        final TextView b2b_cart_barcode_code = holder.itemView.findViewById(R.id.b2b_cart_barcode_code);
        final TextView b2b_cart_cost_single_singles = holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles);

        final ImageButton b2b_cart_switch_button = holder.itemView.findViewById(R.id.b2b_cart_switch_button);
        final ImageButton b2b_cart_delete_button = holder.itemView.findViewById(R.id.b2b_cart_delete_button);
        final CheckBox b2b_cart_check_single = holder.itemView.findViewById(R.id.b2b_cart_check_single);
        final ImageButton b2b_cart_sub_o_button = holder.itemView.findViewById(R.id.b2b_cart_sub_o_button);
        final ImageButton b2b_cart_add_o_button = holder.itemView.findViewById(R.id.b2b_cart_add_o_button);
        final EditText b2b_cart_qty_o_input = holder.itemView.findViewById(R.id.b2b_cart_qty_o_input);
        final ImageButton b2b_cart_sub_m_button = holder.itemView.findViewById(R.id.b2b_cart_sub_m_button);
        final ImageButton b2b_cart_add_m_button = holder.itemView.findViewById(R.id.b2b_cart_add_m_button);
        final EditText b2b_cart_qty_m_input = holder.itemView.findViewById(R.id.b2b_cart_qty_m_input);

        final TextView b2b_cart_number_m_label = holder.itemView.findViewById(R.id.b2b_cart_number_m_label);
        final TextView b2b_cart_number_o_label = holder.itemView.findViewById(R.id.b2b_cart_number_o_label);

        // The check box's state is not changed here; the receiver of the callback decides, and the
        // box is re-synced from the selection flag on the next bind.
        b2b_cart_check_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(b2b_cart_check_single, cartCell);
            }
        });

        // Only "Y" counts as selected; getSelectionFlag must not return null.
        b2b_cart_check_single.setChecked(cartCell.getSelectionFlag().equals("Y"));

        b2b_cart_delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(b2b_cart_delete_button, cartCell);
            }
        });

        b2b_cart_product_fullname_cn.setText(cartCell.getNameFullCn());

        provide_name.setText("[" + cartCell.getProvider().code + "]" + cartCell.getProvider().name);

        b2b_cart_barcode_code.setText(cartCell.getBarcode() + " / " + cartCell.getCode());

        // A missing small pack leaves the unit name blank in both labels; the big pack (getPackM)
        // is not null-checked and must be present.
        String packS = cartCell.getPackS() == null ? "" : cartCell.getPackS().getName();

        b2b_cart_number_m_label.setText("箱数 (内含 " + cartCell.getPackM().getSize() + " " + packS + ")");
        b2b_cart_number_o_label.setText("零数 (单位 " + packS + ")");

        // Only "Y" shows the wrapper and "N" hides it; any other value leaves its visibility
        // untouched.
        if (cartCell.getOddFlag().equals("Y")) {
            holder.itemView.findViewById(R.id.b2b_cart_s_wrapper).setVisibility(View.VISIBLE);
        } else if (cartCell.getOddFlag().equals("N")) {
            holder.itemView.findViewById(R.id.b2b_cart_s_wrapper).setVisibility(View.GONE);
        }

        // Quantity and price arrive as strings and are parsed on every bind; non-numeric text
        // throws NumberFormatException. Example: price "2.5", qty "3" shows "¥2.5 × 3 = ¥7.50".
        int qty = Integer.parseInt(cartCell.getQty());
        double cost = Double.parseDouble(cartCell.getPrice());
        double money = Double.parseDouble(cartCell.getPrice()) * qty;
        b2b_cart_cost_single_singles.setText("¥" + cost + " × " + qty + " = ¥" + String.format("%.2f", money));

        // A pack size of 0 would make the division below throw. Example: qty 27 with pack size 12
        // gives 2 packs and 3 loose units.
        final int packMSize = Integer.parseInt(cartCell.getPackM().getSize());
        int qtyM = qty / packMSize;
        int qtyO = qty % packMSize;

        b2b_cart_qty_m_input.setText(String.valueOf(qtyM));
        b2b_cart_qty_o_input.setText(String.valueOf(qtyO));

        // Captured once at bind time; later edits reuse this price and never re-read it from the
        // cell.
        final double costSingle = cost;

        // Removes one pack. It refuses when the result would leave the total at 0 (1 pack, 0
        // loose) or make packs negative (0 packs, some loose). Example: pack size 12, 2 packs + 3
        // loose becomes 1 pack + 3 loose, so newQty = 15.
        b2b_cart_sub_m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) == 0) {
                    if (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) == 1) {
                        Toasty.warning(holder.itemView.getContext(), "箱数不得小于 1", Toasty.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) == 0) {
                        Toasty.warning(holder.itemView.getContext(), "箱数不得小于 0", Toasty.LENGTH_SHORT).show();
                        return;
                    }
                }

                // setText fires textWatcher_m synchronously, before newQty is read, so any
                // correction it makes to the loose field is included in the total.
                b2b_cart_qty_m_input.setText("" + (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) - 1));
                int newQty = (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString())) + Integer.parseInt(b2b_cart_qty_o_input.getText().toString());
                b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));

                cartCell.setQty("" + newQty);
                // The loose-units field is passed as the source view even for a pack change, as in
                // the other three buttons.
                adapterCallBack.startCallBack(b2b_cart_qty_o_input, cartCell);
            }
        });

        b2b_cart_add_m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    return;
                }
                // Stops adding once the pack field reads exactly 999999.
                if (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) == 999999) {
                    Toasty.warning(holder.itemView.getContext(), "箱数不得大于 999999", Toasty.LENGTH_SHORT).show();
                    return;
                }
                b2b_cart_qty_m_input.setText("" + (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) + 1));
                int newQty = (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString())) + Integer.parseInt(b2b_cart_qty_o_input.getText().toString());
                b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));

                cartCell.setQty("" + newQty);
                adapterCallBack.startCallBack(b2b_cart_qty_o_input, cartCell);
            }
        });

        // Keeps the row from showing zero in both fields: when the pack field becomes 0 while the
        // loose field is 0, it bumps loose units to 1. Empty text is ignored so the user can clear
        // a field and retype.
        TextWatcher textWatcher_m = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    return;
                }

                if (b2b_cart_qty_o_input.getText() == null || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    return;
                }

                if (Integer.parseInt(s.toString()) == 0) {
                    if (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) == 0) {
                        b2b_cart_qty_o_input.setText(String.valueOf(Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) + 1));
                    }
                }
            }
        };

        b2b_cart_qty_m_input.addTextChangedListener(textWatcher_m);

        // On the keyboard's Done action, the total is recomputed from both fields as packs × size
        // + loose, even when typed loose units reach or exceed the pack size. Example: 1 pack of
        // 12 plus 15 loose gives 27. Returning true consumes Done; other actions return false so
        // default handling runs. If either field is empty, the cart is left unchanged.
        b2b_cart_qty_m_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                        Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                        return true;
                    }
                    int newQty = (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString())) + Integer.parseInt(b2b_cart_qty_o_input.getText().toString());
                    b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));

                    cartCell.setQty("" + newQty);
                    adapterCallBack.startCallBack(b2b_cart_qty_m_input, cartCell);
                } else {
                    return false;
                }
                return true;
            }
        });

        // Runs on both gaining and losing focus. An empty field is refilled with the split
        // computed at bind time, not the latest button result, and the cell's qty is not touched
        // here.
        b2b_cart_qty_m_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (b2b_cart_qty_m_input.getText() == null || b2b_cart_qty_m_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    b2b_cart_qty_m_input.setText(String.valueOf(qtyM));
                    b2b_cart_qty_o_input.setText(String.valueOf(qtyO));
                }
            }
        });

        // Removes one loose unit, using the same two guards as the pack minus button with the
        // roles of the fields swapped. Example: 1 pack + 0 loose is refused the drop to -1, and 0
        // packs + 1 loose is refused the drop to a zero total.
        b2b_cart_sub_o_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) == 0) {
                    if (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) == 1) {
                        Toasty.warning(holder.itemView.getContext(), "零数不得小于 1", Toasty.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) == 0) {
                        Toasty.warning(holder.itemView.getContext(), "零数不得小于 0", Toasty.LENGTH_SHORT).show();
                        return;
                    }
                }

                b2b_cart_qty_o_input.setText("" + (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) - 1));
                int newQty = (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString())) + Integer.parseInt(b2b_cart_qty_o_input.getText().toString());
                b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));

                cartCell.setQty("" + newQty);
                adapterCallBack.startCallBack(b2b_cart_qty_o_input, cartCell);
            }
        });

        // Adding loose units never rolls them over into a pack; once the cap below is reached, the
        // user must use the pack button.
        b2b_cart_add_o_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    return;
                }
                // Loose units are held below packMSize by the button, so the highest reachable
                // remainder is packMSize - 1; for pack size 12 that is 11.
                if (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) == packMSize - 1) {
                    Toasty.warning(holder.itemView.getContext(), "零数必须小于 " + packMSize, Toasty.LENGTH_SHORT).show();
                    return;
                }
                b2b_cart_qty_o_input.setText("" + (Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) + 1));
                int newQty = (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString())) + Integer.parseInt(b2b_cart_qty_o_input.getText().toString());
                b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));
                cartCell.setQty("" + newQty);
                adapterCallBack.startCallBack(b2b_cart_qty_o_input, cartCell);
            }
        });

        // Mirror of textWatcher_m: when the loose field becomes 0 while the pack field is 0, it
        // raises packs to 1.
        TextWatcher textWatcher_o = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    return;
                }

                if (Integer.parseInt(s.toString()) == 0) {
                    if (Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) == 0) {
                        b2b_cart_qty_m_input.setText(String.valueOf(Integer.parseInt(b2b_cart_qty_m_input.getText().toString()) + 1));
                    }
                }

            }
        };

        b2b_cart_qty_o_input.addTextChangedListener(textWatcher_o);

        // Same recomputation as the pack field's Done handler, and it also reports the pack field
        // as the source view.
        b2b_cart_qty_o_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (b2b_cart_qty_m_input.getText().toString().isEmpty() || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                        Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                        return true;
                    }
                    int newQty = Integer.parseInt(b2b_cart_qty_o_input.getText().toString()) + (packMSize * Integer.parseInt(b2b_cart_qty_m_input.getText().toString()));
                    b2b_cart_cost_single_singles.setText("¥" + costSingle + " × " + newQty + " = ¥" + String.format("%.2f", costSingle * newQty));
                    cartCell.setQty("" + newQty);
                    adapterCallBack.startCallBack(b2b_cart_qty_m_input, cartCell);
                } else {
                    return false;
                }
                return true;
            }
        });

        // Mirrors the pack field's focus handler and restores both fields together, so the pair
        // stays consistent.
        b2b_cart_qty_o_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (b2b_cart_qty_o_input.getText() == null || b2b_cart_qty_o_input.getText().toString().isEmpty()) {
                    Toasty.warning(holder.itemView.getContext(), "不能为空", Toasty.LENGTH_SHORT).show();
                    b2b_cart_qty_m_input.setText(String.valueOf(qtyM));
                    b2b_cart_qty_o_input.setText(String.valueOf(qtyO));
                }
            }
        });

        // Cells with validity code "N" are dimmed to half alpha, with every quantity control and
        // the check box disabled. Both branches set every property because rows are recycled;
        // without the else branch, a valid cell could inherit a dimmed, disabled row.
        if (cartCell.getValidity().getCode().equals("N")) {
            b2b_cart_add_m_button.setEnabled(false);
            b2b_cart_sub_m_button.setEnabled(false);
            b2b_cart_add_o_button.setEnabled(false);
            b2b_cart_sub_o_button.setEnabled(false);
            b2b_cart_qty_m_input.setEnabled(false);
            b2b_cart_qty_o_input.setEnabled(false);

            b2b_cart_add_m_button.setAlpha(0.5f);
            b2b_cart_sub_m_button.setAlpha(0.5f);
            b2b_cart_add_o_button.setAlpha(0.5f);
            b2b_cart_sub_o_button.setAlpha(0.5f);
            b2b_cart_qty_m_input.setAlpha(0.5f);
            b2b_cart_qty_o_input.setAlpha(0.5f);
            b2b_cart_product_fullname_cn.setAlpha(0.5f);
            b2b_cart_barcode_code.setAlpha(0.5f);
            b2b_cart_cost_single_singles.setAlpha(0.5f);

            holder.itemView.findViewById(R.id.b2b_cart_barcode_code_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_number_m_label).setAlpha(0.5f);
            holder.itemView.findViewById(R.id.b2b_cart_number_o_label).setAlpha(0.5f);

            b2b_cart_check_single.setEnabled(false);

            // The "(已失效)" prefix replaces the plain name set earlier in this method.
            b2b_cart_product_fullname_cn.setText("(已失效) " + cartCell.getNameFullCn());
        } else {
            b2b_cart_add_m_button.setEnabled(true);
            b2b_cart_sub_m_button.setEnabled(true);
            b2b_cart_add_o_button.setEnabled(true);
            b2b_cart_sub_o_button.setEnabled(true);
            b2b_cart_qty_m_input.setEnabled(true);
            b2b_cart_qty_o_input.setEnabled(true);

            b2b_cart_add_m_button.setAlpha(1f);
            b2b_cart_sub_m_button.setAlpha(1f);
            b2b_cart_add_o_button.setAlpha(1f);
            b2b_cart_sub_o_button.setAlpha(1f);
            b2b_cart_qty_m_input.setAlpha(1f);
            b2b_cart_qty_o_input.setAlpha(1f);
            b2b_cart_product_fullname_cn.setAlpha(1f);
            b2b_cart_barcode_code.setAlpha(1f);
            b2b_cart_cost_single_singles.setAlpha(1f);

            holder.itemView.findViewById(R.id.b2b_cart_barcode_code_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_cost_single_singles_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_number_m_label).setAlpha(1f);
            holder.itemView.findViewById(R.id.b2b_cart_number_o_label).setAlpha(1f);

            b2b_cart_check_single.setEnabled(true);

            b2b_cart_product_fullname_cn.setText(cartCell.getNameFullCn());
        }

        // The switch button shows whenever promotions is non-null, including an empty list.
        if (cartCell.getPromotions() == null) {
            b2b_cart_switch_button.setVisibility(View.GONE);
        } else {
            b2b_cart_switch_button.setVisibility(View.VISIBLE);
        }

        b2b_cart_switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapterCallBack.startCallBack(b2b_cart_switch_button, cartCell);
            }
        });
    }

    public List<CartGroup> getCartGroups() {
        return cartGroups;
    }

    public List<CartCell> getCartCells() {
        return cartCells;
    }
}
