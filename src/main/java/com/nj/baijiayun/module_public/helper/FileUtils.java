/*
 * Static file helpers for path and extension parsing, MIME and document-type checks, saving a
 * Glide-downloaded image to external storage, copying a file into the app cache, and opening a
 * file in another app. Both copy paths run copyFile inside an Observable and hand the new File to
 * a consumer on the main thread. On API 24 and up, files are shared as FileProvider content URIs
 * with grant flags; below that, they are shared as file URIs.
 */
package com.nj.baijiayun.module_public.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nj.baijiayun.basic.permission.PermissionManager;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.logger.core.AppLogger;
import com.tencent.smtt.sdk.MimeTypeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Glide fetches the image as a File in its own cache; DownloadImageTarget then passes it to
     * saveToAlbum.
     */
    public static void downloadImage(Activity activity, String imageUrl) {
        RequestBuilder<File> request = Glide.with(activity).asFile();
        request.load(imageUrl);
        request.into(new DownloadImageTarget(activity, imageUrl));
    }

    /**
     * Returns the text after the last "/", or "" when there is none or for null: "a/b.txt" gives
     * "b.txt", but "b.txt" alone gives "".
     */
    public static String getFileName(String file) {
        if (file == null)
            return "";
        return file.contains("/") ? file.substring(file.lastIndexOf("/") + 1) : "";
    }

    /**
     * "a/b/c.txt" gives "a/b", "/c" gives "", and a path without "/" gives ""; null throws
     * NullPointerException.
     */
    public static String getParentPath(String path) {
        return path.contains("/") ? path.substring(0, path.lastIndexOf("/")) : "";
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // The last dot anywhere counts, so "dir.v2/file" gives "v2/file"; the type checks below
        // compare case-sensitively, so "A.PDF" is not a PDF.
        int lastDot = path.lastIndexOf('.');
        if (lastDot > -1) {
            return path.substring(lastDot + 1);
        } else {
            return "";
        }
    }

    public static String getMimeType(String url) {
        String type = "*/*";
        if (url != null) {
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    public static boolean isExcelFile(String path) {
        String kg = getFileExtension(path);
        return "xls".equals(kg) || "xlsx".equals(kg);
    }

    public static boolean isPdfFile(String path) {
        String kg = getFileExtension(path);
        return "pdf".equals(kg);
    }

    public static boolean isPptFile(String path) {
        String kg = getFileExtension(path);
        return "ppt".equals(kg) || "pptx".equals(kg);
    }

    public static boolean isWordFile(String path) {
        String kg = getFileExtension(path);
        return "doc".equals(kg) || "docx".equals(kg);
    }

    @SuppressLint("CheckResult")
    public static void saveToAlbum(Activity activity, File file, String fileName) {
        // WRITE_EXTERNAL_STORAGE is requested first; a refusal shows a toast asking for storage
        // permission, and nothing is written.
        PermissionManager.getInstance().request(activity, aBoolean -> {
            if (!aBoolean) {
                ToastUtils.show(activity, "您需要打开存储权限");
                return;
            }
            // The new File reaches SaveToAlbumConsumer on the main thread; exceptions from
            // copyFile are only printed.
            Observable.<File>create(fileSingleOnSubscribe -> {
                // Files go to <external storage>/<package name>/images, which is created on first
                // use; fileName is used unchanged, and an existing file with that name is
                // overwritten.
                String path = Environment.getExternalStorageDirectory() + "/" + activity.getPackageName() + "/" + "images";
                if (!new File(path).exists())
                    new File(path).mkdirs();
                File target = new File(path, fileName);
                copyFile(file, target);
                fileSingleOnSubscribe.onNext(target);
            }).observeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SaveToAlbumConsumer(activity), Throwable::printStackTrace);
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority "<package>.fileprovider" must match a FileProvider in the manifest whose
        // paths cover the file, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                file);
    }

    @SuppressLint("CheckResult")
    public static void copyToCache(Context context, File file, String fileName, Consumer<File> result) {
        Observable.<File>create(fileSingleOnSubscribe -> {
            File cacheDir = new File(context.getCacheDir(), "files");
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            String path = cacheDir.getPath();
            if (!new File(path).exists())
                new File(path).mkdirs();
            // Only the text after the last "/" of fileName is kept: "docs/a.pdf" becomes
            // files/a.pdf under the cache dir, and a name without "/" is used whole.
            File target = new File(path, fileName.substring(fileName.lastIndexOf("/") + 1));
            copyFile(file, target);
            fileSingleOnSubscribe.onNext(target);
        }).observeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn((throwable -> null))
                .subscribe(result, Throwable::printStackTrace);
    }

    private static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            // Reads 1 KB at a time until read returns -1 at end of file; open, read and write
            // errors propagate to the caller, while close errors are only printed.
            while ((length = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
        } finally {
            try {
                // A stream that failed to open is still null here and is skipped.
                if (fileInputStream != null) fileInputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // falls back to the text after the last dot when the URL yields no extension
    public static String resolveExtension(String fileUrl) {
        String extension = "";
        try {
            extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
        } finally {
            // Because this check runs in finally, a lookup that threw also falls back to
            // getFileExtension on the whole URL string.
            if (StringUtils.isEmpty((CharSequence) extension)) {
                extension = getFileExtension(fileUrl);
            }
        }
        return extension;
    }


    public static void openFile(String filePath, Activity activity) {
        // Uses request code 0.
        openFileForResult(filePath, activity, 0);
    }

    public static void openFileForResult(String filePath, Activity activity, int requestCode) {
        File file = new File(filePath);
        // A missing file only shows a "file does not exist" toast; a failure to start a viewer,
        // such as no matching app, is logged instead of thrown.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            setIntentData(activity, intent, getMimeType(filePath), file, false);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                AppLogger.logError(e.getMessage());
            }
        } else {
            ToastUtils.show(activity, "文件不存在");
        }
    }


    public static Uri toUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFileUri(context, file) : Uri.fromFile(file);
    }

    public static void setIntentData(Context context, Intent intent, String type, File file, boolean isSave) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = toUri(context, file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The write grant is added only when isSave is true; below API 24 no flags are added
            // at all.
            if (isSave) intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
