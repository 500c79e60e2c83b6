/*
 * Lets the user edit one saved delivery address and submit it to the server. onCreate reads an
 * optional order preview from the intent. initBasic then loads the auth token and builds a modal
 * loading dialog, and initOtherView wires the form, prefills it from the Address extra, and
 * attaches the area picker and back button. The Address object is shared state: the area picker
 * overwrites its three area parts in place, and changeAddress posts those codes together with the
 * typed contact, phone and detail text. After a successful save the screen goes either back into
 * the order flow or to the address list, depending on whether an order preview was passed in.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary;

import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.daldano.mobileplatform.activity.b2b.AddressActivity;
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;
import cn.daldano.mobileplatform.model.JsonCallback2;
import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.model.b2b.Area;
import cn.daldano.mobileplatform.model.b2b.OrderPreview;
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
 * Must be started with a Serializable Address extra under the key "ADDRESS", which initOtherView
 * reads and dereferences straight away.
 */
public class AddressEditActivity extends AppCompatActivity {

    /**
     * Alias for this, so anonymous listeners and network callbacks can use the activity as a
     * Context and call finish() on it.
     */
    private AppCompatActivity activity;
    /**
     * Read from the "login" preferences and sent as-is as the Authorization header on every
     * request in this screen; holds an empty string when nothing is stored.
     */
    private String token;
    /**
     * Modal progress dialog used only around the save request; the area lookups never show it.
     */
    private MaterialDialog loadingDialog;

    /**
     * Address being edited. The area picker writes new codes and names into its parts, so at save
     * time its area codes reflect the user's choice, while contact, phone and detail text are
     * taken from the inputs.
     */
    private Address address;
    /**
     * Non-null only when opened with an order preview; it decides the confirm button label and
     * where a successful save leads.
     */
    private OrderPreview orderPreview;

    private ClearEditText contactInput;
    private ClearEditText phoneInput;
    /**
     * Shows "province city county" joined by spaces; tapping it opens the picker instead of
     * accepting typed text.
     */
    private TextView areaInput;
    private ClearEditText detailedAddressInput;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        // Optional extra; when present, the confirm button gets a different label for the order
        // flow.
        orderPreview = (OrderPreview) getIntent().getSerializableExtra("orderPreview");
        if (orderPreview != null) {
            ((Button) this.findViewById(R.id.b2b_address_edit_confirm)).setText("确认修改并使用此地址");
        }

        // initBasic has to run first because the listeners and callbacks set up next use activity,
        // token and loadingDialog.
        initBasic();
        initOtherView();

    }

    protected void initOtherView() {

        this.contactInput = (ClearEditText) this.findViewById(R.id.b2b_address_edit_contact);
        this.phoneInput = (ClearEditText) this.findViewById(R.id.b2b_address_edit_phone);
        this.areaInput = (TextView) this.findViewById(R.id.b2b_address_edit_area);
        this.detailedAddressInput = (ClearEditText) this.findViewById(R.id.b2b_address_edit_address_detail);
        this.confirmButton = (Button) this.findViewById(R.id.b2b_address_edit_confirm);

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAddress();
            }
        });

        // The watchers are attached before the fields are prefilled below, so those setText calls
        // fire them and the button's enabled state starts out matching the loaded values.
        controlConfirmButton();

        address = (Address) this.getIntent().getSerializableExtra("ADDRESS");

        // Each null part becomes an empty string, so the concatenation and setText calls below
        // never receive null.
        String contact = address.getContact() == null ? "" : address.getContact();
        String contactPhone = address.getContactPhone() == null ? "" : address.getContactPhone();
        String contactMobilePhone = address.getContactMobilePhone() == null ? "" : address.getContactMobilePhone();
        String part1Name = address.getAddressPart1() == null ? "" : address.getAddressPart1().getName();
        String part2Name = address.getAddressPart2() == null ? "" : address.getAddressPart2().getName();
        String part3Name = address.getAddressPart3() == null ? "" : address.getAddressPart3().getName();
        String detailAddress = address.getAddressPart4() == null ? "" : address.getAddressPart4();

        this.contactInput.setText(contact);
        // Example: area names "A", "B" and a null third part give "A B ". If all three parts are
        // null the text is two spaces, which still counts as non-empty in the enable check.
        this.areaInput.setText(part1Name + " " + part2Name + " " + part3Name);
        this.detailedAddressInput.setText(detailAddress);
        this.phoneInput.setText(contactPhone);
        this.phoneInput.setText(contactMobilePhone);

        // Net effect of the calls above: the mobile number is shown, and the landline is used only
        // when the mobile is empty. Example: mobile "" and landline "12345" leave "12345" in the
        // phone field.
        if (contactMobilePhone.isEmpty()) {
            this.phoneInput.setText(contactPhone);
        }

        this.areaInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectingAreaDialog();
            }
        });

        this.findViewById(R.id.b2b_address_edit_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes the screen; nothing typed or picked is saved.
                activity.finish();
            }
        });
    }

    /**
     * The loading dialog cannot be cancelled by back or by touching outside, so it stays up for
     * the whole save request until onAfter dismisses it.
     */
    protected void initBasic() {
        this.activity = this;
        SharedPreferences loginSharedPreferences = this.getSharedPreferences("login", MODE_PRIVATE);
        this.token = loginSharedPreferences.getString("token", "");
        this.loadingDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.loading_nougat, false).build();
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sends the edited address as a form POST. The only check made here is that the phone text is
     * exactly 11 characters long; empty fields are blocked earlier by the disabled button.
     * Example: "1381234567" has 10 characters, so a warning is shown and no request is sent.
     */
    private void changeAddress() {

        if (this.phoneInput.getText().toString().length() != 11) {
            Toasty.warning(activity, "手机号不规范", Toast.LENGTH_SHORT).show();
            return;
        }

        // Area codes come from address, which the picker may have updated. Detail, contact and
        // mobile come from the inputs. The address code, landline and default flag are passed
        // through unchanged from the loaded address. tag(this) lets OkGo cancel the request by
        // this activity's tag.
        OkGo.<V3Response<CodeAndDescriptionAndReason>>post("https://203.0.113.10:8888/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .params("addressPart1", address.getAddressPart1().getCode())
                .params("addressPart2", address.getAddressPart2().getCode())
                .params("addressPart3", address.getAddressPart3().getCode())
                .params("addressPart4", detailedAddressInput.getText().toString())
                .params("code", address.getCode())
                .params("contact", contactInput.getText().toString())
                .params("contactMobilePhone", phoneInput.getText().toString())
                .params("contactPhone", address.getContactPhone())
                .params("isDefault", address.getIsDefault())
                .headers("Authorization", token).headers("Accept", "application/json")
                .execute(new JsonCallback2<V3Response<CodeAndDescriptionAndReason>>(this) {

                    // onBefore and onAfter bracket the request: the modal dialog is shown before
                    // sending and dismissed once it ends.
                    @Override
                    public void onBefore(BaseRequest request) {
                        AddressEditActivity.this.loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(V3Response<CodeAndDescriptionAndReason> response, Call call, okhttp3.Response response2) {
                        // The server reports the outcome in the result field. Only an exact
                        // "SUCCESS" counts; any other value gives a generic warning and the user
                        // stays on the form.
                        if (response.result.equals("SUCCESS")) {
                            Toasty.success(activity, response.returnObject.getDescription(), Toast.LENGTH_SHORT).show();

                            // In the order flow this opens the order address screen with the
                            // preview, the edited address and shouldSkip set to "Y". Finishing
                            // here keeps back navigation from returning to the edit form.
                            if (orderPreview != null) {
                                Intent intent = new Intent(activity, OrderAddressActivity.class);
                                intent.putExtra("orderPreview", orderPreview);
                                intent.putExtra("selectedAddress", address);
                                intent.putExtra("shouldSkip", "Y");
                                startActivity(intent);
                                activity.finish();
                            } else {
                                // Outside the order flow this starts the address list and finishes
                                // this screen.
                                Intent intent = new Intent(activity, AddressActivity.class);
                                startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            Toasty.warning(activity, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(Call call, okhttp3.Response response, MyException e) {
                        // Errors that JsonCallback2 passes on are shown as a toast with the
                        // exception message. The form keeps its contents, so the user can try
                        // again.
                        Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(V3Response<CodeAndDescriptionAndReason> response, Exception e) {
                        // Runs after both success and error, so the modal dialog is always
                        // dismissed.
                        AddressEditActivity.this.loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Opens a bottom picker whose levels load on demand. The dialog asks for provinces, then for
     * the cities of the chosen province, then for the counties of the chosen city. Each level is a
     * GET to the areas endpoint with parentCode set to the chosen parent. The final choice is
     * written into address.
     */
    private void showSelectingAreaDialog() {

        AddressProvider addressProvider = new AddressProvider() {
            @Override
            public void provideProvinces(final AddressReceiver<Province> addressReceiver) {
                // The top level is requested with an empty parentCode. Inside this anonymous
                // provider, tag(this) refers to the provider, not to the activity.
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", "")
                        .headers("Authorization", token).headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {
                            @Override
                            public void onSuccess(V3Response<Area> response, Call call, okhttp3.Response response2) {
                                if (response.result.equals("SUCCESS")) {

                                    List<Province> list = new ArrayList<>();

                                    // Each Area.Pair becomes one entry, with the code used as id
                                    // and the name as name, in the order the server returned them.
                                    for (int i = 0; i < response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = response.returnObject.getPairs().get(i);
                                        Province province = new Province();
                                        province.id = pair.getCode();
                                        province.name = pair.getName();
                                        list.add(province);
                                    }

                                    // Gives the list to the dialog. When the result is not
                                    // SUCCESS, only a toast is shown and nothing is sent to the
                                    // receiver.
                                    addressReceiver.send(list);
                                } else {
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onMyError(Call call, okhttp3.Response response, MyException e) {
                                Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // onBefore and onAfter are left empty, so lookups run without the
                            // loading dialog.
                            @Override
                            public void onAfter(V3Response<Area> response, Exception e) {

                            }

                            @Override
                            public void onBefore(BaseRequest request) {

                            }
                        });
            }

            @Override
            public void provideCitiesWith(String provinceCode, final AddressReceiver<City> addressReceiver) {
                // Same request as for provinces, but parentCode is the code of the province the
                // user picked.
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", provinceCode)
                        .headers("Authorization", token).headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {
                            @Override
                            public void onSuccess(V3Response<Area> response, Call call, okhttp3.Response response2) {
                                if (response.result.equals("SUCCESS")) {

                                    List<City> list = new ArrayList<>();

                                    for (int i = 0; i < response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = response.returnObject.getPairs().get(i);
                                        City city = new City();
                                        city.id = pair.getCode();
                                        city.name = pair.getName();
                                        list.add(city);
                                    }

                                    addressReceiver.send(list);
                                } else {
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onMyError(Call call, okhttp3.Response response, MyException e) {
                                Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAfter(V3Response<Area> response, Exception e) {

                            }

                            @Override
                            public void onBefore(BaseRequest request) {

                            }
                        });
            }

            @Override
            public void provideCountiesWith(String cityCode, final AddressReceiver<County> addressReceiver) {
                // Same request again, with parentCode set to the code of the picked city.
                OkGo.<V3Response<Area>>get("https://203.0.113.10:8888/hwb2b/api/v1/common/areas/")
                        .tag(this)
                        .params("parentCode", cityCode)
                        .headers("Authorization", token).headers("Accept", "application/json")
                        .execute(new JsonCallback2<V3Response<Area>>(activity) {
                            @Override
                            public void onSuccess(V3Response<Area> response, Call call, okhttp3.Response response2) {
                                if (response.result.equals("SUCCESS")) {

                                    List<County> list = new ArrayList<>();

                                    for (int i = 0; i < response.returnObject.getPairs().size(); i++) {
                                        Area.Pair pair = response.returnObject.getPairs().get(i);
                                        County county = new County();
                                        county.id = pair.getCode();
                                        county.name = pair.getName();
                                        list.add(county);
                                    }

                                    addressReceiver.send(list);
                                } else {
                                    Toasty.warning(activity, "获取区域信息失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onMyError(Call call, okhttp3.Response response, MyException e) {
                                Toasty.error(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAfter(V3Response<Area> response, Exception e) {

                            }

                            @Override
                            public void onBefore(BaseRequest request) {

                            }
                        });
            }

            @Override
            public void provideStreetsWith(String countyCode, AddressReceiver<Street> addressReceiver) {
                // The street level is not fetched; the receiver gets null, and the selection
                // listener below ignores the street argument.
                addressReceiver.send(null);
            }
        };

        final BottomDialog dialog = new BottomDialog(activity);
        // Passes the current three area codes to the dialog. All three address parts are
        // dereferenced here, so they must be non-null.
        dialog.setUserArea(address.getAddressPart1().getCode(),
                address.getAddressPart2().getCode(),
                address.getAddressPart3().getCode());
        dialog.setAddressProvider(addressProvider);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // Writes the picked codes and names into the existing part objects, changing
                // address in place. changeAddress later reads these codes.
                address.getAddressPart1().setCode(province.id);
                address.getAddressPart1().setName(province.name);
                address.getAddressPart2().setCode(city.id);
                address.getAddressPart2().setName(city.name);
                address.getAddressPart3().setCode(county.id);
                address.getAddressPart3().setName(county.name);

                // Setting this text fires the areaInput watcher, so the confirm button's enabled
                // state is checked again after each pick.
                areaInput.setText(address.getAddressPart1().getName()
                        + " " + address.getAddressPart2().getName()
                        + " " + address.getAddressPart3().getName());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * All four watchers apply the same rule: the button is enabled only while contact, phone,
     * detail and area text are all non-empty. Each watcher checks its own field through its
     * Editable and reads the other three from their views.
     */
    private void controlConfirmButton() {
        this.contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: clearing the contact field to "" disables the button whatever the other
                // fields hold. Typing one character back enables it again if the other three are
                // non-empty.
                confirmButton.setEnabled(!s.toString().isEmpty()
                        && !phoneInput.getText().toString().isEmpty()
                        && !detailedAddressInput.getText().toString().isEmpty()
                        && !areaInput.getText().toString().isEmpty());
            }
        });

        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(!s.toString().isEmpty()
                        && !contactInput.getText().toString().isEmpty()
                        && !detailedAddressInput.getText().toString().isEmpty()
                        && !areaInput.getText().toString().isEmpty());
            }
        });

        this.detailedAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(!s.toString().isEmpty()
                        && !contactInput.getText().toString().isEmpty()
                        && !phoneInput.getText().toString().isEmpty()
                        && !areaInput.getText().toString().isEmpty());
            }
        });

        this.areaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(!s.toString().isEmpty()
                        && !contactInput.getText().toString().isEmpty()
                        && !phoneInput.getText().toString().isEmpty()
                        && !detailedAddressInput.getText().toString().isEmpty());
            }
        });
    }
}
