package com.elvalio.reveantivirus.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.CountryUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks a country; returns its name in "country" and its dial code, such as "+880", in "code".
 */
public class CountryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        ArrayList<HashMap<String, Object>> countries = CountryUtils.countryMap();
        ListView list = findViewById(R.id.countryList);
        list.setAdapter(new SimpleAdapter(this, countries, android.R.layout.simple_list_item_2,
                new String[]{"country", "code"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("country", (String) countries.get(position).get("country"));
            result.putExtra("code", (String) countries.get(position).get("code"));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
