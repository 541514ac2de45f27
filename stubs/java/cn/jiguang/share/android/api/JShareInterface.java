// Stand-in for the share SDK's third-party sign-in (JShare, not served): there is no QQ or WeChat
// app on this machine, so an authorisation succeeds only for a platform on which a user was signed
// in with signIn(...) (what a test or the driver does in the user's place); otherwise it fails.
package cn.jiguang.share.android.api;

import java.util.HashMap;
import java.util.Map;

public final class JShareInterface {
    public static final String QQ = "QQ";
    public static final String WECHAT = "Wechat";

    private static final Map<String, String> signedIn = new HashMap<>();

    public interface AuthListener {
        /** The platform's user, as its raw JSON. */
        void onComplete(String platform, String originData);

        void onError(String platform, String message);
    }

    private JShareInterface() {
    }

    /** The user approves the app on that platform; originData is the user JSON it hands back. */
    public static synchronized void signIn(String platform, String originData) {
        signedIn.put(platform, originData);
    }

    public static synchronized void signOutAll() {
        signedIn.clear();
    }

    public static void authorize(String platform, AuthListener listener) {
        String data;
        synchronized (JShareInterface.class) {
            data = signedIn.get(platform);
        }
        if (data == null) {
            listener.onError(platform, "未安装客户端或未授权");
        } else {
            listener.onComplete(platform, data);
        }
    }
}
