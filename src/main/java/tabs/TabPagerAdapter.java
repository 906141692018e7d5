package tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.ColorSelectionHost;
import ui.FontSelectionHost;

/**
 * The text screen's two pages: the font tab, then the colour tab. The tab count handed in is
 * taken before the tabs exist, so the pages do not depend on it.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        // Only the visible page is resumed; the page beside it is kept but not resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position but 0 gives the colour tab. getCount keeps position at 0 or 1.
        return position == 0 ? new FontSelectionHost() : new ColorSelectionHost();
    }

    @Override
    public int getCount() {
        // Always two, whatever tabCount was passed in.
        return 2;
    }
}
