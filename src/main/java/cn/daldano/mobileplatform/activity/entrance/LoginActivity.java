/*
 * Signs the user in and stores the returned token and person data in the "login" preferences and
 * in FinalDatas. It then starts two independent requests: one for the store funds and one for the
 * user's enterprises. With zero or one enterprise, enter() goes straight to MainActivity; with
 * several, a dialog lets the user choose. The chosen enterprise is saved under keys prefixed with
 * the user name, so different accounts on one device keep separate choices.
 */
package cn.daldano.mobileplatform.activity.entrance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.foundation.MainActivity;
import cn.daldano.mobileplatform.extra.UrlConfig;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.v3.Enterprise;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.v3.MResponse;
import cn.daldano.mobileplatform.v3.MStatus;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlerex.mobile.common.util.FinalDatas;
import com.lzy.okgo.OkGo;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录: signs in with user name and password, then chooses the enterprise where there are several.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText user;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user = (EditText) findViewById(R.id.login_user);
        password = (EditText) findViewById(R.id.login_password);
        // Pre-fills the user name that the last successful login saved.
        user.setText(getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", ""));
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the login and enterprise requests, which are tagged with this activity. The
        // funds request has no tag, so it is not cancelled here.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void login() {
        // The name is trimmed, but the password is checked only for emptiness and sent exactly as
        // typed.
        final String name = user.getText().toString().trim();
        if (name.isEmpty() || password.getText().toString().isEmpty()) {
            Toasty.warning(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.<MResponse<Map<String, String>>>post(UrlConfig.JWT_LOGIN_FORMAL)
                .tag(this)
                .params("username", name)
                .params("password", password.getText().toString())
                .execute(new JsonCallback<MResponse<Map<String, String>>>(this) {
                    @Override
                    public void onSuccess(MResponse<Map<String, String>> login, Call call, Response response) {
                        // Every non-SUCCESS status gets the same wrong-credentials message,
                        // whatever the server's reason.
                        if (login.result != MStatus.SUCCESS) {
                            Toasty.error(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String token = login.returnObject.get("token");
                        // The token is held in FinalDatas.INSTANCE for the running process, and
                        // also written to preferences, which OrderPayActivity reads.
                        FinalDatas.INSTANCE.setTOKEN(token);
                        getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                                .putString("user", name)
                                .putString("token", token)
                                .putString("personId", login.returnObject.get("personId"))
                                .putString("personName", login.returnObject.get("personName"))
                                .apply();
                        // Both requests start at once and neither waits for the other. enter() can
                        // therefore open MainActivity before the funds value is stored.
                        getFunds(token);
                        getEnterprises(name, token);
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The store's funds page (账户资金), which the me tab and the B2B screens open. */
    private void getFunds(String token) {
        // On success returnObject is written under "tfbFunds" in the "common" preferences. There
        // is no onMyError override here, so a failure writes nothing.
        OkGo.<MResponse<String>>get(UrlConfig.B2B_STORE_FUNDS)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<String>>(this) {
                    @Override
                    public void onSuccess(MResponse<String> funds, Call call, Response response) {
                        getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("tfbFunds", funds.returnObject).apply();
                    }
                });
    }

    private void getEnterprises(final String name, String token) {
        OkGo.<MResponse<List<Enterprise>>>get(UrlConfig.GET_ENTERPRISES)
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<List<Enterprise>>>(this) {
                    @Override
                    public void onSuccess(final MResponse<List<Enterprise>> enterprises, Call call, Response response) {
                        // A null list is treated like an empty one.
                        final List<Enterprise> list = enterprises.returnObject == null ? new ArrayList<Enterprise>() : enterprises.returnObject;
                        // With 0 enterprises enter() receives null and stores nothing. With
                        // exactly 1 it is chosen automatically without a dialog.
                        if (list.size() <= 1) {
                            enter(name, list.isEmpty() ? null : list.get(0));
                            return;
                        }
                        List<String> names = new ArrayList<>();
                        for (Enterprise enterprise : list) {
                            names.add(enterprise.getBgName());
                        }
                        // The names are added in list order, so the position the dialog reports
                        // indexes `list` directly.
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title("选择企业")
                                .items(names)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        enter(name, list.get(position));
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException e) {
                        Toasty.error(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * For user "li" the keys become "lienterpriseId" and "lienterpriseName".
     */
    private void enter(String name, Enterprise enterprise) {
        SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        if (enterprise != null) {
            editor.putString(name + "enterpriseId", enterprise.getBgId())
                    .putString(name + "enterpriseName", enterprise.getBgName());
        }
        // When enterprise is null the editor applies no changes, and MainActivity is still
        // started.
        editor.apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
