/*
 * Shows the cart products passed in as an order preview with box and unit totals, chooses a
 * delivery address, places the order, then moves on to payment or to the order list. The address
 * comes in the intentAddress extra, or else getDefaultAddress loads it. Tapping the address opens
 * the address screen with the preview and the current address and finishes this one. placeOrder
 * sends the address code and cart ids, and toPayment checks the enterprise payment config to
 * decide whether OrderPayActivity comes next.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.OrderGeneralActivity;
import cn.daldano.mobileplatform.adapter.b2b.OrderProductAdapter;
import cn.daldano.mobileplatform.model.CodeAndDescription;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.model.b2b.CartCell;
import cn.daldano.mobileplatform.model.b2b.OrderPreview;
import cn.daldano.mobileplatform.model.b2b.OrderResult;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 确认订单: the chosen cart products, the delivery address (the default one until another is
 * chosen), and the order placed; then the payment where the enterprise's configuration asks for it.
 */
public class OrderPreviewActivity extends AppCompatActivity {
    private AppCompatActivity activity;
    private String token;
    private MaterialDialog loadingDialog;
    private OrderPreview orderPreview;
    /**
     * The delivery address; null until it is given in the intent or loaded, and placeOrder refuses
     * to submit without it.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_order_preview);
        activity = this;
        token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        orderPreview = (OrderPreview) getIntent().getSerializableExtra("orderPreview");
        address = (Address) getIntent().getSerializableExtra("intentAddress");

        double boxes = 0;
        double units = 0;
        for (CartCell cell : orderPreview.getProducts()) {
            // Boxes per cell use integer division before being summed, so part boxes are dropped:
            // qty 30 with pack size 12 adds 2 boxes and 30 units.
            boxes += Integer.parseInt(cell.getQty()) / Integer.parseInt(cell.getPackM().getSize());
            units += Integer.parseInt(cell.getQty());
        }
        // The totals are stored on the preview, which goes along to the address screen.
        orderPreview.setTotalQtyM(boxes);
        orderPreview.setTotalQtyS(units);
        ((TextView) findViewById(R.id.b2b_order_preview_qty)).setText("箱数 " + (int) boxes + "  件数 " + (int) units);
        ((TextView) findViewById(R.id.b2b_order_preview_total_cost)).setText(orderPreview.getTotalCost());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.b2b_order_preview_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 2), ContextCompat.getColor(this, R.color.grey_300)));
        recyclerView.setAdapter(new OrderProductAdapter(this, orderPreview.getProducts()));

        findViewById(R.id.b2b_order_preview_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.b2b_order_preview_address_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderAddressActivity.class);
                // The preview and the current address go to the address screen, and this screen
                // finishes instead of staying behind it.
                intent.putExtra("orderPreview", orderPreview);
                intent.putExtra("selectedAddress", address);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.b2b_order_preview_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        // An address from the intent is shown as is; only without one is the default fetched.
        if (address == null) {
            getDefaultAddress();
        } else {
            showAddress();
        }
    }

    /**
     * A null address clears all three fields. Otherwise the address is three named parts followed
     * by the fourth part's text.
     */
    private void showAddress() {
        ((TextView) findViewById(R.id.b2b_order_preview_receiver)).setText(address == null ? "" : address.getContact());
        ((TextView) findViewById(R.id.b2b_order_preview_phone)).setText(address == null ? "" : address.getContactMobilePhone());
        ((TextView) findViewById(R.id.b2b_order_preview_address)).setText(address == null ? "" : address.getAddressPart1().getName()
                + " " + address.getAddressPart2().getName() + " " + address.getAddressPart3().getName() + " " + address.getAddressPart4());
    }

    private void getDefaultAddress() {
        OkGo.<V3Response<List<Address>>>get("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<Address>>>(this) {
                    @Override
                    public void onSuccess(V3Response<List<Address>> response, Call call, Response rawResponse) {
                        if (response.returnObject != null) {
                            for (Address a : response.returnObject) {
                                // The first address is taken, then any address flagged Y replaces
                                // it. The last default in the list wins, or the first address when
                                // none is flagged.
                                if (address == null || a.getIsDefault().equals("Y")) {
                                    address = a;
                                }
                            }
                        }
                        // Runs even when nothing came back, leaving the fields empty and address
                        // null.
                        showAddress();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void placeOrder() {
        if (address == null) {
            Toasty.warning(activity, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // One cart id per previewed product, in list order.
        List<String> cartIds = new ArrayList<>();
        for (CartCell cell : orderPreview.getProducts()) {
            cartIds.add(cell.getCartId());
        }
        // The address code goes as a parameter and each cart id as a cartIds URL parameter.
        OkGo.<V3Response<OrderResult>>post("https://203.0.113.10:8888/hwb2b/api/v1/store/order/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .params("addressCode", address.getCode())
                .addUrlParams("cartIds", cartIds)
                .execute(new JsonCallback2<V3Response<OrderResult>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<OrderResult> response, Call call, Response rawResponse) {
                        if (response.result.equals("SUCCESS")) {
                            // The created orders go to toPayment, which decides the next screen.
                            toPayment(response.returnObject);
                        } else {
                            Toasty.error(activity, "下单失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<OrderResult> response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /** Pays the new orders where the enterprise takes payment, else shows them in the order list. */
    private void toPayment(final OrderResult orderResult) {
        // Uses the same payment config request as OrderPayActivity, only to learn whether any
        // payment option exists.
        OkGo.<V3Response<List<CodeAndDescription>>>get("https://203.0.113.10:8888/hwb2b/api/v1/enterprise/payment/config/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<CodeAndDescription>>>(this) {
                    @Override
                    public void onSuccess(V3Response<List<CodeAndDescription>> response, Call call, Response rawResponse) {
                        Intent intent;
                        // SUCCESS with at least one option leads to payment, with orderFrom
                        // "preview" so that leaving the payment opens the order list. Any other
                        // answer shows success and goes straight to the order list.
                        if (response.result.equals("SUCCESS") && response.returnObject.size() > 0) {
                            intent = new Intent(activity, OrderPayActivity.class);
                            intent.putExtra("orderResult", orderResult);
                            intent.putExtra("orderFrom", "preview");
                        } else {
                            Toasty.success(activity, "下单成功", Toast.LENGTH_SHORT).show();
                            intent = new Intent(activity, OrderGeneralActivity.class);
                        }
                        startActivity(intent);
                        // This screen finishes on both paths, so back does not return to the
                        // placed order's preview.
                        finish();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        // On error no screen is opened and this one stays.
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
