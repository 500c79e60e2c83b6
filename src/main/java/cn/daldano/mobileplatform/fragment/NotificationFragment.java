/*
 * Builds the notification screen: it inflates the layout, fills a sort spinner with three fixed
 * labels, and sets up a vertical list backed by MsgAdapter. The spinner listener only restyles the
 * shown selection. The list is filled once in onCreateView with a single InAppNotification, so
 * each newly created view starts with that one entry. The views and the adapter are kept in fields
 * that are assigned again whenever the view is recreated.
 */
package cn.daldano.mobileplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.MsgAdapter;
import cn.daldano.mobileplatform.model.InAppNotification;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {

    private MaterialSpinner sortSpinner;
    private RecyclerView msgsRecyclerView;
    private MsgAdapter msgAdapter;

    public NotificationFragment() {

    }

    /**
     * Creates the fragment with an arguments Bundle holding one string entry, attached before the
     * fragment is returned to the caller.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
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
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // 初始化排序Spinner
        sortSpinner = (MaterialSpinner) view.findViewById(R.id.notification_sort);
        // Adding at indices 0 to 2 in order gives the same result as plain appends, and the
        // spinner shows the labels in that order.
        List<String> strings = new ArrayList<>();
        strings.add(0, "按日期排序");
        strings.add(1, "按商家排序");
        strings.add(2, "按未读排序");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, strings);
        // The closed spinner uses the platform item layout, while the opened list uses the app's
        // own dropdown row layout.
        stringArrayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        sortSpinner.setAdapter(stringArrayAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's first child is the view that shows the current choice; it can be
                // absent before layout, so it is checked before it is cast to TextView and given
                // green 14sp text.
                if (parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.green_500));
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 初始化消息容器
        msgsRecyclerView = (RecyclerView) view.findViewById(R.id.notification_msgs);
        msgAdapter = new MsgAdapter(getActivity());
        msgsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        msgsRecyclerView.setAdapter(msgAdapter);
        // With nested scrolling disabled, an enclosing scrolling parent, if there is one, takes
        // over scrolling instead of the list.
        msgsRecyclerView.setNestedScrollingEnabled(false);

        // The adapter receives a fixed one-item list built here, so every newly created view shows
        // that single entry.
        List<InAppNotification> datas = new ArrayList<InAppNotification>();
        datas.add(new InAppNotification("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1491904623960&di=8a5b499dd89eba0ef103626a94f3d110&imgtype=0&src=http%3A%2F%2Fwww.ncadek88.com%2Fbook_cover%2Fbd16167885.jpg", "...","...","暂无数据", "很抱歉，暂无数据", "DIG"));
        msgAdapter.setData(datas);

        return view;
    }
}
