package app.mobile.core.features.pulse.action.takeaction.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionForm;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import pulse.takeaction.TakeActionFragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormAdapterTest {
    @Test
    public void optionFieldStoresPickedCodesAndValues() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        RSPPulseActionForm f = new RSPPulseActionForm();
        f.setFldType("DD"); f.setFldId("7"); f.setFldName("Pick"); f.setFldOptions("A^1|B^2");
        ArrayList<RSPPulseActionForm> l = new ArrayList<>(); l.add(f);
        FormAdapter ad = new FormAdapter(l);
        FrameLayout parent = new FrameLayout(a);
        FormAdapter.FieldHolder h = ad.onCreateViewHolder(parent, ad.getItemViewType(0));
        ad.onBindViewHolder(h, 0);
        View opt = h.itemView.findViewById(R.id.form_single_line_text);
        assertEquals(View.VISIBLE, opt.getVisibility());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.fld_answer).getVisibility());
        opt.performClick();
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        View c = p.getContentView();
        RecyclerView rv = c.findViewById(R.id.optionList);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        assertEquals(2, rv.getChildCount());
        rv.getChildAt(1).findViewById(R.id.tvCheckBox).performClick();
        c.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2", TakeActionFragment.takeActionDataMap.get("Form_7"));
        assertEquals("B", TakeActionFragment.takeActionDataMap.get("Form_7_Text"));
        assertEquals("B", ((android.widget.TextView) opt).getText().toString());
    }

    @Test
    public void optionFieldClearedByDeselectingAll() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        RSPPulseActionForm f = new RSPPulseActionForm();
        f.setFldType("DD"); f.setFldId("8"); f.setFldName("Pick"); f.setFldOptions("A^1|B^2");
        ArrayList<RSPPulseActionForm> l = new ArrayList<>(); l.add(f);
        FormAdapter ad = new FormAdapter(l);
        FormAdapter.FieldHolder h = ad.onCreateViewHolder(new FrameLayout(a), ad.getItemViewType(0));
        ad.onBindViewHolder(h, 0);
        View opt = h.itemView.findViewById(R.id.form_single_line_text);
        for (int pass = 0; pass < 2; pass++) { // pick B, then untick it
            opt.performClick();
            View c = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
            RecyclerView rv = c.findViewById(R.id.optionList);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 1000);
            rv.getChildAt(1).findViewById(R.id.tvCheckBox).performClick();
            c.findViewById(R.id.btnDone).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", ((android.widget.TextView) opt).getText().toString());
        assertNull(TakeActionFragment.takeActionDataMap.get("Form_8"));
        assertNull(TakeActionFragment.takeActionDataMap.get("Form_8_Text"));
    }
}
