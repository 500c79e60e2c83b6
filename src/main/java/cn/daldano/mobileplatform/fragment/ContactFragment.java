/*
 * Fetches the enterprise's contact list once the view exists, derives pinyin data from each
 * nickname, sorts and groups users by first letter, and shows them in a grouped RecyclerView with
 * an alphabet drag scrollbar. Tapping a child opens ContactDetailActivity with that User. A local
 * broadcast receiver lives from onCreate to onDestroy and lets other components either refetch the
 * list (REFRESH) or filter the already-loaded list by keyword (FILTER_CONTACTS). Filtering reads
 * the contacts field filled by the last successful fetch and rebuilds a new adapter the same way
 * the fetch does. Requests tagged with this fragment are cancelled in onDestroyView.
 */
package cn.daldano.mobileplatform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.foundation.secondary.ContactDetailActivity;
import cn.daldano.mobileplatform.adapter.GroupedListAdapter;
import cn.daldano.mobileplatform.extra.UrlConfig;
import cn.daldano.mobileplatform.model.JsonCallback;
import cn.daldano.mobileplatform.model.UserGroup;
import com.evlerex.mobile.common.model.User;
import cn.daldano.mobileplatform.util.Cn2Spell;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.util.UserComparator;
import cn.daldano.mobileplatform.v3.MResponse;

import com.afollestad.materialdialogs.MaterialDialog;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ContactFragment extends Fragment {

    /**
     * Set in onAttach only when the host is an AppCompatActivity; it stays null for any other
     * host.
     */
    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private MaterialDialog loadingDialog;
    /**
     * Holds the list from the last successful fetch, already sorted and carrying pinyin fields; it
     * is null until then, and filterContacts returns early while it is null.
     */
    List<User> contacts;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;

    public ContactFragment() {
    }

    /**
     * Wraps the constructor and attaches an arguments bundle holding a fixed "param1" entry.
     */
    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString("param1", "param1Value");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so the receiver exists for the
        // whole fragment lifetime, not only while the view exists.
        registerCloseRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        recyclerView = view.findViewById(R.id.contact_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DragScrollBar dragScrollBar = view.findViewById(R.id.contact_drag_scroll_bar);
        dragScrollBar.setIndicator(new AlphabetIndicator(getContext()), true);
        // The loading dialog is rebuilt with each view; making it non-cancelable keeps it up until
        // onAfter dismisses it when the request ends.
        loadingDialog = new MaterialDialog.Builder(getContext()).customView(R.layout.loading_nougat, false).build();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only after the view exists because its callbacks use recyclerView and
        // loadingDialog, which onCreateView sets.
        getContacts();
    }

    private void getContacts() {
        // The "login" preferences store the current user's key, and the enterprise id is stored
        // under that key with "enterpriseId" appended, e.g. user "u1" reads "u1enterpriseId".
        // Missing values fall back to an empty string, which is then sent as an empty bgId.
        String user = getContext().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("user", "");
        // A page size of 10000 on page 1 asks for the whole list in one request.
        String params = "?bgId=" + getContext().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString(user + "enterpriseId", "") + "&pageSize=10000&pageIndex=1";
        // Tagging the request with this fragment lets onDestroyView cancel it through cancelTag.
        OkGo.<MResponse<List<User>>>get(UrlConfig.GET_CONTACTS + params)
                .tag(this)
                .headers("Authorization", getContext().getSharedPreferences("login", Context.MODE_PRIVATE)
                        .getString("token", ""))
                .headers("Accept", "application/json")
                .execute(new JsonCallback<MResponse<List<User>>>(getActivity()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(MResponse<List<User>> listMResponse, Call call, Response response) {
                        // Each user gets its indicator (first pinyin letter), full pinyin and
                        // head-character abbreviation from the nickname; grouping uses the
                        // indicator and filterContacts searches the other two.
                        contacts = listMResponse.returnObject;
                        for (int i = 0; i < contacts.size(); i++) {
                            User contact = contacts.get(i);
                            contact.setIndicator(Cn2Spell.getPinYinFirstLetter(contact.getNickname()));
                            contact.setPinyin(Cn2Spell.getPinYin(contact.getNickname()));
                            contact.setAbbr(Cn2Spell.getPinYinHeadChar(contact.getNickname()));
                        }
                        UserComparator userComparator = new UserComparator();
                        // Sorting must come before grouping: the LinkedHashMap keeps insertion
                        // order, so groups appear in the order their indicator first occurs in the
                        // sorted list.
                        Collections.sort(contacts, userComparator);
                        Map<String, List> resultMap = new LinkedHashMap<>();
                        for (int i = 0; i < contacts.size(); i++) {
                            String indicator = contacts.get(i).getIndicator();
                            if (!resultMap.containsKey(indicator)) {
                                List<User> list = new ArrayList<>();
                                list.add(contacts.get(i));
                                resultMap.put(indicator, list);
                            } else {
                                List<User> list = resultMap.get(indicator);
                                list.add(contacts.get(i));
                                resultMap.put(indicator, list);
                            }
                        }
                        List<String> indicators = new ArrayList<>();
                        indicators.addAll(resultMap.keySet());
                        // The indicator is passed as both of the first two UserGroup arguments;
                        // the third argument is the group's members.
                        List<UserGroup> userGroups = new ArrayList<>();
                        for (int i = 0; i < indicators.size(); i++) {
                            List<User> userList = resultMap.get(indicators.get(i));
                            UserGroup userGroup = new UserGroup(indicators.get(i), indicators.get(i), userList);
                            userGroups.add(userGroup);
                        }
                        // Builds a flat list with one header entry per group followed by one entry
                        // per member, each carrying positions. Example with A holding 2 users and
                        // B holding 1: header A at list 0 and section 0, A items at list 1 and 2
                        // with original 0 and 1, header B at list 3 and section 3 (header A then
                        // gets next section 3), B item at list 4 with original 4-1-1=2.
                        List<User> users = new ArrayList<>();
                        int currentOriginPos = 0;
                        int currentListPos = 0;
                        int lastSectionPos = -1;
                        for (int i = 0; i < indicators.size(); i++) {
                            // The entries are new User objects that hold only an indicator and
                            // positions, not the contact's data.
                            User group = new User();
                            group.setIndicator(indicators.get(i));
                            group.setSectionPosition(currentOriginPos);
                            group.setListPosition(currentListPos);
                            currentListPos++;
                            users.add(group);
                            if (lastSectionPos > -1) {
                                // A header's next-section position is only known once the
                                // following header is placed, so it is filled in afterwards. The
                                // last header never receives one.
                                users.get(lastSectionPos).setNextSectionPosition(currentOriginPos);
                            }
                            List<User> userList = resultMap.get(indicators.get(i));
                            int listSize = userList.size();
                            for (int m = 0; m < listSize; m++) {
                                User item = new User();
                                item.setIndicator(indicators.get(i));
                                item.setSectionPosition(currentOriginPos);
                                item.setListPosition(currentListPos);
                                // Subtracting the i+1 headers placed so far turns the flat
                                // position into the user's index in the sorted contacts list.
                                item.setOriginalPosition(currentListPos - i - 1);
                                currentListPos++;
                                users.add(item);
                            }
                            lastSectionPos = currentOriginPos;
                            // The next header starts right after the last item of this group; both
                            // counters end equal.
                            currentOriginPos = currentListPos;
                            currentListPos = currentOriginPos;
                        }
                        GroupedListAdapter adapter = new GroupedListAdapter(getContext(), userGroups, users);
                        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                            @Override
                            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                                // Clicks look up the real User from userGroups, since the flat
                                // list holds only position placeholders.
                                User contact = userGroups.get(groupPosition).getChildren().get(childPosition);
                                Intent intent = new Intent(getContext(), ContactDetailActivity.class);
                                intent.putExtra("contact",contact);
                                startActivity(intent);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onMyError(Call call, Response response, MyException me) {
                        // Shows the message of the MyException passed to this callback as a short
                        // error toast.
                        Toasty.error(getContext(), me.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter(MResponse<List<User>> listMResponse, Exception e) {
                        // onAfter runs once the request ends, after either success or error, which
                        // keeps the dialog shown in onBefore from staying open.
                        loadingDialog.dismiss();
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
        // Cancelling before the view goes away keeps a late response from touching recyclerView or
        // the dialog of a destroyed view.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both fields are set together in registerCloseRefresh; the check covers a fragment
        // destroyed before that ran.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }


    private void registerCloseRefresh() {
        // getActivity() is non-null here because onCreate runs after onAttach.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FILTER_CONTACTS");
        intentFilter.addAction("REFRESH");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two actions added to the filter reach this receiver, so each intent
                // takes one of the two branches.
                if (intent.getAction().equals("FILTER_CONTACTS")) {
                    String filterContacts = intent.getStringExtra("filters");
                    filterContacts(filterContacts);
                } else if (intent.getAction().equals("REFRESH")) {
                    getContacts();
                }
            }
        };
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Rebuilds the grouped list from the cached contacts using the keyword; an empty keyword
     * restores the full list by reusing the contacts list object itself.
     */
    private void filterContacts(String keywords) {
        if (contacts == null) {
            return;
        }
        List<User> users = null;
        if (keywords.isEmpty()) {
            users = contacts;
        } else {
            users = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                User user = contacts.get(i);
                // Nickname, pinyin, abbreviation and email are matched against the keyword
                // lowercased with the China locale; the phone number below is matched against the
                // keyword as given.
                if (user.getNickname().contains(keywords.toLowerCase(Locale.CHINA)) ||
                        user.getPinyin().contains(keywords.toLowerCase(Locale.CHINA)) ||
                        user.getAbbr().contains(keywords.toLowerCase(Locale.CHINA))) {
                    users.add(user);
                }
                // The contains checks keep a user who matches several fields from being added more
                // than once; they rely on User.equals.
                if (user.getEmailAddress() != null && user.getEmailAddress().contains(keywords.toLowerCase(Locale.CHINA))
                        && !users.contains(user)) {
                    users.add(user);
                }
                if (user.getMobilePhone() != null && user.getMobilePhone().contains(keywords)
                        && !users.contains(user)) {
                    users.add(user);
                }
            }
        }

        // Recomputes the same pinyin fields set during the fetch, since these are the same User
        // objects and nicknames are not changed in the shown code.
        for (int i = 0; i < users.size(); i++) {
            User contact = users.get(i);
            contact.setIndicator(Cn2Spell.getPinYinFirstLetter(contact.getNickname()));
            contact.setPinyin(Cn2Spell.getPinYin(contact.getNickname()));
            contact.setAbbr(Cn2Spell.getPinYinHeadChar(contact.getNickname()));
        }
        UserComparator userComparator = new UserComparator();
        // For an empty keyword this sorts the shared contacts list in place.
        Collections.sort(users, userComparator);
        Map<String, List> resultMap = new LinkedHashMap<>();
        for (int i = 0; i < users.size(); i++) {
            String indicator = users.get(i).getIndicator();
            if (!resultMap.containsKey(indicator)) {
                List<User> list = new ArrayList<>();
                list.add(users.get(i));
                resultMap.put(indicator, list);
            } else {
                List<User> list = resultMap.get(indicator);
                list.add(users.get(i));
                resultMap.put(indicator, list);
            }
        }
        List<String> indicators = new ArrayList<>();
        indicators.addAll(resultMap.keySet());
        List<UserGroup> userGroups = new ArrayList<>();
        for (int i = 0; i < indicators.size(); i++) {
            List<User> userList = resultMap.get(indicators.get(i));
            UserGroup userGroup = new UserGroup(indicators.get(i), indicators.get(i), userList);
            userGroups.add(userGroup);
        }
        // Lays out headers and items exactly as getContacts does, so positions and the scrollbar
        // indicator behave the same for filtered results.
        List<User> userListResult = new ArrayList<>();
        int currentOriginPos = 0;
        int currentListPos = 0;
        int lastSectionPos = -1;
        for (int i = 0; i < indicators.size(); i++) {
            User group = new User();
            group.setIndicator(indicators.get(i));
            group.setSectionPosition(currentOriginPos);
            group.setListPosition(currentListPos);
            currentListPos++;
            userListResult.add(group);
            if (lastSectionPos > -1) {
                userListResult.get(lastSectionPos).setNextSectionPosition(currentOriginPos);
            }
            List<User> userList = resultMap.get(indicators.get(i));
            int listSize = userList.size();
            for (int m = 0; m < listSize; m++) {
                User item = new User();
                item.setIndicator(indicators.get(i));
                item.setSectionPosition(currentOriginPos);
                item.setListPosition(currentListPos);
                item.setOriginalPosition(currentListPos - i - 1);
                currentListPos++;
                userListResult.add(item);
            }
            lastSectionPos = currentOriginPos;
            currentOriginPos = currentListPos;
            currentListPos = currentOriginPos;
        }
        // A new adapter replaces the old one on every filter; if nothing matches, it gets empty
        // lists and the view shows nothing.
        GroupedListAdapter newAdapter = new GroupedListAdapter(getContext(), userGroups, userListResult);
        newAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                User contact = userGroups.get(groupPosition).getChildren().get(childPosition);
                Intent intent = new Intent(getContext(), ContactDetailActivity.class);
                intent.putExtra("contact",contact);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(newAdapter);
    }
}
