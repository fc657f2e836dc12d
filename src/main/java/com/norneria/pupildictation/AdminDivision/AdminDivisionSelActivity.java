/*
 * Lists every administrative division from a resource array and returns the picked one to the
 * caller. loadNames parses the array once into a static code-to-name map kept in resource order.
 * buildFullName uses that map to put a code's province and city names in front of its own name,
 * and the list shows those joined names. onCreate fills codes and fullNames in step, so a clicked
 * row's position indexes both lists, and the pick goes back as an OK result holding the code and
 * the joined name.
 */
package com.norneria.pupildictation.AdminDivision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.AppManager;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 行政区选择Activity：点击一项后返回 sel_ad_code 和 sel_ad_name
 */
public class AdminDivisionSelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    // 行政区代码 -> 名称，来自资源 admin_divisions（"代码,名称"）
    static Map<String, String> names = null;
    List<String> codes = new ArrayList<>();
    List<String> fullNames = new ArrayList<>();

    /**
     * Each entry is split at its commas and only the first two pieces are used. A repeated code
     * keeps its first position in the map but takes the later name.
     */
    static Map<String, String> loadNames(Context context) {
        if (names == null) {
            names = new LinkedHashMap<>();
            for (String item : context.getResources().getStringArray(R.array.admin_divisions)) {
                String[] parts = item.split(",");
                names.put(parts[0], parts[1]);
            }
        }
        return names;
    }

    /**
     * 省（前两位+0000）、市（前四位+00）及本级名称，以separator连接；空或未知的代码返回""
     */
    public static String buildFullName(String code, String separator) {
        // On first use the table is read from the resources of the activity that AppManager
        // reports as current, so one of the two must be available; after that the static cache is
        // used.
        Map<String, String> table = loadNames(AppManager.currentActivity());
        if (code == null || !table.containsKey(code))
            return "";
        // The set drops repeats. For 320000 all three levels are the same code, so the result is
        // just 江苏省.
        LinkedHashSet<String> levels = new LinkedHashSet<>();
        levels.add(code.substring(0, 2) + "0000");
        levels.add(code.substring(0, 4) + "00");
        levels.add(code);
        List<String> parts = new ArrayList<>();
        // Levels missing from the table are skipped. This is why 110101 gives 北京市/东城区 with no city
        // level between them.
        for (String level : levels) {
            if (table.containsKey(level))
                parts.add(table.get(level));
        }
        return String.join(separator, parts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_division_sel_layout);
        for (String code : loadNames(this).keySet()) {
            codes.add(code);
            // An empty separator runs the names together, e.g. 江苏省南京市玄武区 for 320102.
            fullNames.add(buildFullName(code, ""));
        }
        ListView listView = (ListView) findViewById(R.id.lv_admin_division);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fullNames));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("sel_ad_code", codes.get(position));
        data.putExtra("sel_ad_name", fullNames.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * No request is sent from this screen, so there is nothing to handle.
     */
    @Override
    protected void handleResponse(Message msg, HttpResponse response) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText("选择地区");
    }
}
