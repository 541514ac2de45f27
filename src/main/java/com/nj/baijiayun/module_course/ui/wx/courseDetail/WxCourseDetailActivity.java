/*
 * Builds the course detail screen. It creates the header rows from a type factory and the outline
 * list, and adds each tab twice, once in the tab bar and once in a sticky bar. Loading starts
 * through mPresenter (CourseDetailModel), which calls back the CourseDetailView2 methods here.
 * setTab then asks outlinePresenter, which must be injected before initView because it is attached
 * there, for either the course list or the outline. Buy clicks pick sign-up for a free course and
 * purchase otherwise. Section clicks are checked against buy and expiry state before
 * outlinePresenter plays or downloads them. outlinePresenter is detached in onDestroy.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.adapter.course_detail_holder.DetailAssembleRuleHolder;
import com.nj.baijiayun.module_course.adapter.course_detail_holder.DetailBaseInfoHolder;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.AssembleCourseBean;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.DiscountBean;
import com.nj.baijiayun.module_course.bean.wx.DistributionBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_course.bean.wx.ShareBean;
import com.nj.baijiayun.module_course.helper.RecyclerViewUtils;
import com.nj.baijiayun.module_course.ui.fragment.CourseCommentFragment;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.PriceUtil;
import com.nj.baijiayun.module_public.helper.share_login.ShareInfo;
import com.nj.baijiayun.module_public.ui.ShareImgActivity;
import com.nj.baijiayun.processor.CourseDetailTypeFactory;
import com.nj.baijiayun.processor.Module_courseOutlineAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The course detail screen (route "/course/detail", extra "courseId" as int or text, optional
 * "system_course_id"): the course header, its tabs (introduction, outline, comments), the outline
 * with its sections to play or download, and the buy, group-buy, collect and share actions.
 */
@Route(path = "/course/detail")
public class WxCourseDetailActivity extends BaseAppActivity<CourseDetailModel> implements CourseDetailView2, CourseDetailView {
    /**
     * The index of the outline tab in TABS; setTab renames both copies of this tab for system
     * courses.
     */
    static final int TAB_OUTLINE_POSITION = 1;
    /**
     * The index of the comment tab; showTab hides the header and shows the comment container for
     * it.
     */
    static final int TAB_COMMENT = 2;
    /**
     * Each title is added twice by initTabs, so tab views i and i + 3 share the position i % 3.
     */
    private static final String[] TABS = {"简介", "目录", "评价"};

    /** The route's parameters: a route URI's query arrives as these (int) extras. */
    @Autowired(name = "courseId")
    int routeCourseId;
    /**
     * Read from the route as an int, like the course id above.
     */
    @Autowired(name = "system_course_id")
    int routeSystemCourseId;

    /** The outline presenter beside the detail presenter (mPresenter), set by the screen's injector. */
    CourseDetailPresenter outlinePresenter;

    /**
     * The outline scroll offset at which the sticky tab bar appears; while it is 0 the bar stays
     * hidden.
     */
    int stickyTop;
    int stickyBottom;
    /**
     * Screen height in pixels, read again whenever the header's bottom edge moves.
     */
    int availableHeight;
    /**
     * The sticky copy of the tab bar; it must be a LinearLayout, because initTabs adds tabs to it.
     */
    View stickyView;
    /**
     * Set by onContentScrolled: true only while the content is scrolled past offset 0.
     */
    boolean tabSyncEnabled;
    /**
     * The time of the user's last tab pick, in milliseconds; the first tab shown by initTabs does
     * not set it.
     */
    long lastTabChangeTime;

    /**
     * Only selectTab sets this, so TabChangeObserver sees user picks and not the first tab shown
     * on start.
     */
    private final MutableLiveData<Integer> tabPosition = new MutableLiveData<>();
    /**
     * Main-bar tabs sit at positions 0 to 2 and sticky-bar tabs at positions 3 to 5, in TABS
     * order.
     */
    private final List<OutLineTitleView> tabViews = new ArrayList<>();
    private DetailBaseInfoHolder baseInfoHolder;
    private DetailAssembleRuleHolder assembleRuleHolder;
    private Module_courseOutlineAdapter outlineAdapter;
    private RecyclerView rvOutline;
    private CourseCommentFragment commentFragment;

    public CourseDetailModel getPresenter() {
        return mPresenter;
    }

    public void setOutlinePresenter(CourseDetailPresenter outlinePresenter) {
        this.outlinePresenter = outlinePresenter;
    }

    /** The course id of the intent: an int extra, or text (from a route URI). */
    public static int readIntExtra(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.course_activity_wx_course_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // outlinePresenter must already be set by the injector; it is attached before anything can
        // trigger an outline request.
        hideToolBar();
        outlinePresenter.attachView(this);

        // Found before initTabs, which adds the second copy of each tab to it.
        stickyView = findViewById(R.id.ll_sticky_tab);
        findViewById(R.id.tv_page_state).setOnClickListener(this::reload);
        availableHeight = getResources().getDisplayMetrics().heightPixels;

        ItemTypeFactory headerTypes = new CourseDetailTypeFactory();
        // The empty beans only let the type factory choose the holder for each class; real data is
        // bound later by setInfo and showAssemble.
        baseInfoHolder = (DetailBaseInfoHolder) addHeaderRow(headerTypes, R.id.fl_header, new PublicCourseDetailBean());
        baseInfoHolder.setClickCallBack(isCollect -> mPresenter.collect(isCollect));
        assembleRuleHolder = (DetailAssembleRuleHolder) addHeaderRow(headerTypes, R.id.fl_assemble_rule, new AssembleCourseBean());

        // The outline must exist first, because initTabs ends in showTab, which sets the
        // visibility of rvOutline.
        initOutline();
        initTabs();
        // The pay types follow CourseDetailModel.buy: 1 for buying alone and 2 for a group buy.
        findViewById(R.id.btn_single_buy).setOnClickListener(v -> onBuyClick(1));
        findViewById(R.id.btn_assemble_buy).setOnClickListener(v -> onBuyClick(2));
        // share type 1: the link through the share sheet; 2: the card of the share-as-image screen
        findViewById(R.id.btn_share).setOnClickListener(v -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(new String[]{"分享链接", "分享图片"}, (dialog, which) -> mPresenter.share(which + 1)).show());
        // the header is measured again each time the course data changes its height
        findViewById(R.id.fl_header_all).addOnLayoutChangeListener((anchor, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Reacts only when the bottom edge moves, so a header re-laid out at the same place is
            // not measured again; a new LayoutMeasureListener is added each time it moves.
            if (b != oldB) {
                availableHeight = getResources().getDisplayMetrics().heightPixels;
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this, anchor));
            }
        });

        // Started last, so the holders, tabs and list already exist when the presenter's callbacks
        // arrive.
        mPresenter.loadCourseDetail();
    }

    /** A header row: the holder the type factory gives the bean's class, placed in its container. */
    private RecyclerViewHolder addHeaderRow(ItemTypeFactory types, int containerId, Object bean) {
        ViewGroup container = findViewById(containerId);
        // The view type comes from the bean's class, and the holder is made for that type inside
        // the target container.
        RecyclerViewHolder holder = types.createViewHolder(container, types.getItemViewType(bean));
        container.addView(holder.itemView);
        return holder;
    }

    private void initTabs() {
        LinearLayout tabBar = findViewById(R.id.ll_tabs);
        // Six passes over three titles: the first three go into the main bar, and from i = 3 on
        // tabBar stays the sticky bar.
        for (int i = 0; i < TABS.length * 2; i++) { // the same tabs again in the sticky bar
            tabBar = i < TABS.length ? tabBar : (LinearLayout) stickyView;
            OutLineTitleView tab = new OutLineTitleView(this);
            TitleView title = new TitleView(this, TABS[i % TABS.length]);
            TextView tips = new TextView(this);
            tips.setTextSize(9);
            tips.setVisibility(View.GONE);
            tab.attachTitleViews(title, tips);
            // The page position is the same for both copies, so either bar selects the same page.
            final int position = i % TABS.length;
            tab.setOnClickListener(v -> selectTab(position));
            // Width 0 with weight 1 splits each bar evenly among its three tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
        // Registered with this activity as lifecycle owner, so it receives values only while the
        // activity is active.
        tabPosition.observe(this, new TabChangeObserver(this));
        // Opens on the outline page without going through selectTab, so nothing is posted to
        // tabPosition.
        showTab(TAB_OUTLINE_POSITION);
    }

    /** A tab chosen by the user: its page, and a reload when the page still has to be loaded. */
    void selectTab(int position) {
        // The time is recorded before the page changes and the observer runs, so code that reacts
        // can compare against this pick.
        lastTabChangeTime = System.currentTimeMillis();
        showTab(position);
        // Posted after the page is already shown, so TabChangeObserver sees the new page state.
        tabPosition.setValue(position);
    }

    /** Shows the page of a tab: the introduction (header), the outline or the comments. */
    private void showTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            d_2 title = tabViews.get(i).getInnerPagerTitleView();
            // Marks both copies of the chosen tab: for position 1, tab views 1 and 4 get the
            // selected call and the other four the unselected one.
            if (i % TABS.length == position) {
                title.a(i, tabViews.size());
            } else {
                title.b(i, tabViews.size());
            }
        }
        // The header belongs to both the introduction and the outline page; only the comment page
        // hides it.
        findViewById(R.id.fl_header_all).setVisibility(position == TAB_COMMENT ? View.GONE : View.VISIBLE);
        rvOutline.setVisibility(position == TAB_OUTLINE_POSITION ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_comment).setVisibility(position == TAB_COMMENT ? View.VISIBLE : View.GONE);
        // Hidden on every switch; changeTabVisible decides again on the next scroll.
        stickyView.setVisibility(View.GONE); // shown again by the outline's next scroll
        // The comment fragment is created once, and only after the presenter has a non-zero course
        // id; if the comment tab is picked earlier, a later pick creates it.
        if (position == TAB_COMMENT && commentFragment == null && mPresenter.courseId != 0) {
            commentFragment = new CourseCommentFragment();
            // commitNow attaches the fragment at once, so it can be told to load its course in the
            // next step.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_comment, commentFragment).commitNow();
            commentFragment.loadByCourseId(mPresenter.courseId);
        }
    }

    private void initOutline() {
        rvOutline = findViewById(R.id.rv_outline);
        rvOutline.setLayoutManager(new LinearLayoutManager(this));
        outlineAdapter = new Module_courseOutlineAdapter(this);
        rvOutline.setAdapter(outlineAdapter);
        rvOutline.addOnScrollListener(new TabScrollListener(this));
        outlineAdapter.setOnItemClickListener((holder, position, view, item) -> {
            // Chapter rows and other non-section rows ignore clicks.
            if (!(item instanceof SectionBean)) {
                return;
            }
            SectionBean section = (SectionBean) item;
            // Stops here when the course has not loaded, has not been bought and the section is
            // not free to try, or has expired; the reason is shown as a toast.
            if (checkNotAllowClickSection(section)) {
                return;
            }
            RoomApiWrapperBean room = RoomApiWrapperBean.create().setChapterId(section.getId())
                    .setCourseId(mPresenter.courseId).setCourseType(mPresenter.courseType);
            // The clicked child view chooses the action: the download icon downloads, the
            // small-class button opens the small-class playback, and any other view plays the
            // section normally.
            int id = view.getId();
            if (id == R.id.iv_download_status) {
                room.setDownload(true);
            } else if (id == R.id.btn_small_class_playback) {
                room.setMinClass();
            }
            outlinePresenter.playCourse(room);
        });
    }

    private void onBuyClick(int payType) {
        // Buy clicks do nothing until the course has loaded.
        PublicCourseDetailBean info = mPresenter.courseInfo;
        if (info == null) {
            return;
        }
        // Only the single-buy button turns a free course into a sign-up, when PriceUtil.parsePrice
        // gives 0; the group button always buys with pay type 2.
        if (payType == 1 && PriceUtil.parsePrice(info.getPrice()) == 0) {
            mPresenter.signUp();
        } else {
            mPresenter.buy(payType);
        }
    }

    /** Loads the page again (after a failed load). */
    void reload(View view) {
        // The clicked view is ignored; the whole detail load starts again.
        mPresenter.loadCourseDetail();
    }

    /** Shows the sticky tab bar once the header has scrolled away. */
    void changeTabVisible() {
        // Example: with stickyTop 300, an offset of 320 shows the bar and 200 hides it; while
        // stickyTop is 0 the bar is never shown.
        int offset = RecyclerViewUtils.getScrollOffset(rvOutline);
        stickyView.setVisibility(offset >= stickyTop && stickyTop > 0 ? View.VISIBLE : View.GONE);
    }

    void onContentScrolled(int offset) {
        tabSyncEnabled = offset > 0;
    }

    public boolean isBuy() {
        return mPresenter.isBuy();
    }

    /**
     * A section may be studied once the course is bought and not expired, or when it may be tried;
     * otherwise the reason is shown and true returned.
     */
    public boolean checkNotAllowClickSection(SectionBean section) {
        // Returns true without a message while the course has not loaded.
        if (mPresenter.courseInfo == null) {
            return true;
        }
        if (!isBuy()) {
            // For a course not yet bought, a section marked as free to try may be opened; any
            // other section shows the buy-first message.
            if (section.isCanTrySee()) {
                return false;
            }
            showToastMsg("购买后才能学习");
            return true;
        }
        // A bought course that needs renewal blocks every section, even those marked as free to
        // try.
        if (mPresenter.courseInfo.isNeedContinueBuy()) {
            showToastMsg("课程已过期，续费后可继续学习");
            return true;
        }
        return false;
    }

    // ---- CourseDetailView (outline) ----

    @Override
    public void setOutLineData(List<Object> result) {
        // When the presenter passes its own list, copying is skipped; clearing it first would also
        // empty result.
        if (result != outlinePresenter.courseList) {
            // the outline is kept on the presenter, where a download looks its section up
            outlinePresenter.courseList.clear();
            outlinePresenter.courseList.addAll(result);
        }
        // The tag is true when the first row is a SectionBean, meaning an outline of bare sections
        // without chapters; an empty outline gives false.
        outlineAdapter.setTag(!result.isEmpty() && result.get(0) instanceof SectionBean);
        // The adapter gets its own copy, so later changes to the presenter's list do not change
        // the rows shown.
        outlineAdapter.addAll(new ArrayList<>(result), true);
        findViewById(R.id.tv_outline_empty).setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTrySee(boolean isFreely) {
        // The try-see hint appears only for a course that can be tried and has not been bought.
        findViewById(R.id.tv_try_see).setVisibility(isFreely && !isBuy() ? View.VISIBLE : View.GONE);
    }

    @Override
    public PublicCourseDetailBean getCourseBean() {
        // Null until the detail load has succeeded.
        return mPresenter.courseInfo;
    }

    // ---- CourseDetailView2 (detail) ----

    @Override
    public void setInfo(List couponList, PublicCourseDetailBean info) {
        // info must not be null; its title and header data are bound before the bottom bar
        // appears.
        setTitle(info.getTitle());
        baseInfoHolder.bindData(info, 0, null);
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        // Counts as bought only when paid for and not in need of renewal, so an expired course
        // shows its buy button again.
        boolean bought = info.isBuy() && !info.isNeedContinueBuy();
        findViewById(R.id.btn_single_buy).setVisibility(bought ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.btn_single_buy)).setText(info.isNeedContinueBuy() ? "续费学习"
                : PriceUtil.parsePrice(info.getPrice()) == 0 ? "免费报名" : "立即购买");
        ((TextView) findViewById(R.id.tv_bought)).setVisibility(bought ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_coupon)).setText(couponList == null || couponList.isEmpty() ? ""
                : couponList.size() + "张优惠券可用");
    }

    @Override
    public void setTab(int courseType) {
        // Steps through i = 1 and i = 4, the outline tab in each bar, so both copies get the same
        // title.
        for (int i = TAB_OUTLINE_POSITION; i < tabViews.size(); i += TABS.length) {
            ((TitleView) tabViews.get(i).getInnerPagerTitleView())
                    .setText(CourseTypes.isSystemCourse(courseType) ? "课程" : TABS[TAB_OUTLINE_POSITION]);
        }
        // A system course loads its list of courses; any other course loads its outline of
        // chapters and sections.
        if (CourseTypes.isSystemCourse(courseType)) {
            outlinePresenter.loadCourseList();
        } else {
            outlinePresenter.loadOutLine();
        }
    }

    @Override
    public void setReminder(boolean show, String text) {
        TextView reminder = findViewById(R.id.tv_reminder);
        reminder.setVisibility(show ? View.VISIBLE : View.GONE);
        reminder.setText(text);
    }

    @Override
    public void setSingleBuyEnable(boolean enable) {
        // Enables or disables both buy buttons together.
        findViewById(R.id.btn_single_buy).setEnabled(enable);
        findViewById(R.id.btn_assemble_buy).setEnabled(enable);
    }

    @Override
    public void setShareProfit(DistributionBean distributionBean) {
        TextView profit = findViewById(R.id.tv_share_profit);
        // A null offer hides the line; otherwise, for example, money "5.00" shows "分享赚¥5.00".
        profit.setVisibility(distributionBean == null ? View.GONE : View.VISIBLE);
        profit.setText(distributionBean == null ? "" : "分享赚¥" + distributionBean.getMoney());
    }

    @Override
    public void collectStateChange(int courseId, boolean isCollect) {
        // courseInfo must be loaded, because the new state is written into it before the collect
        // icon and label are updated.
        mPresenter.courseInfo.setCollect(isCollect);
        baseInfoHolder.setImageResource(R.id.iv_collect, isCollect ? R.drawable.public_ic_collected : R.drawable.public_ic_un_collect);
        baseInfoHolder.setText(R.id.tv_collect, isCollect ? "已收藏" : "收藏");
    }

    @Override
    public void showAssemble(AssembleCourseBean assembleInfo) {
        // The header holder receives the group buy as well, and the rule block becomes visible.
        baseInfoHolder.setAssembleInfo(assembleInfo);
        findViewById(R.id.fl_assemble_rule).setVisibility(View.VISIBLE);
        View assembleBuy = findViewById(R.id.btn_assemble_buy);
        // A course already bought hides the group-buy button but still shows the rule block.
        assembleBuy.setVisibility(isBuy() ? View.GONE : View.VISIBLE);
        ((TextView) assembleBuy).setText("¥" + assembleInfo.getSpellPrice() + " 发起拼团");
    }

    @Override
    public void setJoinInfo(List joinList, int joinNum, boolean showGroup) {
        TextView joinInfo = findViewById(R.id.tv_assemble_groups);
        // Shown only when showGroup is set and at least one group exists; the text is still set
        // while hidden.
        joinInfo.setVisibility(showGroup && joinList != null && !joinList.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: three groups with joinNum 10 give "3个团正在拼，已拼10人".
        joinInfo.setText(joinList == null ? "" : joinList.size() + "个团正在拼，已拼" + joinNum + "人");
    }

    @Override
    public void showDisCount(List<DiscountBean> discountList) {
        StringBuilder text = new StringBuilder();
        // discountList must not be null; titles are joined with a full-width semicolon, so ["A",
        // "B"] becomes "A；B".
        for (DiscountBean bean : discountList) {
            if (text.length() > 0) {
                text.append("；");
            }
            text.append(bean.getTitle());
        }
        TextView discount = findViewById(R.id.tv_discount);
        // An empty list, or titles that are all empty, hide the line.
        discount.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        discount.setText(text);
    }

    /** Hands the course's share data to the share-as-image screen (share type 2) or the system's share sheet. */
    @Override
    public void showShare(ShareBean shareBean, int shareType) {
        // Type 2 comes from the second entry of the share dialog; the share-as-image screen
        // receives title, content and link in a ShareInfo extra.
        if (shareType == 2) {
            startActivity(new Intent(this, ShareImgActivity.class).putExtra("shareInfo",
                    new ShareInfo(shareBean.getTitle(), shareBean.getContent(), shareBean.getUrl())));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareBean.getContent() + " " + shareBean.getUrl());
        startActivity(Intent.createChooser(send, "分享"));
    }

    // ---- BaseView ----

    @Override
    public void showNoDataView() {
        // The page-state view shows this message, and clicking it runs reload.
        showPageState("该课程已下架");
    }

    @Override
    protected void onDestroy() {
        // The outline presenter is detached before the base class tears down.
        outlinePresenter.detachView();
        super.onDestroy();
    }

    /** A tab's title: bold and dark while selected. */
    static final class TitleView extends TextView implements d_2 {
        /**
         * Each title is centred with 20 pixels of padding above and below.
         */
        TitleView(android.content.Context context, String text) {
            super(context);
            setText(text);
            setGravity(Gravity.CENTER);
            setPadding(0, 20, 0, 20);
        }

        @Override
        public void a(int index, int totalCount) {
            // Selected: black text with the view's selected state on.
            setTextColor(Color.BLACK);
            setSelected(true);
        }

        @Override
        public void b(int index, int totalCount) {
            // Unselected: gray text with the selected state off.
            setTextColor(Color.GRAY);
            setSelected(false);
        }

        /**
         * The title changes only on the two-argument calls; this progress call and the next one do
         * nothing.
         */
        @Override
        public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        }

        @Override
        public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        }
    }
}
