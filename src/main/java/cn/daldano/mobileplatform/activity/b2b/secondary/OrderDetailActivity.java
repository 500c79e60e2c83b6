/*
 * Shows one order, looked up by the "orderNo" intent extra. The order's products are listed and
 * its cost, status, receiver and provider fields are filled in. The fetched order is kept in a
 * field shared by the product click handler and the payment step. Action buttons are shown or
 * hidden by the order's status code. Only the pay button makes a further request: it fetches the
 * enterprise payment configuration and, when that holds entries, opens OrderPayActivity with the
 * order's costs and number and closes this screen.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.b2b.OrderProductAdapter2;
import cn.daldano.mobileplatform.model.CodeAndDescription;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.OrderDetail;
import cn.daldano.mobileplatform.model.b2b.OrderGeneral;
import cn.daldano.mobileplatform.model.b2b.OrderResult;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.RecyclerViewDivider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailActivity extends AppCompatActivity {

    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private OrderProductAdapter2 orderProductAdapter;
    private MaterialDialog loadingDialog;
    private String token;
    private NestedScrollView nscrollView;
    /**
     * Null until the detail request succeeds. It is then the first order in the response and the
     * source for product clicks and payment amounts.
     */
    private OrderDetail order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initBasic comes first because the request below needs the token and the loading dialog.
        initBasic();
        initOtherView();
        Intent intent = getIntent();
        getOrderDetail(intent.getStringExtra("orderNo"));
    }

    protected void initOtherView() {
        nscrollView = (NestedScrollView) findViewById(R.id.b2b_order_detail_scroll);
        recyclerView = findViewById(R.id.b2b_order_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // 由外层 NestedScrollView 负责滚动
                return false;
            }
        });
        orderProductAdapter = new OrderProductAdapter2(this);
        orderProductAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // childPosition indexes the order's product list directly, the same list given to
                // the adapter in setProducts.
                OrderGeneral.OrderProduct orderProduct = order.getProducts().get(childPosition);
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("productCode", orderProduct.getCode());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(orderProductAdapter);
        // Rows are separated by a 2dp grey_300 divider.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,DisplayUtil.dip2px(this,2),ContextCompat.getColor(this,R.color.grey_300)));
        findViewById(R.id.b2b_order_detail_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    protected void initBasic() {
        activity = this;
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // Empty when no token was saved under "login"; it is sent unchanged as the Authorization
        // header on both requests.
        token = sp.getString("token", "");
        loadingDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false)
                .build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getOrderDetail(final String orderNo) {
        // The order number from the intent extra is appended as the orderNo query parameter.
        OkGo.get("https://203.0.113.10:8888/hwb2b/api/v1/store/order/?orderNo=" + orderNo)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept","application/json")
                .execute(new JsonCallback2<V3Response<List<OrderDetail>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<OrderDetail>> response, Call call, Response rawResponse) {
                        // The screen is filled only when the result is "SUCCESS" and at least one
                        // order came back. Otherwise a no-data warning is shown and the views keep
                        // their layout defaults.
                        if (response.result.equals("SUCCESS") && response.returnObject.size() > 0) {
                            // Only the first returned order is shown; any others are ignored.
                            order = response.returnObject.get(0);
                            orderProductAdapter.setProducts(order.getProducts());
                            orderProductAdapter.notifyDataSetChanged();
                            TextView number = (TextView) findViewById(R.id.b2b_order_detail_number);
                            // Shows the order number that was requested, not a value from the
                            // response.
                            number.setText(orderNo);
                            TextView status = (TextView) findViewById(R.id.b2b_order_detail_status);
                            status.setText(order.getStatus().getName());
                            TextView deliveryCost = (TextView) findViewById(R.id.b2b_order_detail_delivery_cost);
                            // Costs are shown with a "¥" prefix followed by the getter's value as
                            // returned.
                            deliveryCost.setText("¥" + order.getDeliveryCost());
                            TextView totalCost = (TextView) findViewById(R.id.b2b_order_pay_total_cost);
                            totalCost.setText("¥" + order.getTotalCost());
                            TextView operator = (TextView) findViewById(R.id.b2b_order_detail_operator);
                            operator.setText(order.getOperator());
                            TextView time = (TextView) findViewById(R.id.b2b_order_detail_time);
                            time.setText(order.getGeneratedTime());
                            TextView receiver = (TextView) findViewById(R.id.b2b_order_detail_receiver);
                            receiver.setText(order.getAddress().getContact());
                            TextView address = (TextView) findViewById(R.id.b2b_order_detail_address);
                            // The four address parts are joined with single spaces, so a blank
                            // part leaves a double space.
                            address.setText(order.getAddress().getAddressPart1() + " " + order.getAddress().getAddressPart2() + " " + order.getAddress().getAddressPart3() + " " + order.getAddress().getAddressPart4());
                            TextView receiverPhone = (TextView) findViewById(R.id.b2b_order_detail_receiver_phone);
                            receiverPhone.setText(order.getAddress().getContactMobilePhone());
                            TextView provider = (TextView) findViewById(R.id.b2b_order_detail_provider);
                            provider.setText(order.getProvider().getName());
                            TextView providerPhone = (TextView) findViewById(R.id.b2b_order_detail_provider_phone);
                            providerPhone.setText(order.getProvider().getPhone());
                            TextView providerEmail = (TextView) findViewById(R.id.b2b_order_detail_email);
                            providerEmail.setText(order.getProvider().getEmail());
                            TextView qtyMLabel = (TextView) findViewById(R.id.b2b_order_detail_qty_m);
                            qtyMLabel.setText(order.getTotalQtyM());
                            TextView qySLabel = (TextView) findViewById(R.id.b2b_order_detail_qty_s);
                            qySLabel.setText(order.getTotalQtyS());

                            // Each status check sets its buttons to VISIBLE or GONE explicitly, so
                            // the layout's defaults never decide visibility. Only the status code
                            // "DDMJFK" shows the pay button.
                            if(order.getStatus().getCode().equals("DDMJFK")){
                                findViewById(R.id.b2b_order_general_pay).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.b2b_order_general_pay).setVisibility(View.GONE);
                            }

                            // The status code "DSH" shows the approve and reject buttons together.
                            if (order.getStatus().getCode().equals("DSH")){
                                findViewById(R.id.b2b_order_general_approve).setVisibility(View.VISIBLE);
                                findViewById(R.id.b2b_order_general_reject).setVisibility(View.VISIBLE);
                            }else {
                                findViewById(R.id.b2b_order_general_approve).setVisibility(View.GONE);
                                findViewById(R.id.b2b_order_general_reject).setVisibility(View.GONE);
                            }

                            if (order.getStatus().getCode().equals("SHBH")){
                                findViewById(R.id.b2b_order_general_close).setVisibility(View.VISIBLE);
                            }else {
                                findViewById(R.id.b2b_order_general_close).setVisibility(View.GONE);
                            }

                            // Either "DDGB" or "JSWC" shows the buy-again button.
                            if(order.getStatus().getCode().equals("DDGB") || order.getStatus().getCode().equals("JSWC")){
                                findViewById(R.id.b2b_order_general_re_add).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.b2b_order_general_re_add).setVisibility(View.GONE);
                            }

                            // The listeners are attached after each successful load, so a click
                            // before data arrives does nothing, and the order field is set before
                            // payment reads it.
                            findViewById(R.id.b2b_order_general_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPaymentConfig(orderNo);
                                }
                            });
                            findViewById(R.id.b2b_order_general_approve).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The approve, reject, close and buy-again buttons only show a
                                    // warning toast pointing to the desktop client; they send no
                                    // request.
                                    Toasty.warning(activity,"移动端【审核通过】暂未推出\n请在桌面端操作",Toast.LENGTH_SHORT).show();
                                }
                            });
                            findViewById(R.id.b2b_order_general_reject).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toasty.warning(activity,"移动端【审核驳回】暂未推出\n请在桌面端操作",Toast.LENGTH_SHORT).show();
                                }
                            });
                            findViewById(R.id.b2b_order_general_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toasty.warning(activity,"移动端【关闭订单】暂未推出\n请在桌面端操作",Toast.LENGTH_SHORT).show();
                                }
                            });
                            findViewById(R.id.b2b_order_general_re_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toasty.warning(activity,"移动端【再次购买】暂未推出\n请在桌面端操作",Toast.LENGTH_SHORT).show();

                                }
                            });


                        } else {
                            Toasty.warning(activity, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<OrderDetail>> response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Runs only from the pay button. It decides whether the order can be paid by fetching the
     * enterprise payment configuration; the returned entries are only counted, not passed on.
     */
    private void getPaymentConfig(final String orderNo) {
        OkGo.get("https://203.0.113.10:8888/hwb2b/api/v1/enterprise/payment/config/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept","application/json")
                .execute(new JsonCallback2<V3Response<List<CodeAndDescription>>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<List<CodeAndDescription>> response, Call call, Response rawResponse) {
                        if (response.result.equals("SUCCESS")) {
                            // "SUCCESS" with an empty list means the enterprise needs no payment,
                            // so an error toast is shown and the user stays here.
                            if (response.returnObject.size() == 0) {
                                Toasty.error(activity, "所属企业无需支付", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(activity, OrderPayActivity.class);
                                OrderResult orderResult = new OrderResult();
                                // The costs come from the order loaded on this screen, not from
                                // the configuration response.
                                orderResult.setDeliveryCost(order.getDeliveryCost());
                                orderResult.setTotalCost(order.getTotalCost());
                                List<String> orderNos = new ArrayList<String>();
                                orderNos.add(orderNo);
                                // The pay screen takes a list of order numbers; here it holds
                                // exactly one element.
                                orderResult.setOrderNo(orderNos);
                                intent.putExtra("orderResult", orderResult);
                                // "detail" tells OrderPayActivity where the payment was started.
                                intent.putExtra("orderFrom","detail");
                                startActivity(intent);
                                // This screen is closed after starting the payment screen, so back
                                // from there does not return to it.
                                activity.finish();
                            }
                        } else if (response.result.equals("FAIL")) {
                            // "FAIL" gets its own message; any other result string is reported as
                            // a server error.
                            Toasty.error(activity, "无法获取企业支付配置", Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<List<CodeAndDescription>> response, Exception e) {
                        // Closes the dialog opened in onBefore whether the request succeeded or
                        // failed.
                        loadingDialog.dismiss();
                    }
                });
    }

}
