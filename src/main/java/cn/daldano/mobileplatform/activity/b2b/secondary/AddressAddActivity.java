/*
 * Screen that collects a new store address (contact, phone, province/city/county and detail text)
 * and sends it to the server with an HTTP PUT. onCreate runs initBasic first, to read the login
 * token and build the blocking loading dialog, then initOtherView, to bind the views, wire the
 * listeners and start a fresh Address. Tapping the area field opens a bottom-sheet selector that
 * loads each level on demand from the areas endpoint by parent code; the chosen codes and names go
 * into the shared address field. The confirm button tracks whether all four inputs are non-empty,
 * and addAddress reads address plus the text fields to build the request, closing the screen on
 * success.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.model.b2b.Area;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.widget.ClearEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each listener is an anonymous class, so the activity and address fields let them reach shared
 * state without qualified this references.
 */
public class AddressAddActivity extends AppCompatActivity {
    /**
     * Alias of this, set in initBasic; used for toasts, callbacks and finish() from inside
     * anonymous classes.
     */
    private AppCompatActivity activity;
    /**
     * Authorization header value sent with every request from this screen; empty string when no
     * login token is stored.
     */
    private String token;
    /**
     * Spinner dialog shown while the add request is in flight; built once in initBasic and reused.
     */
    private MaterialDialog loadingDialog;
    private ClearEditText contactInput;
    private ClearEditText phoneInput;
    private ClearEditText detailedAddressInput;
    private TextView areaInput;
    private Button confirmButton;
    /**
     * Holds the three area levels picked in the selector; written by onAddressSelected and read by
     * addAddress and by the next opening of the selector.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initBasic must run first: it sets activity, token and loadingDialog, which the listeners
        // installed by initOtherView use later.
        initBasic();
        initOtherView();
    }

    protected void initOtherView() {
        ((TextView) AddressAddActivity.this.findViewById(R.id.b2b_address_edit_title)).setText("地址新增");
        contactInput = (ClearEditText) findViewById(R.id.b2b_address_edit_contact);
        phoneInput = (ClearEditText) findViewById(R.id.b2b_address_edit_phone);
        areaInput = (TextView) findViewById(R.id.b2b_address_edit_area);
        detailedAddressInput = (ClearEditText) findViewById(R.id.b2b_address_edit_address_detail);
        confirmButton = (Button) findViewById(R.id.b2b_address_edit_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
        // Installs the watchers before address is created; they only fire on later text changes,
        // so the order is harmless.
        controlConfirmButton();
        // Starts each visit with an empty address; the area codes are filled only through the
        // selector dialog.
        address = new Address();
        areaInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectingAreaDialog();
            }
        });
        AddressAddActivity.this.findViewById(R.id.b2b_address_edit_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    protected void initBasic() {
        activity = this;
        // The token comes from the private "login" preferences file; a missing key yields ""
        // rather than null.
        SharedPreferences loginSP = getSharedPreferences("login", MODE_PRIVATE);
        token = loginSP.getString("token", "");
        // Non-cancelable by back press or outside touch, so the user cannot act while the add
        // request runs; onAfter is what dismisses it.
        loadingDialog = new MaterialDialog.Builder(AddressAddActivity.this).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void addAddress() {
        // Checks only the character count: "13800138000" (11 chars) passes, while "1380013800" (10
        // chars) shows a warning and sends nothing.
        if (phoneInput.getText().toString().length()!=11){
            Toasty.warning(activity,"手机号不规范", Toast.LENGTH_SHORT).show();
            return;
        }
        // All fields travel as query parameters: area codes are appended as they are, while free
        // text is passed through Uri.encode so spaces and non-ASCII characters survive. The same
        // phone text fills both contactMobilePhone and contactPhone, and isDefault is always N.
        OkGo.<V3Response<CodeAndDescriptionAndReason>>put("https://203.0.113.10:8888/hwb2b" + "/api/v1/store/addresses/"
                + "?addressPart1=" + address.getAddressPart1().getCode() + "&addressPart2=" + address.getAddressPart2().getCode()
                + "&addressPart3=" + address.getAddressPart3().getCode() + "&addressPart4=" + Uri.encode(detailedAddressInput.getText().toString())
                + "&contact=" + Uri.encode(contactInput.getText().toString())
                + "&contactMobilePhone=" + Uri.encode(phoneInput.getText().toString())
                + "&contactPhone=" + Uri.encode(phoneInput.getText().toString())
                + "&isDefault=N")
                .tag(AddressAddActivity.this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(AddressAddActivity.this) {

                    // Runs before the request is sent, blocking the screen with the loading
                    // dialog.
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> modelV3Response, Call call, Response response) {
                        // Only a result of exactly "SUCCESS" closes the screen; any other result
                        // leaves the form filled so the user can try again.
                        if (modelV3Response.result.equals("SUCCESS")) {
                            // The success toast shows the server-supplied description from the
                            // return object.
                            Toasty.success(activity, modelV3Response.returnObject.getDescription(), Toast.LENGTH_SHORT).show();
                            activity.finish();
                        } else {
                            Toasty.warning(activity, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Called for failures that JsonCallback2 reports as MyException; its message
                    // is shown as given.
                    @Override
                    public void onMyError(Call call, Response response, MyException myException) {
                        Toasty.error(activity, myException.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Runs after success or failure, so the loading dialog is always released once
                    // the request ends.
                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> modelV3Response, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void showSelectingAreaDialog() {
        // Supplies data to the selector one level at a time: the dialog asks for provinces first,
        // then for the children of whatever the user tapped, passing that item's id as the parent
        // code.
        AddressProvider addressProvider = new AddressProvider() {
            // The request is tagged with the anonymous provider, not the activity, so it does not
            // share a tag with the add request.
            @Override
            public void provideProvinces(final AddressReceiver<Province> addressReceiver) {
                // 获取省级数据
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b" + "/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", "")
                        .headers("Authorization", token)
                        .headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {

                            @Override
                            public void onSuccess(V3Response<Area> modelV3Response, Call call, Response response) {
                                if (modelV3Response.result.equals("SUCCESS")) {
                                    List<Province> provinceList = new ArrayList<>();
                                    // Maps each server pair one to one (code to id, name to name);
                                    // an empty pairs list sends an empty list to the dialog.
                                    for (int i = 0; i < modelV3Response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = modelV3Response.returnObject.getPairs().get(i);
                                        Province provinceInfo = new Province();
                                        provinceInfo.id = pair.getCode();
                                        provinceInfo.name = pair.getName();
                                        provinceList.add(provinceInfo);
                                    }
                                    // Hands the list to the dialog, which fills that level's tab.
                                    addressReceiver.send(provinceList);
                                } else {
                                    // On a non-success result nothing is sent to the receiver, so
                                    // that level of the selector gets no data.
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // No loading dialog for area lookups, so the bottom sheet stays usable
                            // while they load.
                            @Override
                            public void onBefore(BaseRequest request) {
                            }

                            @Override
                            public void onAfter(V3Response<Area> modelV3Response, Exception e) {
                            }

                            @Override
                            public void onMyError(Call call, Response response, MyException myException) {
                                Toasty.error(activity, myException.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void provideCitiesWith(String provinceId, final AddressReceiver<City> addressReceiver) {
                // 获取市级数据
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b" + "/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", provinceId)
                        .headers("Authorization", token)
                        .headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {

                            @Override
                            public void onSuccess(V3Response<Area> modelV3Response, Call call, Response response) {
                                // Same mapping as for provinces, producing City items.
                                if (modelV3Response.result.equals("SUCCESS")) {
                                    List<City> cityList = new ArrayList<>();
                                    for (int i = 0; i < modelV3Response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = modelV3Response.returnObject.getPairs().get(i);
                                        City cityInfo = new City();
                                        cityInfo.id = pair.getCode();
                                        cityInfo.name = pair.getName();
                                        cityList.add(cityInfo);
                                    }
                                    addressReceiver.send(cityList);
                                } else {
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                            }

                            @Override
                            public void onAfter(V3Response<Area> modelV3Response, Exception e) {
                            }

                            @Override
                            public void onMyError(Call call, Response response, MyException myException) {
                                Toasty.error(activity, myException.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void provideCountiesWith(String cityId, final AddressReceiver<County> addressReceiver) {
                // 获取县级数据
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b" + "/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", cityId)
                        .headers("Authorization", token)
                        .headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {

                            @Override
                            public void onSuccess(V3Response<Area> modelV3Response, Call call, Response response) {
                                // Same mapping again, producing County items.
                                if (modelV3Response.result.equals("SUCCESS")) {
                                    List<County> countyList = new ArrayList<>();
                                    for (int i = 0; i < modelV3Response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = modelV3Response.returnObject.getPairs().get(i);
                                        County countyInfo = new County();
                                        countyInfo.id = pair.getCode();
                                        countyInfo.name = pair.getName();
                                        countyList.add(countyInfo);
                                    }
                                    addressReceiver.send(countyList);
                                } else {
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                            }

                            @Override
                            public void onAfter(V3Response<Area> modelV3Response, Exception e) {
                            }

                            @Override
                            public void onMyError(Call call, Response response, MyException myException) {
                                Toasty.error(activity, myException.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

            }

            // Streets are never fetched; the receiver gets null instead of a list, and
            // onAddressSelected ignores the street argument.
            @Override
            public void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver) {
                // No request is made here, so no street data ever reaches the dialog.
                addressReceiver.send(null);
            }
        };
        final BottomDialog dialog = new BottomDialog(activity);
        // Pre-seeds the selector only when all three levels and their codes are present, so
        // reopening after a full selection starts from the previous choice.
        if (address.getAddressPart1() != null && address.getAddressPart2() != null && address.getAddressPart3() != null
                && address.getAddressPart1().getCode() != null && address.getAddressPart2().getCode() != null && address.getAddressPart3().getCode() != null) {
            dialog.setUserArea(address.getAddressPart1().getCode(), address.getAddressPart2().getCode(), address.getAddressPart3().getCode()); // 设置初始省市区
        }
        dialog.setAddressProvider(addressProvider);
        // Copies the final choice into address; province, city and county are dereferenced
        // directly, so this relies on all three being set when the dialog reports a selection.
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                address.setAddressPart1(new Address.AddressPart(province.id, province.name));
                address.setAddressPart2(new Address.AddressPart(city.id, city.name));
                address.setAddressPart3(new Address.AddressPart(county.id, county.name));
                // Shows the names joined by single spaces, e.g. "P C D"; setting this text also
                // fires the area watcher, which re-evaluates the confirm button.
                areaInput.setText(address.getAddressPart1().getName()
                        + " " + address.getAddressPart2().getName()
                        + " " + address.getAddressPart3().getName());
                // The dialog is closed here in code after a choice is stored.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Four watchers share one rule: the confirm button is enabled only when contact, phone, detail
     * and area text are all non-empty. Each watcher checks its own field through s and reads the
     * other three from their views.
     */
    private void controlConfirmButton() {
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: contact "A", phone "", detail "B", area "P C D": the phone check is
                // true, so the negation disables the button until the phone gets text.
                confirmButton.setEnabled(!(s.toString().isEmpty() || phoneInput.getText().toString().isEmpty() || detailedAddressInput.getText().toString().isEmpty() || areaInput.getText().toString().isEmpty()));
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule, triggered by phone edits; length is not checked here, addAddress does
                // that on submit.
                confirmButton.setEnabled(!(s.toString().isEmpty() || contactInput.getText().toString().isEmpty() || detailedAddressInput.getText().toString().isEmpty() || areaInput.getText().toString().isEmpty()));
            }
        });
        detailedAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule, triggered by edits to the detail text.
                confirmButton.setEnabled(!(s.toString().isEmpty() || contactInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty() || areaInput.getText().toString().isEmpty()));
            }
        });
        areaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule, triggered when onAddressSelected writes the chosen area names.
                confirmButton.setEnabled(!(s.toString().isEmpty() || contactInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty() || detailedAddressInput.getText().toString().isEmpty()));
            }
        });
    }
}
