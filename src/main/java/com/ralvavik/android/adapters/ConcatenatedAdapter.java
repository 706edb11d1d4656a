/*
 * Presents several BaseAdapters as one list, with an optional trailing adapter that supplies one
 * slot before each adapter's rows. setAdapters stores the parts and forwards their change
 * notifications through a shared observer. locatePosition maps a flat position to an adapter index
 * and a local position, and resolve turns that into the adapter to ask. getItem, getItemId and
 * getView delegate through resolve. Each adapter is one view type, and the trailing slots use the
 * last type.
 */
package com.ralvavik.android.adapters;

import android.database.DataSetObserver;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ConcatenatedAdapter
  extends BaseAdapter
{
  public ArrayList<BaseAdapter> adapters;
  public BaseAdapter trailingAdapter;
  public DataSetObserver observer = new DataSetObserver()
  {
    public void onChanged() {
      ConcatenatedAdapter.this.notifyDataSetChanged();
    }

    public void onInvalidated() {
      ConcatenatedAdapter.this.notifyDataSetInvalidated();
    }
  };

  public void setAdapters(ArrayList<BaseAdapter> adapters, BaseAdapter trailingAdapter)
  {
    this.adapters = adapters;
    this.trailingAdapter = trailingAdapter;

    // Android's observable throws IllegalStateException when the same observer is registered
    // twice, so catching it lets setAdapters be called again with adapters it already holds.
    for (BaseAdapter adapter : adapters){
      try{
        adapter.registerDataSetObserver(this.observer);
      }catch (IllegalStateException ise){

      }
    }
  }

  // A local position of -1 marks a slot served by the trailing adapter
  public final Pair<Integer, Integer> locatePosition(int position) {
    // With parts of sizes 2 and 3 and a trailing adapter, position 0 gives (0,-1), which is
    // trailing item 0. Position 2 gives (0,1). Position 3 gives (1,-1), which is trailing item 1.
    // Position 4 gives (1,0). A position past every part falls through to (0,-1).
    int offset = 0;
    int adapterIndex = 0;
    int localPosition = -1;

    int trailingShift = (this.trailingAdapter != null) ? 1 : 0;
    int count = adapters.size();

    for (int index = 0; index < count; index++) {
      BaseAdapter adapter = this.adapters.get(index);
      int i = position - offset - trailingShift;
      if (i < adapter.getCount()){
        adapterIndex = index;
        localPosition = i;
        break;
      }
      offset += adapter.getCount() + trailingShift;
    }

    return new Pair<>(adapterIndex, localPosition);
  }

  public int getCount()
  {
    int i = 0;
    for (BaseAdapter adapter : this.adapters) {
      i += adapter.getCount();
    }
    // The trailing adapter's own count is added here, so totals match the layout in locatePosition
    // only when that count equals the number of adapters.
    if (this.trailingAdapter != null) {
      i += this.trailingAdapter.getCount();
    }
    return i;
  }

  public Object getItem(int position) {
    Pair<BaseAdapter, Integer> location = resolve(position);
    return location.first.getItem(location.second);
  }

  public long getItemId(int position) {
    Pair<BaseAdapter, Integer> location = resolve(position);
    return location.first.getItemId(location.second);
  }

  public int getItemViewType(int position) {
    Pair<Integer, Integer> location = locatePosition(position);

    // Trailing slots get type adapters.size(), which is the extra type counted by
    // getViewTypeCount.
    return location.second == -1 ? adapters.size() : location.first;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    Pair<BaseAdapter, Integer> location = resolve(position);
    return location.first.getView(location.second, convertView, parent);
  }

  public int getViewTypeCount()
  {
    return adapters.size() + (trailingAdapter != null?1:0);
  }

  public final Pair<BaseAdapter, Integer> resolve(int position) {
    Pair<Integer, Integer> location = locatePosition(position);
    // For a trailing slot, the adapter index itself becomes the position asked of the trailing
    // adapter.
    return location.second == -1 ? new Pair<>(this.trailingAdapter, location.first) : new Pair<>(adapters.get(location.first), location.second);
  }
}
