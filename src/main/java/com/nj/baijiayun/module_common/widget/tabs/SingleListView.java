/*
 * Single-choice list built as a RecyclerView with its own adapter and row spacing set in initView.
 * selectItem clears every flag and then sets one, so exactly one item stays selected, while
 * clearSelection leaves none selected. The getters scan for the first selected item to report its
 * id, its text or whether one exists. With no selection they return 0, "" or false.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;

public class SingleListView extends RecyclerView implements TabListView {
    private BaseRecyclerAdapter<SingleItem> adapter;

    public SingleListView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SingleItemAdapter(this, getContext());
        SpaceItemDecoration decoration = SpaceItemDecoration.create();
        decoration.setSpace(20);
        // No space after the last row, unlike DoubleListView's right list, which shows both end
        // spaces.
        decoration.setShowLastSpace(false);
        addItemDecoration(decoration);
        setAdapter(adapter);
    }


    public void selectItem(int position) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                adapter.getItem(i).setSelected(false);
            }
        }

        // notifyDataSetChanged rebinds every row, so the old and new selections both redraw.
        adapter.getItem(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }
    public void clearSelection() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Returns 0 when nothing is selected, so an item with id 0 looks the same as no selection.
     */
    public int getSelectId() {
        int selectId = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                selectId = adapter.getItem(i).getId();
                break;
            }
        }
        return selectId;
    }
    public String getSelectText() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                return adapter.getItem(i).getText();
            }
        }
        return "";
    }

    public boolean hasSelection() {
        boolean hasData = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                hasData=true;
                break;
            }
        }
        return hasData;
    }

    /**
     * Narrows RecyclerView.getAdapter to the typed adapter so callers can add SingleItems without
     * a cast.
     */
    @Nullable
    @Override
    public BaseRecyclerAdapter<SingleItem> getAdapter() {
        return adapter;
    }
}
