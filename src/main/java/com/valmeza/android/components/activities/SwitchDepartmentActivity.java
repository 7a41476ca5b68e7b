/*
 * Shows the user's departments, passed in a serializable "userDepartments" extra, as a vertical
 * list with dividers. A "switchViewType" extra changes the title to the switch-view text and hands
 * its flag to DepartmentListAdapter. Without "userDepartments" no adapter is set and the list
 * stays empty.
 */
package com.valmeza.android.components.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.department.list.DepartmentListAdapter;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class SwitchDepartmentActivity extends RflxActivity {
    public static final String TAG = "SwitchDepartmentActivity";

    RecyclerView departmentList;
    ArrayList<UserDepartment> userDepartments;
    /**
     * Boxed flag that defaults to false and stays false unless the intent carries
     * "switchViewType"; getBooleanExtra also gives false when that extra holds no boolean.
     */
    Boolean isViewTypeSwitch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_department_hierarchy);
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        setTitle(getString(R.string.SWITCH_DEPARTMENT));
        departmentList = findViewById(R.id.listContainer);
        departmentList.setLayoutManager(new LinearLayoutManager(this));
        departmentList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
        Intent intent = getIntent();
        if (intent.hasExtra("userDepartments")) {
            userDepartments = (ArrayList<UserDepartment>) intent.getSerializableExtra("userDepartments");
            // The switch-view extra is only read when departments were passed, so on its own it
            // neither changes the title nor the flag.
            if (intent.hasExtra("switchViewType")) {
                isViewTypeSwitch = intent.getBooleanExtra("switchViewType", false);
                setTitle(getString(R.string.SWITCH_DEPT_VIEW));
            }
            DepartmentListAdapter departmentListAdapter = new DepartmentListAdapter(this, userDepartments, isViewTypeSwitch);
            departmentList.setAdapter(departmentListAdapter);
        }
    }
}
