/*
 * Builds the filter bar's widgets inside a real activity, with the tab bar above a container that
 * drop-down tabs fill. Each test adds tabs to the bar and taps their views, as the course filter
 * does. Lists are measured and laid out at a fixed phone size so their rows exist before they are
 * looked up. Animations are run to their end by advancing the main looper and drawing the window.
 * Colors are compared against the module's resources, so a change to those colors does not break
 * the checks.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.basic.widget.attrtab.AttrTabLayout;
import com.nj.baijiayun.basic.widget.attrtab.TriangleView;
import com.nj.baijiayun.module_common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter bar's widgets, built in an activity and driven the way the course filter drives them:
 * the drop-down tab, the sort-direction tab, the single-choice list and the two-level picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTabsTest {
    /**
     * Built fresh by setUp for every test, so no tab or selection carries over between tests.
     */
    private Activity activity;
    private AttrTabLayout bar;
    /**
     * Each drop-down tab adds its mask and its content to this container below the bar.
     */
    private FrameLayout container;

    /** A drop-down tab whose content is a list, as the course filter makes them. */
    static class ListTab extends DropdownTab {
        /**
         * The view returned every time content is asked for, so a test can keep a handle on it and
         * check it.
         */
        final View content;

        ListTab(ViewGroup container, View content) {
            super(container);
            this.content = content;
        }

        @Override
        public View createContentView(Context context) {
            return content;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        bar = new AttrTabLayout(activity);
        container = new FrameLayout(activity);
        // The bar is fixed at 44dp high, and the container takes the rest of the column.
        root.addView(bar, new LinearLayout.LayoutParams(-1, DimenUtils.dp2px(44)));
        root.addView(container, new LinearLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    /** Lets the open/close animations run to their end. */
    private void finishAnimations() {
        // Four rounds of 200 ms each give 800 ms of simulated time. Each round also draws the
        // window, which moves view animations forward on their frames.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View decor = activity.getWindow().getDecorView();
            // One extra pixel on each side keeps the bitmap size above zero even before the first
            // layout, because createBitmap throws on a zero width or height.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth() + 1, decor.getHeight() + 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private void layout() {
        // Pending posts run first, so a tap's effects on the adapters are in place before the
        // measure.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Measures exactly at 1080x1920, so each RecyclerView binds its visible rows and
        // findViewHolderForAdapterPosition can return them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private SingleListView singleList(String... texts) {
        SingleListView list = new SingleListView(activity);
        List<SingleItem> items = new ArrayList<>();
        // Ids start at 1, so position 2 has id 3. Id 0 is left free to mean "nothing selected".
        for (int i = 0; i < texts.length; i++) items.add(new SingleItem(i + 1, texts[i]));
        list.getAdapter().addAll(items);
        return list;
    }

    @Test
    public void dropdownTabOpensOverAMaskAndTheMaskClosesIt() {
        DropdownTab tab = new ListTab(container, singleList("All", "Live")).setTitle("Type");
        bar.addTab(tab);
        View tabView = bar.getChildAt(0);
        TextView title = tabView.findViewById(R.id.tv);
        assertEquals("Type", title.getText().toString());
        // Content starts GONE until the tab is first opened.
        assertEquals(View.GONE, tab.getContentView().getVisibility());
        // Adding the tab puts two children in the container: the mask at index 0, then the
        // content.
        assertEquals(2, container.getChildCount());
        View mask = container.getChildAt(0);

        tabView.performClick();
        assertTrue(tab.isSelected());
        assertEquals(View.VISIBLE, tab.getContentView().getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());
        // While selected, the title and its triangle both take the selected color.
        assertEquals(color(R.color.colorSelect), title.getCurrentTextColor());
        assertEquals(color(R.color.colorSelect), ((TriangleView) tabView.findViewById(R.id.tlv_1)).getColor());
        finishAnimations();

        // Tapping the mask is the other way to close the tab, besides tapping the tab again.
        mask.performClick();
        assertFalse(tab.isSelected());
        assertEquals(color(R.color.colorUnSelect), title.getCurrentTextColor());
        finishAnimations();
        // After the close animation the content is INVISIBLE rather than GONE, while the mask is
        // GONE.
        assertEquals(View.INVISIBLE, tab.getContentView().getVisibility());
        assertEquals(View.GONE, mask.getVisibility());
        // a second tap on the closed mask changes nothing
        mask.performClick();
        assertFalse(tab.isSelected());
    }

    @Test
    public void repeatTabFlipsOnEveryTapAndKeepsItsDirectionWhenLeft() {
        DropdownTab other = new ListTab(container, singleList("A"));
        RepeatTab sort = new RepeatTab().setTitle("Price");
        bar.addTab(other).addTab(sort);
        View sortView = bar.getChildAt(1);
        TriangleView up = sortView.findViewById(R.id.tlv_1);
        TriangleView down = sortView.findViewById(R.id.tlv_2);
        assertEquals("Price", ((TextView) sortView.findViewById(R.id.tv)).getText().toString());

        // The first tap selects the tab and flips it, so the down triangle lights up.
        sortView.performClick();
        assertTrue(sort.isFlipped());
        assertEquals(color(R.color.colorSelect), down.getColor());
        assertEquals(color(R.color.colorTriangleUnSelect), up.getColor());
        // A second tap while selected flips it back to up.
        sortView.performClick();
        assertFalse(sort.isFlipped());
        assertEquals(color(R.color.colorSelect), up.getColor());
        assertEquals(color(R.color.colorTriangleUnSelect), down.getColor());

        // another tab closes it: both triangles grey; coming back shows the direction it was left in
        bar.getChildAt(0).performClick();
        assertSame(other, bar.getSelectedTab());
        assertEquals(color(R.color.colorTriangleUnSelect), up.getColor());
        assertEquals(color(R.color.colorTriangleUnSelect), down.getColor());
        sortView.performClick();
        // The tap that selects the tab again keeps its direction. Only taps made while it is
        // already selected flip it.
        assertFalse(sort.isFlipped());
        assertEquals(color(R.color.colorSelect), up.getColor());
    }

    @Test
    public void singleListKeepsOneSelection() {
        SingleListView list = singleList("All", "Live", "Recorded");
        bar.addTab(new ListTab(container, list));
        // Opening the tab makes the list visible, so the layout below binds its rows.
        bar.getChildAt(0).performClick();
        layout();
        assertFalse(list.hasSelection());
        // With nothing selected, the id is 0 and the text is empty.
        assertEquals(0, list.getSelectId());
        assertEquals("", list.getSelectText());

        // The second call replaces the first, so only position 2 stays selected.
        list.selectItem(0);
        list.selectItem(2);
        layout();
        // Position 2 maps to id 3 through the ids given by singleList.
        assertEquals(3, list.getSelectId());
        assertEquals("Recorded", list.getSelectText());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_select).getVisibility());
        // The earlier choice at position 0 loses its check icon.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).getVisibility());
        assertEquals(color(R.color.common_main_color), ((TextView) row.itemView.findViewById(R.id.tv)).getCurrentTextColor());

        list.clearSelection();
        assertFalse(list.hasSelection());
        assertEquals("", list.getSelectText());
    }

    private GroupItem group(String text, String... children) {
        GroupItem group = new GroupItem();
        group.setText(text);
        for (int i = 0; i < children.length; i++) {
            ChildItem child = new ChildItem();
            // Child ids come from the group's text length: in "Art", length 3 and index 0 give
            // 10*3+0+1 = 31. "Math" gives 41 and 42.
            child.setItemId(10 * (text.length()) + i + 1);
            child.setText(children[i]);
            group.getChildren().add(child);
        }
        return group;
    }

    @Test
    public void doubleListShowsTheChildrenOfTheClickedGroup() {
        List<Object[]> selections = new ArrayList<>();
        // Records each group callback as position, text and repeat flag, so order and repeats can
        // be checked.
        DoubleListView picker = new DoubleListView(activity) {
            @Override
            public void onItemSelected(int position, GroupItem data, boolean isRepeated) {
                selections.add(new Object[]{position, data.getText(), isRepeated});
            }
        };
        bar.addTab(new ListTab(container, picker));
        picker.setData(new ArrayList<>(Arrays.asList(group("Math", "Algebra", "Geometry"), group("Art", "Drawing"), group("All"))));
        bar.getChildAt(0).performClick();
        layout();

        RecyclerView left = picker.findViewById(R.id.rv_left);
        RecyclerView right = picker.findViewById(R.id.rv_right);
        // three groups and the filler row, which pads the list to 425dp
        assertEquals(4, picker.getLeftAdapter().getItemCount());
        // The filler row takes the height the groups leave free. At density 1 that is 425 - 3*44 =
        // 293 px.
        assertEquals(DimenUtils.dp2px(425) - 3 * DimenUtils.dp2px(44), left.findViewHolderForAdapterPosition(3).itemView.getLayoutParams().height);
        // Before any tap, the right list holds the first group's two children.
        assertEquals(2, picker.getRightAdapter().getItemCount());
        assertEquals("Algebra", picker.getRightAdapter().getItem(0).getText());

        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout();
        assertEquals(1, picker.getRightAdapter().getItemCount());
        assertEquals("Drawing", ((TextView) right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv)).getText().toString());
        // Tapping the group that is already selected calls back again, with isRepeated set to
        // true.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1, "Art", false), Arrays.asList(selections.get(0)));
        assertEquals(Arrays.asList(1, "Art", true), Arrays.asList(selections.get(1)));
        // the filler row is not a choice
        layout();
        left.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Still two entries: the filler row at position 3 sends no callback.
        assertEquals(2, selections.size());

        picker.selectRightItem(0);
        // Picking Art's first child gives id 31, as worked out in group.
        assertEquals(31, picker.getSelectId());
        assertEquals("Drawing", picker.getSelectText());

        // a group without children is the answer itself
        layout();
        left.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("All", picker.getSelectText());
        // A childless group becomes the selection itself, with text "All" and id 0, since it has
        // no child id.
        assertEquals(0, picker.getSelectId());

        picker.clearSelection();
        assertEquals("", picker.getSelectText());
    }

    private static LinearLayout.LayoutParams line(RecyclerView left, int position) {
        // The divider line's params inside a left-hand row, where the picker sets its margins.
        return (LinearLayout.LayoutParams) left.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.view_line).getLayoutParams();
    }

    @Test
    public void doubleListSetsTheLineMarginsBesideTheSelectedGroup() {
        DoubleListView picker = new DoubleListView(activity);
        bar.addTab(new ListTab(container, picker));
        picker.setData(new ArrayList<>(Arrays.asList(group("A", "a"), group("B", "b"), group("C", "c"))));
        bar.getChildAt(0).performClick();
        layout();
        RecyclerView left = picker.findViewById(R.id.rv_left);
        // The gap is 10dp, converted to pixels the same way the picker converts it.
        int gap = DimenUtils.dp2px(10);

        left.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout();
        // With group 2 selected, the row above it (position 1) gets a bottom gap.
        assertEquals(gap, line(left, 1).bottomMargin);
        // the row above the selection moves below it: only a top gap
        left.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout();
        // Once group 0 is selected, row 1 sits below the selection, so its gap moves to the top
        // and its bottom margin returns to 0.
        assertEquals(gap, line(left, 1).topMargin);
        assertEquals(0, line(left, 1).bottomMargin);
        // Row 2, not next to the selection, has no top gap.
        assertEquals(0, line(left, 2).topMargin);
    }
}
