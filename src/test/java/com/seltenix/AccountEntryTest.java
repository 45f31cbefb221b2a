/*
 * Drives the sign-in screens through Robolectric against the shared test Backend. Each test types
 * into fields and clicks views as a person would, waits with await for the asynchronous answer,
 * then checks the toast, the activity finishing, BaseApplication's static session fields (isLogin,
 * token, i_usertype) or the record in backend.store. requestCode, register and logIn keep the
 * order the screens need: the phone number is in its field before a code is asked for, and the
 * code is typed before the form is sent.
 */
package com.seltenix;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.stub.Backend;
import com.seltenix.utils.Xutils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.seltenix.TestBackend.await;
import static com.seltenix.TestBackend.click;
import static com.seltenix.TestBackend.type;
import static com.seltenix.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {
    private static final Backend backend = TestBackend.get();

    /** Gets an SMS code on the screen, as a person would, and answers the code the stand-in sent. */
    static String requestCode(Activity a, String number) {
        click(a, R.id.tv_get_captcha);
        // The button text ends in the countdown suffix 秒后重试 only after the request went out, so
        // the code is read no earlier.
        await(() -> ((TextView) a.findViewById(R.id.tv_get_captcha)).getText().toString().endsWith("秒后重试"));
        return backend.lastCode(number);
    }

    /** Fills in the register form as a person would (password "newsecret") and submits it. */
    static void register(RegisterActivity reg, int role, String name, String realName, String phone) {
        // role is the id of the radio button that picks the account kind.
        click(reg, role);
        type(reg, R.id.et_username, name);
        type(reg, R.id.et_password, "newsecret");
        type(reg, R.id.et_password2, "newsecret");
        type(reg, R.id.et_companyname, "新公司");
        type(reg, R.id.et_realname, realName);
        type(reg, R.id.et_mobile, phone);
        // The phone was typed just before, because requestCode asks for a code for the number in
        // that field.
        type(reg, R.id.et_captcha, requestCode(reg, phone));
        click(reg, R.id.tv_register);
    }

    /** Logs the user in through LoginActivity. */
    static LoginActivity logIn(JSONObject u, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Typed first, since requestCode gets the code for the number in this field.
        type(a, R.id.et_mobile, u.getString("phone"));
        String code = requestCode(a, u.getString("phone"));
        type(a, R.id.et_username, u.getString("nvc_user_name"));
        type(a, R.id.et_password, password);
        type(a, R.id.et_captcha, code);
        click(a, R.id.tv_login);
        return a;
    }

    @Before
    public void loggedOut() {
        TestBackend.fresh();
    }

    @Test
    public void logInWithSmsCodeKeepsTheSessionOverARestart() {
        JSONObject u = user(1);
        LoginActivity a = logIn(u, TestBackend.PASSWORD);
        // LoginActivity finishing is the sign that the login went through.
        await(a::isFinishing);
        assertTrue(BaseApplication.isLogin);
        assertEquals(u.getString("token"), BaseApplication.token);

        // Clearing the in-memory session and calling getInfo stands for a restart: getInfo has to
        // bring back the login, the same token and user(1)'s account kind 1.
        BaseApplication.isLogin = false;
        BaseApplication.token = null;
        BaseApplication.instance.getInfo();
        assertTrue(BaseApplication.isLogin);
        assertEquals(u.getString("token"), BaseApplication.token);
        assertEquals(1, BaseApplication.i_usertype);
    }

    @Test
    public void wrongPasswordOrShortNumberIsRefused() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // A three-digit number is refused before any request, so the toast is checked at once
        // without await.
        type(a, R.id.et_mobile, "138");
        click(a, R.id.tv_get_captcha);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        JSONObject u = user(2);
        // A code is still requested and typed, so the refusal comes from the password alone.
        a = logIn(u, "wrong");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(BaseApplication.isLogin);
    }

    @Test
    public void registerFromLoginThroughTheAgreementThenLogIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Registering goes through the agreement screen first; each next screen is built from the
        // intent its caller started.
        click(login, R.id.tv_register);
        YnlAgreementActivity agreement = Robolectric.buildActivity(YnlAgreementActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        click(agreement, R.id.tv_agree);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();

        // Sending the empty form shows the user-name prompt first.
        click(reg, R.id.tv_register);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        String name = "newbuyer";
        String phone = "13900000001";
        register(reg, R.id.rb_caigou, name, "张三", phone);
        await(reg::isFinishing);

        JSONObject stored = backend.store.find("user", "nvc_user_name", name);
        // Choosing rb_caigou stores the new user with i_usertype 1.
        assertEquals(1, stored.getIntValue("i_usertype"));
        // The stored record carries the phone and nvc_user_name that logIn reads.
        await(logIn(stored, "newsecret")::isFinishing);
        assertTrue(BaseApplication.isLogin);
    }

    @Test
    public void forgottenPasswordIsReplacedInTwoSteps() {
        JSONObject u = user(2);
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        // tv_share is the step button: with no user name, and then with no code typed, each press
        // only shows its prompt.
        click(a, R.id.tv_share);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username, u.getString("nvc_user_name"));
        String code = requestCode(a, u.getString("phone"));
        click(a, R.id.tv_share);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_captcha, code);
        click(a, R.id.tv_share);
        // ll_new_pw shows only once the code is accepted; the same button then sends the new
        // password.
        await(() -> a.findViewById(R.id.ll_new_pw).isShown());

        type(a, R.id.et_new_pw, "fresh1");
        type(a, R.id.et_new_pw2, "fresh1");
        click(a, R.id.tv_share);
        await(a::isFinishing);
        await(logIn(u, "fresh1")::isFinishing);
        assertTrue(BaseApplication.isLogin);
    }

    @Test
    public void staleTokenIsRenewedAndTheRequestRetried() {
        JSONObject u = TestBackend.logIn(user(1));
        // A stale token makes the first request fail; postToken must get a fresh token and send
        // the request again.
        BaseApplication.token = "stale";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        java.util.List<String> answers = new java.util.ArrayList<>();
        Xutils.getInstance().postToken(main, BaseConstants.OrderURL + "orderCountList", null,
                (success, msg, code, tag, data, otherData) -> answers.add(success + ":" + code));
        await(() -> answers.contains("true:0"));
        // Exactly one answer reaches the callback, the retried one.
        assertEquals("[true:0]", answers.toString());  // the stale answer is not passed on
        assertEquals(u.getString("token"), BaseApplication.token);
    }

    @Test
    public void deletedUserIsLoggedOutToLogin() {
        JSONObject u = TestBackend.logIn(user(2));
        // With the user record gone, postToken should end the session and open LoginActivity.
        backend.store.remove("user", "i_ui_identifier", u.getIntValue("i_ui_identifier"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Xutils.getInstance().postToken(main, BaseConstants.OrderURL + "orderCountList", null, null);
        await(() -> !BaseApplication.isLogin);
        android.content.Intent next;
        // getNextStartedActivity takes intents off a queue, so other screens started first are
        // skipped; null means LoginActivity was never started.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }
}
