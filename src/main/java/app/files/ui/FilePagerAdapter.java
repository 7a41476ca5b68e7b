/*
 * Supplies a fixed two-page pager. Each page is a TabFragments instance, created with 2 for page 0
 * and 4 for page 1, and titled with the FILE_BROWSE and FILE_RECENT strings.
 */
package app.files.ui;

import app.res.strings.StringIds;
import app.files.tabs.TabFragments;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FilePagerAdapter extends FragmentPagerAdapter {

  private final Context context;

  public FilePagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    this.context = context;
  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {
      case 0:
        return TabFragments.newInstance(2);
      case 1:
        return TabFragments.newInstance(4);
      // Positions above 1 return null; getCount's value of 2 keeps the pager from asking for them.
      default:
        return null;
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return context.getString(StringIds.FILE_BROWSE);
      case 1:
        return context.getString(StringIds.FILE_RECENT);
      default:
        return null;
    }
  }

  @Override
  public int getCount() {
    return 2;
  }
}
