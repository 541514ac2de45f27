/*
 * Builds a popup toolbar from an array of ResSet entries and places it around an anchor view,
 * turning toward whichever side has room. Entries are grouped by their checkValue: generateView
 * lays each group out in rows of ConstraintLayout cells, sized by the GroupViewData registered for
 * that group, with dividers between groups. updateUIOfIndex keeps the checked look for the current
 * select mode and then runs the entry's listener. A subclass supplies entries through setResSets
 * or setResSetsMergeColors, sets the modes, calls createView, and then shows through showAsAuto or
 * showWithViewOfDirection; a child linked by setChild takes its parent's direction and root anchor
 * and is dismissed with it.
 */
package com.baijiayun.groupclassui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base for toolbar popups. Subclasses implement show and initViewDataHashMap, and that
 * map must hold a GroupViewData for every checkValue their entries use.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow implements LifecycleObserver {
    /**
     * Show directions encode the side in the absolute value (1 left, 2 right) and the vertical
     * half in the sign (positive above, negative below). Multiplying by 2, dividing by 2 or
     * negating therefore flips one axis, while zero drops the window over the anchor.
     */
    protected static final int CENTER_ZERO = 0;
    protected static final int LEFT_TOP = 1;
    protected static final int LEFT_BOTTOM = -1;
    protected static final int RIGHT_TOP = 2;
    protected static final int RIGHT_BOTTOM = -2;

    //select mode.
    protected static final int SINGLE = 1;
    protected static final int MULTIPLE = 2;
    /**
     * In GROUP_SINGLE each checkValue group keeps its own single checked entry, one slot of
     * lastChecked per group.
     */
    protected static final int GROUP_SINGLE = 3;

    //direction mode
    protected static final int HORIZONTAL = 1;
    /**
     * VERTICAL places the window beside the anchor and HORIZONTAL above or below it, as the
     * offsets in initMyOffset show.
     */
    protected static final int VERTICAL = 2;

    private int directionMode = VERTICAL;
    private int selectMode = SINGLE;

    /**
     * Gap between window and anchor, added to pixel offsets as is, without a dp conversion.
     */
    private int marginToAnchor = 8;
    /**
     * Direction used by the last show; initMyOffset reads it, and a child copies it from its
     * parent.
     */
    private int lastShowDirection = CENTER_ZERO;

    //for parent and child
    protected BaseAutoArrangePopupWindow mChild = null;
    protected BaseAutoArrangePopupWindow mParent = null;

    /**
     * resSets and items are parallel arrays: items[i] is the view that generateView built for
     * resSets[i].
     */
    private ResSet[] resSets;
    /**
     * Indices of checked entries, -1 meaning none; one slot in SINGLE mode, otherwise one per
     * distinct checkValue.
     */
    private int[] lastChecked;
    protected HashMap<Integer, GroupViewData> viewDataHashMap;
    private View[] items;
    protected Context context;
    private Lifecycle lifecycle;
    private View rootAnchor;
    /**
     * Set by createView; windows built from a custom view skip the empty-entries check before
     * showing.
     */
    private boolean isDefaultView = true;

    /**
     * Chosen by showAsAuto on its first call and reused afterwards, so later anchor moves do not
     * change it.
     */
    private int autoMeasureDefaultDirection = CENTER_ZERO;

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
        this.context = context;
        viewDataHashMap = new HashMap<>();
        // Group -1, the DEFAULT_GROUP_ID of ResSet, gets 166x66 dp rows of three 50 dp cells.
        viewDataHashMap.put(-1, new GroupViewData(context, 166, 66, 50, 50, 3)); //toolbar
        contentPadding = new int[4];//left, top, right, bottom
        Arrays.fill(contentPadding, 0);

        // Only a GroupClassActivity context registers the observer, so onDestroy only runs when
        // lifecycle is set.
        if (context instanceof GroupClassActivity) {
            lifecycle = ((GroupClassActivity) context).getLifecycle();
            lifecycle.addObserver(this);//for lifecycle
        }
    }

    /**
     * detect if now index is invalid.
     */
    private boolean checkIndexValueInvalid(int index) {
        // True before setResSets has allocated items, and for any index outside that array.
        return items == null || index < 0 || index > items.length - 1;
    }

    /**
     * Measures this window's content and returns the space it needs. Row 0 is for VERTICAL: the
     * width beside the anchor plus the child's, and the height overflowing the anchor. Row 1 is
     * for HORIZONTAL: the width overflowing the anchor, and the height above or below plus the
     * child's. For content 200x300, anchor 50x100, margin 8 and no child, this gives {208, 200}
     * and {150, 308}.
     */
    private int[][] getRequestSize(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[][] requestSize = new int[2][2];
        // A child chain is measured recursively, each child against its parent's content view.
        int[][] requestSizeChild = mChild == null ?
                new int[2][2] : mChild.getRequestSize(getContentView());
        requestSize[0][0] = getContentView().getMeasuredWidth() + marginToAnchor + requestSizeChild[0][0];
        requestSize[0][1] = Math.max(0, getContentView().getMeasuredHeight() - anchor.getMeasuredHeight());
        requestSize[1][0] = Math.max(0, getContentView().getMeasuredWidth() - anchor.getMeasuredWidth());
        requestSize[1][1] = getContentView().getMeasuredHeight() + marginToAnchor + requestSizeChild[1][1];
        return requestSize;
    }

    /**
     * Zero when the space fits, otherwise the negative shortfall: a request of 150 with 100 left
     * gives -50.
     */
    private int getRealOffset(int requestSize, int restSize) {
        return Math.min(0, restSize - requestSize);
    }

    // offset of this window relative to the anchor, shifted back when the limit space is not enough
    private void initMyOffset(View anchor) {
        int[] restSize = getAnchor2limit(anchor);
        int[][] requestSize = getRequestSize(anchor);

        myOffset = new int[2];
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        // Horizontal offset. For a left direction the window ends left of the anchor in VERTICAL,
        // or is right-aligned with it in HORIZONTAL. Otherwise it starts past the anchor's right
        // edge in VERTICAL, or at its left edge in HORIZONTAL, and each case is adjusted by
        // getRealOffset.
        myOffset[0] = Math.abs(lastShowDirection) == 1 ?
                (directionMode == VERTICAL ?
                        (-1) * (width + marginToAnchor + getRealOffset(requestSize[0][0], restSize[0])) :
                        (-1) * (width - anchor.getMeasuredWidth()) + getRealOffset(requestSize[1][0], restSize[0])) :
                (directionMode == VERTICAL ?
                        anchor.getMeasuredWidth() + marginToAnchor + getRealOffset(requestSize[0][1], restSize[1]) :
                        getRealOffset(requestSize[1][1], restSize[1]));
        // Vertical offset, measured from the anchor's bottom, where showAsDropDown puts the window
        // by default. Above means subtracting the window height, plus the anchor height and margin
        // in HORIZONTAL. Below lifts the window to the anchor's top in VERTICAL, or drops it by
        // the margin in HORIZONTAL.
        myOffset[1] = lastShowDirection > 0 ?
                (directionMode == VERTICAL ?
                        (-1) * (height + getRealOffset(requestSize[0][1], restSize[2])) :
                        (-1) * (height + anchor.getMeasuredHeight() + marginToAnchor + getRealOffset(requestSize[1][1], restSize[2]))) :
                (directionMode == VERTICAL ?
                        (-1) * (anchor.getMeasuredHeight() - getRealOffset(requestSize[0][1], restSize[3])) :
                        marginToAnchor + getRealOffset(requestSize[1][1], restSize[3]));
    }

    private int[] myOffset;

    /**
     * Gives the x and y offsets passed to showAsDropDown on the root anchor.
     */
    private int[] getOffsetToRootAnchor() {
        int[] anchorOffset;
        // Center: moves the window up by the anchor's height so its top meets the anchor's top.
        if (lastShowDirection == 0) {
            anchorOffset = new int[2];
            rootAnchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            anchorOffset[1] = (-1) * rootAnchor.getMeasuredHeight();
        } else {
            // This is the myOffset array itself, so adding the parent's offset changes myOffset;
            // initMyOffset rebuilds it just before each call.
            anchorOffset = myOffset;
            if (mParent != null) {
                anchorOffset[0] += mParent.myOffset[0];
                // Parent and child are both shown on the same root anchor, so the child adds the
                // parent's offset and content height to its own.
                anchorOffset[1] += mParent.myOffset[1] + mParent.getContentView().getMeasuredHeight();
            }
        }
        return anchorOffset;
    }

    /**
     * Shared by every window: the view whose bounds limit placement. It is weakly held and ignored
     * once cleared.
     */
    private static WeakReference<View> limitView;

    public static void initLimitView(WeakReference<View> reference) {
        limitView = reference;
    }

    /**
     * Returns the distances from each anchor edge to the screen edge, or, with a live limit view,
     * to that view's edges, keeping the top below the status bar and the bottom above the
     * navigation bar. With screen width 1000 and an anchor at x 100 of width 50, the right
     * distance is 850; a limit view at x 20 of width 900 then leaves left 80 and right 770.
     */
    private int[] getAnchor2limit(View anchor) {//left right top bottom
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int[] result = new int[4];
        result[0] = location[0];
        result[1] = DisplayUtils.getScreenWidthPixels(context) - location[0] - anchor.getMeasuredWidth();
        result[2] = location[1];
        // The context must be an Activity here, since it is cast for the screen height.
        result[3] = DisplayUtils.getScreenHeightPixels((Activity) context) - location[1] - anchor.getMeasuredHeight();
        if (limitView != null && limitView.get() != null) {
            int[] limitLocation = new int[2];
            limitView.get().getLocationOnScreen(limitLocation);
            result[0] -= limitLocation[0];
            result[1] -= DisplayUtils.getScreenWidthPixels(context) - limitLocation[0] - limitView.get().getMeasuredWidth();
            result[2] -= Math.max(limitLocation[1], context instanceof Activity ? DisplayUtils.getStatusBarHeight((Activity) context) : 0);
            result[3] -= context instanceof Activity ?
                    Math.max(DisplayUtils.getScreenHeightPixels((Activity) context) - limitLocation[1] - limitView.get().getMeasuredHeight(),
                            DisplayUtils.getNavigationBarHeight((Activity) context)) : 0;
        }
        return result;
    }

    /**
     * Called only from setChild, so the parent and child links are always set together.
     */
    private void setParent(BaseAutoArrangePopupWindow parent) {
        mParent = parent;
    }

    /**
     * set child toolbar window
     */
    public void setChild(BaseAutoArrangePopupWindow child) {
        // A null child leaves any existing child in place.
        if (child != null) {
            mChild = child;
            child.setParent(this);
        }
    }

    /**
     * A null array is ignored and the previous entries stay. The items array is reallocated empty,
     * so createView must run again to build views.
     */
    protected void setResSets(ResSet[] resSets) {
        if (resSets == null) {
            return;
        }
        items = new View[resSets.length];
        this.resSets = resSets;
        // Counts distinct checkValue groups; for example {-1, -1, 5} gives two lastChecked slots.
        List<Integer> groupStats = new ArrayList<>();
        for (ResSet resSet : resSets) {
            if (!groupStats.contains(resSet.checkValue)) {
                groupStats.add(resSet.checkValue);
            }
        }
        lastChecked = new int[groupStats.size()];
        Arrays.fill(lastChecked, -1);
    }

    protected void showAsAuto(View anchor) {
        // The direction reuses HORIZONTAL (1) and VERTICAL (2), which equal LEFT_TOP and
        // RIGHT_TOP. It picks left when the left and right spaces together fall short of the
        // screen width, otherwise right.
        if (autoMeasureDefaultDirection == 0) {
            int[] restSize = getAnchor2limit(anchor);
            if (restSize[0] + restSize[1] < DisplayUtils.getScreenWidthPixels(context)) {
                autoMeasureDefaultDirection = HORIZONTAL;
            } else {
                autoMeasureDefaultDirection = VERTICAL;
            }
            // Twice the top space below the screen height means the anchor is in the upper half,
            // which turns the direction downward: with height 1000 and top 300, 1 becomes -1,
            // LEFT_BOTTOM.
            if (restSize[2] + restSize[2] < DisplayUtils.getScreenHeightPixels((Activity) context)) {
                autoMeasureDefaultDirection *= -1;
            }
        }
        showWithViewOfDirection(anchor, autoMeasureDefaultDirection);
    }

    /**
     * 主方法
     */
    public abstract void show(View rootAnchor);

    /**
     * flips the requested direction when the space to the limit is not enough.
     */
    protected void showWithViewOfDirection(View rootAnchor, int direction) {
        // Requires resSets to be set; a default-mode window with no entries shows nothing.
        if (isDefaultView && resSets.length == 0) {
            return;
        }

        // only for child window
        if (mParent != null && mParent.getLastShowDirection() != CENTER_ZERO) {
            // A child takes its parent's final direction and root anchor without space checks,
            // once the parent has shown in a direction other than center.
            direction = mParent.getLastShowDirection();
            this.rootAnchor = mParent.rootAnchor;
        } else {
            if (direction == CENTER_ZERO) {//direction is not set;
                this.rootAnchor = rootAnchor;
            } else {
                this.rootAnchor = rootAnchor;
                int[] restSize = getAnchor2limit(rootAnchor);
                int[][] requestSize = getRequestSize(rootAnchor);
                // Flips left to right (1 to 2) when the left space is below the needed width, then
                // back to left when the right space is short too. A window that fits neither side
                // therefore ends on the left.
                if (Math.abs(direction) == 1) {
                    if (restSize[0] < (directionMode == VERTICAL ? requestSize[0][0] : requestSize[1][0])) {
                        direction *= 2;
                    }
                }
                if (Math.abs(direction) == 2) {
                    if (restSize[1] < (directionMode == VERTICAL ? requestSize[0][0] : requestSize[1][0])) {
                        direction /= 2;
                    }
                }
                // The same for the vertical half: short above turns it below, and short below
                // turns it back above, so the top wins when neither fits. For example, -1 with too
                // little room below becomes 1.
                if (direction > 0) {
                    if (restSize[2] < (directionMode == VERTICAL ? requestSize[0][1] : requestSize[1][1])) {
                        direction *= -1;
                    }
                }
                if (direction < 0) {
                    if (restSize[3] < (directionMode == VERTICAL ? requestSize[0][1] : requestSize[1][1])) {
                        direction *= -1;
                    }
                }
            }
        }
        // Any value outside the five direction constants gets the same style as LEFT_TOP.
        switch (direction) {
            case RIGHT_BOTTOM:
                setAnimationStyle(R.style.PushInOutFromLeftTop);
                break;
            case LEFT_BOTTOM:
                setAnimationStyle(R.style.PushInOutFromRightTop);
                break;
            case CENTER_ZERO:
                setAnimationStyle(R.style.PushInOutFromTop);
                break;
            case LEFT_TOP:
                setAnimationStyle(R.style.PushInOutFromRightBottom);
                break;
            case RIGHT_TOP:
                setAnimationStyle(R.style.PushInOutFromLeftBottom);
                break;
            default:
                setAnimationStyle(R.style.PushInOutFromRightBottom);
                break;
        }
        // Stored before initMyOffset, which reads it, and before a child's show, which copies it.
        lastShowDirection = direction;
        initMyOffset(rootAnchor);

        int[] anchorOffset = getOffsetToRootAnchor();
        showAsDropDown(this.rootAnchor, anchorOffset[0], anchorOffset[1]);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        setTouchInterceptor((v, event) -> {
            // Only the top window closes on an outside touch; children close through the cascade
            // in dismiss. Returning false leaves the event to normal handling.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && mParent == null) {
                dismiss();
            }
            return false;
        });
    }

    /**
     * refresh button state.ex. toolbox
     */

    protected void updateCheckedIndex(int index) {
        // Acts like a tap, passing the cell layout that holds the item as the clicked view, so the
        // entry's listener runs too.
        if (checkIndexValueInvalid(index)) {
            return;
        }
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent());
        }
    }

    /**
     * Null text or color 0 leaves that attribute unchanged; invalid indices and non-text items are
     * ignored.
     */
    protected void updateTextView(int index, String text, int color) {
        if (checkIndexValueInvalid(index) || !(items[index] instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) items[index];
        if (text != null) {
            tv.setText(text);
        }
        if (color != 0) {
            tv.setTextColor(color);
        }
    }

    /**
     * updates the checked state according to the select mode, then runs the item's click listener.
     */
    private void updateUIOfIndex(int index, View v) {
        if (checkIndexValueInvalid(index)) {
            return;
        }
        // Text entries keep no checked state and go straight to their listener.
        if (resSets[index].displayMode == ResSet.DISPLAY_IMG_MODE) {
            ImageView imageView = (ImageView) items[index];
            if (selectMode == SINGLE) {
                // Restores the previously checked entry first; tapping the checked entry again
                // leaves it checked.
                if (lastChecked[0] > -1) {
                    ((ImageView) items[lastChecked[0]]).setImageDrawable(resSets[lastChecked[0]].drawableNormal);
                    items[lastChecked[0]].setSelected(false);
                }
                if (resSets[index].drawableChecked != null) {
                    imageView.setImageDrawable(resSets[index].drawableChecked);
                }
                imageView.setSelected(true);
                lastChecked[0] = index;
            } else if (selectMode == MULTIPLE) {
                // MULTIPLE toggles each entry on its own, storing the state in checkValue as 1 or
                // 0 in place of the group id.
                if (resSets[index].checkValue != 1) {
                    imageView.setImageDrawable(resSets[index].drawableChecked);
                    resSets[index].checkValue = 1;
                } else {
                    imageView.setImageDrawable(resSets[index].drawableNormal);
                    resSets[index].checkValue = 0;
                }
            } else if (selectMode == GROUP_SINGLE) {
                // Slots fill in the order groups are first tapped. With groups A and B, tapping
                // A's item 0 fills slot 0. B's item 3 then passes slot 0 and fills slot 1. A's
                // item 1 next matches slot 0, restores item 0 and takes its place.
                for (int i = 0; i < lastChecked.length; i++) {
                    if (lastChecked[i] == -1) {
                        lastChecked[i] = index;
                        break;
                    }
                    if (resSets[lastChecked[i]].checkValue == resSets[index].checkValue) {
                        ((ImageView) items[lastChecked[i]]).setImageDrawable(resSets[lastChecked[i]].drawableNormal);
                        lastChecked[i] = index;
                        break;
                    }
                }
                if (resSets[index].drawableChecked != null) {
                    imageView.setImageDrawable(resSets[index].drawableChecked);
                }
            }
        }
        // Runs for every valid index in every mode, after the checked look is updated.
        resSets[index].onClickListener.onClick(v);
    }

    /**
     * 创建一个色彩选择器，包含橙、黄、红、蓝等一系列颜色，所有颜色使用 {@code checkValue} 作为分组
     */
    private ResSet[] getColorResSets(int checkValue, IOnColorSelectListener listener) {
        // Sixteen swatches. Each has a translucent black border when normal and a white one when
        // checked, and the listener receives the resolved color int rather than the resource id.
        int[] colors = {
                R.color.bjysc_toolbar_orange_1,
                R.color.bjysc_toolbar_orange_2,
                R.color.bjysc_toolbar_yellow,
                R.color.bjysc_toolbar_red,
                R.color.bjysc_toolbar_blue,
                R.color.bjysc_toolbar_blue_2,
                R.color.bjysc_toolbar_blue_3,
                R.color.bjysc_toolbar_pink,
                R.color.bjysc_toolbar_brown,
                R.color.bjysc_toolbar_green_1,
                R.color.bjysc_toolbar_green_2,
                R.color.bjysc_toolbar_purple,
                R.color.bjysc_toolbar_white,
                R.color.bjysc_toolbar_gray_1,
                R.color.bjysc_toolbar_gray_2,
                R.color.bjysc_toolbar_black
        };

        ResSet[] tmpSets = new ResSet[colors.length];

        int backgroundColor = ContextCompat.getColor(context, R.color.bjysc_30p_black);
        int seletedColor = ContextCompat.getColor(context, R.color.bjysc_white);

        for (int i = 0; i < tmpSets.length; i++) {
            // Copy of the loop counter for the lambda, which needs an effectively final value.
            int index = i;
            tmpSets[i] = new ResSet(getDrawable(getColor(colors[i]), backgroundColor), getDrawable(getColor(colors[i]), seletedColor), checkValue, "", view -> {
                listener.onColorSelect(getColor(colors[index]));
            });
        }

        return tmpSets;

    }

    /**
     * A rounded swatch filled with colorInt and given a 2 px border of strokeColor.
     */
    private GradientDrawable getDrawable(int colorInt, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.bjysc_common_dialog_bg_radius));
        gradientDrawable.setColor(colorInt);
        gradientDrawable.setStroke(2, strokeColor);
        return gradientDrawable;
    }

    public interface IOnColorSelectListener {
        void onColorSelect(int color);
    }

    /**
     * refresh direction mode.
     */
    protected void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    protected void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Appends the swatches after the given entries, treating null as none, so the given entries
     * keep their indices. The swatches form their own group under checkValue.
     */
    protected void setResSetsMergeColors(ResSet[] resSets, int checkValue, IOnColorSelectListener listener) {
        ResSet[] colorSets = getColorResSets(checkValue, listener);
        ResSet[] mergeSets = new ResSet[(resSets == null ? 0 : resSets.length) + colorSets.length];
        for (int i = 0; i < mergeSets.length; i++) {
            if (i < (resSets == null ? 0 : resSets.length)) {
                mergeSets[i] = resSets[i];
            } else {
                mergeSets[i] = colorSets[i - (resSets == null ? 0 : resSets.length)];
            }
        }
        setResSets(mergeSets);
    }

    /**
     * One toolbar entry. Its checkValue is the group id, which selects its GroupViewData and its
     * lastChecked slot.
     */
    public static class ResSet {
        public static final int DEFAULT_GROUP_ID = -1;

        static final int DISPLAY_IMG_MODE = 1;
        static final int DISPLAY_TEXT_MODE = 2;

        Drawable drawableNormal;
        Drawable drawableChecked;
        int checkValue;
        int displayMode = DISPLAY_IMG_MODE;
        String descriptionText;
        int textColor;
        View.OnClickListener onClickListener;
        public boolean isEnable = true;

        public ResSet(Drawable normalResId, String descriptionText, View.OnClickListener onClickListener) {
            this(normalResId, null, DEFAULT_GROUP_ID, DISPLAY_IMG_MODE, descriptionText, 0, onClickListener);
        }

        public ResSet(Drawable normalResId, Drawable checkedResId, int checkValue, String descriptionText, View.OnClickListener onClickListener) {
            this(normalResId, checkedResId, checkValue, DISPLAY_IMG_MODE, descriptionText, 0, onClickListener);
        }

        public ResSet(String text, int textColor, View.OnClickListener onClickListener) {
            this(null, null, DEFAULT_GROUP_ID, DISPLAY_TEXT_MODE, text, textColor, onClickListener);
        }

        private ResSet(Drawable normalResId, Drawable checkedResId, int checkValue, int mode, String
                description, int textColor, View.OnClickListener onClickListener) {
            drawableNormal = normalResId;
            drawableChecked = checkedResId;
            displayMode = mode;
            this.checkValue = checkValue;
            descriptionText = description;
            this.textColor = textColor;
            this.onClickListener = onClickListener;
        }
    }

    protected int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    protected abstract void initViewDataHashMap();

    /**
     * Layout sizes for one group, converted from dp to pixels once at construction;
     * maxNumInPerLine is the cell count of each row.
     */
    public static class GroupViewData {
        int lineWidth, lineHeight, itemWidth, itemHeight, maxNumInPerLine;

        public GroupViewData(Context context, int lineWidthDp, int lineHeightDp, int itemWidthDp, int itemHeightDp, int maxNumInPerLine) {
            this.lineWidth = DisplayUtils.dip2px(context, lineWidthDp);
            this.lineHeight = DisplayUtils.dip2px(context, lineHeightDp);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidthDp);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeightDp);
            this.maxNumInPerLine = maxNumInPerLine;
        }
    }

    /**
     * Each entry's group must have a GroupViewData registered, because callers use the result
     * directly.
     */
    private GroupViewData getNowItemData(int index) {
        return viewDataHashMap.get(resSets[index].checkValue);
    }

    private int[] contentPadding;

    /**
     * Padding of the root layout built by createView(), which also widens that layout by the
     * horizontal padding; it must be set before createView().
     */
    protected void setContentPadding(int left, int top, int right, int bottom) {

        if (contentPadding == null) {
            contentPadding = new int[4];
        }
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    protected void createView() {
        if (resSets == null || resSets.length == 0) {
            return;
        }
        // SINGLE tracks one entry across all groups; other modes keep the per-group array from
        // setResSets.
        if (selectMode == SINGLE || lastChecked == null) {
            lastChecked = new int[]{-1};
        }

        // Called here so subclasses can register group sizes before they are read below.
        initViewDataHashMap();
        LinearLayout linearLayout = new LinearLayout(context);
        int maxWidth = 0;
        // The root is as wide as the widest group's row, and narrower rows are centered in it.
        for (GroupViewData data : viewDataHashMap.values()) {
            maxWidth = Math.max(data.lineWidth, maxWidth);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth + contentPadding[0] + contentPadding[2], LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(R.drawable.bjysc_toolbar_bg);
        linearLayout.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        createView(linearLayout, true);
        initTouchListener();
    }

    /**
     * Requires at least one entry. A new row starts when there is none yet, when the current row
     * holds a multiple of maxInPerLine cells, or when the group changes; the closed row is padded
     * with invisible holders first. With 3 per row and five entries of one group, row one takes
     * entries 0 to 2, entry 3 opens row two, and one holder pads it after entry 4.
     */
    protected void generateView(LinearLayout parent) {
        ConstraintLayout temp = null;
        int i;
        int lastGroupId = resSets[0].checkValue;
        int maxInPerLine = getNowItemData(0).maxNumInPerLine;
        for (i = 0; i < resSets.length; i++) {
            if (temp == null || temp.getChildCount() % maxInPerLine == 0 || (lastGroupId != resSets[i].checkValue && temp.getChildCount() != 0)) {
                // For the first entry temp is null and the index is -1, so this does nothing.
                generateHolders(temp, i - 1);
                if (temp != null) {
                    parent.addView(temp);
                }
                // A group change inserts a 1 dp divider and switches the row limit to the new
                // group's.
                if (lastGroupId != resSets[i].checkValue) {
                    View divider = new View(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1));
                    lp.setMarginStart(DisplayUtils.dip2px(context, 10));
                    lp.setMarginEnd(DisplayUtils.dip2px(context, 10));
                    divider.setLayoutParams(lp);
                    divider.setBackgroundColor(getColor(R.color.bjysc_divider_line));
                    parent.addView(divider);
                    lastGroupId = resSets[i].checkValue;
                    maxInPerLine = getNowItemData(i).maxNumInPerLine;
                }
                temp = new ConstraintLayout(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getNowItemData(i).lineWidth, getNowItemData(i).lineHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                temp.setLayoutParams(lp);
            }
            View lineLayout = generateLineItem(temp, i, false);
            if (lineLayout instanceof LinearLayout) {
                LinearLayout mRootLayout = (LinearLayout) lineLayout;
                int itemWidth = getNowItemData(i).itemWidth;
                if (resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    ImageView item = new ImageView(context);
                    item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                    item.setImageDrawable(resSets[i].drawableNormal);
                    item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mRootLayout.addView(item);
                    items[i] = item;
                } else {
                    TextView item = new TextView(context);
                    item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                    item.setGravity(Gravity.CENTER);
                    item.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    // Text size is two thirds of the cell width, converted from pixels; a 60 px
                    // cell gives 40 px before conversion.
                    item.setTextSize(DisplayUtils.px2dip(context, getNowItemData(i).itemWidth * 2 / 3));
                    item.setTypeface(Typeface.DEFAULT_BOLD);
                    item.setText(resSets[i].descriptionText);
                    item.setTextColor(resSets[i].textColor);
                    mRootLayout.addView(item);
                    items[i] = item;
                }

                // Image entries with a description get a 12 sp caption under the icon.
                if (!TextUtils.isEmpty(resSets[i].descriptionText) && resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    TextView textitem = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.topMargin = DisplayUtils.dip2px(context, 2);
                    textitem.setLayoutParams(lp);
                    textitem.setText(resSets[i].descriptionText);
                    textitem.setTextColor(context.getResources().getColor(R.color.bjysc_window_toolbox_text));
                    textitem.setTextSize(12);
                    textitem.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    mRootLayout.addView(textitem);
                }


                int index = i;

                // The whole cell takes the tap, and the cell is the view the listener receives.
                mRootLayout.setOnClickListener(v -> updateUIOfIndex(index, v));
            }
        }
        // Pads and adds the last row, which is never null here because there is at least one
        // entry.
        generateHolders(temp, resSets.length - 1);
        parent.addView(temp);
    }

    /**
     * Adds invisible cells until the row holds its group's maxNumInPerLine, so a short row keeps
     * the same cell spacing as a full one.
     */
    private void generateHolders(ConstraintLayout parent, int index) {
        if (checkIndexValueInvalid(index) || parent == null) {
            return;
        }
        int maxCount = getNowItemData(index).maxNumInPerLine;
        int nowCount = parent.getChildCount();
        while (nowCount < maxCount) {
            generateLineItem(parent, index, true).setVisibility(View.INVISIBLE);
            nowCount = parent.getChildCount();
        }
    }

    /**
     * Appends a cell to the row's horizontal chain. The new cell starts at the previous cell's end
     * and ends at the parent's end, while the previous cell's end moves from the parent to the new
     * cell. isView chooses a plain spacer view over a vertical, centered LinearLayout.
     */
    private View generateLineItem(ConstraintLayout parent, int index, boolean isView) {
        if (parent == null || context == null) {
            return null;
        }
        View rly = null;
        View last = parent.getChildAt(parent.getChildCount() - 1);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(getNowItemData(index).itemWidth, getNowItemData(index).itemHeight);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (last == null) {
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.startToEnd = last.getId();
        }
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        if (isView) {
            rly = new View(context);
        } else {
            rly = new LinearLayout(context);
            ((LinearLayout) rly).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) rly).setGravity(Gravity.CENTER);
        }
        rly.setLayoutParams(params);
        // The id must exist before the previous cell can point its end at this one.
        rly.setId(View.generateViewId());
        if (last != null) {
            ConstraintLayout.LayoutParams lastParams = (ConstraintLayout.LayoutParams) last.getLayoutParams();
            lastParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            lastParams.endToStart = rly.getId();
            last.setLayoutParams(lastParams);
        }
        parent.addView(rly);
        return rly;
    }

    private int getLastShowDirection() {
        return lastShowDirection;
    }

    @Override
    public void dismiss() {
        // Closes the child chain before this window.
        if (mChild != null) {
            mChild.dismiss();
        }
        super.dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        // Only registered for GroupClassActivity contexts, so lifecycle is set here. With context
        // cleared, the window can no longer build or place views.
        lifecycle.removeObserver(this);
        lifecycle = null;
        context = null;
    }

    protected void createView(View view, boolean isDefaultMode) {
        createView(view, null, isDefaultMode);
    }

    /**
     * @param view        base view, match_parent, wrap_content;
     * @param listener    color selection listener
     * @param isDefalutMode is {@code view} as view or as colors_container
     */
    protected void createView(View view, IOnColorSelectListener listener, boolean isDefalutMode) {
        setContentView(view);
        // A transparent background and outside touches let ACTION_OUTSIDE reach the interceptor,
        // while the window never takes focus.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);
        // For a custom LinearLayout with a color listener, appends a divider and a swatch group
        // under id 999, four 24 dp cells per 130x32 dp row. This replaces any earlier entries.
        if (!isDefalutMode && listener != null) {
            if (view instanceof LinearLayout) {
                LinearLayout mRootLayout = (LinearLayout) view;
                View divider = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1));
                lp.setMarginStart(DisplayUtils.dip2px(context, 10));
                lp.setMarginEnd(DisplayUtils.dip2px(context, 10));
                divider.setLayoutParams(lp);
                divider.setBackgroundColor(getColor(R.color.bjysc_divider_line));
                mRootLayout.addView(divider);

                setResSets(getColorResSets(999, listener));//special id;
                if (viewDataHashMap == null) {
                    viewDataHashMap = new HashMap<>();
                }
                viewDataHashMap.put(999, new GroupViewData(context, 130, 32, 24, 24, 4));
                generateView(mRootLayout);
            }
        }
        // Default mode expects a LinearLayout and builds its rows from the current entries.
        if (isDefalutMode) {
            generateView((LinearLayout) view);
        }

        isDefaultView = isDefalutMode;

        initTouchListener();
    }
}
