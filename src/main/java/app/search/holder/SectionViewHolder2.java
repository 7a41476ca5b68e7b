/*
 * Section header row: it shows the section layout, hides the card, and puts the screen option's
 * label in the title.
 */
package app.search.holder;

import android.view.View;
import android.widget.TextView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.search.listener.CriteriaChangeListener;

public class SectionViewHolder2 extends BaseSearchViewHolder {
    private final View cardView;
    private final View sectionLayout;

    private TextView sectionTitle;


    public SectionViewHolder2(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        sectionLayout =  itemView.findViewById(R.id.sectionViewLayout);
        sectionTitle =  itemView.findViewById(R.id.tvSection);
        cardView =  itemView.findViewById(R.id.cardView);

        // These visibilities are set once in the constructor and never change on bind.
        sectionLayout.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
    }

    @Override
    public void bindCriteria( SearchCriteriaModel criteria,  CriteriaChangeListener listener,  SearchOption2 mSmartSearchScreen) {
        // Uses only the screen option, which must not be null. The criteria and listener fields of
        // this holder stay unset.
        this.sectionTitle.setText(mSmartSearchScreen.getLabel());
    }
}
