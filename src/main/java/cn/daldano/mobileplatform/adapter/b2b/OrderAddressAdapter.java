/*
 * Shows the user's delivery addresses as the children of one group with no header or footer, built
 * on the grouped adapter library. Each row shows the contact, the four address parts joined by
 * spaces and a phone number, and it checks its radio button when the address is marked in use.
 * Taps on the radio button and on the edit button both go to the same AdapterCallBack, which
 * receives the tapped view together with the address.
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

public class OrderAddressAdapter extends GroupedRecyclerViewAdapter {

    /**
     * May be null, in which case getChildrenCount reports zero rows; the list is held, not copied,
     * and setAddresses does not notify the adapter, so the caller must refresh after changing it.
     */
    private List<Address> addresses;

    private AdapterCallBack adapterCallBack;

    public AdapterCallBack getAdapterCallBack() {
        return adapterCallBack;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    public OrderAddressAdapter(Context context) {
        super(context);
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses){
        this.addresses = addresses;
    }

    public OrderAddressAdapter(Context context, List<Address> addresses) {
        super(context);
        this.addresses = addresses;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * With a single group, childPosition indexes addresses directly.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(addresses == null) return 0;
        return addresses.size();
    }

    /**
     * Required by the base class; hasHeader and hasFooter return false for every group.
     */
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
        return R.layout.cell_b2b_order_address;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        final Address address = addresses.get(childPosition);

        // Each null field becomes an empty string, so the joined text and setText never show
        // "null". For parts 1 to 3 the name of the region object is used, while part 4 is already
        // text. Parts named A, B and C with "Room 5" read "A B C Room 5"; if part 2 is null the
        // text reads "A  C Room 5", with two spaces.
        String receiverName = address.getContact() == null ? "" : address.getContact();
        String phone = address.getContactPhone() == null ? "" : address.getContactPhone();
        String mobilePhone = address.getContactMobilePhone() == null ? "" : address.getContactMobilePhone();
        String addressPart1 = address.getAddressPart1() == null ? "" : address.getAddressPart1().getName();
        String addressPart2 = address.getAddressPart2() == null ? "" : address.getAddressPart2().getName();
        String addressPart3 = address.getAddressPart3() == null ? "" : address.getAddressPart3().getName();
        String addressPart4 = address.getAddressPart4() == null ? "" : address.getAddressPart4();

        ((TextView)holder.itemView.findViewById(R.id.b2b_address_receiver)).setText(receiverName);
        ((TextView)holder.itemView.findViewById(R.id.b2b_address_address)).setText(addressPart1 + " " + addressPart2 + " " + addressPart3 + " " + addressPart4);
        ((TextView)holder.itemView.findViewById(R.id.b2b_address_mobile_phone)).setText( phone);
        ((TextView)holder.itemView.findViewById(R.id.b2b_address_mobile_phone)).setText( mobilePhone);

        // The mobile number is shown when present, and an empty mobile falls back to the landline,
        // so a row with phone "1234" and no mobile shows "1234".
        if(mobilePhone.isEmpty()){
            ((TextView)holder.itemView.findViewById(R.id.b2b_address_mobile_phone)).setText( phone);
        }

        // The view passed to the callback is looked up again from the row, so it is the radio
        // button itself; adapterCallBack must be set before rows can be tapped.
        holder.itemView.findViewById(R.id.b2b_address_use_this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_address_use_this),address);
            }
        });
        holder.itemView.findViewById(R.id.b2b_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallBack.startCallBack(holder.itemView.findViewById(R.id.b2b_address_edit),address);
            }
        });
        // Checked for the address in use and unchecked otherwise, so a recycled row shows its own state.
        if(address.getIsInUse() != null && address.getIsInUse().equals("Y")){
            ((RadioButton)holder.itemView.findViewById(R.id.b2b_address_use_this)).setChecked(true);
        } else {
            ((RadioButton)holder.itemView.findViewById(R.id.b2b_address_use_this)).setChecked(false);
        }
    }
}
