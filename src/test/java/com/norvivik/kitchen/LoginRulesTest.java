/*
 * Checks the plain rules under the login flow in a Robolectric application: the validators return
 * an empty string for accepted input and a prompt otherwise, DesCipher round-trips text and null,
 * UserInfoDao orders saved accounts by last login time, and RequestTask passes a background result
 * or failure to onResponse. Each test builds its own objects, and only the DAO and RequestTask
 * need the application context.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.pelronix.game.base.AppException;
import com.pelronix.game.base.RequestTask;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.DesCipher;
import com.pelronix.game.util.RandomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the login rests on: input validators, stored-password cipher, saved accounts, requests. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void validatorsAcceptWhatTheAppMakesAndRefuseBadInput() {
        // The validators must accept every string RandomUtil makes at these lengths, because
        // generated guest accounts are 10 characters long, as the guest login test in LoginTest
        // checks.
        for (int i = 0; i < 20; i++) {
            assertEquals("", CommonUtils.validateAccount(RandomUtil.randomString(10)));
            assertEquals("", CommonUtils.validatePassword(RandomUtil.randomString(8)));
        }
        assertEquals("", CommonUtils.validateAccount("13800138000"));
        // The concatenation gives the eight-digit "12345600", so a password made only of digits is
        // accepted.
        assertEquals("", CommonUtils.validatePassword("123456" + "00"));
        assertEquals("", CommonUtils.validateCode("123456"));
        // Each empty field gets its own prompt rather than one shared error, and LoginTest expects
        // the account prompt as a toast.
        assertEquals("请输入账号", CommonUtils.validateAccount(""));
        assertEquals("请输入密码", CommonUtils.validatePassword(""));
        assertEquals("请输入验证码", CommonUtils.validateCode(""));
        // Both validators must refuse each of these: four characters, an underscore, a space, and
        // 21 characters (10 letters, 10 digits, one more letter).
        for (String bad : Arrays.asList("ab12", "abc_123", "abc 123", "abcdefghij0123456789x")) {
            // The first argument labels a failure with the input that got through.
            assertNotEquals(bad, "", CommonUtils.validateAccount(bad));
            assertNotEquals(bad, "", CommonUtils.validatePassword(bad));
        }
        // A code with a letter and a three-digit code are both refused, while "123456" above
        // passes.
        assertNotEquals("", CommonUtils.validateCode("12a4"));
        assertNotEquals("", CommonUtils.validateCode("123"));
    }

    @Test
    public void desCipherRoundTrips() {
        // The input mixes accented Latin letters with CJK characters, so the round trip covers
        // multibyte text and not just ASCII.
        String secret = DesCipher.encode("pässwörd密码1");
        assertNotEquals("pässwörd密码1", secret);
        assertEquals("pässwörd密码1", DesCipher.decode(secret));
        // encode(null) must give a value that decode turns back into null.
        assertNull(DesCipher.decode(DesCipher.encode(null)));
    }

    @Test
    public void savedAccountsComeNewestFirstAndDeleteRemovesOne() {
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        // An empty DAO still returns a UserInfo from getLatestUser, only with a null account, so
        // callers can read its fields without a null check.
        assertNull(dao.getLatestUser().getAccount());
        // Insertion order differs from time order, so the expected order can only come from
        // lastLoginTime: 1800000000000 > 1700000000000 > 1600000000000, and the row with a null
        // time must come last.
        String[][] rows = {{"middle", "1700000000000"}, {"notime", null}, {"newest", "1800000000000"},
                {"oldest", "1600000000000"}};
        for (String[] row : rows) {
            UserInfo user = new UserInfo();
            user.setAccount(row[0]);
            user.setPassword(row[0] + "pw");
            user.setLastLoginTime(row[1]);
            dao.saveUser(user);
        }
        assertEquals(Arrays.asList("newest", "middle", "oldest", "notime"), accounts(dao));
        // The latest user is the first in that order, and it comes back with the password it was
        // saved with.
        assertEquals("newestpw", dao.getLatestUser().getPassword());
        // Deleting by account name removes only that row, so the next newest, "middle", becomes
        // the latest.
        dao.deleteUser("newest");
        assertEquals(Arrays.asList("middle", "oldest", "notime"), accounts(dao));
        assertEquals("middle", dao.getLatestUser().getAccount());
    }

    /**
     * Collects account names in the order getAllUsers returns them.
     */
    private static List<String> accounts(UserInfoDao dao) {
        List<String> names = new ArrayList<>();
        for (UserInfo user : dao.getAllUsers()) {
            names.add(user.getAccount());
        }
        return names;
    }

    @Test
    public void requestTaskHandsOnTheAnswerOrTheFailure() {
        ResultWrapper<?> answer = new Gson().fromJson("{\"status\":\"success\",\"message\":\"ok\"}",
                ResultWrapper.class);
        // A returned ResultWrapper gives onResponse its status and message, and the wrapper itself
        // as the result.
        assertEquals(Arrays.asList("success", "ok", answer), run(answer));
        // A thrown AppException becomes status "failed", with the exception's message and a null
        // result.
        assertEquals(Arrays.asList("failed", "no net", null), run(new AppException("no net")));
        // A null result is also reported as "failed", with neither message nor result.
        assertEquals(Arrays.asList("failed", null, null), run(null));
    }

    /** Runs a RequestTask whose request returns (or throws) outcome; returns what onResponse got. */
    private static List<Object> run(Object outcome) {
        List<Object> got = new ArrayList<>();
        // Using Runnable::run as the executor runs the background work on the test thread itself,
        // with no thread pool.
        new RequestTask(RuntimeEnvironment.getApplication(), new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() throws AppException {
                // Only an AppException outcome is thrown; anything else, null included, is
                // returned as the request's result.
                if (outcome instanceof AppException) {
                    throw (AppException) outcome;
                }
                return outcome;
            }

            @Override
            public void onResponse(String status, String message, Object result) {
                got.addAll(Arrays.asList(status, message, result));
            }
        }).executeOnExecutor(Runnable::run);
        // Idling the main looper runs what RequestTask posted there, such as the onResponse call,
        // so got is filled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }
}
