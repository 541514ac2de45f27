/*
 * A share screen that shows a banner of share templates, the shared item's title and abstract, and
 * a QR code for its URL, with a grid of share targets below. Two network calls start in
 * processLogic and report back through ShareTemplateCallback and QrCodeCallback, which write into
 * this activity's package-private fields. Tapping a target draws the share layout into PNG bytes
 * off the main thread and hands them, with the chosen target, to ShareImageObserver. Every
 * subscription is bound to the activity's lifecycle, so pending work is dropped when the screen
 * goes away.
 */
package com.nj.baijiayun.module_public.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.helper.share_login.ShareInfo;
import com.nj.baijiayun.module_public.widget.banner.CornerRadiusDecoration;
import com.zhpan.bannerview.BannerViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.List;

@Route(path = "/public/share_img")
public class ShareImgActivity extends BaseAppActivity {

    /**
     * Package-private, like qrCodeImage, shareInfo and qrCodeBase64, because the callback classes
     * in this package read or write them directly.
     */
    BannerViewPager bannerView;
    private RecyclerView recyclerView;
    ShareInfo shareInfo;
    ImageView qrCodeImage;
    private TextView contentView;
    private RelativeLayout shareImageLayout;
    private TextView titleView;
    String qrCodeBase64;

    /**
     * Created at field initialisation with this activity; processLogic fills it with the share
     * targets and registerListener attaches the click handling.
     */
    CommonShareDialog.CommonBottomDialogAdapter adapter = new CommonShareDialog.CommonBottomDialogAdapter(this);

    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.public_activity_share_img;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Read from the "shareInfo" parcelable extra; it stays null when the extra is absent,
        // which initView, processLogic and the click handler each check.
        shareInfo = getIntent().getParcelableExtra("shareInfo");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideToolBar();
        bannerView = findViewById(R.id.banner);
        recyclerView = findViewById(R.id.recyclerView);
        qrCodeImage = findViewById(R.id.iv_qr_code);
        titleView = findViewById(R.id.tv_title);
        shareImageLayout = findViewById(R.id.rel_share_img);
        contentView = findViewById(R.id.tv_content);
        if (shareInfo != null) {
            titleView.setText(shareInfo.getTitle());
            contentView.setText(shareInfo.getAbstract());
        }

        bannerView.a(new CornerRadiusDecoration(10))
                .a(false)
                .c(8);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Four share targets per row; the list comes from CommonShareDialog.getShareList().
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        final List<CommonShareDialog.ShareBean> data = CommonShareDialog.getShareList();
        adapter.addAll(data);
        loadTemplates();
        // Like initView, this checks shareInfo for null, since the extra may be missing.
        if (shareInfo != null) {
            loadQrCode(shareInfo.getUrl());
        }
    }

    @Override
    protected void registerListener() {
        // Repeated fast taps are dropped, and nothing is shared while shareInfo is null, since the
        // rendered image would lack its title and QR code.
        adapter.setOnItemClickListener((position, view, data) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (shareInfo == null) {
                return;
            }
            shareAsImage(data);
        });
        findViewById(R.id.img_close).setOnClickListener(v -> finish());
    }

    private void shareAsImage(final CommonShareDialog.ShareBean data) {
        // The loading view is shown first; ShareImageObserver closes it when bytes arrive or
        // rendering fails.
        showLoadV();
        final View contentView = this.shareImageLayout;
        // A width of 0 means the layout has not been measured, and Bitmap.createBitmap rejects a
        // zero width with an IllegalArgumentException.
        if (contentView.getWidth() == 0) {
            return;
        }
        // Runs on the io scheduler and emits one byte array. ShareImageObserver receives it and
        // loads it through Glide with the chosen ShareBean.
        Observable.create((ObservableEmitter<byte[]> emitter) -> {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 layout needs about 8.3 MB before
            // compression.
            Bitmap drawingCache = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawingCache);
            contentView.draw(canvas);//重要的一步，view要重新画
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 100.
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            emitter.onNext(bytes);
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).as(RxLifecycleHelper.bindToLifecycle(ShareImgActivity.this)).subscribe(new ShareImageObserver(ShareImgActivity.this, data));
    }

    /**
     * The templates arrive in ShareTemplateCallback, which sets them as the banner's data.
     */
    private void loadTemplates() {
        HttpClientManager.getInstance()
                .getClient()
                .create(AccountApi.class)
                .getShareTemplates()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(ShareImgActivity.this))
                .subscribe(new ShareTemplateCallback(this));
    }

    /**
     * The URL is sent to the QR-code API, and QrCodeCallback shows the returned image.
     */
    private void loadQrCode(String url) {
        HttpClientManager.getInstance()
                .getClient()
                .create(AccountApi.class)
                .getQrCode(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(ShareImgActivity.this))
                .subscribe(new QrCodeCallback(this));
    }
}
