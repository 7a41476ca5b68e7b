/*
 * Adapts a list of BasePagerFragment tabs to a FragmentPagerAdapter, so pager position n is
 * tabs.get(n) for fragments, titles and icons alike. It also builds custom tab views from a layout
 * that holds an icon, a title and a badge reset to "0". Page titles carry an inline icon only when
 * the adapter was built with a Context. The list-only constructor leaves context null, so those
 * titles stay plain text.
 */
package app.tabs;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<BasePagerFragment> tabs;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to it show through
     * getCount and getItem.
     */
    public TabPagerAdapter(FragmentManager fm, Context context, ArrayList<BasePagerFragment> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    public TabPagerAdapter(FragmentManager fm, List<BasePagerFragment> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    /**
     * Shorthand for buildTabView with the icon shown.
     */
    public View createTabView(Context context, int position) {
        return buildTabView(context, position, true);
    }

    public View buildTabView(Context context, int position, boolean withIcon) {
        // Inflates with no parent, so the caller must attach the returned view itself.
        View tabView = LayoutInflater.from(context).inflate(LayoutRes.tab_custom_view, null);
        View tabIcon = tabView.findViewById(IdRes.tabIcon);
        // Tint, 0.8 alpha and text colour are applied only when the icon view is an ImageView and
        // withIcon is true. When withIcon is false the icon is GONE and the title keeps the
        // layout's colour.
        if (tabIcon instanceof ImageView) {
            ImageView imageView = (ImageView) tabIcon;
            if (!withIcon) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(tabs.get(position).getIcon());
                imageView.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR), PorterDuff.Mode.SRC_IN);
                imageView.setAlpha(0.8f);
                ((TextView) tabView.findViewById(IdRes.tabText)).setTextColor(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR));
                tabView.findViewById(IdRes.tabText).setAlpha(0.8f);
            }
        }
        ((TextView) tabView.findViewById(IdRes.tabText)).setText(tabs.get(position).getTitle());

        ((TextView) tabView.findViewById(IdRes.badgeView)).setText("0", TextView.BufferType.NORMAL);
        return tabView;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BasePagerFragment tab = tabs.get(position);
        // Without a context no drawable can be loaded, so only the plain title is returned.
        if (context != null) {
            Drawable image = ContextCompat.getDrawable(context, tab.getIcon());
            // An ImageSpan draws its drawable within the drawable's bounds, which start empty, so
            // they are set here to the intrinsic size.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

            // A leading space carries the icon span, so the icon stands before the whole title.
            SpannableString sb = new SpannableString(" " + tab.getTitle());
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            // EXCLUSIVE_EXCLUSIVE keeps the one-character span from growing when text is inserted
            // at either of its edges.
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        } else {
            return tab.getTitle();
        }
    }
}
