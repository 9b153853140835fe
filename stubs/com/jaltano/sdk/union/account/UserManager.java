/* Stand-in for the channel UnionSDK's signed-in user (see README). */
package com.jaltano.sdk.union.account;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final UserInfo userInfo = new UserInfo();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String uid;
        private String accessToken;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
