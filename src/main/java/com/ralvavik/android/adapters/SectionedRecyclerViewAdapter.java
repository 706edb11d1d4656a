package com.ralvavik.android.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

/**
 * Wraps another adapter and adds separators between the items in the data set.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter.
     */
    public RecyclerView.Adapter wrappedAdapter;

    /**
     * Sections are keyed by their position in the combined list. A key being present is what marks
     * that position as a header.
     */
    public SparseArray<Section> sections = new SparseArray<Section>();

    public int sectionLayoutId;
    public int sectionTextId;
    public boolean hasItems = true;

    /**
     * This is the main constructor.
     *
     * @param sectionLayoutId Resource id of the layout to use for the section view.
     * @param sectionTextId   Resource id of the TextView used for the section title.
     * @param baseAdapter     The base adapter.
     */
    public SectionedRecyclerViewAdapter(int sectionLayoutId, int sectionTextId, RecyclerView.Adapter baseAdapter) {
        this.sectionLayoutId = sectionLayoutId;
        this.sectionTextId = sectionTextId;
        this.wrappedAdapter = baseAdapter;
        this.hasItems = baseAdapter.getItemCount() > 0;
        // Keeps hasItems in step with the wrapped adapter. Insertions and removals are relayed to
        // this adapter's own observers as a full data change; other notifications keep their arguments.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onChanged() {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        if (isSectionPosition(position)) {
            // Header ids count down from Integer.MAX_VALUE by section index. For example, the
            // third section gets MAX_VALUE - 2.
            return Integer.MAX_VALUE - sections.indexOfKey(position);
        } else {
            return wrappedAdapter.getItemId(getWrappedPosition((position)));
        }
    }

    @Override
    public int getItemCount() {
        // When the wrapped adapter is empty, the headers are hidden as well and the list shows
        // nothing.
        if (hasItems) return wrappedAdapter.getItemCount() + sections.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(isSectionPosition(position)) {
            // View type 0 is reserved for headers.
            return 0;
        } else {
            int wrappedPosition = getWrappedPosition(position);
            int wrappedItemViewType = wrappedAdapter.getItemViewType(wrappedPosition);
            // Wrapped types are shifted up by one so they never collide with the header type.
            // onCreateViewHolder undoes the shift.
            return wrappedItemViewType+1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Section
            View itemView = LayoutInflater.from(parent.getContext()).inflate(sectionLayoutId, parent, false);

            return new SectionViewHolder(itemView, sectionTextId);

        } else {
            // Actual content
            return wrappedAdapter.onCreateViewHolder(parent, (viewType-1));
        }
    }

    /**
     * Delegates the binding to the wrapped adapter if it is not a section.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
            sectionViewHolder.textView.setText(sections.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, getWrappedPosition(position));
        }
    }

    public boolean isSectionPosition(int position) {
        return (sections.get(position) != null);
    }

    /**
     * Subtracts one for each section whose sectionedPosition is at or before the given position.
     * For example, with sections at 0 and 4, position 6 maps to 4. A header position returns -1.
     */
    public int getWrappedPosition(int position) {
        if(isSectionPosition(position)) return -1;

        int offset = 0;

        // The loop walks sections in ascending key order and stops at the first section beyond the
        // position.
        for(int i=0; i<sections.size(); i++) {
            if(sections.valueAt(i).sectionedPosition > position) break;
            offset--;
        }

        return position + offset;
    }

    /**
     * sectionedPosition is compared against combined-list positions. firstPosition is the value
     * sections are sorted by.
     */
    public static class Section {
        public int firstPosition;
        public int sectionedPosition;
        public CharSequence title;

        public Section(int position, CharSequence title) {
            this.firstPosition = position;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public SectionViewHolder(View v, int sectionTextId) {
            super(v);
            // textView is null if sectionTextId is not in the section layout.
            textView = (TextView)v.findViewById(sectionTextId);
        }
    }

    /**
     * Orders sections by ascending position. It compares explicitly instead of subtracting, so extreme
     * positions cannot overflow.
     */
    public static class SectionPositionComparator implements Comparator {

        public SectionPositionComparator(SectionedRecyclerViewAdapter adapter) {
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
}
