package app.search;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar's inline search card: collapseSearch toggles it. An open card is closed (its text
 * cleared, the toolbar's title row shown again); a closed one is opened over the toolbar.
 */
public class SearchHelper {

    public static void collapseSearch(Context context, View searchCard, Toolbar toolbar, EditText searchEdit) {
        if (searchCard == null) return;
        boolean open = searchCard.getVisibility() == View.VISIBLE;
        if (open) {
            if (searchEdit != null) searchEdit.setText("");
            searchCard.setVisibility(View.GONE);
        } else {
            searchCard.setVisibility(View.VISIBLE);
            if (searchEdit != null) searchEdit.requestFocus();
        }
        if (toolbar != null && toolbar.getMenu() != null) {
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                toolbar.getMenu().getItem(i).setVisible(open);
            }
        }
    }
}
