// Stand-in for the JDAddressSelector fork (chihane.jdaddressselector) as this project calls it:
// a Dialog at the bottom of the screen choosing a province, city, county and street in turn.
// It lists the current step's places (asked of the AddressProvider), and a row of tabs names the
// places chosen so far ("请选择" for the step being chosen); a tab goes back to its step. Choosing
// a place asks the provider for the next step; when that step comes back null or empty, or a
// street is chosen, the OnAddressSelectedListener gets the choices (null for steps not reached).
// setUserArea's province, city and county ids mark the places chosen before, while the steps
// before them follow the same ones.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class BottomDialog extends Dialog {
    private static final String CHOOSE = "请选择";
    private final LinearLayout tabs;
    private final ListView listView;
    private final List<?>[] lists = new List<?>[4];
    private final Object[] chosen = new Object[4];
    private final String[] userArea = new String[3];
    private AddressProvider provider;
    private OnAddressSelectedListener listener;
    private int step;
    private int pending = -1;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        root.addView(tabs);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(320)));
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setUserArea(String provinceId, String cityId, String countyId) {
        userArea[0] = provinceId;
        userArea[1] = cityId;
        userArea[2] = countyId;
        if (lists[step] != null) showStep(step);
    }

    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        for (int i = 0; i < 4; i++) {
            lists[i] = null;
            chosen[i] = null;
        }
        request(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void request(final int step) {
        pending = step;
        String parentId = step == 0 ? null : idAndName(chosen[step - 1])[0];
        AddressProvider.AddressReceiver receiver = new AddressProvider.AddressReceiver() {
            @Override
            public void send(List data) {
                receive(step, data);
            }
        };
        if (step == 0) provider.provideProvinces(receiver);
        else if (step == 1) provider.provideCitiesWith(parentId, receiver);
        else if (step == 2) provider.provideCountiesWith(parentId, receiver);
        else provider.provideStreetsWith(parentId, receiver);
    }

    private void receive(int step, List<?> data) {
        if (step != pending) return; // the user has left that step
        pending = -1;
        if ((data == null || data.isEmpty()) && step > 0) {
            finishSelection();
            return;
        }
        lists[step] = data == null ? new ArrayList<>() : data;
        showStep(step);
    }

    private void showStep(int step) {
        this.step = step;
        List<?> list = lists[step];
        String mark = chosen[step] != null ? idAndName(chosen[step])[0] : userAreaId(step);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            String[] item = idAndName(list.get(i));
            names.add(item[1]);
            if (item[0] != null && item[0].equals(mark)) checked = i;
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.clearChoices();
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
        showTabs();
    }

    private String userAreaId(int step) {
        if (step > 2) return null;
        for (int i = 0; i < step; i++) {
            if (chosen[i] == null || userArea[i] == null || !userArea[i].equals(idAndName(chosen[i])[0])) return null;
        }
        return userArea[step];
    }

    private void showTabs() {
        tabs.removeAllViews();
        for (int i = 0; i < 4 && lists[i] != null; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(chosen[i] != null ? idAndName(chosen[i])[1] : CHOOSE);
            tab.setTextColor(i == step ? 0xFFE53935 : 0xFF424242);
            tab.setPadding(dp(12), dp(12), dp(12), dp(12));
            final int tabStep = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pending = -1;
                    showStep(tabStep);
                }
            });
            tabs.addView(tab);
        }
    }

    private void choose(int position) {
        chosen[step] = lists[step].get(position);
        for (int i = step + 1; i < 4; i++) {
            chosen[i] = null;
            lists[i] = null;
        }
        showTabs();
        if (step == 3) finishSelection();
        else request(step + 1);
    }

    private void finishSelection() {
        if (listener != null) {
            listener.onAddressSelected((Province) chosen[0], (City) chosen[1], (County) chosen[2], (Street) chosen[3]);
        }
    }

    private static String[] idAndName(Object place) {
        if (place instanceof Province) return new String[]{((Province) place).id, ((Province) place).name};
        if (place instanceof City) return new String[]{((City) place).id, ((City) place).name};
        if (place instanceof County) return new String[]{((County) place).id, ((County) place).name};
        return new String[]{((Street) place).id, ((Street) place).name};
    }

    private int dp(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
