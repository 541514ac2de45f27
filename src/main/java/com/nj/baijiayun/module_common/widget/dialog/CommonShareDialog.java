/*
 * Holds process-wide share settings in static fields and turns them into the list of channels to
 * offer. It also provides a RecyclerView adapter that shows each channel as a centred text cell.
 * setShareAvailable decides which channels getShareList returns; until it is called, every channel
 * is listed. The adapter only appends items and passes each tap to a listener along with the
 * item's current position.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels: which are on (from the back-end's share settings) and the grid that offers
 * them.
 */
public final class CommonShareDialog {
    /**
     * Channel keys carried in each ShareBean, so a tap handler can tell the channels apart.
     */
    public static final String CHANNEL_WECHAT = "wechat";
    public static final String CHANNEL_MOMENTS = "moments";
    public static final String CHANNEL_QQ = "qq";
    /**
     * Static, so one value lives for the whole process and is shared by every caller; it is stored
     * and returned as given.
     */
    private static Object shareConfig;
    /**
     * Null until set; getShareList treats null as all channels on.
     */
    private static PublicShareAvaiableBean shareAvailable;

    private CommonShareDialog() {
    }

    /** The share texts and keys from the app config (kept for the share channels). */
    public static void setShareConfig(Object config) {
        shareConfig = config;
    }

    public static Object getShareConfig() {
        return shareConfig;
    }

    public static void setShareAvailable(PublicShareAvaiableBean available) {
        shareAvailable = available;
    }

    /** The channels that are on; all of them before the settings are known. */
    public static List<ShareBean> getShareList() {
        // Read once into a local so all three checks see the same settings, even if another caller
        // replaces them meanwhile.
        PublicShareAvaiableBean a = shareAvailable;
        List<ShareBean> list = new ArrayList<>();
        // Channels always appear in this fixed order. The first two share one target package and
        // the third has another. For example, settings with only the third channel open give a
        // one-item list.
        if (a == null || a.isWechatOpen()) list.add(new ShareBean(CHANNEL_WECHAT, "微信", "com.tencent.mm"));
        if (a == null || a.isMomentsOpen()) list.add(new ShareBean(CHANNEL_MOMENTS, "朋友圈", "com.tencent.mm"));
        if (a == null || a.isQqOpen()) list.add(new ShareBean(CHANNEL_QQ, "QQ", "com.tencent.mobileqq"));
        return list;
    }

    /** One share channel: its key, its label and the app that receives the share. */
    public static class ShareBean {
        private final String channel;
        private final String name;
        private final String packageName;

        public ShareBean(String channel, String name, String packageName) {
            this.channel = channel;
            this.name = name;
            this.packageName = packageName;
        }

        public String getChannel() {
            return channel;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /** A tap on a channel: its position, its view and the channel. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, ShareBean data);
    }

    /**
     * The grid of channels. The context is kept only; views are made from the parent's context
     * (the adapter may be built before its screen is created).
     */
    public static class CommonBottomDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Only grows: addAll appends and nothing removes, so calling addAll twice lists every
         * channel twice.
         */
        private final List<ShareBean> items = new ArrayList<>();
        /**
         * Stored but never used; views are built from the parent's context instead.
         */
        private final Context context;
        private OnItemClickListener listener;

        public CommonBottomDialogAdapter(Context context) {
            this.context = context;
        }

        public void addAll(List<ShareBean> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // The padding of 24 is in pixels, not dp.
            view.setPadding(0, 24, 0, 24);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShareBean bean = items.get(position);
            ((TextView) holder.itemView).setText(bean.getName());
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition gives the position at tap time, which can differ from the
                // bound position after changes, or be RecyclerView.NO_POSITION (-1).
                if (listener != null) listener.onItemClick(holder.getAdapterPosition(), v, bean);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
