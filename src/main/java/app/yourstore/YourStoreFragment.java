package app.yourstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feeddetails.DetailRow;
import app.solberio.DetailRowAdapter;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.yourstore.StoreAttrModel;
import com.valmeza.android.utils.base.BasePagerFragment;

import java.util.ArrayList;

/**
 * The Your Store tab of a feed's details: the store's attributes as label and value rows.
 */
public class YourStoreFragment extends BasePagerFragment {

    private static final String ARG_ATTRS = "STORE_ATTRS";

    public static YourStoreFragment newInstance(String title, ArrayList<StoreAttrModel> storeAttrs) {
        YourStoreFragment fragment = new YourStoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ATTRS, storeAttrs);
        fragment.setArguments(args);
        fragment.setTitle(title);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_your_store, container, false);
        RecyclerView list = view.findViewById(R.id.storeAttrList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        ArrayList<DetailRow> rows = new ArrayList<>();
        ArrayList<StoreAttrModel> attrs = getArguments() != null
                ? (ArrayList<StoreAttrModel>) getArguments().getSerializable(ARG_ATTRS) : null;
        if (attrs != null) {
            for (StoreAttrModel attr : attrs) {
                rows.add(new DetailRow(attr.getLabel(), attr.getValue()));
            }
        }
        list.setAdapter(new DetailRowAdapter(getContext(), rows));
        return view;
    }
}
