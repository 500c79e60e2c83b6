/*
 * Home-screen fragment that loads the user's module menu, app tree and user profile with the token
 * stored in the "login" preferences, caches each result, and then turns on the feature tiles the
 * menu allows. onAttach keeps the host activity, and onCreateView builds the pull-to-refresh
 * spinner and a modal loading dialog. onViewCreated then starts the three requests. A successful
 * menu load caches the JSON and calls handleMenu, which makes tiles opaque and clickable. Every
 * request is tagged with the fragment, so onDestroyView can cancel any still in flight.
 * Pull-to-refresh repeats only the menu request.
 */
package cn.daldano.mobileplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.b2b.HomeActivity;
import com.ramotion.navigationtoolbar.example.ChartActivityForOuter;
import cn.daldano.mobileplatform.model.JsonCallback;
import com.evlerex.mobile.common.model.Menu;
import com.evlerex.mobile.common.model.User;
import cn.daldano.mobileplatform.util.DisplayUtil;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.evlerex.mobile.common.model.AppTree;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class IndexFragment extends Fragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onAttach only when the host is an AppCompatActivity, otherwise null; the menu
     * callbacks use it for preferences and as the JsonCallback argument.
     */
    private AppCompatActivity activity;
    private MaterialDialog loadingDialog;
    /**
     * Kept as a field so the list-item callback can dismiss it; a new dialog replaces it on every
     * tap of the chart tile.
     */
    private MaterialDialog dataMenuDialog;
    /**
     * Null until the first successful menu load; each later success replaces it, and handleMenu
     * and the chart click handler read it.
     */
    private List<Menu> menus;
    /**
     * Filled by getAppTree; here it is only serialized into preferences.
     */
    private List<AppTree> appTree;
    private NestedScrollView scrollView;

    public IndexFragment() {}

    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("param1", "param1Value");
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_index, container, false);

        swipeRefreshLayout = view.findViewById(R.id.index_root);
        // The refresh spinner cycles through these three colors while it is shown.
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(getContext(), R.color.blue_500),
            ContextCompat.getColor(getContext(), R.color.orange_500),
            ContextCompat.getColor(getContext(), R.color.green_500)
        );
        // A manual refresh calls getMenu with diag false, so it shows the spinner, not the modal
        // dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMenu(false, view); // 重新加载菜单
            }
        });

        // 加载框
        loadingDialog = new MaterialDialog.Builder(getContext()).customView(R.layout.loading_rainbow, false).build();
        // Outside taps cannot close the loading dialog; only getMenu's onAfter dismisses it when
        // diag was true.
        loadingDialog.setCanceledOnTouchOutside(false);

        scrollView = view.findViewById(R.id.index_scroll_view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first menu load uses the blocking dialog. The app tree and user info show just
        // the spinner.
        getMenu(true, view);  // 获取菜单 并显示它

        getAppTree(false, view);

        getUserInfo(view);

        // 展开全部
        view.findViewById(R.id.index_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(getContext(), "已展现全部", Toast.LENGTH_SHORT, false).show();
            }
        });
    }

    /**
     * diag picks the progress UI: true shows loadingDialog, false shows the swipe spinner. The
     * Authorization header is the "token" preference, or an empty string if none is saved. The
     * view is passed on so handleMenu can find the tiles.
     */
    private void getMenu(Boolean diag, final View view){
        GetRequest menuRequest = OkGo.get("https://www.supplyhub.example/desktop/token/api/module/getlist/?appId=YOUR_APP_ID")
                .tag(this)
                .headers("Authorization", this.getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json");
        // A final copy, so the anonymous callback below can read the flag.
        final Boolean shouldShowLoadingDialog = diag;
        // The response is parsed into MResponse, whose returnObject carries the menu list.
        menuRequest.execute(new JsonCallback<MResponse<List<Menu>>>(activity) {

            @Override
            public void onBefore(BaseRequest request) {
                if(shouldShowLoadingDialog) loadingDialog.show();
                else swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(MResponse<List<Menu>> listMResponse, Call call, Response response) {
                menus = listMResponse.returnObject;
                // fastjson turns the list into a JSON array string, cached under "menus" in the
                // "login" preferences.
                String jsonString = JSONArray.toJSONString(menus);
                activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("menus", jsonString).apply(); // 保存菜单数据
                // Runs only after a successful parse, so tiles are never enabled from a failed
                // load.
                handleMenu(view);
            }

            @Override
            public void onMyError(Call call, Response response, MyException exception) {
                Toasty.error(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(@Nullable MResponse<List<Menu>> listMResponse, @Nullable Exception e) {
                // onAfter runs after both success and error, so whichever progress UI onBefore
                // opened is closed here.
                swipeRefreshLayout.setRefreshing(false);  // 无论这里成功还是失败，都要去掉那个正在刷新
                if(shouldShowLoadingDialog) loadingDialog.dismiss();
                else swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Same request pattern as getMenu, but success only caches the list under "appTree" and
     * changes no view.
     */
    private void getAppTree(Boolean diag, final View view){
        GetRequest appTreeRequest = OkGo.get("https://www.supplyhub.example/desktop/token/api/permission/getapptree?appId=YOUR_APP_ID")
            .tag(this)
            .headers("Authorization", this.getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
            .headers("Accept", "application/json");
        final Boolean shouldShowLoadingDialog = diag;
        appTreeRequest.execute(new JsonCallback<MResponse<List<AppTree>>>(activity) {

            @Override
            public void onBefore(BaseRequest request) {
                if(shouldShowLoadingDialog) loadingDialog.show();
                else swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(MResponse<List<AppTree>> listMResponse, Call call, Response response) {
                appTree = listMResponse.returnObject;
                activity.getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit()
                    .putString("appTree", JSONArray.toJSONString(appTree))
                    .apply(); // 保存appTree数据
            }

            @Override
            public void onMyError(Call call, Response response, MyException exception) {
                Toasty.error(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(@Nullable MResponse<List<AppTree>> listMResponse, @Nullable Exception e) {
                swipeRefreshLayout.setRefreshing(false);  // 无论这里成功还是失败，都要去掉那个正在刷新
                if(shouldShowLoadingDialog) loadingDialog.dismiss();
                else swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Walks the current menus. The chart and store-inspection tiles are enabled only when a menu
     * with that exact name has at least one child. The B2B, receiving and order tiles are enabled
     * on every call. Setting alpha to 1 makes a tile fully opaque to show it is active.
     */
    private void handleMenu(final View view) {
        for(int i = 0; i < menus.size(); i++) {
            // Matches on the exact name and a non-empty child list. If two menus share the name,
            // the later one's listener replaces the earlier one.
            if(menus.get(i).getName().equals("数据报表") && menus.get(i).getChildren().size() > 0) {
                view.findViewById(R.id.index_chart).setAlpha(1f);
                // The index is looked up in menus when the tile is clicked, so it reads the list
                // stored by the latest successful load.
                final int finalDataMenuIndex = i;
                view.findViewById(R.id.index_chart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击之后应该是一个弹窗
                        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                                if(item.getContent().equals("报表中心(New)")) {
                                    String mToken = activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
                                    Intent intent = new Intent(getContext(), ChartActivityForOuter.class);
                                    intent.putExtra("name", item.getContent());
                                    intent.putExtra("url", "https://www.reportdemo.example/demo/mobile.html?token=" + mToken);
                                    intent.putExtra("toolbar", "0");
                                    startActivity(intent);
                                    dataMenuDialog.dismiss(); // 关闭弹窗
                                } else {
                                    Intent intent = new Intent(getContext(), ChartActivityForOuter.class);
                                    intent.putExtra("name", item.getContent());
                                    // The tag is the child Menu attached when the list items were
                                    // built below.
                                    intent.putExtra("url", ((Menu)item.getTag()).getUrl());
                                    intent.putExtra("toolbar", "1");
                                    startActivity(intent);
                                    dataMenuDialog.dismiss(); // 关闭弹窗
                                }
                            }
                        });

                        // If the list is empty, the click does nothing and no dialog is built.
                        if(menus.size() == 0) return;
                        Menu dataMenu = menus.get(finalDataMenuIndex);

                        // Adds one row per child menu, with the child as its tag. For example, a
                        // menu with three children gives a three-row dialog.
                        for (int i = 0; i < dataMenu.getChildren().size(); i++) {
                            adapter.add(new MaterialSimpleListItem
                                .Builder(getContext())
                                .content(dataMenu.getChildren().get(i).getName())
                                .icon(R.drawable.ic_show_chart_black_24px)
                                .backgroundColor(Color.WHITE)
                                .iconPaddingDp(10)
                                .tag(dataMenu.getChildren().get(i))
                                .build()
                            );
                        }

                        // DisplayUtil.dip2px turns 38 dp into pixels for the device, which caps
                        // the title icon size.
                        dataMenuDialog = new MaterialDialog.Builder(getContext())
                            .title("数据报表")
                            .titleColorRes(R.color.orange_700)
                            .iconRes(R.drawable.icon_report)
                            .maxIconSize(DisplayUtil.dip2px(getContext(), 38))
                            .adapter(adapter, null)
                        .build();

                        dataMenuDialog.show();
                    }
                });
            }

            // Enabled under the same rule as the chart tile; tapping it navigates through ARouter
            // to "/xd/main".
            if(menus.get(i).getName().equals("督导巡店") && menus.get(i).getChildren().size() > 0){
                view.findViewById(R.id.index_xd).setAlpha(1f);
                view.findViewById(R.id.index_xd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/xd/main").navigation();
                    }
                });
            }
        }

        // B2B模块
        view.findViewById(R.id.index_b2b).setAlpha(1f);
        // Opens HomeActivity, and is enabled whatever the menu contains.
        view.findViewById(R.id.index_b2b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomeActivity.class);
                startActivity(intent);
            }
        });

        // 收货模块
        view.findViewById(R.id.shouhuo).setAlpha(1f);
        // The receiving tile navigates through ARouter to "/md/main".
        view.findViewById(R.id.shouhuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/md/main").navigation();
            }
        });

        // 定货模块
        view.findViewById(R.id.index_order).setAlpha(1f);
        view.findViewById(R.id.index_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order-tracking page in ChartActivityForOuter with no "toolbar" extra,
                // unlike the chart entries.
                Intent intent = new Intent(activity, ChartActivityForOuter.class);
                intent.putExtra("name","供应链订单跟踪");
                intent.putExtra("url", "https://www.supplyhub.example/vscm/vscm/poList/");
                startActivity(intent);
            }
        });
    }

    /**
     * The only lasting effect is saving the user's nickname as "fullname" in the "main"
     * preferences. Nothing on this screen shows it.
     */
    private void getUserInfo(final View view){
        GetRequest userInfoRequest = OkGo.get("https://dm.userinfo.example:8888/v3dm/api/token/user/info/")
                .tag(this)
                .headers("Authorization", this.getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json");
        userInfoRequest.execute(new JsonCallback<MResponse<User>>(getActivity()) {

            @Override
            public void onBefore(BaseRequest request) {
                // All three requests drive the same spinner, so the first one to finish hides it
                // even while others are still running.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(MResponse<User> user, Call call, Response httpResponse) {
                // 填充数据
                try {
                    // Any exception here is caught and printed, for example when returnObject is
                    // null or the fragment has no context.
                    getContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                            .putString("fullname", user.returnObject.getNickname())
                            .apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(Call call, Response response, MyException exception) {
                Toasty.error(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(@Nullable MResponse<User> user, @Nullable Exception e) {
                swipeRefreshLayout.setRefreshing(false);  // 无论这里成功还是失败，都要去掉那个正在刷新
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged with this fragment before its views go away, so late
        // callbacks do not touch views that are gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    // 绑定一个activity才能执行handleMenu
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not an AppCompatActivity, activity stays null.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }
}
