package com.nj.baijiayun.module_public.provider;

/**
 * The same HTTP settings as DebugLogProvider, except that the read, connect and write timeouts
 * each return 60 * 1000, which is 60000.
 */
public class UploadHeaderProvider extends DebugLogProvider {

    public UploadHeaderProvider(boolean isDebug) {
        super(isDebug);
    }

    @Override
    public long getReadTimeout() {
        return 60 * 1000;
    }

    @Override
    public long getConnectTimeout() {
        return 60 * 1000;
    }

    @Override
    public long getWriteTimeout() {
        return 60 * 1000;
    }
}
