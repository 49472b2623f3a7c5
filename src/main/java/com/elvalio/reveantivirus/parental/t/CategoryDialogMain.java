/*
 * Shows the web filter categories as checkable rows and returns the chosen set as a bit mask.
 * setUpView reads the incoming mask from the "DEFAULT_SETTING" extra and builds one row per
 * category, with a header in the saved language. A row is checked when its category bit is set in
 * that mask. Scrolling the list slides the save button out and back in. Pressing save ORs the ids
 * of the checked rows into a new mask and returns it as the activity result under the same extra
 * key.
 */
package com.elvalio.reveantivirus.parental.t;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.custom_permission.FilterTypes;
import com.elvalio.reveantivirus.parental.c.HidingScrollListener;
import com.elvalio.reveantivirus.parental.l.CustomListDTO;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;
import com.elvalio.reveantivirus.parental.l.ListRecyclerAdapter;
import com.elvalio.reveantivirus.utils.SimpleDividerItemDecoration;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class CategoryDialogMain extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Held in a static field, so each new instance overwrites the adapter left by the previous one
     * when setUpView runs.
     */
    public static RecyclerView.Adapter mAdapter;
    FloatingActionButton selectFAB;
    ArrayList<CustomListDTOInterface> list;
    SharedPreferences languagePreferences;

    /**
     * Category bit mask: received from the caller, read to pre-check rows, then rebuilt from the
     * checked rows on save.
     */
    Long filterSetting = 0L;

    /**
     * Read from the "REQUEST ACTIVITY" extra and 0 when the extra is absent, which selects the
     * show-only-set-categories mode.
     */
    int requestActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_category_dialog);
        languagePreferences = Utils.createPreference(CategoryDialogMain.this, "LANGUAGE_PREF");
        // Any value other than "uk" or "ru" (compared ignoring case) falls back to the default
        // header array.
        String language = Utils.getPrefStrVal(languagePreferences, "SELECTED_LANGUAGE");
        setUpView(language);

    }

    private void setUpView(String language) {
        filterSetting = getIntent().getLongExtra("DEFAULT_SETTING", 0L);
        requestActivity = getIntent().getIntExtra("REQUEST ACTIVITY", 0);

        selectFAB = findViewById(R.id.saveSettings);
        selectFAB.setOnClickListener(this);
        list = new ArrayList<>();
        // The header arrays and FilterTypes.value are indexed in step, so index i gives both the
        // label and the bit of the same category.
        for (int i = 0; i < FilterTypes.catagory.length - 1; i++) {
            CustomListDTO dto = new CustomListDTO();
            if (language.equalsIgnoreCase("uk")) {
                dto.setHeader(FilterTypes.catagory_uk[i]);
            } else if (language.equalsIgnoreCase("ru")) {
                dto.setHeader(FilterTypes.catagory_ru[i]);
            } else {
                dto.setHeader(FilterTypes.catagory[i]);
            }
            dto.setId(FilterTypes.value[i]);
            dto.setInfo("");
            // A row is checked when its bit overlaps the mask: mask 6 with value 4 gives 4, so
            // checked; with value 1 it gives 0, so unchecked.
            dto.setChecked((filterSetting & FilterTypes.value[i]) > 0L);

            // Request code 0 shows only the categories already set; otherwise every category is selectable
            if (requestActivity == 0) {
                if ((filterSetting & FilterTypes.value[i]) > 0L)
                    dto.set_show_checkbox(true);
                else
                    dto.set_show_checkbox(false);
            } else {
                dto.set_show_checkbox(true);
            }
            list.add(dto);
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // HidingScrollListener decides when onHide and onShow fire; this activity only moves the
        // save button in response.
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        mAdapter = new ListRecyclerAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveSettings) {
            // The raw cast works because every row added in setUpView is a CustomListDTO.
            ArrayList<CustomListDTO> allData = (ArrayList<CustomListDTO>) (ArrayList) ((ListRecyclerAdapter) mAdapter).getAllChecked();
            // The mask is rebuilt from the checked rows, so an unchecked category is cleared.
            filterSetting = 0L;
            for (CustomListDTO dto : allData) {
                // For example, checked rows with ids 2 and 8 give a mask of 10.
                filterSetting |= dto.getId();
            }
            Intent intent = new Intent();
            intent.putExtra("DEFAULT_SETTING", filterSetting);
            setResult(RESULT_OK, intent);
            // setResult comes first so the caller's onActivityResult receives RESULT_OK with the
            // mask when this screen closes.
            onBackPressed();
        }
    }

    private void hideViews() {
        // The cast needs the button to sit in a FrameLayout; any other parent's layout params
        // would throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectFAB.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        // Shifts the button down by its height plus its bottom margin so it leaves the screen
        // fully, e.g. 56 + 16 = 72 px.
        selectFAB.animate().translationY(selectFAB.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showViews() {
        // A translation of 0 returns the button to its laid-out position.
        selectFAB.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }
}
