/*
 * Shows the order numbers and costs passed in the starting intent, loads the enterprise's payment
 * methods as radio buttons, and pays all the orders with the chosen method. getPaymentConfig fills
 * the options group. pay reads the checked button's tag as the payment type. leave opens the order
 * detail or the order list depending on orderFrom. The back button, the system back key and a
 * successful payment all go through leave, which finishes this screen.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.OrderGeneralActivity;
import cn.daldano.mobileplatform.model.CodeAndDescription;
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.OrderResult;
import cn.daldano.mobileplatform.util.MyException;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.Joiner;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单支付: the orders' cost and the payment options the enterprise offers; paying or going back
 * returns to where the payment was asked (the order detail, else the order list).
 */
public class OrderPayActivity extends AppCompatActivity {
    /**
     * This activity, kept for the anonymous callbacks, which need it as their context.
     */
    private AppCompatActivity activity;
    /**
     * Read once from the login preferences; an empty string when absent.
     */
    private String token;
    private MaterialDialog loadingDialog;
    private OrderResult orderResult;
    /**
     * Only "detail" leads back to the order detail; any other value, null included, leads to the
     * order list.
     */
    private String orderFrom;
    /**
     * Receives one button per payment option; each button's tag holds that option's code.
     */
    private RadioGroup options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_order_pay);
        activity = this;
        token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The intent must carry orderResult, since its order numbers and costs are read right
        // away.
        orderResult = (OrderResult) getIntent().getSerializableExtra("orderResult");
        orderFrom = getIntent().getStringExtra("orderFrom");
        ((TextView) findViewById(R.id.b2b_order_pay_order_no)).setText(Joiner.on("\n").join(orderResult.getOrderNo()));
        ((TextView) findViewById(R.id.b2b_order_pay_delivery_cost)).setText("运费 ¥" + orderResult.getDeliveryCost());
        ((TextView) findViewById(R.id.b2b_order_pay_total_cost)).setText("合计 ¥" + orderResult.getTotalCost());
        options = (RadioGroup) findViewById(R.id.b2b_order_pay_options);

        findViewById(R.id.b2b_order_pay_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        findViewById(R.id.b2b_order_pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // Options load asynchronously; until they arrive nothing can be checked and pay only
        // warns.
        getPaymentConfig();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the back button, so leaving always reopens
        // the screen the payment came from.
        leave();
    }

    private void getPaymentConfig() {
        OkGo.<V3Response<List<CodeAndDescription>>>get("https://203.0.113.10:8888/hwb2b/api/v1/enterprise/payment/config/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<List<CodeAndDescription>>>(this) {
                    @Override
                    public void onSuccess(V3Response<List<CodeAndDescription>> response, Call call, Response rawResponse) {
                        // A non-SUCCESS answer adds no options, so no payment can be chosen.
                        if (!response.result.equals("SUCCESS")) {
                            Toasty.error(activity, "无法获取企业支付配置", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (CodeAndDescription option : response.returnObject) {
                            RadioButton button = new RadioButton(activity);
                            // Generated ids let the RadioGroup track the checked button and let
                            // pay find it again by that id.
                            button.setId(View.generateViewId());
                            button.setText(option.getDescription());
                            button.setTag(option.getCode());
                            options.addView(button);
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void pay() {
        // With nothing checked the id is -1, findViewById returns null and the user is asked to
        // choose.
        View chosen = options.findViewById(options.getCheckedRadioButtonId());
        if (chosen == null) {
            Toasty.warning(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // The option code goes as paymentType, and each order number as an orderNos URL parameter,
        // so all the orders are paid in one request.
        OkGo.<V3Response<CodeAndDescriptionAndReason>>put("https://203.0.113.10:8888/hwb2b/api/v1/store/order/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .params("paymentType", (String) chosen.getTag())
                .addUrlParams("orderNos", orderResult.getOrderNo())
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> response, Call call, Response rawResponse) {
                        // Only a SUCCESS result leaves the screen; on failure the user stays and
                        // can try again.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(activity, response.returnObject.getDescription(), Toast.LENGTH_SHORT).show();
                            leave();
                        } else {
                            Toasty.error(activity, "支付失败:" + (response.returnObject == null ? "" : response.returnObject.getDescription()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /** The screen that asked for the payment finished itself, so it is started again. */
    private void leave() {
        Intent intent;
        // From the detail screen, the first order number is passed so that detail reopens for the
        // same order.
        if ("detail".equals(orderFrom)) {
            intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtra("orderNo", orderResult.getOrderNo().get(0));
        } else {
            intent = new Intent(activity, OrderGeneralActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen, so back from the next one does not return to the payment.
        finish();
    }
}
