/*
 * Robolectric tests of the ChannelAPI chain built by Instantializer.instantialize(), each calling
 * it with a plain activity and recording the answer in an Answer. They check both the codes the
 * game sees and the side effects. UnionSDK calls are read back through UnionLog, and state is read
 * from the UserInfo, YH_Common and ChannelManager singletons. Tests that need a login or token
 * make those calls themselves first.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltano.sdk.union.UnionLog;
import com.jaltano.sdk.union.UnionSDK;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/** A game's calls through Instantializer.instantialize() reach the adapter and UnionSDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    /**
     * A bare Robolectric activity; init still reads the app's manifest meta-data through its
     * package manager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ChannelAPI sdk = Instantializer.instantialize();
    /**
     * A separate recorder for login, because later calls such as onLoginRsp or an account switch
     * may answer through the login callback instead.
     */
    private final Answer login = new Answer();
    private final Answer answer = new Answer();

    static class Answer implements ICallback {
        /**
         * -1 means no call yet, distinct from every code the tests expect, including 0.
         */
        int code = -1;
        JSONObject data;

        @Override
        public void onFinished(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }
    }

    @Test
    public void initSetsPlatformCustomerServiceAndStatus() {
        // An init answering 64 must also set the init flag and the platform name, and the screen
        // value 6 must reach UnionSDK's log.
        sdk.init(activity, 6, false, "1.0", answer);
        assertEquals(64, answer.code);
        assertTrue(YH_Common.getInstance().getInitStatus());
        assertEquals("bingniao", ChannelManager.getInstance().getPlatform());
        assertTrue(UnionLog.text().contains("init screen=6"));
        assertTrue(UnionLog.text().contains("setQQCustomerService 1,800012345"));
    }

    @Test
    public void channelConfigGivesEmptyForMissingEntry() {
        // A key missing from assets/channel.xml gives "", not null.
        assertEquals("", ChannelManager.getInstance().getChannelXml(activity, "NO_SUCH_ENTRY"));
    }

    @Test
    public void loginGivesSessionIdAsSid() throws Exception {
        // A successful login reaches the game as code 0, with the new session id as sid, an empty
        // uid and a success message; UserInfo keeps the same sid.
        sdk.login(activity, login);
        assertEquals(0, login.code);
        String sid = login.data.getString("sid");
        assertFalse(sid.isEmpty());
        assertEquals("", login.data.getString("uid"));
        assertEquals("登录成功", login.data.getString("msg"));
        assertEquals(sid, UserInfo.getInstance().getSessionID());
        assertTrue(UnionLog.text().contains("onShowFloatWidget"));
    }

    @Test
    public void loginFailAndCancel() {
        // UnionSDK's 1 (fail) and 2 (cancel) pass through as the same codes with no data.
        for (int code : new int[] {1, 2}) {
            UnionSDK.getInstance().answerNextLogin(code);
            sdk.login(activity, login);
            assertEquals(code, login.code);
            assertNull(login.data);
        }
    }

    @Test
    public void logoutClearsUser() {
        sdk.onLoginRsp("{\"user_id\":\"u1\",\"access_token\":\"t1\"}", answer);
        sdk.logout(activity, answer);
        // logout answers 21 and must clear the uid and token that onLoginRsp stored.
        assertEquals(21, answer.code);
        assertEquals("", UserInfo.getInstance().getcUid());
        assertEquals("", UserInfo.getInstance().getToken());
    }

    @Test
    public void verifiedLoginRspStaysQuiet() {
        sdk.login(activity, login);
        sdk.onLoginRsp("{\"user_id\":\"u1\",\"access_token\":\"t1\"}", answer);
        // UnionSDK answers 5 when both uid and access_token are present, and that answer must
        // reach neither callback: login keeps 0 and answer stays -1.
        assertEquals(0, login.code);
        assertEquals(-1, answer.code);
        assertEquals("t1", UserInfo.getInstance().getToken());
        UnionLog.assertSent("onLoginRsp", "uid=u1", "access_token=t1");
    }

    @Test
    public void unverifiedLoginRspLogsOutAndTellsLogin() throws Exception {
        sdk.login(activity, login);
        sdk.onLoginRsp("{\"user_id\":\"u1\"}", answer);
        // Without access_token UnionSDK answers 6. The earlier login callback then hears code 6
        // with an error message, and the stored session id and uid are cleared.
        assertEquals(6, login.code);
        assertEquals("渠道回传账号验证参数有误~", login.data.getString("msg"));
        assertEquals("", UserInfo.getInstance().getSessionID());
        assertEquals("", UserInfo.getInstance().getcUid());
    }

    /**
     * Order keys in the game's naming; the buy tests expect them renamed for UnionSDK.
     */
    private HashMap<String, Object> order() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("yh_order_id", "o1");
        order.put("amount", "600");
        order.put("desc", "60 gems");
        order.put("yh_notify_url", "http://localhost/notify");
        return order;
    }

    @Test
    public void unpaidBuyAnswersFailWithOrder() throws Exception {
        sdk.onLoginRsp("{\"user_id\":\"u1\",\"access_token\":\"t1\"}", answer);
        sdk.buy(activity, order(), answer);
        // The default unpaid answer (33) comes back as 33 with the message, and the order id, the
        // code again and a class tag are added to the data.
        assertEquals(33, answer.code);
        assertEquals("unpaid: no billing here", answer.data.getString("msg"));
        assertEquals("o1", answer.data.getString("yh_order_id"));
        assertEquals(33, answer.data.getInt("code"));
        assertEquals("NO_BN_INFO_YingHunSDK,buy()", answer.data.getString("class"));
        // Expected renames: yh_order_id to cp_trade_no, amount to total_fee, desc to body and
        // yh_notify_url to notify_url, plus the stored token.
        UnionLog.assertSent("onPay", "cp_trade_no=o1", "total_fee=600", "body=60 gems",
                "notify_url=http://localhost/notify", "access_token=t1");
    }

    @Test
    public void paidAndCancelledBuy() throws Exception {
        UnionSDK.getInstance().answerNextPay(32);
        sdk.buy(activity, order(), answer);
        // Paid (32) answers with no data, while cancelled (34) keeps the order id in its data.
        assertEquals(32, answer.code);
        assertNull(answer.data);
        UnionSDK.getInstance().answerNextPay(34);
        sdk.buy(activity, order(), answer);
        assertEquals(34, answer.code);
        assertEquals("o1", answer.data.getString("yh_order_id"));
    }

    @Test
    public void exitForwards27() {
        sdk.exit(activity, answer);
        // UnionSDK answers exit (action 35) with 27 at once, and that code must reach the game
        // unchanged.
        assertEquals(27, answer.code);
    }

    @Test
    public void roleInfoReachesUnionSdk() {
        sdk.onLoginRsp("{\"user_id\":\"u1\",\"access_token\":\"t1\"}", answer);
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "Hero");
        role.put("sid", "s1");
        // The level is given as an int and must still be logged as level=9. The game's role keys
        // must come out under UnionSDK's names, with the uid from the earlier onLoginRsp.
        role.put("rl", 9);
        sdk.onLoginRoleInfo(activity, role);
        sdk.onUpdateRoleInfo(activity, role);
        UnionLog.assertSent("initRoleInfo", "uid=u1", "roleid=r1", "rolename=Hero", "serverid=s1", "level=9");
        UnionLog.assertSent("updateRoleInfo", "uid=u1", "roleid=r1", "rolename=Hero", "serverid=s1", "level=9");
    }

    @Test
    public void switchAccountTellsLoginWithState5() throws Exception {
        sdk.init(activity, 6, false, "1.0", answer);
        sdk.login(activity, login);
        UnionSDK.getInstance().switchAccount();
        // After init and login, the new login from switchAccount must reach the login callback as
        // code 5, with sid equal to the session id UserInfo then holds.
        assertEquals(5, login.code);
        assertEquals(UserInfo.getInstance().getSessionID(), login.data.getString("sid"));
    }

    @Test
    public void lifecycleReachesUnionSdk() {
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        // The log must end with the four lifecycle calls in call order, one per line.
        assertTrue(UnionLog.text().endsWith("onResume\nonPause\nonStop\nonDestroy\n"));
    }
}
