/*
 * Shows finished downloads as a checkable list. updateItems keeps only tasks whose status is 1,
 * wraps each one unchecked, copies the checked flag from any row already shown with the same task
 * key, then passes the result to the inherited addAll. Rows are created in
 * onCreateDefaultViewHolder with the inherited checkedChangeListener and a long-click handler.
 * bindItemView then fills each row, showing the checkbox only while the inherited selectionMode is
 * on.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_common.utils.TimeFormatter;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.helper.DownloadHelper;
import com.nj.baijiayun.module_download.helper.DownloadItemBinder;
import com.nj.baijiayun.module_download.bean.CheckableWrapper;

import java.util.ArrayList;
import java.util.List;

public class DownloadedListAdapter extends
    CommonDownloadAdapter<DownloadedListAdapter.DownloadedViewHolder> {

  public DownloadedListAdapter(Context context) {
    super(context);
  }

  @Override
  protected DownloadedViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
    DownloadedViewHolder viewHolder = new DownloadedViewHolder(
        inflater
            .inflate(R.layout.download_recycler_item_video_item, null),
        checkedChangeListener);
    // The position is read when the long click happens, not when the holder is created, because
    // recycling moves holders between rows. A negative position or a missing listener still
    // returns true, so the long press is consumed.
    viewHolder.itemView.setOnLongClickListener(view -> {
      int pos = viewHolder.getAdapterPosition();
      if (pos >= 0 && longClickListener != null) {
        return longClickListener.onItemLongClick(pos, view, getItem(pos));
      }
      return true;
    });
    return viewHolder;
  }

  @Override
  protected void bindItemView(DownloadedViewHolder holder,
      CheckableWrapper<DownloadTask> item, int position) {
    // Outside selection mode the box is only hidden; its checked value is left as the previous row
    // set it.
    if (selectionMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(item.isChecked());
    } else {
      holder.checkBox.setVisibility(View.GONE);
    }

    DownloadTask task = item.getItem();
    DownloadItemBinder.bindName(holder.nameView, task);
    holder.typeView.setImageResource(DownloadHelper.getFileTypeIcon(item.getItem().getFileType()));
    holder.timeView.setText(TimeFormatter.formatTime(task.getDownloadTime()));
  }

  @Override
  public void onBindViewHolder(@NonNull DownloadedViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  /**
   * The tasks list must be non-null. A shown row whose key no longer appears among the status-1
   * tasks simply loses its check. For example, shown rows A (checked) and B, with new tasks A, C
   * and D where D is not status 1, give the new rows A (checked) and C (unchecked).
   */
  public void updateItems(List<DownloadTask> task, boolean clean) {
    List<CheckableWrapper<DownloadTask>> list = new ArrayList<>();
    for (DownloadTask downloadTask : task) {
      // only tasks in status 1 are listed here
      if (downloadTask.getStatus() == 1) {
        list.add(wrapItem(downloadTask));
      }
    }
    // carry over the checked state of tasks already shown
    for (int i = 0; i < getItems().size(); i++) {
      for (int j = 0; j < list.size(); j++) {
        if (getItems().get(i).getItem().getTaskKey().equals(list.get(j).getItem().getTaskKey()))
          list.get(j).setChecked(getItems().get(i).isChecked());
      }
    }
    addAll(list, clean);
  }

  /**
   * The holder is set as the checkbox tag so the shared listener can get from the button back to
   * its row.
   */
  public static class DownloadedViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    ImageView typeView;
    TextView nameView;
    TextView timeView;

    public DownloadedViewHolder(View itemView,
        CompoundButton.OnCheckedChangeListener listener) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.cb_delete);
      typeView = itemView.findViewById(R.id.iv_type);
      nameView = itemView.findViewById(R.id.tv_name);
      timeView = itemView.findViewById(R.id.tv_download_time);
      checkBox.setTag(this);
      checkBox.setOnCheckedChangeListener(listener);
    }
  }

  /**
   * New wrappers always start unchecked. Any carried-over check is applied afterwards by
   * updateItems.
   */
  @NonNull
  @Override
  protected <T> CheckableWrapper<T> wrapItem(T item) {
    CheckableWrapper<T> wrapper = new CheckableWrapper<>();
    wrapper.setChecked(false);
    wrapper.setItem(item);
    return wrapper;
  }
}
