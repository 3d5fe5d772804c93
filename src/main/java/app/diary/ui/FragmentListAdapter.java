/*
 * Feeds a pager from an in-memory list of Fragment instances that callers add and remove.
 * getItemPosition always answers POSITION_NONE, so after notifyDataSetChanged the pager drops and
 * recreates every page, and the shown pages follow the current list.
 */
package app.diary.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    private final List fragments = new ArrayList();

    public FragmentListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int index, Object object) {
        super.destroyItem(viewGroup, index, object);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int index) {
        return (Fragment) this.fragments.get(index);
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    /**
     * Removal is by object equality; the pager reflects it only after the caller calls
     * notifyDataSetChanged.
     */
    public void removeFragment(Fragment fragment) {
        this.fragments.remove(fragment);
    }

}
