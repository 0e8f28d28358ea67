/*
 * Shows the material selection layout, with no data loading or listeners set up when created.
 */
package com.lanvetix.note.ui.find;

import android.os.Bundle;

import com.lanvetix.note.R;
import com.yj.main.BaseActivity;

import me.maxwin.view.XListView;

public class MakeBokkMaterialShowActivity extends BaseActivity {


    XListView mb_material_show_body_ptrsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makebook_material_select);



    }
}
