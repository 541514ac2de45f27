/*
 * Initializes the video player SDK and the offline download manager, then keeps the download
 * manager's user id in step with the logged-in user. The custom domain comes from resolveDomain,
 * which reads the config manager on every call. The storage folder comes from getDownloadPath.
 */
package com.nj.baijiayun.startup;

import android.os.Environment;
import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.EventBus;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.helper.videoplay.VideoProxyActivity;

import java.io.File;

import org.jay.launchstarter.f_2;

public class PlayerDownloadInitTask extends f_2 {

    /**
     * Returns the FileDownload folder in app-specific external storage. If that is unavailable but
     * external storage is mounted, it returns a fixed path under the external storage root. When
     * neither applies, it returns null.
     */
    public String getDownloadPath() {
        String filePath = null;
        File externalDir = b().getExternalFilesDir("FileDownload");
        if (externalDir != null) filePath = externalDir.getAbsolutePath();
        //外部文件目录不可用且外部存储已挂载时，改用外部存储下的应用目录
        if (TextUtils.isEmpty(filePath) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.app/files/";
        }
        return filePath;
    }

    @Override
    public void run() {
        // 在这里加入播放器sdk的部分初始化内容
        VideoProxyActivity.init(resolveDomain());
        new BJYPlayerSDK.Builder(b())
                .setCustomDomain(resolveDomain())
                .setEncrypt(true)
                .build();

        //本地缓存初始化
        DownConfig.Builder builder = new DownConfig
                .Builder(b());
        // A logged-in user gives their numeric id as text; otherwise the uid is "-1".
        if (UserSession.getInstance().isLogin()) {
            builder.setUid(String.valueOf(UserSession.getInstance().getUserInfo().getId()));
        } else {
            builder.setUid("-1");
        }
        builder.setCustomDomain(resolveDomain());
        DownloadManager.init(builder.setPath(getDownloadPath()).build());

        EventBus.post(UserInfoBean.class, UserSession.getInstance().getUserInfo());

        // Each later UserInfoBean post with non-null data sets the download manager's uid to that
        // user's id. Posts with null data leave the uid unchanged.
        EventBus.with(UserInfoBean.class).observe(b(), p -> {
            if (p.getData() != null) {
                DownloadManager.setUid(String.valueOf(((UserInfoBean) p.getData()).getId()));
            }
        }, new String[]{"id"});
    }

    private String resolveDomain() {
        String domain = ConfigManager.getInstance().getConfig().getDomain();
        // TextUtils.isEmpty covers both null and "", so either one falls back to the fixed
        // default.
        if (TextUtils.isEmpty(domain)) {
            domain = "YOUR_CUSTOM_DOMAIN";
        }
        return domain;
    }

}
