/*
 * Profile screen fragment that shows the user's nickname from the user-info endpoint and offers
 * logout, enterprise switching, a password change and web pages for account funds and order
 * tracking. Logout and enterprise switching remove the token (plus store or enterprise data),
 * start WelcomeActivity and finish the host. The saved enterprise is stored per user, under keys
 * made from the "user" preference value plus a suffix. Two expandable panels toggle so that at
 * most one is open. User info loads when the view is created and on pull-to-refresh, and the
 * request is cancelled in onDestroyView.
 */
package cn.daldano.mobileplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.model.JsonCallback;
import com.evlerex.mobile.common.model.User;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import es.dmoral.toasty.Toasty;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.Call;
import okhttp3.Response;

public class IndividualFragment extends Fragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaterialDialog loadingDialog;
    /**
     * Set in onAttach when the host is an AppCompatActivity. It is finished after logout or
     * switching, and is the context for some intents.
     */
    private AppCompatActivity activity;

    public IndividualFragment() {  }

    public static IndividualFragment newInstance() {
        IndividualFragment fragment = new IndividualFragment();
        Bundle args = new Bundle();
        args.putString("param1", "param1Value");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        final View view = inflater.inflate(R.layout.fragment_individual, container, false);

        // 加载框
        loadingDialog = new MaterialDialog.Builder(getContext()).customView(R.layout.loading_rainbow, false).build();

        // 下拉刷新
        swipeRefreshLayout = view.findViewById(R.id.person_root);
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(getContext(), R.color.blue_500),
            ContextCompat.getColor(getContext(), R.color.orange_500),
            ContextCompat.getColor(getContext(), R.color.green_500)
        );
        // Pull-to-refresh reloads only the user info, which also rewrites the avatar letter and
        // the name.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo(view); // 刷新获取用户信息
            }
        });

        // 退出登录
        view.findViewById(R.id.logout_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared unless the user confirms; the negative button just closes the
                // dialog.
                new MaterialDialog.Builder(getContext())
                        .title("提示")
                        .titleColor(ContextCompat.getColor(getContext(), R.color.orange_a700))
                        .content("你确定注销当前用户吗")
                        .positiveColor(ContextCompat.getColor(getContext(), R.color.green_a700))
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 首先清空token，然后再直接跳转到欢迎页面
                                getContext().getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("token").commit();
                                // Removes every key in the "storeInfo" preferences, so no selected
                                // store remains for the next login.
                                getContext().getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit().clear().apply(); // 清除掉当前选中的门店 信息
                                // Returns to WelcomeActivity, then finishes the host so Back
                                // cannot reach the logged-out screens.
                                Intent mainIntent = new Intent(getContext(), WelcomeActivity.class);
                                getContext().startActivity(mainIntent);
                                activity.finish();
                            }
                        })
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.red_a700))
                        .negativeText("取消")
                        .build()
                        .show();
            }
        });

        // 企业切换
        final String cellphone = getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "");
        // Shares the logout flow but also forgets the saved enterprise, so the next login can pick
        // one again.
        view.findViewById(R.id.enterprise_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getContext())
                        .title("提示")
                        .titleColor(ContextCompat.getColor(getContext(), R.color.orange_a700))
                        .content("你确定要切换企业吗(需要重新登录)?")
                        .positiveColor(ContextCompat.getColor(getContext(), R.color.green_a700))
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 首先清除掉token 然后跳转到 welcome
                                getContext().getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("token").commit();
                                // The key joins the "user" preference value and "enterpriseId"; a
                                // user value "abc" gives the key "abcenterpriseId".
                                getContext().getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove(cellphone + "enterpriseId").commit(); // 清除掉上次切换的enterpriseId
                                Intent loginIntent = new Intent(getContext(), WelcomeActivity.class);
                                getContext().startActivity(loginIntent);
                                activity.finish();
                            }
                        })
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.red_a700))
                        .negativeText("取消")
                        .build()
                        .show();
            }
        });
        // Reads the same per-user key that enterprise switching removes. An empty value means no
        // enterprise is saved for this user.
        String mEnterpriseId = getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString(cellphone + "enterpriseId", "");
        if(mEnterpriseId.isEmpty()) {
            // With no saved enterprise the whole row is hidden. Otherwise the name comes from the
            // matching "<user>enterpriseName" key.
            view.findViewById(R.id.enterprise_setting).setVisibility(View.GONE); // 没有保存的企业时不显示
        } else {
            ((TextView)view.findViewById(R.id.enterprise_name)).setText(getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString(cellphone + "enterpriseName", "")); // 显示当前企业名称
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The account-settings and enterprise-switch panels are kept exclusive: opening either one
        // collapses the other.
        final ExpandableLayout accountSettingDetail = view.findViewById(R.id.account_setting_detail);
        final ExpandableLayout enterpriseSwitchDetail = view.findViewById(R.id.enterprise_switch_detail);

        // 账户设置
        view.findViewById(R.id.account_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(accountSettingDetail.isExpanded()) {
                    accountSettingDetail.collapse(true);
                }else {
                    accountSettingDetail.expand(true);
                }
                // Runs after the toggle, so a tap that opens account settings also closes the
                // enterprise panel.
                if(enterpriseSwitchDetail.isExpanded()) enterpriseSwitchDetail.collapse(true);
            }
        });

        view.findViewById(R.id.account_funds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChartActivityForOuter.class);
                intent.putExtra("name","账户资金");
                // The URL comes from the "tfbFunds" key in the "common" preferences, or an empty
                // string if it was never saved.
                intent.putExtra("url",getContext().getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", ""));
                startActivity(intent);
            }
        });

        // 供应链订单跟踪(个人)
        view.findViewById(R.id.account_gyldd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChartActivityForOuter.class);
                intent.putExtra("name","供应链订单跟踪");
                // The same order-tracking page the home screen's order tile opens.
                intent.putExtra("url", "https://www.supplyhub.example/vscm/vscm/poList/");
                startActivity(intent);
            }
        });

        // 企业切换
        view.findViewById(R.id.enterprise_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(enterpriseSwitchDetail.isExpanded()) {
                    enterpriseSwitchDetail.collapse(true);
                }else {
                    enterpriseSwitchDetail.expand(true);
                }
                if(accountSettingDetail.isExpanded()) accountSettingDetail.collapse(true);
            }
        });

        // 修改密码
        view.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the account panel first, so it is closed when the user returns from
                // the password page.
                accountSettingDetail.collapse(true);//关闭账户设置那个窗口
                Intent intent = new Intent(getContext(), ChartActivityForOuter.class);
                intent.putExtra("name", "修改密码");
                // The current "user" preference value is added to the page URL as the user query
                // parameter.
                intent.putExtra("url", "https://mobile.supplyhub.example/common/changePassword.html?user=" + getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", ""));
                startActivity(intent);
            }
        });

        // The first load runs only after the views exist, because the callbacks write into this
        // view's children.
        getUserInfo(view);
    }

    /**
     * Sends the saved token as Authorization. On success it splits the nickname into the avatar
     * letter and the name text.
     */
    private void getUserInfo(final View view){
        GetRequest userInfoRequest = OkGo.get("https://dm.userinfo.example:8888/v3dm/api/token/user/info/")
                .tag(this)
                .headers("Authorization", getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json");
        userInfoRequest.execute(new JsonCallback<MResponse<User>>(getActivity()) {
            @Override
            public void onBefore(BaseRequest request) {
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(MResponse<User> user, Call call, Response httpResponse) {
                // 昵称首字显示在头像里，其余部分显示在旁边
                ((RoundedLetterView)view.findViewById(R.id.person_last_name)).setTitleText(user.returnObject.getNickname().substring(0, 1));
                ((TextView)view.findViewById(R.id.person_first_name)).setText(user.returnObject.getNickname().substring(1).replace("_", ""));
                ((TextView) view.findViewById(R.id.person_first_name)).setSelected(true);
            }

            @Override
            public void onMyError(Call call, Response response, MyException exception) {
                // Skips the toast once the fragment is detached and has no context.
                if (getContext() == null) return;
                Toasty.error(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(@Nullable MResponse<User> user, @Nullable Exception e) {
                // Runs after both success and error, so the spinner from onBefore or a pull
                // gesture always stops.
                swipeRefreshLayout.setRefreshing(false);  // 无论这里成功还是失败，都要去掉那个正在刷新
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Cancels the user-info request tagged with this fragment before its views are released.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not an AppCompatActivity, activity stays null.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }
}
