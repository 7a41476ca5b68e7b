/*
 * Generic host that chooses one fragment from the TAG extra and puts it in fragmentContainer with
 * all intent extras as its arguments. On first creation (no saved state) it deletes every row from
 * unitDao and adds the fragment. After recreation it neither clears the table nor adds a fragment,
 * relying on the fragment manager's restored one. An unrecognised TAG leaves fragment null, so
 * nothing is added.
 */
package com.valmeza.android.components.activities;

import app.zenvania.fragments.AddZenvaNiaFragment;
import app.zenvania.fragments.ProjectTypeFragment;
import app.zenvania.fragments.SelectedStoresFragment;
import app.pdf.preview.EditZenvaNiaFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;

public class ZenvaNiaHolderActivity extends RflxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_work_inbox);
        Fragment fragment = null;
        if (savedInstanceState == null) {
            // Runs only on first creation, so recreation such as rotation keeps the rows the
            // hosted fragments have stored.
            DataFactory.getInstance().unitDao().deleteAll();
        }
        String tag = getIntent().getStringExtra("TAG");
        // Case labels are compared exactly, so callers must send these literal strings, truncated
        // spellings included.
        switch (tag) {
            case "ZenvaNiaTypeListFragme":
                fragment = new ProjectTypeFragment();
                break;
            case "SelectedUnitListFragmen":
                fragment = new SelectedStoresFragment();
                break;
            case "AddZenvaNiaFragment":
                fragment = new AddZenvaNiaFragment();
                break;
            case "EditZenvaNiaFragment":
                fragment = new EditZenvaNiaFragment();
                break;
            default:
                break;
        }
        //set extras
        if (fragment != null && savedInstanceState == null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, "AppFragment").commit();
        }
    }
}
