/*
 * Lists delivery addresses as children of one group with no header or footer, one cell_b2b_address
 * row each. Each bind shows the contact, the joined address, a phone number and whether the
 * address is the default. The set-default, edit and delete controls pass their view and address to
 * a shared AdapterCallBack. That callback must be set with setAdapterCallBack before any of them
 * is tapped.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

public class AddressAdapter extends GroupedRecyclerViewAdapter {

    private List<Address> addresses;

    /**
     * Receives every row action; handlers tell actions apart by the view passed in, whose id is
     * the set-default, edit or delete control.
     */
    private AdapterCallBack adapterCallBack;

    public AdapterCallBack getAdapterCallBack() {
        return adapterCallBack;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    public AddressAdapter(Context context) {
        super(context);
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        // Only swaps the list reference; the rows stay as they are until a notify method is
        // called.
        this.addresses = addresses;
    }

    public AddressAdapter(Context context, List<Address> addresses) {
        super(context);
        this.addresses = addresses;
    }

    @Override
    public int getGroupCount() {
        // Every address sits in one group, so child positions index the address list directly.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null address list shows no rows.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Header and footer are off, so their layouts and bind methods are never used for display.
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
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
        return R.layout.cell_b2b_address;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, int position) {
        // Captured as final so the click listeners below report this row's address, even after the
        // row is recycled and rebound.
        final Address address = addresses.get(position);
        String contact, contactPhone, contactMobilePhone, first, second, third, fourth;
        // Null fields become empty strings so no "null" text ever appears in the row.
        contact = address.getContact() == null ? "" : address.getContact();
        contactPhone = address.getContactPhone() == null ? "" : address.getContactPhone();
        contactMobilePhone = address.getContactMobilePhone() == null ? "" : address.getContactMobilePhone();
        first = address.getAddressPart1() == null ? "" : address.getAddressPart1().getName();
        second = address.getAddressPart2() == null ? "" : address.getAddressPart2().getName();
        third = address.getAddressPart3() == null ? "" : address.getAddressPart3().getName();
        fourth = address.getAddressPart4() == null ? "" : address.getAddressPart4();
        TextView textView = holder.itemView.findViewById(R.id.b2b_address_receiver);
        textView.setText(contact);
        TextView textView1 = holder.itemView.findViewById(R.id.b2b_address_address);
        // The four address parts are joined with single spaces, e.g. "A B C D"; a missing part
        // leaves a double space, such as "A  C D".
        textView1.setText(first+" "+second+" "+third+" "+fourth);
        // The same view is written three times. The net result shows the mobile phone, or the
        // contact phone when the mobile is empty, e.g. mobile "" and phone "123" shows "123".
        textView = holder.itemView.findViewById(R.id.b2b_address_mobile_phone);
        textView.setText(contactPhone);
        textView = holder.itemView.findViewById(R.id.b2b_address_mobile_phone);
        textView.setText(contactMobilePhone);
        if (contactMobilePhone.isEmpty()) {
            textView = holder.itemView.findViewById(R.id.b2b_address_mobile_phone);
            textView.setText(contactPhone);
        }
        // The default address gets a checked radio button and a half-faded delete control. Both
        // branches set both values, so a recycled row never keeps the previous address's state.
        // The flag must be non-null.
        if (address.getIsDefault().equals("Y")) {
            RadioButton radioButton = holder.itemView.findViewById(R.id.b2b_address_set_default);
            radioButton.setChecked(true);
            View v = holder.itemView.findViewById(R.id.b2b_address_delete);
            v.setAlpha(0.5f);
        } else {
            RadioButton radioButton = holder.itemView.findViewById(R.id.b2b_address_set_default);
            radioButton.setChecked(false);
            View v = holder.itemView.findViewById(R.id.b2b_address_delete);
            v.setAlpha(1.0f);
        }
        RadioButton radioButton = holder.itemView.findViewById(R.id.b2b_address_set_default);
        // Listeners are reattached on each bind. Each sends the control and the address to the
        // callback, which throws if no callback was set.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 设置默认地址
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_address_set_default),address);
            }
        });
        holder.itemView.findViewById(R.id.b2b_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 编辑该项
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_address_edit),address);
            }
        });
        holder.itemView.findViewById(R.id.b2b_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 删除该项
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_address_delete),address);
            }
        });
    }

}
