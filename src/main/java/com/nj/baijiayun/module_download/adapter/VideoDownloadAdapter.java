/*
 * Builds the download overview list. When there are downloads in progress and selection mode is
 * off, it shows an optional header row summarising them, followed by one row per downloaded
 * course. updateData compares counts to decide whether to rebuild; applyData then replaces the
 * downloading list, the course-to-tasks map and the checkable course list. Because the header
 * occupies position 0, course rows are read through getCheckableWrapper, which subtracts one from
 * the position. Checkbox listeners store the check on each wrapper and report through
 * SelectionChangedListener whether every course is now checked. Row taps go through
 * PositionClickListener, which finds the position from the holder stored in the view tag.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.realmbean.DownloadCourse;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.downloader.util.FileSizeFormatter;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.helper.DownloadHelper;
import com.nj.baijiayun.module_download.bean.CheckableWrapper;
import com.nj.baijiayun.module_download.bean.VideoWrapperBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载列表页的adapter
 */
public class VideoDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * 显示是的数据条目
   */
  private List<CheckableWrapper<DownloadCourse>> items = new ArrayList<>();
  /**
   * 正在下载的课程
   */
  private List<DownloadTask> downloadingItems;
  /**
   * 正在下载的课程  的点击回调
   */
  private DownloadingFolderClickListener downloadingClickListener;
  /**
   * 是否是选择模式
   */
  private boolean selectionMode = false;
  /**
   * 选择监听回调
   */
  private SelectionChangedListener selectionListener;
  /**
   * item点击事件回调
   */
  ItemClickListener itemClickListener;
  /**
   * 已下载的 map
   */
  Map<DownloadCourse, List<DownloadTask>> downloadedItems;
  private final Context context;
  private final LayoutInflater inflater;

  public VideoDownloadAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // A single listener instance is shared by every folder and library row and keeps a reference
    // back to this adapter.
    clickListener = new VideoFolderClickListener(this, context);
  }

  /**
   * For example, three courses with active downloads give 4 rows; the same data in selection mode
   * gives 3, because the header is hidden.
   */
  @Override
  public int getItemCount() {
    return items.size() + (hasDownloadingItems() ? 1 : 0);
  }

  /**
   * Only 1 (the header at position 0) and 2 are returned here.
   */
  @Override
  public int getItemViewType(int position) {
    //正在下载
    if (position == 0 && hasDownloadingItems()) {
      return 1;
    }
    return 2;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);
    //正在下载
    if (viewType == 1) {
      DownloadingFolderViewHolder downloadingHolder = (DownloadingFolderViewHolder) holder;
      // The header names the course of the first downloading task. Progress, count and speed are
      // totals over all downloading tasks.
      downloadingHolder.lastCourseText.setText(downloadingItems.get(0).getCourse().getName());
      downloadingHolder.progressBar.setProgress(computeProgress(downloadingItems));
      downloadingHolder.countText.setText(
          context.getString(R.string.download_count_format, downloadingItems.size()));
      downloadingHolder.speedText.setText(
          context.getString(R.string.download_speed_format, formatTotalSpeed(downloadingItems)));
    } else {
      //已下载-课程
      if (getItemViewType(position) == 2) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        CheckableWrapper<DownloadCourse> wrapper = getCheckableWrapper(position);
        folderViewHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        folderViewHolder.checkBox.setChecked(wrapper.isChecked());
        DownloadCourse course = wrapper.getItem();
        folderViewHolder.nameText.setText(course.getName());
        // The course may have no entry in the map; in that case the count and total size both show
        // 0.
        List<DownloadTask> courseItems = downloadedItems.get(course);
        boolean isCourseValid = DownloadHelper.isCourseValid(courseItems);
        folderViewHolder.descText.setText(context.getString(R.string.download_folder_desc_format,
            courseItems == null ? 0 : courseItems.size(),
            formatTotalSize(courseItems)));
        // The tv_invalid label copies the icon's visibility, so the two always appear together.
        // The course image is tinted with the main color when the course is valid and grey when it
        // is not.
        folderViewHolder.validIcon.setVisibility(isCourseValid ? View.GONE : View.VISIBLE);
        folderViewHolder.itemView.findViewById(R.id.tv_invalid).setVisibility(folderViewHolder.validIcon.getVisibility());
        ImageViewCompat.setImageTintList(folderViewHolder.courseImage,
            ColorStateList.valueOf(isCourseValid ? ContextCompat.getColor(context,
                R.color.common_main_color) : Color.parseColor("#cccccc")));
      } else {
        if (getItemViewType(position) == 3) {
          //已下载
          LibraryViewHolder libraryViewHolder = (LibraryViewHolder) holder;
          CheckableWrapper<DownloadCourse> wrapper = getCheckableWrapper(position);
          libraryViewHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
          libraryViewHolder.checkBox.setChecked(wrapper.isChecked());
          DownloadCourse course = wrapper.getItem();
          libraryViewHolder.titleText.setText(course.getName());
        }
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The header is inflated without a parent, so the layout parameters of its root are not
    // applied.
    if (viewType == 1) {
      return new DownloadingFolderViewHolder(
          inflater.inflate(R.layout.download_recycler_item_downloading_folder, null),
          downloadingClickListener);
    }
    if (viewType == 3) {
      return new LibraryViewHolder(
          inflater
              .inflate(R.layout.download_recycler_item_library, parent, false), clickListener,
          (buttonView, isChecked) -> {
            int position = ((LibraryViewHolder) buttonView.getTag()).getAdapterPosition();
            if (position >= 0) {
              items.get(position).setChecked(isChecked);
            }
            if (selectionListener != null) {
              selectionListener.onSelectionChanged(allChecked(isChecked));
            }
          });
    }

    return new FolderViewHolder(
        inflater.inflate(R.layout.download_recycler_item_video_folder, null),
        clickListener,
        (buttonView, isChecked) -> {
          // getCheckableWrapper applies the header offset. A negative position, which a row being
          // removed can report, skips the update but still notifies the listener.
          int position = ((FolderViewHolder) buttonView.getTag()).getAdapterPosition();
          if (position >= 0) {
            getCheckableWrapper(position).setChecked(isChecked);
          }
          if (selectionListener != null) {
            // bindViewHolder calls setChecked, so rebinding a recycled box whose state differs
            // also triggers this callback.
            selectionListener.onSelectionChanged(allChecked(isChecked));
          }
        });
  }

  public void setSelectionChangedListener(SelectionChangedListener listener) {
    selectionListener = listener;
  }

  /**
   * The course at this position must have a non-empty task list in downloadedItems. Its first task
   * is returned.
   */
  DownloadTask getDownloadedItemAt(int position) {
    int index = hasDownloadingItems() ? position - 1 : position;
    return downloadedItems.get(items.get(index).getItem()).get(0);
  }

  /**
   * A null list sums to 0, so the text is the formatted zero size.
   */
  private String formatTotalSize(List<DownloadTask> courseItems) {
    long total = 0;
    if (courseItems != null) {
      for (DownloadTask downloadTask : courseItems) {
        total += downloadTask.getTotalSize();
      }
    }
    return FileSizeFormatter.formatSize(total);
  }

  /**
   * Multiplying by 100 in long arithmetic before dividing keeps the whole percent. For example, 50
   * of 200 bytes gives 100*50/200 = 25. A total of 0 returns 0 instead of dividing by zero.
   */
  private int computeProgress(List<DownloadTask> tasks) {
    long total = 0;
    long downloaded = 0;
    for (DownloadTask task : tasks) {
      total += task.getTotalSize();
      downloaded += task.getDownloadedSize();
    }
    if (total == 0) {
      return 0;
    }
    return (int) (100L * downloaded / total);
  }

  CheckableWrapper<DownloadCourse> getCheckableWrapper(int position) {
    int index = hasDownloadingItems() ? position - 1 : position;
    return items.get(index);
  }

  /**
   * Only the header row is rebound, so this suits speed and progress changes that leave the row
   * count the same.
   */
  public void refreshDownloadingFolder() {
    if (hasDownloadingItems()) {
      notifyItemChanged(0);
    }
  }

  /**
   * The per-task speeds are added up and formatted as one size value.
   */
  private String formatTotalSpeed(List<DownloadTask> tasks) {
    long total = 0;
    for (DownloadTask task : tasks) {
      total += task.getSpeed();
    }
    return FileSizeFormatter.formatSize(total);
  }

  /**
   * Skips the rebuild when the downloading count, course count and each course's task count are
   * unchanged.
   */
  public void updateData(VideoWrapperBean wrapperBean) {
    Map<DownloadCourse, List<DownloadTask>> downloadedItems = wrapperBean.getDownloadedItems();
    // With no previous data a rebuild always happens; otherwise the new bean's downloading list
    // and map must be non-null. For example, if before there were 2 downloading tasks, A with 3
    // tasks and B with 1, new data with the same counts skips the rebuild even if progress
    // changed, while B with 2 tasks rebuilds. Courses are matched as map keys, so DownloadCourse
    // equality decides the lookup.
    boolean needUpdate = true;
    if (this.downloadingItems != null && this.downloadedItems != null
        && this.downloadingItems.size() == wrapperBean.getDownloadingItems().size()
        && downloadedItems.size() == this.downloadedItems.size()) {
      for (Map.Entry<DownloadCourse, List<DownloadTask>> entry : downloadedItems.entrySet()) {
        List<DownloadTask> tasks1 = this.downloadedItems.get(entry.getKey());
        if (tasks1 == null || tasks1.size() != entry.getValue().size()) {
          applyData(wrapperBean, needUpdate);
          return;
        }
      }
      needUpdate = false;
    }
    applyData(wrapperBean, needUpdate);
  }

  /**
   * Toggling also hides or shows the header and so shifts every course position, which is why the
   * whole list is refreshed.
   */
  public void setSelectionMode(boolean flag) {
    selectionMode = flag;
    this.notifyDataSetChanged();
  }

  /**
   * Checked courses are removed from both the item list and the map in the same pass, so the two
   * stay in step. The method returns true once no course remains.
   */
  public boolean deleteSelected() {
    Iterator<CheckableWrapper<DownloadCourse>> iterator = items.iterator();
    while (iterator.hasNext()) {
      CheckableWrapper<DownloadCourse> courseCheckableWrapper = iterator.next();
      if (courseCheckableWrapper.isChecked()) {
        downloadedItems.remove(courseCheckableWrapper.getItem());
        iterator.remove();
      }
    }
    notifyDataSetChanged();
    return items.isEmpty();
  }

  /**
   * A rebuild re-wraps every course unchecked, so all existing checks are lost. Row order follows
   * the map's key iteration order.
   */
  private void applyData(VideoWrapperBean wrapperBean, boolean updateOk) {
    if (updateOk) {
      this.downloadingItems = wrapperBean.getDownloadingItems();
      this.downloadedItems = wrapperBean.getDownloadedItems();
      items.clear();
      if (this.downloadedItems != null) {
        for (DownloadCourse course : this.downloadedItems.keySet()) {
          items.add(wrapItem(course));
        }
      }
      this.notifyDataSetChanged();
    }
  }

  /**
   * The listener receives the requested state directly, without rescanning the items.
   */
  public void selectAll(boolean select) {
    for (CheckableWrapper<DownloadCourse> item : items) {
      item.setChecked(select);
    }
    if (selectionListener != null) {
      selectionListener.onSelectionChanged(select);
    }
    this.notifyDataSetChanged();
  }

  /**
   * Checked courses are expanded into their tasks, in list order. A course that has no map entry
   * contributes nothing.
   */
  public List<DownloadTask> getSelectedItems() {
    List<DownloadTask> selected = new ArrayList<>();
    for (CheckableWrapper<DownloadCourse> item : items) {
      if (item.isChecked()) {
        List<DownloadTask> tasks = downloadedItems.get(item.getItem());
        if (tasks != null) {
          selected.addAll(tasks);
        }
      }
    }
    return selected;
  }

  public interface SelectionChangedListener {

    void onSelectionChanged(boolean allChecked);
  }

  public void toggleItem(int position) {
    CheckableWrapper<DownloadCourse> item = items.get(position);
    item.setChecked(!item.isChecked());
    this.notifyItemChanged(position);
  }

  public void setItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
  }

  protected PositionClickListener clickListener;

  public void setDownloadingClickListener(
      DownloadingFolderClickListener downloadingClickListener) {
    this.downloadingClickListener = downloadingClickListener;
  }

  /**
   * This returns false in selection mode, so the header and its one-row offset disappear while the
   * user is selecting.
   */
  private boolean hasDownloadingItems() {
    return downloadingItems != null && downloadingItems.size() > 0 && !selectionMode;
  }

  /**
   * Unchecking always reports false without scanning. Checking reports true only if every wrapper
   * is checked, so checking 2 of 3 courses still returns false.
   */
  private boolean allChecked(boolean checkOp) {
    if (!checkOp) {
      return false;
    }
    for (CheckableWrapper<DownloadCourse> item : items) {
      if (!item.isChecked()) {
        return false;
      }
    }
    return true;
  }

  public interface ItemClickListener {

    void onItemClick(String folderName, DownloadTask task, int position);
  }

  public interface DownloadingFolderClickListener {

    void onDownloadingFolderClick();
  }

  /**
   * The holder is set as the tag of both the row and the checkbox, which is how
   * PositionClickListener and the checked listener find the row's position.
   */
  private static class FolderViewHolder extends RecyclerView.ViewHolder {

    ImageView courseImage;
    TextView nameText;
    TextView descText;
    CheckBox checkBox;
    ImageView validIcon;

    public FolderViewHolder(View itemView, PositionClickListener clickListener,
        CompoundButton.OnCheckedChangeListener checkedChangeListener) {
      super(itemView);
      itemView.setTag(this);
      itemView.setOnClickListener(clickListener);
      courseImage = itemView.findViewById(R.id.iv_course);
      nameText = itemView.findViewById(R.id.tv_course_name);
      descText = itemView.findViewById(R.id.tv_course_desc);
      checkBox = itemView.findViewById(R.id.cb_delete);
      validIcon = itemView.findViewById(R.id.iv_valid);
      checkBox.setTag(this);
      checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }
  }

  private static class LibraryViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    TextView abstractText;
    TextView statusText;
    ImageView fileTypeIcon;
    AppCompatCheckBox checkBox;

    public LibraryViewHolder(@NonNull View itemView, PositionClickListener clickListener,
        CompoundButton.OnCheckedChangeListener listener) {
      super(itemView);
      itemView.setTag(this);
      itemView.setOnClickListener(clickListener);
      titleText = itemView.findViewById(R.id.tv_title);
      abstractText = itemView.findViewById(R.id.tv_abstract);
      statusText = itemView.findViewById(R.id.tv_status_read);
      fileTypeIcon = itemView.findViewById(R.id.iv_file_type);
      checkBox = itemView.findViewById(R.id.cb_delete);
      checkBox.setTag(this);
      checkBox.setOnCheckedChangeListener(listener);
    }
  }

  /**
   * This class is non-static because the click handler is given the enclosing adapter through
   * VideoDownloadAdapter.this.
   */
  class DownloadingFolderViewHolder extends RecyclerView.ViewHolder {

    TextView countText;
    TextView lastCourseText;
    TextView speedText;
    ProgressBar progressBar;

    public DownloadingFolderViewHolder(View itemView,
        DownloadingFolderClickListener clickListener) {
      super(itemView);
      countText = itemView.findViewById(R.id.tv_download_count);
      lastCourseText = itemView.findViewById(R.id.tv_last_course);
      speedText = itemView.findViewById(R.id.tv_download_speed);
      progressBar = itemView.findViewById(R.id.pb_download);
      itemView.setOnClickListener(
          new DownloadingFolderClickHandler(this, VideoDownloadAdapter.this, clickListener));
    }
  }

  /**
   * The clicked view's tag must be a RecyclerView.ViewHolder. A missing tag or a negative adapter
   * position drops the click.
   */
  protected abstract static class PositionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
      if (holder != null) {
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
          onPositionClick(pos, v);
        }
      }
    }

    public abstract void onPositionClick(int position, View view);
  }

  /**
   * Every wrapper starts unchecked, which is why a rebuild in applyData clears all selections.
   */
  @NonNull
  protected <T> CheckableWrapper<T> wrapItem(T item) {
    CheckableWrapper<T> wrapper = new CheckableWrapper<>();
    wrapper.setChecked(false);
    wrapper.setItem(item);
    return wrapper;
  }
}
