/*
 * Shows chat images full-screen in a dialog that pages through a list of URLs, starting at a
 * chosen index. newInstance puts the list and the start index into the arguments, and initView
 * reads them back to build the pager adapter and jump to that page. For each page, the adapter
 * inflates a view and loads a screen-sized version of the image with Glide. It also wires a
 * download button that writes the shown bitmap to external storage off the main thread and
 * registers it with the system gallery. Each page's views and pending save live in a ViewHolder,
 * which destroyItem uses to cancel the save and clear the image request.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatPictureViewFragment extends BaseDialogFragment {
    /**
     * The list is cast because Bundle stores only ArrayList, so callers must pass an ArrayList or
     * the cast throws ClassCastException; pos is the page shown first.
     */
    public static ChatPictureViewFragment newInstance(List<String> urlList, int pos) {
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList("url", (ArrayList<String>) urlList);
        mBundle.putInt("pos", pos);
        ChatPictureViewFragment chatPreviewFragment = new ChatPictureViewFragment();
        chatPreviewFragment.setArguments(mBundle);
        return chatPreviewFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_chat_image_preview;
    }

    private ChatPicturePreviewViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void initView(View root) {

        viewPager = root.findViewById(R.id.chat_preview_viewpager);
        // This relies on the arguments set by newInstance. A null url list gives an adapter with
        // zero pages.
        pagerAdapter = new ChatPicturePagerAdapter(getArguments().getStringArrayList("url"));
        viewPager.setAdapter(pagerAdapter);
        // The item is set after the adapter is attached so the pager can clamp an out-of-range pos
        // into the valid page range.
        viewPager.setCurrentItem(getArguments().getInt("pos"));

    }

    @Override
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window spans the full width and dims what lies behind it by 0.85; the height is left
        // as the base class sets it.
        params.dimAmount = 0.85f;
        params.windowAnimations = R.style.ViewBigPicAnim;
    }

    /**
     * Each page is keyed by a ViewHolder rather than by its view, which is why isViewFromObject
     * and destroyItem cast the object back.
     */
    class ChatPicturePagerAdapter extends PagerAdapter {
        List<String> data;

        ChatPicturePagerAdapter(List<String> adapterData) {
            data = adapterData;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a crash.
            return null == data ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((ChatPictureViewFragment.ViewHolder) object).rootView;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_chat_image_preview, container, false);
            PhotoView photoView = contentView.findViewById(R.id.lp_dialog_big_picture_img);
            TextView tvStatus = contentView.findViewById(R.id.lp_dialog_big_picture_loading_label);

            // The URL is rewritten through AliCloudImageUtil with mode "m_mfit" and the screen's
            // pixel width and height, so the requested image is bounded by the screen size.
            Glide.with(container.getContext()).load(AliCloudImageUtil.getScaledUrl(data.get(position), "m_mfit",
                    DisplayUtils.getScreenWidthPixels(ChatPictureViewFragment.this.getContext()),
                    DisplayUtils.getScreenHeightPixels(ChatPictureViewFragment.this.getActivity())))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // getString needs an attached fragment, so the failure label is
                            // skipped once the fragment is detached; returning false leaves
                            // Glide's own failure handling in place.
                            if (getActivity() != null) {
                                tvStatus.setText(getString(R.string.live_image_loading_fail));
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide go on and set the drawable into the
                            // PhotoView after the loading label is hidden.
                            tvStatus.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
            ImageView downloadBtn = contentView.findViewById(R.id.picture_download_btn);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photoView = photoView;
            viewHolder.rootView = contentView;

            downloadBtn.setOnClickListener(v -> {
                // Nothing can be saved until the image has loaded into the view.
                if (photoView.getDrawable() == null)
                    return;
                // The save runs on the io scheduler and reports on the main thread. The
                // subscription is kept on the holder so destroyItem can dispose it, and each tap
                // replaces it with the newest one.
                viewHolder.disposable = LPObservable.create(e -> {
                    // Images go into a bjhl_lp_image folder at the external storage root; if the
                    // folder cannot be created, opening the stream fails and ends in the
                    // IOException branch.
                    File file = new File(Environment.getExternalStorageDirectory(), "bjhl_lp_image");
                    if (!file.exists())
                        file.mkdir();
                    // The file name is the current time in milliseconds plus .jpg, and insertImage
                    // reuses it as the gallery title.
                    String id = System.currentTimeMillis() + ".jpg";
                    File f = new File(file, id);
                    String sdAbsolutePath = f.getAbsolutePath();

                    FileOutputStream os;
                    try {
                        // The drawable is cast to BitmapDrawable and compressed as JPEG at quality
                        // 100, the highest setting.
                        os = new FileOutputStream(f);
                        ((BitmapDrawable) photoView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                        os.close();
                    } catch (IOException ex) {
                        // An error ends the stream, and the subscriber's error handler is empty,
                        // so a failed save shows no toast.
                        e.onError(ex.getCause());
                        ex.printStackTrace();
                        return;
                    }

                    // In addition to the file on disk, insertImage adds the image to the
                    // MediaStore images collection.
                    try {

                        //把文件插入到系统图库
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                f.getAbsolutePath(), id, null);
                    } catch (FileNotFoundException ex) {
                        e.onError(ex.getCause());
                        ex.printStackTrace();
                        return;
                    }
//                        通知相册更新
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sdAbsolutePath)));
                    // The absolute path is emitted only after both steps succeed, and it reaches
                    // the toast on the main thread.
                    e.onNext(sdAbsolutePath);
                    e.onComplete();
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> showToast("图片保存在" + s), e -> {
                });

            });
            // Tapping the image closes the dialog. The state-loss variant allows dismissing after
            // state is saved, and the fragment-manager check skips the call once the fragment is
            // detached.
            photoView.setOnClickListener(v -> {
                if (getFragmentManager() != null)
                    dismissAllowingStateLoss();
            });

            container.addView(contentView);
            return viewHolder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ViewHolder holder = (ViewHolder) object;
            // Disposing keeps a save that is still running from delivering its toast after the
            // page is gone.
            if (holder.disposable != null)
                LPRxUtils.dispose(holder.disposable);
            // Clearing the request stops a pending load and releases the resource held for this
            // PhotoView before the view is removed.
            Glide.with(container).clear(holder.photoView);
            container.removeView(holder.rootView);
        }


    }

    /**
     * Per-page state handed to the pager as the key object. disposable stays null until the
     * download button is tapped.
     */
    class ViewHolder {
        PhotoView photoView;
        View rootView;
        Disposable disposable;

    }
}
