/*
 * Serves fragments from a list handed over at construction, one per position. The list is held by
 * reference, so the caller's later changes show up in getCount and getItem.
 */
package pageradapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of the given fragments, in order. */
public class CoursePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public CoursePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Only the page on screen is resumed; the others stay at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
