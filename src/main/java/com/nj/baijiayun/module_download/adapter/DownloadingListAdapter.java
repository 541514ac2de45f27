/*
 * Shows downloads that are still in progress in a checkable list. updateItems wraps every given
 * task, whatever its status, and hands them to the inherited addAll; checked flags of earlier rows
 * are not copied across. Each row shows the name, a file-type icon, a status line chosen by task
 * status, a progress bar and a downloaded-of-total size line. The checkbox appears only while the
 * inherited selectionMode is on.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.helper.DownloadHelper;
import com.nj.baijiayun.module_download.helper.DownloadItemBinder;
import com.nj.baijiayun.module_download.bean.CheckableWrapper;
import com.nj.baijiayun.downloader.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter extends
    CommonDownloadAdapter<DownloadingListAdapter.DownloadingViewHolder> {

  public DownloadingListAdapter(Context context) {
    super(context);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  /**
   * Unlike the downloaded list, no status filter is applied here. Each wrapper comes straight from
   * wrapItem, so earlier checks are not preserved by this method.
   */
  public void updateItems(List<DownloadTask> task, boolean clean) {
    List<CheckableWrapper<DownloadTask>> list = new ArrayList<>();
    for (DownloadTask downloadTask : task) {
      list.add(wrapItem(downloadTask));
    }
    addAll(list, clean);
  }

  @Override
  protected DownloadingViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
    DownloadingViewHolder viewHolder = new DownloadingViewHolder(
        inflater
            .inflate(R.layout.download_recycler_item_downloading_item, null),
        checkedChangeListener);
    // The live adapter position is used, and a negative one is ignored. Returning true consumes
    // the long press even when nothing is called.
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
  protected void bindItemView(DownloadingViewHolder holder,
      CheckableWrapper<DownloadTask> item, int position) {
    // When selection mode is off the box is hidden without resetting its checked value.
    if (selectionMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(item.isChecked());
    } else {
      holder.checkBox.setVisibility(View.GONE);
    }
    DownloadTask task = item.getItem();
    DownloadItemBinder.bindName(holder.nameView, task);
    holder.typeView.setImageResource(DownloadHelper.getFileTypeIcon(task.getFileType()));
    bindTaskStatus(holder, task);
  }

  /**
   * For status 2 the speed is passed through FileSizeFormatter and inserted into the
   * download_speed_format string; the other statuses use fixed strings.
   */
  private void bindTaskStatus(DownloadingViewHolder holder, DownloadTask task) {
    // Statuses 2, 3 and 4 have their own text; any other (a failed download) says so.
    switch (task.getStatus()) {
      case 2:
        holder.statusView
            .setText(context.getString(R.string.download_speed_format,
                FileSizeFormatter.formatSize(task.getSpeed())));
        break;
      case 3:
        holder.statusView.setText(R.string.download_waiting);
        break;
      case 4:
        holder.statusView.setText(R.string.download_pause);
        break;
      default:
        holder.statusView.setText(R.string.download_failed);
        break;
    }
    // Progress and sizes are set for every status, including paused and failed rows. getProgress
    // is passed to the bar unchanged, so it must already be in the bar's range.
    holder.progressBar.setProgress(task.getProgress());
    holder.sizeView.setText(context.getString(R.string.down_size_format,
        FileSizeFormatter.formatSize(task.getDownloadedSize()),
        FileSizeFormatter.formatSize(task.getTotalSize())));
  }

  /**
   * The holder is set as the checkbox tag so the shared checked listener can recover the row from
   * the button.
   */
  public static class DownloadingViewHolder extends RecyclerView.ViewHolder {

    ImageView typeView;
    TextView nameView;
    TextView statusView;
    TextView sizeView;
    ProgressBar progressBar;
    CheckBox checkBox;

    public DownloadingViewHolder(View itemView, CompoundButton.OnCheckedChangeListener listener) {
      super(itemView);
      typeView = itemView.findViewById(R.id.iv_type);
      nameView = itemView.findViewById(R.id.tv_name);
      sizeView = itemView.findViewById(R.id.tv_download_size);
      statusView = itemView.findViewById(R.id.tv_download_status);
      progressBar = itemView.findViewById(R.id.pb_download);
      checkBox = itemView.findViewById(R.id.cb_delete);
      checkBox.setTag(this);
      checkBox.setOnCheckedChangeListener(listener);
    }
  }
}
