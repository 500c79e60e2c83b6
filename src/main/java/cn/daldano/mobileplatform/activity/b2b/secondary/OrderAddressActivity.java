/*
 * Lets the user pick the delivery address for an order being previewed, then hands the choice back
 * to the order preview screen. The order preview and any earlier choice arrive as intent extras,
 * and every exit path returns both to OrderPreviewActivity and finishes this screen. On each
 * resume the address list is fetched again with the stored login token. The default address is
 * moved to the top, and the earlier choice is marked as in use. When the "shouldSkip" extra is "Y"
 * and that earlier choice is found, the screen returns to the preview straight away without
 * waiting for the user.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.b2b.OrderAddressAdapter;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.model.b2b.OrderPreview;
import cn.daldano.mobileplatform.util.AdapterCallBack;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderAddressActivity extends AppCompatActivity {

    /**
     * Set to this in initBasic so that the anonymous listeners and network callbacks below have a
     * Context to start activities, finish and show toasts.
     */
    private AppCompatActivity activity;
    private MaterialDialog loadingDialog;
    /**
     * Sent as the Authorization header on the address request; it is an empty string when no token
     * was saved under "login".
     */
    private String token;
    private NestedScrollView nsv;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private OrderAddressAdapter adapter;
    private OrderPreview orderPreview;
    /**
     * Starts as the "selectedAddress" extra, which may be null. After a reload it is replaced by
     * the matching list entry so that the in-use flag travels back to the preview.
     */
    private Address previousSelectedAddress;
    private String shouldSkip; // 为 Y 时找到已选地址后直接返回订单预览
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBasic must run before initOtherView, because the adapter is built with the activity
        // field and the dialog and token are needed by the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_address);
        Intent intent = getIntent();
        shouldSkip = intent.getStringExtra("shouldSkip");
        initBasic();
        initOtherView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the first load happens here. It also runs again when the
        // user comes back from the add or edit screens, which refreshes the list.
        getAddresses();
    }

    @Override
    public void onBackPressed() {
        // Same hand-back as the toolbar back button: the preview gets its original order and the
        // earlier address, which is null if none was passed in.
        Intent intent = new Intent(activity, OrderPreviewActivity.class);
        intent.putExtra("orderPreview",orderPreview);
        intent.putExtra("intentAddress",previousSelectedAddress);
        startActivity(intent);
        activity.finish();
    }

    protected void initOtherView() {
        findViewById(R.id.b2b_address_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderPreviewActivity.class);
                intent.putExtra("orderPreview",orderPreview);
                intent.putExtra("intentAddress",previousSelectedAddress);
                startActivity(intent);
                activity.finish();
            }
        });

        // Read here rather than in onCreate; the click handlers that use these fields run only
        // after this method returns.
        Intent intent = getIntent();
        orderPreview = (OrderPreview)intent.getSerializableExtra("orderPreview");
        previousSelectedAddress = (Address)intent.getSerializableExtra("selectedAddress");

        fab = (FloatingActionButton)findViewById(R.id.b2b_address_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddressAddActivity.class);
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the add-address click does not fire as well.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fab.hide();
                return true;
            }
        });

        adapter = new OrderAddressAdapter(activity);
        adapter.setAdapterCallBack(new AdapterCallBack() {
            @Override
            public void startCallBack(View view,Object message) {
                // The adapter sends the tapped row's Address as the message. The id of the tapped
                // view decides whether the address is used or edited.
                Address address = (Address)message;
                if(view.getId() == R.id.b2b_address_use_this){ /*  use this address for the order */
                    Intent intent = new Intent(activity, OrderPreviewActivity.class);
                    intent.putExtra("orderPreview",orderPreview);
                    intent.putExtra("intentAddress",address);
                    startActivity(intent);
                    activity.finish();
                } else if (view.getId() == R.id.b2b_address_edit){ /*  update address */
                    // AddressEdit 修改地址
                    Intent intent = new Intent(activity, AddressEditActivity.class);
                       intent.putExtra("ADDRESS",address);
                    intent.putExtra("orderPreview",orderPreview);
                    startActivity(intent);
                }
            }
        });
        recyclerView = findViewById(R.id.b2b_address_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // A 0dp divider height with a grey_300 colour.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,DisplayUtil.dip2px(this,0),ContextCompat.getColor(this,R.color.grey_300)));
        recyclerView.setAdapter(adapter);

        nsv = (NestedScrollView)findViewById(R.id.b2b_nested_scroll_view);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the button. Scrolling up, or a scroll event with no
                // vertical change, shows it again.
                if (scrollY > oldScrollY) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });
    }

    private void getAddresses(){
        OkGo.get("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept","application/json")
                .execute(new JsonCallback2<V3Response<List<Address>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<Address>> response, Call call, okhttp3.Response rawResponse) {
                        // An empty result skips list building and shows the no-address warning;
                        // the adapter keeps whatever it showed before.
                        if(response.returnObject.size()>0){
                            List<Address> addresses = response.returnObject;
                            // 默认地址移到列表最前
                            for (int i = 0;i<addresses.size();i++){
                                Address address = addresses.get(i);
                                if(address.getIsDefault().equals("Y")){
                                    addresses.remove(address);
                                    addresses.add(0,address);
                                }
                            }
                            adapter.setAddresses(addresses);
                            adapter.notifyDataSetChanged();
                            // Puts the top of the list, where the default sits, back in view after
                            // reloading.
                            nsv.scrollTo(0,0);
                            for(int i =0; i < adapter.getAddresses().size(); i ++){

                                // Addresses are matched by code rather than by object, since the
                                // reloaded list holds new instances.
                                if(previousSelectedAddress != null && adapter.getAddresses().get(i).getCode().equals(previousSelectedAddress.getCode())) {
                                    adapter.getAddresses().get(i).setIsInUse("Y");
                                    adapter.notifyDataSetChanged();
                                    previousSelectedAddress = adapter.getAddresses().get(i);
                                     // Only a match triggers the automatic return. With "Y" but no
                                     // match, the user stays on the list.
                                     if (shouldSkip != null && shouldSkip.equals("Y")) {
                                         Intent intent = new Intent(activity, OrderPreviewActivity.class);
                                         intent.putExtra("orderPreview", orderPreview);
                                         intent.putExtra("intentAddress", previousSelectedAddress);
                                         startActivity(intent);
                                         activity.finish();
                                     }
                                }
                            }
                        } else {
                            Toasty.warning(activity, "你没有收货地址", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, okhttp3.Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<Address>> response, Exception e) {
                        // Runs after success or error, so the non-cancelable loading dialog is
                        // always closed.
                        loadingDialog.dismiss();
                    }
                });
    }

    protected void initBasic(){
        activity = this;
        // The token is read once per creation, so a later login change is seen only when the
        // screen is created again.
        SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
        token = sp.getString("token","");
        loadingDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat,false)
                .build();
        // The dialog cannot be dismissed by back or outside taps while a request is running; only
        // onAfter closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

}
