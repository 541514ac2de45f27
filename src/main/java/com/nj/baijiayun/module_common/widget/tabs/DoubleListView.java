/*
 * Two-column picker with a left list of groups and a right list of the selected group's children.
 * setData loads the groups, selects the first one, fills the right list with its children and
 * appends an empty filler group that pads the left column toward MAX_HEIGHT. Tapping a real left
 * row moves the selection, swaps the right list's contents and then calls the onItemSelected hook.
 * Selection is stored in the items' own selected flags, which the getters scan. LeftGroupAdapter
 * reads selectedLeftIndex, itemHeight and lastItemHeight from this view to style and size its
 * rows.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;

import java.util.List;

public class DoubleListView extends LinearLayout implements TabListView {

    /**
     * Height that the left rows plus the filler row are padded up to; see setData.
     */
    private static final int MAX_HEIGHT = DimenUtils.dp2px(425.0F);
    private RecyclerView leftRecyclerView, rightRecyclerView;
    private List<GroupItem> groups;
    BaseRecyclerAdapter<GroupItem> leftAdapter;
    private BaseRecyclerAdapter<ChildItem> rightAdapter;
    /**
     * Selected left row index, read by LeftGroupAdapter. The reset value -2 makes index-1 and
     * index+1 equal -3 and -1, so no real row gets neighbour styling; -1 would make row 0 look
     * like the row below a selection.
     */
    int selectedLeftIndex = -2;
    /**
     * Fixed height of every real left row; LeftGroupAdapter gives the last row lastItemHeight
     * instead.
     */
    static final int itemHeight = DimenUtils.dp2px(44.0F);
    int lastItemHeight;
    /**
     * Cleared by reset; this class only reads it through isHasSelect and sets it through
     * setHasSelect.
     */
    private boolean hasSelect = false;

    public DoubleListView(Context context) {
        this(context, null);
    }

    public DoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.common_layout_double_rv, this);
        leftRecyclerView = findViewById(R.id.rv_left);
        rightRecyclerView = findViewById(R.id.rv_right);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both adapters get this view so they can read selectedLeftIndex and the row heights while
        // binding.
        leftAdapter = new LeftGroupAdapter(this, getContext());
        rightAdapter = new RightItemAdapter(this, getContext());
        leftRecyclerView.setAdapter(leftAdapter);
        SpaceItemDecoration decoration = SpaceItemDecoration.create();
        decoration.setSpace(20);
        decoration.setShowFirstSpace(true);
        decoration.setShowLastSpace(true);
        rightRecyclerView.addItemDecoration(decoration);
        rightRecyclerView.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener((holder, position, view, data) -> {
            // the last item is the filler row
            if (position == leftAdapter.getItemCount() - 1) return;
            selectLeftItem(position);
            // Rebuilding the right list from the tapped group keeps each child's selected flag,
            // because the flags live on the item objects.
            rightAdapter.clear();
            rightAdapter.addAll(leftAdapter.getItem(position).getChildren());
            // isRepeated is true when the same row is tapped again, because selectedLeftIndex is
            // updated only after the hook returns.
            onItemSelected(position, (GroupItem) data, position == selectedLeftIndex);
            selectedLeftIndex = position;
        });
    }


    /**
     * Clears only the flag and the index; the items' selected flags are left for clearSelection.
     */
    private void reset() {
        setHasSelect(false);
        selectedLeftIndex = -2;
    }

    //选择左item
    public void selectLeftItem(int position) {
        // Every row, the filler included, is cleared so that only position stays selected.
        // selectedLeftIndex is not changed here, so row backgrounds follow whatever index the
        // caller sets.
        for (int i = 0; i < leftAdapter.getItemCount(); i++) {
            leftAdapter.getItem(i).setSelected(false);
        }
        leftAdapter.getItem(position).setSelected(true);
        leftAdapter.notifyDataSetChanged();
    }

    public void selectRightItem(int position) {
        // Clears children in every group, not only the ones shown, so after this exactly one child
        // in the whole tree is selected.
        clearRightSelection();
        rightAdapter.getItem(position).setSelected(true);
        rightAdapter.notifyDataSetChanged();
    }

    public void clearRightSelection() {
        // Reads groups directly, so setData must first have stored a non-null list.
        for (int i = 0; i < groups.size(); i++) {
            List<ChildItem> childItems = groups.get(i).getChildren();
            for (int j = 0; j < childItems.size(); j++) {
                childItems.get(j).setSelected(false);
            }
        }

    }

    public BaseRecyclerAdapter<GroupItem> getLeftAdapter() {
        return leftAdapter;
    }

    public BaseRecyclerAdapter<ChildItem> getRightAdapter() {
        return rightAdapter;
    }

    /**
     * Returns the id of the first selected child in the right list, or 0 if none is selected, so a
     * child whose id is 0 looks the same as no selection.
     */
    public int getSelectId() {
        int selectId = 0;
        for (int i = 0; i < rightAdapter.getItemCount(); i++) {
            if (rightAdapter.getItem(i).isSelected()) {
                selectId = rightAdapter.getItem(i).getItemId();
                break;
            }
        }
        return selectId;
    }

    public String getSelectText() {
        for (int i = 0; i < leftAdapter.getItemCount(); i++) {
            // A selected group with no children stands for itself, so its text is returned before
            // the right list is searched.
            if (leftAdapter.getItem(i).isSelected() && leftAdapter.getItem(i).getChildren().size() == 0) {
                return leftAdapter.getItem(i).getText();
            }
        }
        String text = "";
        // Otherwise the first selected child supplies the text, and "" is returned when none is
        // selected.
        for (int i = 0; i < rightAdapter.getItemCount(); i++) {
            if (rightAdapter.getItem(i).isSelected()) {
                text = rightAdapter.getItem(i).getText();
                break;
            }
        }
        return text;
    }

    /**
     * Hook run after each tap on a real left row. It is empty here so subclasses can override it.
     */
    public void onItemSelected(int position, GroupItem data, boolean isRepeated) {

    }

    public void setData(List<GroupItem> groups) {
        reset();
        if (groups != null) {
            this.groups = groups;
            // In dp terms: 5 groups take 220, so the filler is 425-220=205; 9 groups take 396, so
            // max(44, 29) gives 44; 10 groups take 440 ≥ 425, so the filler is 0.
            if (groups.size() * itemHeight >= MAX_HEIGHT) {
                lastItemHeight = 0;
            } else {
                lastItemHeight = Math.max(itemHeight, MAX_HEIGHT - groups.size() * itemHeight);
            }
            leftAdapter.clear();
            rightAdapter.clear();
            leftAdapter.addAll(groups);
            // The first group starts selected, and selectedLeftIndex=0 lets the adapter style the
            // row under it.
            if (groups.size() > 0) {
                selectedLeftIndex = 0;
                groups.get(0).setSelected(true);
                rightAdapter.addAll(groups.get(0).getChildren());

            }
        }

        //末尾空白item，高度为lastItemHeight，填满剩余高度
        leftAdapter.addItem(new GroupItem());
    }

    public boolean isHasSelect() {
        return hasSelect;
    }

    public void setHasSelect(boolean hasSelect) {
        this.hasSelect = hasSelect;
    }

    /**
     * 重置选择状态
     */
    public void clearSelection() {
        // Unlike setData, this clears every group and child flag and redraws both lists, while
        // keeping their contents.
        reset();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setSelected(false);
            }
            clearRightSelection();
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }
}
