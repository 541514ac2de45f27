/*
 * Renders one courseware row in the course-management window, in one of two layouts: a document
 * from the room's list (bindSource 0 counts as local) or a file the user is uploading through
 * CourseManageWindow. Each initDocModel overload picks the layout with initUploadSrc, then sets
 * the name, icon, size or path and the state. setFileState and the error model then override some
 * button visibility on top of that layout. Clicks go to an IOnItemClickListener; delete first asks
 * for confirmation, and the failure label opens a lazily built popup that explains the error code.
 * isAnim must be set before setFileType, because the PPT icon depends on it.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.dialog.CommonDialog;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CourseManageFileItem extends RelativeLayout {
    private ImageView ivIcon;
    private ImageView ivUploadByNormal;
    private ImageView ivReload;
    private ImageView ivDelete;
    private ImageView ivPlay;
    private TextView tvName;
    private TextView tvPath;
    private TextView tvState;
    private TextView tvType;
    private TextView tvFailedDes;
    private TextView tvSize;
    private LinearLayout llFileDesContainer;
    private Context mContext;
    private ErrorDesPopupWindow errorDesPopupWindow;

    /**
     * True for animated PPT files. It chooses the PPT icon in setFileType, sets the type label,
     * and decides whether the normal-upload button shows after a failed conversion.
     */
    private boolean isAnim;
    /**
     * Row states passed to setFileState. The value -1 marks a failed conversion; the others map to
     * added, uploading and converting.
     */
    public static final int
            FILE_STATE_UPLOAD_SUCCESS = 0,
            FILE_STATE_UPLOADING = 1,
            FILE_STATE_TRANSLATING = 2,
            FILE_STATE_TRANSLATE_FAILED = -1;
    private boolean isUploadFromLocal;
    private IOnItemClickListener onItemClickListener;
    /**
     * Conversion result of a failed upload. Its fid goes to delete and re-upload, and its
     * errorType feeds the popup text. It stays null for rows built from a DocModel.
     */
    private LPDocTranslateProgressModel errorModel;

    /**
     * Set to true by checkErrorType. It decides whether the re-upload and normal-upload buttons
     * appear for a failed upload.
     */
    private boolean canReUpload = false;

    public CourseManageFileItem(Context context) {
        this(context, null, 0);
    }

    private CourseManageFileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Maps a server conversion error code to a Chinese message, or to the unknown-error text for
     * codes outside 10001 to 10012. As a side effect, any code except 10011 (encrypted file) and
     * 10012 (hidden pages, save as pptx) sets canReUpload. The messages for those two codes ask
     * the user to change the file itself.
     */
    private String checkErrorType(int errorType) {
        String strError = "未知错误";
        if (errorType != 10012 && errorType != 10011)
            canReUpload = true;
        switch (errorType) {
            case 10001:
                strError = "下载文件失败";
                break;
            case 10002:
                strError = "office转PDF失败";
                break;
            case 10003:
                strError = "pdf转png失败";
                break;
            case 10004:
                strError = "上传静态文件失败";
                break;
            case 10005:
                strError = "动画转html失败";
                break;
            case 10006:
                strError = "打包动画文件失败";
                break;
            case 10007:
                strError = "压缩动画文件失败";
                break;
            case 10008:
                strError = "上传动画压缩文件失败";
                break;
            case 10009:
                strError = "上传动画html失败";
                break;
            case 10010:
                strError = "转码失败";
                break;
            case 10011:
                strError = "文件被加密，请上传非加密文件";
                break;
            case 10012:
                strError = "请删除隐藏页或另存为pptx格式文件";
                break;
        }
        return strError;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the row layout becomes a child of this
        // RelativeLayout and the views are looked up from it.
        View container = inflater.inflate(R.layout.course_manage_file_item, this, true);
        ivIcon = container.findViewById(R.id.course_file_item_icon);
        ivUploadByNormal = container.findViewById(R.id.course_file_item_upload_by_normal);
        ivReload = container.findViewById(R.id.course_file_item_re_upload);
        ivDelete = container.findViewById(R.id.course_file_item_delete);
        ivPlay = container.findViewById(R.id.course_file_item_play);
        llFileDesContainer = container.findViewById(R.id.course_file_item_des_container);
        tvName = container.findViewById(R.id.course_file_item_name);
        tvPath = container.findViewById(R.id.course_file_item_relate_path);
        tvState = container.findViewById(R.id.course_file_item_state);
        tvType = container.findViewById(R.id.course_file_item_type);
        tvFailedDes = container.findViewById(R.id.course_file_item_fail_dir);
        tvSize = container.findViewById(R.id.course_file_item_size);
        ivPlay.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onPlay();
        });
        ivDelete.setOnClickListener(v -> {
            if (null == onItemClickListener) return;
            // Rows without an error model, such as bound documents, pass an empty fid to onDelete.
            showDeleteConfirmDialog(null != errorModel ? errorModel.fid : "");
        });
        // The popup is created once and reused. Its message is rebuilt from the current errorModel
        // on every click, which also runs checkErrorType again.
        tvFailedDes.setOnClickListener(v -> {
            if (null == errorModel) return;
            if (errorDesPopupWindow == null) {
                errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
            }
            errorDesPopupWindow.updateErrorMsg(checkErrorType(errorModel.errorType));
            errorDesPopupWindow.show(tvFailedDes);
        });
        ivUploadByNormal.setOnClickListener(v -> {
            if (null != onItemClickListener) onItemClickListener.onUploadByNormal();
        });
        // Re-upload needs the failed file's fid, so this does nothing until an error model is set.
        ivReload.setOnClickListener(v -> {
            if (null != onItemClickListener && null != errorModel)
                onItemClickListener.onReUpload(errorModel.fid);
        });
    }

    /**
     * Switches between two layouts. The local-upload layout shows the state text, delete,
     * re-upload, normal-upload and the failure label. The bound-document layout shows the relative
     * path, type label, play button and size. The description container width comes from the
     * matching dimen. Later calls to setFileState or setFinderPath may change these visibilities
     * again.
     */
    private void initUploadSrc(boolean uploadFromLocal) {
        this.isUploadFromLocal = uploadFromLocal;
        tvPath.setVisibility(uploadFromLocal ? GONE : VISIBLE);
        ViewGroup.LayoutParams params = llFileDesContainer.getLayoutParams();
        params.width = (int) mContext.getResources().getDimension(isUploadFromLocal ? R.dimen.bjysc_course_file_item_des_container_width_local : R.dimen.bjysc_course_file_item_des_container_width_relate);
        llFileDesContainer.setLayoutParams(params);
        tvType.setVisibility(uploadFromLocal ? GONE : VISIBLE);
        tvState.setVisibility(uploadFromLocal ? VISIBLE : GONE);
        ivDelete.setVisibility(uploadFromLocal ? VISIBLE : GONE);
        ivPlay.setVisibility(uploadFromLocal ? GONE : VISIBLE);
        tvFailedDes.setVisibility(uploadFromLocal ? VISIBLE : GONE);
        ivReload.setVisibility(uploadFromLocal ? VISIBLE : GONE);
        ivUploadByNormal.setVisibility(uploadFromLocal ? VISIBLE : GONE);
        tvSize.setVisibility(uploadFromLocal ? GONE : VISIBLE);
    }

    private void setTextView(TextView tv, String s) {
        if (tv != null) {
            tv.setText(s);
        }
    }

    /**
     * The listener is read when the user confirms, not when the dialog opens. The delete click
     * only reaches here after checking that the listener is non-null.
     */
    private void showDeleteConfirmDialog(String fid) {
        new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Red)
                .setMainDisplayText("是否删除课件？")
                .setPositive("确认删除", (dialog, which) -> {
                    onItemClickListener.onDelete(fid);
                    dialog.dismiss();
                })
                .setNegative("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A non-empty pptUrl marks the document as animated. setIsAnim runs before setFileType so that
     * a .ppt or .pptx with a pptUrl gets the animated icon. Bound documents show their path and
     * size; local ones are shown as already added.
     */
    public void initDocModel(LPDocListViewModel.DocModel docModel) {
        initUploadSrc(docModel.bindSource == 0);
        setFileName(docModel.name);
        setIsAnim(!TextUtils.isEmpty(docModel.pptUrl));
        setFileType(docModel.ext);
        if (!isUploadFromLocal) {
            setFinderPath(docModel.finderPath);
            setFileSize(docModel.size);
        } else {
            setFileState(FILE_STATE_UPLOAD_SUCCESS);
        }
    }

    public void initDocModel(CourseManageWindow.UploadDocModel uploadDocModel) {
        setIsAnim(uploadDocModel.isAnim);
        try {
            // The last path segment is split on dots. For 'a/b/lesson.pptx' the name is 'lesson'
            // (11 - 4 - 1 = 6 chars) and the type is '.pptx'. A segment without a dot, such as
            // 'notes', gives an end index of -1, so substring throws. The catch then shows '未知文件'
            // with the error icon.
            String[] pathArr = uploadDocModel.path.split("/");
            String fileWithExt = pathArr[pathArr.length - 1];
            String[] fileWithExtArr = fileWithExt.split("\\.");
            if (fileWithExtArr.length > 0) {
                setFileName(fileWithExt.substring(0, (fileWithExt.length() - fileWithExtArr[fileWithExtArr.length - 1].length() - 1)));
                setFileType("." + fileWithExtArr[fileWithExtArr.length - 1]);
            }
        } catch (Exception e) {
            setFileName("未知文件");
            setFileType("");
        }
        // The layout is applied after the name and icon, and then the state adds its own
        // visibility rules on top.
        initUploadSrc(true);
        setFileState(uploadDocModel.nowState);
        errorModel = uploadDocModel.errorModel;
        // For a failed upload the error code decides whether re-upload and normal-upload show,
        // overriding what setFileState chose.
        if (null != errorModel) {
            checkErrorType(errorModel.errorType);
            ivReload.setVisibility(canReUpload ? VISIBLE : GONE);
            ivUploadByNormal.setVisibility(canReUpload ? VISIBLE : GONE);

        }
    }

    public void setFileName(String fileName) {
        setTextView(tvName, fileName);
    }

    /**
     * Divides by 1024 to get kilobytes and shows two decimals, rounded half up. Sizes of 1024K or
     * more switch to megabytes. For example, 1536 bytes shows 1.50K, and 3145728 bytes (3072K)
     * shows 3.00M.
     */
    public void setFileSize(int fileSizeInBytes) {
        float fileSizeInK = fileSizeInBytes / 1024F;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (fileSizeInK < 1024) {
            setTextView(tvSize, decimalFormat.format(fileSizeInK) + "K");
        } else {
            setTextView(tvSize, decimalFormat.format(fileSizeInK / 1024) + "M");
        }
    }

    /**
     * Hides the type label and shows only the controls that fit the state. Play shows once added,
     * and delete shows when added or failed. Re-upload and the failure label show only on failure,
     * and normal-upload only for a failed animated file. The state text is disabled on failure,
     * and an unknown code leaves the previous text in place.
     */
    public void setFileState(int code) {
        tvType.setVisibility(GONE);
        ivPlay.setVisibility(code == FILE_STATE_UPLOAD_SUCCESS ? VISIBLE : GONE);
        ivDelete.setVisibility((code == FILE_STATE_UPLOAD_SUCCESS || code == FILE_STATE_TRANSLATE_FAILED) ? VISIBLE : GONE);
        ivReload.setVisibility(code == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        tvFailedDes.setVisibility(code == FILE_STATE_TRANSLATE_FAILED ? VISIBLE : GONE);
        ivUploadByNormal.setVisibility((code == FILE_STATE_TRANSLATE_FAILED && isAnim) ? VISIBLE : GONE);
        tvState.setEnabled(code != FILE_STATE_TRANSLATE_FAILED);
        switch (code) {
            case FILE_STATE_UPLOAD_SUCCESS:
                setTextView(tvState, "已添加");
                break;
            case FILE_STATE_UPLOADING:
                setTextView(tvState, "上传中…");
                break;
            case FILE_STATE_TRANSLATING:
                setTextView(tvState, "转码中…");
                break;
            case FILE_STATE_TRANSLATE_FAILED:
                setTextView(tvState, "转码失败！");
                break;
        }
    }

    /**
     * Chooses the icon from the extension, including its dot, matched case-sensitively. A null,
     * empty or dot-less extension gets the error icon, and so does any extension not listed, such
     * as '.PDF' or '.xlsx'.
     */
    public void setFileType(String ext) {
        if (TextUtils.isEmpty(ext) || !ext.contains(".")) {
            setIcon(R.drawable.course_ware_type_error);
            return;
        }
        switch (ext) {
            case ".ppt":
            case ".pptx":
                if (isAnim) {
                    setIcon(R.drawable.course_ware_type_ppt_anim);
                } else {
                    setIcon(R.drawable.course_ware_type_ppt_static);
                }
                break;
            case ".doc":
            case ".docx":
                setIcon(R.drawable.course_ware_type_doc);
                break;
            case ".xls":
                setIcon(R.drawable.course_ware_type_xls);
                break;
            case ".txt":
                setIcon(R.drawable.course_ware_type_txt);
                break;
            case ".pdf":
                setIcon(R.drawable.course_ware_type_pdf);
                break;
            case ".png":
            case ".jpg":
            case ".jpeg":
            case ".webp":
            case ".bmp":
                setIcon(R.drawable.course_ware_type_img);
                break;
            default:
                setIcon(R.drawable.course_ware_type_error);
                break;
        }
    }

    /**
     * Shows the relative folder path only when there is one, so an empty path takes no space.
     */
    public void setFinderPath(String finderPath) {
        if (!TextUtils.isEmpty(finderPath)) {
            tvPath.setVisibility(VISIBLE);
            setTextView(tvPath, finderPath);
        } else {
            tvPath.setVisibility(GONE);
        }
    }

    public void setIcon(int iconResId) {
        ivIcon.setImageResource(iconResId);
    }

    /**
     * Turning the flag on sets the animated PPT icon at once, but a later setFileType replaces it.
     * Turning it off leaves the icon as it is. The type label text always follows the flag.
     */
    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivIcon.setImageResource(R.drawable.course_ware_type_ppt_anim);
        }
        tvType.setText(isAnim ? "动效文件" : "普通文件");
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Row action callbacks. The fid names the file for delete and re-upload, and may be empty on
     * delete.
     */
    public interface IOnItemClickListener {
        void onPlay();

        void onDelete(String fid);

        void onReUpload(String fid);

        void onUploadByNormal();
    }

    /**
     * Popup anchored to the failure label, built once per row. It is shown with the same direction
     * value that the constructor sets.
     */
    static class ErrorDesPopupWindow extends BaseAutoArrangePopupWindow {

        TextView tvErrorMsg;

        public ErrorDesPopupWindow(Context context) {
            super(context);
            LinearLayout wrapContainer = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapContainer.setLayoutParams(params);
            // Inflated into a wrap-content LinearLayout so the popup sizes itself to the message
            // text.
            View container = LayoutInflater.from(context).inflate(R.layout.file_translate_error_des_pop_window, wrapContainer);
            tvErrorMsg = container.findViewById(R.id.file_translate_error_msg);
            setDirectionMode(1);
            createView(wrapContainer, false);
            setFocusable(true);
        }

        @Override
        public void show(View anchor) {
            initLimitView(null);
            showWithViewOfDirection(anchor, 1);
        }

        public void updateErrorMsg(String errorMsg) {
            tvErrorMsg.setText(errorMsg);
        }

        @Override
        protected void initViewDataHashMap() {

        }
    }
}
