package com.ralvavik.android.adapters;

import java.util.Comparator;

/**
 * Orders sections by ascending position. It compares explicitly instead of subtracting, so extreme
 * positions cannot overflow.
 */
public class SectionedRecyclerViewAdapter$2 implements Comparator {

    public SectionedRecyclerViewAdapter$2(SectionedRecyclerViewAdapter adapter) {
    }

    @Override
    public int compare(Object object1, Object object2) {
        SectionedRecyclerViewAdapter.Section section1 = (SectionedRecyclerViewAdapter.Section) object1;
        SectionedRecyclerViewAdapter.Section section2 = (SectionedRecyclerViewAdapter.Section) object2;

        int pos1 = section1.firstPosition;
        int pos2 = section2.firstPosition;

        if (pos1 == pos2) {
            return 0;
        } else if (pos1 < pos2) {
            return -1;
        } else {
            return 1;
        }
    }
}
