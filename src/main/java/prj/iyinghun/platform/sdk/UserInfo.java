/*
 * Process-wide holder, shared through getInstance, for the current user's cUid, token and session
 * id. ChannelAPI.onLoginRsp fills cUid and token. Logout resets all three to empty strings, which
 * are also their starting values, so the getters return null only after a setter was given null.
 */
package prj.iyinghun.platform.sdk;

/**
 * 当前用户: 渠道验证返回的uid与token, 以及登录得到的session id
 */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    private String cUid = "";
    private String token = "";
    private String sessionID = "";

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /** 注销: 清空用户信息 */
    public void Logout() {
        cUid = "";
        token = "";
        sessionID = "";
    }
}
