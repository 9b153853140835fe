/*
 * Builds the channel SDK object: a new NO_BN_INFO_YingHunSDK is wrapped in ChannelAPIImp, whose
 * base constructor keeps it and sets the inherited iAppStatus, iUpdate and iYH_Update fields to
 * that same object.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.ibn.NO_BN_INFO_YingHunSDK;

/**
 * SDK实例工厂
 *
 * <p>渠道SDK的对象实例，由此类初始化产生</p>
 *
 */
public class Instantializer {
    /**
     * Each call creates a fresh SDK and wrapper; nothing is cached.
     */
    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new NO_BN_INFO_YingHunSDK());
    }

    /**
     * 渠道SDK的SingleSDKInstantializer实例
     *
     */
    public static class ChannelAPIImp extends SingleSDKInstantializer<NO_BN_INFO_YingHunSDK> {
        public ChannelAPIImp(NO_BN_INFO_YingHunSDK channelSdk) {
            super(channelSdk);
        }
    }

    /**
     * 实例打包工具类
     */
    public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI{
        protected T mChannelImp;

        public SingleSDKInstantializer(T channelImp) {
            mChannelImp = channelImp;
            // Valid because T extends ChannelAPI.
            iAppStatus = mChannelImp;
            iUpdate = mChannelImp;
            iYH_Update = mChannelImp;
        }
    }

}
