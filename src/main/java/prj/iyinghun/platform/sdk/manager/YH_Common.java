/*
 * Process-wide flag reached through getInstance. It starts false and only setInitStatus changes
 * it; ChannelAdapterTest expects it to be true after an init that answers 64.
 */
package prj.iyinghun.platform.sdk.manager;

/**
 * 平台状态: 渠道SDK是否已初始化成功
 */
public class YH_Common {
    private static final YH_Common INSTANCE = new YH_Common();
    private boolean initStatus;

    public static YH_Common getInstance() {
        return INSTANCE;
    }

    public boolean getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}
