/*
 * Exercises TreeItemUtils on a real BaseRecyclerAdapter under Robolectric, with Row as a tree node
 * whose TreeItemAttr holds its children and its expanded state. Each test fills the adapter's flat
 * list, calls TreeItemUtils, then compares the list as comma-joined toString values. The plain
 * String footer shows how a row that is not a TreeItem is treated.
 */
package com.nj.baijiayun.refresh.recycleview;

import static org.junit.Assert.assertEquals;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chapter rows opening and closing over their sections, as the course outline does.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeItemUtilsTest {

    static class Row implements TreeItem {
        final String name;
        final TreeItemAttr attr = new TreeItemAttr();

        /**
         * Children are kept as a fixed-size list over the varargs array, so a leaf gets an empty
         * list.
         */
        Row(String name, Row... children) {
            this.name = name;
            attr.setChildren(Arrays.asList(children));
        }

        @Override
        public TreeItemAttr getTreeItemAttr() {
            return attr;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static class Adapter extends BaseRecyclerAdapter<Object> {
        Adapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected int attachLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindViewAndData(RecyclerViewHolder holder, Object data, int position) {
            holder.setText(android.R.id.text1, data.toString());
        }
    }

    private static Adapter adapterWith(Object... rows) {
        Adapter adapter = new Adapter();
        adapter.addAll(new ArrayList<>(Arrays.asList(rows)), true);
        return adapter;
    }

    /**
     * Reads the adapter's current items in order, so the string shows exactly what inserts and
     * removals left, e.g. "c1,s1,s2,c2,footer".
     */
    private static String names(BaseRecyclerAdapter<?> adapter) {
        List<String> names = new ArrayList<>();
        for (Object o : adapter.getItems()) {
            names.add(o.toString());
        }
        return String.join(",", names);
    }

    @Test
    public void toggleOpensAndClosesAChapter() {
        Row chapter = new Row("c1", new Row("s1"), new Row("s2"));
        Adapter adapter = adapterWith(chapter, new Row("c2"), "footer");

        // The first toggle of the closed chapter at 0 inserts s1 and s2 right after it, and the
        // second removes them.
        TreeItemUtils.toggleItem(adapter, 0);
        assertEquals("c1,s1,s2,c2,footer", names(adapter));
        TreeItemUtils.toggleItem(adapter, 0);
        assertEquals("c1,c2,footer", names(adapter));
        // Index 1 is the childless c2, index 2 the String footer and 9 is past the end; all three
        // toggles must leave the list unchanged.
        TreeItemUtils.toggleItem(adapter, 1);
        TreeItemUtils.toggleItem(adapter, 2);
        TreeItemUtils.toggleItem(adapter, 9);
        assertEquals("c1,c2,footer", names(adapter));
    }

    @Test
    public void expandAllShowsTheChildrenOfExpandedRows() {
        Row open = new Row("c1", new Row("s1"));
        open.getTreeItemAttr().expand();
        Row last = new Row("c2", new Row("s2"));
        last.getTreeItemAttr().expand();
        Adapter adapter = adapterWith(open, new Row("c3", new Row("s3")), last);

        // Only c1 and c2 start expanded, so s1 goes after c1 and s2 after the last row c2, while
        // c3 stays closed.
        TreeItemUtils.expandAll(adapter);
        assertEquals("c1,s1,c3,c2,s2", names(adapter));
    }
}
