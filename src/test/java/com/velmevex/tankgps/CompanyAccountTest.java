/*
 * Robolectric tests of the account screens against stub servers: company login, restoring a stored
 * user, registration and password reset with SMS codes, user info edits and logout, and the home,
 * mine and settings fragments. Each test starts the stubs, drives activities through their click
 * handlers and waits for the toast or stored state that a background request leaves. Preferences
 * and the application's login and company results persist across the steps within a test, and
 * restoreUser writes a user where the app keeps one, then reruns startup. Stub records changed by
 * a test are put back so later tests see them as they began.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.Servers.open;
import static com.velmevex.tankgps.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.LoginResult;
import com.velmevex.tankgps.service.LoginCompanyService;
import com.velmevex.tankgps.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CompanyAccountTest {

    private StubServers servers;
    private SpUtils prefs;

    @Before
    public void setUp() throws Exception {
        // The handle gives the tests the stub's records, such as the SMS codes sent and the user
        // arrays, to check and edit.
        servers = Servers.start();
        // Because SpUtils keys its instance on the application context, this is the same
        // preferences object the screens use.
        prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Returns null when the field has no error set, otherwise its text, so assertions can compare
     * with a plain string.
     */
    private static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** A user of this version stored as the app stores it, then the app started again. */
    private static void restoreUser() {
        // The "account" key names the current user and "account_" plus that number holds the login
        // answer as JSON.
        SpUtils prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("account", "13800001111");
        prefs.putString("account_13800001111", "{\"resultcode\":\"1\",\"userid\":\"u1\",\"account\":\"13800001111\","
                + "\"nick\":\"小王\",\"userheadimage\":\"/app_download/app_banner/home_banne1.png\"}");
        // Rerunning onCreate makes the application read these values as it would on a fresh start.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void companyLoginStoresTheResultTheOtherScreensRead() {
        LoginCompanyActivity screen = open(LoginCompanyActivity.class, new Intent());
        // The handler is called directly, so the view argument is null; an empty account stops it
        // before any request.
        screen.loginCompany(null);
        assertEquals("请输入账号", error(screen, R.id.accountEdt));
        type(screen, R.id.accountEdt, "hzsj");
        screen.loginCompany(null);
        assertEquals("请输入密码", error(screen, R.id.pwdEdt));
        type(screen, R.id.pwdEdt, "wrong");
        screen.loginCompany(null);
        // Login answers on another thread, so the test polls for the toast instead of asserting at
        // once.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no company result behind.
        assertNull(MyApplication.getInstance().getCompanyResult());
        type(screen, R.id.pwdEdt, "123456");
        screen.loginCompany(null);
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("c001", MyApplication.getInstance().getCompanyResult().getUserid());
        assertEquals(2, MyApplication.getInstance().getCompanyResult().getSites().size());
        // A fresh screen showing "hzsj" proves the successful account was stored and is prefilled.
        assertEquals("hzsj", open(LoginCompanyActivity.class, new Intent()) .<EditText>findViewById(R.id.accountEdt).getText().toString());
    }

    @Test
    public void aRestoredUserLogsTheStoredCompanyInAgain() {
        // Stored company credentials make the restored startup start the company login service.
        prefs.putString("tankaccount", "hzsj");
        prefs.putString("tankpassword", "123456");
        restoreUser();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(LoginCompanyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds it and
        // delivers one start command itself.
        LoginCompanyService service = Robolectric.buildService(LoginCompanyService.class).create().startCommand(0, 1).get();
        waitFor(() -> MyApplication.getInstance().getCompanyResult() != null);
        assertEquals("c001", MyApplication.getInstance().getCompanyResult().getUserid());
        // Once the result arrives the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void registerChecksPhoneCodeAndPasswordThenRegistersOnce() {
        RegistActivity screen = open(RegistActivity.class, new Intent());
        type(screen, R.id.phoneEdt, "12345");
        screen.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("请输入正确的手机号码", error(screen, R.id.phoneEdt));
        type(screen, R.id.phoneEdt, "13900002222");
        // an empty answer sent no code
        assertTrue(codeFailsToGoOut(p -> "", screen.findViewById(R.id.getCodeBtn)));
        screen.findViewById(R.id.getCodeBtn).performClick();
        waitFor(() -> "验证码发送成功!请注意查看".equals(ShadowToast.getTextOfLatestToast()));
        // A sent code leaves the button disabled.
        assertFalse(screen.findViewById(R.id.getCodeBtn).isEnabled());
        String code = servers.rest.smsCodes.get("13900002222");
        // The wrong code is picked to differ from the real one: if the stub sent 000000 the test
        // types 111111, otherwise 000000.
        type(screen, R.id.codeEdt, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.pwdEdt, "abcdef");
        screen.addUser(null);
        assertEquals("验证码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.codeEdt, code);
        // Three characters, under the six the screen requires, so the password field shows the
        // error.
        type(screen, R.id.pwdEdt, "abc");
        screen.addUser(null);
        assertEquals("密码长度至少为6位", error(screen, R.id.pwdEdt));
        type(screen, R.id.pwdEdt, "abcdef");
        screen.addUser(null);
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());

        RegistActivity again = open(RegistActivity.class, new Intent());
        type(again, R.id.phoneEdt, "13900002222");
        again.findViewById(R.id.getCodeBtn).performClick();
        // The repeat code request is done when the screen's dialog closes, not when a toast
        // appears.
        waitFor(() -> !again.dialog.isShowing());
        type(again, R.id.codeEdt, servers.rest.smsCodes.get("13900002222"));
        type(again, R.id.pwdEdt, "abcdef");
        again.addUser(null);
        // The second registration of the same number is refused by the stub.
        waitFor(() -> "该手机号已注册,请登录!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Taps the get-code button while the SMS service gives the answer and waits for the screen to
     * tell of the failure; whether the button can be tapped again.
     */
    private boolean codeFailsToGoOut(Function<Map<String, String>, Object> answer, View button) {
        // answering swaps the stub's answer for this path only while the block runs.
        Servers.answering("/wcarunionread/usercs/getUserSms", answer, () -> {
            button.performClick();
            waitFor(() -> "验证码发送失败!请联系客服人员".equals(ShadowToast.getTextOfLatestToast()));
        });
        return button.isEnabled();
    }

    @Test
    public void passwordIsResetWithTheSmsCode() {
        UpdatePwdActivity step1 = open(UpdatePwdActivity.class, new Intent().putExtra("account", "13800001111"));
        assertEquals("13800001111", ((EditText) step1.findViewById(R.id.accountEdt)).getText().toString());
        // a refusal sent no code
        assertTrue(codeFailsToGoOut(p -> Map.of("resultcode", "0"), step1.findViewById(R.id.getCodeBtn)));
        step1.findViewById(R.id.getCodeBtn).performClick();
        waitFor(() -> "验证码发送成功!请注意查看".equals(ShadowToast.getTextOfLatestToast()));
        type(step1, R.id.codeEdt, servers.rest.smsCodes.get("13800001111"));
        step1.updatePwd(null);
        // The first step hands the account to the second through the "account" extra.
        Intent next = shadowOf(step1).getNextStartedActivity();
        assertEquals("13800001111", next.getStringExtra("account"));
        UpdatePwdStep2Activity step2 = Robolectric.buildActivity(UpdatePwdStep2Activity.class, next).setup().get();
        type(step2, R.id.pwdEdt, "12345");
        step2.updateSetPwd(null);
        // Five characters, one short of the six the second step requires.
        assertEquals("密码长度不能少于6位!", error(step2, R.id.pwdEdt));
        type(step2, R.id.pwdEdt, "654321");
        step2.updateSetPwd(null);
        waitFor(() -> "新密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's first user record now holds the new password.
        JsonObject user = servers.rest.array("appUsers").get(0).getAsJsonObject();
        assertEquals("654321", user.get("password").getAsString());
        // The old password is put back so later tests logging in with 123456 still succeed.
        user.addProperty("password", "123456");
    }

    @Test
    public void userInfoChangesNickAndUploadsTheCroppedHead() throws Exception {
        restoreUser();
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        assertEquals("小王", ((TextView) info.findViewById(R.id.nickTv)).getText().toString());
        // The handler is called by its own name, uddateNick, and starts the nick screen.
        info.uddateNick(null);
        UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        type(nick, R.id.nickEdt, "老王");
        nick.updateUserInfo(null);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A saved nick is also written into the application's login result.
        assertEquals("老王", MyApplication.getInstance().getLoginResult().getNick());

        info.updateHeadImg(null);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picture-source dialog is the gallery, which starts a GET_CONTENT intent.
        choose.getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning a content URI from the gallery makes the screen start a crop intent for it.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes the picture where it was asked to
        File cropped = new File(Environment.getExternalStorageDirectory(), "user_head_crop.JPEG");
        byte[] picture = Files.readAllBytes(new File("stubs/server/files/app_download/app_banner/home_banne2.png").toPath());
        Files.write(cropped.toPath(), picture);
        // An empty result intent is enough; the screen reads the cropped file and uploads it.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = MyApplication.getInstance().getLoginResult().getUserheadimage();
        // The stored head path is served under the stub's root and must return exactly the
        // uploaded bytes.
        try (InputStream served = new URL(servers.server() + head).openStream()) {
            assertTrue(head, Arrays.equals(picture, served.readAllBytes()));
        }
        // The stub's user record holds the same path.
        assertEquals(head, servers.rest.array("appUsers").get(0).getAsJsonObject().get("userheadimage").getAsString());

        // Logging out clears the login result and closes the screen.
        info.logout(null);
        assertNull(MyApplication.getInstance().getLoginResult());
        assertTrue(info.isFinishing());
    }

    /**
     * Hosts the fragment in a bare activity's content view and returns the text view with the
     * given id.
     */
    private static TextView hosted(Fragment fragment, int text) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.findViewById(text);
    }

    @Test
    public void homeFragmentShowsTheBannerAndTilesThatAskForTheLogins() throws Exception {
        // Both results are cleared so the first tile tap has to ask for the user login.
        MyApplication.getInstance().setLoginResult(null);
        MyApplication.getInstance().setCompanyResult(null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        // Three banner pages with one dot each, and eight tiles below.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.adViewPager)).getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) host.findViewById(R.id.dotLayout)).getChildCount());
        androidx.recyclerview.widget.RecyclerView tiles = host.findViewById(R.id.MyRecyclerView);
        assertEquals(8, tiles.getAdapter().getItemCount());
        // Holders exist only after layout, so the test waits for position 1 before tapping.
        waitFor(() -> tiles.findViewHolderForAdapterPosition(1) != null);
        // Tile 0 with no user opens the user login; with a restored user but no company it opens
        // the company login.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        restoreUser();
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginCompanyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Servers.companyLogin();
        // Once the company is logged in, tile 1 opens mortar monitoring directly.
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MortarMonitoringActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineAndSetFragmentsShowTheRestoredUserAndTheVersion() {
        MyApplication.getInstance().setLoginResult(null);
        // With no login result the mine page shows the not-logged-in text.
        assertEquals("账户未登录", hosted(new MineFragment(), R.id.accountTv).getText().toString());
        restoreUser();
        TextView account = hosted(new MineFragment(), R.id.accountTv);
        assertEquals("13800001111", account.getText().toString());
        assertEquals("小王", ((TextView) account.getRootView().findViewById(R.id.nickNameTv)).getText().toString());
        // The settings page shows the app version.
        assertEquals("v_1.0", hosted(new SetFragment(), R.id.current_version_tv).getText().toString());
    }
}
