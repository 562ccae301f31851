/*
 * Drives the game's payment flow end to end under Robolectric. Before each test a fresh game is
 * launched through FreshGame, and each test logs in with logIn. logIn registers and verifies one
 * shared account the first time, then logs it in through the SDK server and message 1001. The pay
 * activity is then taken from UnityHost.top() and driven through its views. answer posts an
 * encrypted request through ApiClient and settles until the data comes back, and the view helpers
 * inflate adapter rows afresh so they can be read. Results are checked both on screen and in what
 * SdkServer received or stored.
 */
package com.DraleVik.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DraleVik.common.JoyGame;
import com.DraleVik.common.PaymentInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.pay.ui.AddCardFragment;
import com.DraleVik.module.pay.ui.PayWebFragment;
import com.DraleVik.module.pay.ui.PhoneBindFragment;
import com.DraleVik.module.pay.ui.UnionInfoFragment;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.ui.db.OrderInfo;
import com.DraleVik.ui.db.OrderManager;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldavio.md.FreshGame;
import com.soldavio.md.UnityMessages;
import com.soldavio.md.MainActivity;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Payment as the game runs it: MainActivity (or JoyGame.payment) -> PaymentStarter -> the pay
 * screen -> channel orders in PayWebFragment, union cards, cancelling, and the tracking of orders
 * left for a payment app, against the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** The account this class pays with: registered and verified by real name once. */
    private static String account;

    /**
     * The game's activity from FreshGame.launch(), replaced before every test; its payWithOneYuan
     * starts each flow under test.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each one begins logged out with a new MainActivity; the static
     * fields are cleared before the launch that creates the new application.
     */
    @Before
    public void startTheGame() throws Exception {
        // Beyond a fresh process's SDK state (FreshGame): the order table's singleton (its database
        // was the previous application's) and ToastUtil's one toast (made in that application).
        ReflectionHelpers.setStaticField(OrderManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "hintToast", null);
        main = FreshGame.launch();
    }

    /**
     * JUnit runs this after every test, passed or failed, so FreshGame.reset is never skipped by a
     * failing assertion.
     */
    @After
    public void leaveNoDialogBehind() throws Exception {
        FreshGame.reset();
    }

    /** The piracy notice shown after every login holds DialogManager's one-button tip (a licensed build has none). */
    private static void forgetTipTwo() {
        // Both the dialog and its view are cleared after logIn, so the tip for the incomplete
        // payment that follows is the dialog the test finds as the latest.
        ReflectionHelpers.setStaticField(DialogManager.class, "tipTwoDialog", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "tipTwoView", null);
    }

    /**
     * Three stages in order: a payment before login only toasts; a PaymentInfo with just user code
     * and product id is refused by a tip; a full payment opens the pay screen with four channels
     * and the first preselected.
     */
    @Test
    public void payWithOneYuanOpensThePayScreenOnceLoggedInWithEveryField() throws Exception {
        main.payWithOneYuan(null);
        UnityHost.settle();
        // Logged out, the payment stops at a toast, read by FreshGame.lastToast once the host has
        // settled.
        assertEquals("请先登录", FreshGame.lastToast());

        logIn();
        // Must follow logIn, whose piracy notice holds the one-button tip.
        forgetTipTwo();
        PaymentInfo incomplete = new PaymentInfo();
        incomplete.setUserCode(UserManager.getInstance().getUser().getUid());
        incomplete.setProductId("test_pay_1");
        // Only UserCode and ProductId are set, so the tip must name each of the eight other fields
        // in parentheses, and must not name UserCode.
        JoyGame.payment(main, incomplete);
        UnityHost.settle();
        String missing = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.l_dialog_tip_two_message)).getText().toString();
        for (String field : new String[]{"RoleId", "RoleName", "ServerId", "ServerName", "Level", "Vip", "Currency", "Balance"}) {
            assertTrue(field, missing.contains("(" + field + ")"));
        }
        assertFalse(missing.contains("UserCode"));
        // The refused payment leaves MainActivity on top: no pay activity was started.
        assertTrue(UnityHost.top() instanceof MainActivity);
        // The tip is dismissed before paying again; payWithOneYuan then supplies every field.
        ShadowDialog.getLatestDialog().findViewById(R.id.l_dialog_tip_two_ensure).performClick();

        main.payWithOneYuan(null);
        UnityHost.settle();
        Activity pay = UnityHost.top();
        // The pay screen opens on PhoneBindFragment in the fragment host that topFragment reads.
        assertTrue(topFragment(pay) instanceof PhoneBindFragment);
        assertEquals("¥1", text(pay, R.id.amountTV));
        assertEquals("test_pay_1", text(pay, R.id.productNameTV));
        ListView channels = pay.findViewById(R.id.typeLV);
        // Channel titles are read from freshly inflated adapter rows, in list order.
        assertEquals(Arrays.asList("支付宝", "微信", "银联", "存款"), channelNames(channels));
        // Row 0 is checked by default and row 1 is not; rows 2 and 3 are not looked at.
        assertTrue(row(channels, 0).<CompoundButton>findViewById(R.id.select).isChecked());
        assertFalse(row(channels, 1).<CompoundButton>findViewById(R.id.select).isChecked());
    }

    /**
     * One order per channel is handed to an external app. The test then checks that each is stored
     * with user, token and today's date, that checks are sent with Pay/CheckOrder, and that only
     * an order the server marks paid is reported and loses its row.
     */
    @Test
    public void ordersLeftForAPaymentAppAreStoredTrackedAndReportedOncePaid() throws Exception {
        logIn();
        final List<String> paid = new ArrayList<>();
        // Collects each order id the SDK reports as paid, in the order reported.
        JoyGame.setPaymentCallback(paid::add);
        // 支付宝 by the Pay button (chosen first), 微信 and 银联 by their rows.
        List<String> orderIds = new ArrayList<>();
        // Indexed together with apps and the channel rows: i = 0 uses the Pay button, since row 0
        // is preselected, and i = 1 and 2 click rows 1 and 2.
        String[] channelNames = {"alipay", "wechat", "unionpay"};
        // The scheme each channel's page hands over to; index 2 uses the same alipays scheme as
        // index 0.
        String[] apps = {"alipays://platformapi/startApp", "weixin://wap/pay", "alipays://platformapi/startApp"};
        for (int i = 0; i < 3; i++) {
            main.payWithOneYuan(null);
            UnityHost.settle();
            Activity pay = UnityHost.top();
            ListView channels = pay.findViewById(R.id.typeLV);
            if (i == 0) {
                pay.findViewById(R.id.PayBtn).performClick();
            } else {
                channels.performItemClick(row(channels, i), i, i);
            }
            UnityHost.settle();
            // Each channel's order page is a PayWebFragment whose arguments carry the server's
            // order id.
            PayWebFragment page = (PayWebFragment) topFragment(pay);
            String orderId = page.getArguments().getString("orderId");
            WebView web = pay.findViewById(R.id.webview);
            // For i = 1 the WebView must have loaded start + "/pay/" + orderId +
            // "?channel=wechat".
            assertEquals(SdkServer.start() + "/pay/" + orderId + "?channel=" + channelNames[i], shadowOf(web).getLastLoadedUrl());

            // The page hands over to the payment app, which covers the game for a while.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apps[i] + "?order=" + orderId));
            assertEquals(Intent.ACTION_VIEW, shadowOf(pay).getNextStartedActivity().getAction());
            // Only after the pause, stop, restart and resume round trip must the pay activity be
            // finishing.
            leaveForAPaymentAppAndReturn(pay);
            UnityHost.settle();
            assertTrue(pay.isFinishing());
            orderIds.add(orderId);
        }

        // One row per payment, in the order paid, keyed by the server's order ids.
        List<OrderInfo> rows = OrderManager.getInstance(null).queryAll();
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(orderIds.get(i), rows.get(i).getOrderId());
            assertEquals(UserManager.getInstance().getUser().getUid(), rows.get(i).getUserCode());
            // The session token in force when the order was stored is kept with it.
            assertEquals(AppConfig.sessionToken, rows.get(i).getEncryptToken());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), rows.get(i).getDateStr());
        }
        // Before anything is paid, the newest order has already been sent to Pay/CheckOrder.
        assertTrue(SdkServer.received("Pay/CheckOrder").toString().contains(orderIds.get(2)));
        assertTrue(paid.isEmpty());

        // Only the wechat order is marked paid; five seconds of main-looper time let delayed
        // checks run, after which just that id is reported and its row is gone, leaving two.
        SdkServer.markPaid(orderIds.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        UnityHost.settle();
        assertEquals(Arrays.asList(orderIds.get(1)), paid);
        rows = OrderManager.getInstance(null).queryAll();
        assertEquals(2, rows.size());
        assertFalse(rows.toString().contains(orderIds.get(1)));
    }

    /**
     * Covers the card channel (row 3). An empty or blank form sends no request. Two cards are
     * added and their request fields checked. The first card is deleted from the list and from the
     * server. The pay screen's order is then paid with the remaining card through the
     * UnionPayNative URL.
     */
    @Test
    public void unionCardsAreCheckedAddedListedDeletedAndPaidWith() throws Exception {
        logIn();
        String userCode = UserManager.getInstance().getUser().getUid();
        // The game's payment, then the server's card channel (存款).
        main.payWithOneYuan(null);
        UnityHost.settle();
        Activity pay = UnityHost.top();
        // The pay screen's pay_info extra holds the order JSON; the card payment must reuse its
        // orderId.
        JsonObject order = JsonParser.parseString(pay.getIntent().getStringExtra("pay_info")).getAsJsonObject();
        ListView channels = pay.findViewById(R.id.typeLV);
        channels.performItemClick(row(channels, 3), 3, 3);
        UnityHost.settle();
        assertTrue(topFragment(pay) instanceof UnionInfoFragment);

        pay.findViewById(R.id.addCardRlLayout).performClick();
        UnityHost.settle();
        assertTrue(topFragment(pay) instanceof AddCardFragment);
        // Request count before the invalid attempts, so the first valid card's request is at index
        // sent.
        int sent = SdkServer.received("Pay/AddUnionPayCard").size();
        pay.findViewById(R.id.AddBtn).performClick();
        // An empty card number is refused at once by a toast, without settling.
        assertEquals("银行卡不能为空", FreshGame.lastToast());
        this.<EditText>view(pay, R.id.unioncardET).setText("6222020200112233445");
        // A holder of only spaces is refused too: the AddUnionPayCard count is unchanged after
        // settling.
        this.<EditText>view(pay, R.id.userNameET).setText("   ");
        pay.findViewById(R.id.AddBtn).performClick();
        UnityHost.settle();
        assertEquals(sent, SdkServer.received("Pay/AddUnionPayCard").size());
        addCard(pay, "6222020200112233445", "张三", "13800138000");
        // The form's fields arrive as card, name, mobile, IDCard and expDate, with type 1.
        JsonObject card = JsonParser.parseString(SdkServer.received("Pay/AddUnionPayCard").get(sent)).getAsJsonObject();
        assertEquals("6222020200112233445", card.get("card").getAsString());
        assertEquals("张三", card.get("name").getAsString());
        assertEquals("13800138000", card.get("mobile").getAsString());
        assertEquals("110101199001011234", card.get("IDCard").getAsString());
        assertEquals("12/30", card.get("expDate").getAsString());
        assertEquals(1, card.get("type").getAsInt());
        // A successful add returns to the card list.
        assertTrue(topFragment(pay) instanceof UnionInfoFragment);
        pay.findViewById(R.id.addCardRlLayout).performClick();
        UnityHost.settle();
        addCard(pay, "6222020200998877665", "李四", "13900139000");

        ListView cards = pay.findViewById(R.id.unionInfoLV);
        // Both cards are listed in the order added.
        assertEquals(Arrays.asList("张三", "李四"), Arrays.asList(cardField(cards, 0, R.id.unionNameTV), cardField(cards, 1, R.id.unionNameTV)));
        // Deleting row 0 must remove the card both from the adapter and from the list that request
        // type 19 returns.
        row(cards, 0).findViewById(R.id.deleteUnionInfo).performClick();
        UnityHost.settle();
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("6222020200998877665", cardField(cards, 0, R.id.unionNumberTV));
        // Request type 19 with the user's params answers with the server's cardList; one card must
        // remain.
        JsonArray left = JsonParser.parseString(answer(19, RequestParams.userParams(main, userCode), userCode)).getAsJsonObject().getAsJsonArray("cardList");
        assertEquals(1, left.size());

        // Tapping the remaining card opens a fragment with the same order id and loads the
        // UnionPayNative path built from userCode, that card's cardId and orderId.
        row(cards, 0).findViewById(R.id.union_item_layout).performClick();
        UnityHost.settle();
        String orderId = order.get("orderId").getAsString();
        assertEquals(orderId, topFragment(pay).getArguments().getString("orderId"));
        assertEquals(SdkServer.start() + "/Api/Pay/UnionPayNative/userCode/" + userCode + "/card/"
                + left.get(0).getAsJsonObject().get("cardId").getAsString() + "/orderId/" + orderId,
                shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * With no app to take the scheme, the page's wechat redirect is still overridden but only
     * toasts, and later navigation of the page stays in the WebView. After three seconds no
     * payment is pending and no order is stored.
     */
    @Test
    public void withoutThePaymentAppThePageAsksToInstallItAndStoresNoOrder() {
        logIn();
        main.payWithOneYuan(null);
        UnityHost.settle();
        Activity pay = UnityHost.top();
        pay.findViewById(R.id.PayBtn).performClick();
        UnityHost.settle();
        WebView web = pay.findViewById(R.id.webview);
        // From here, startActivity throws ActivityNotFoundException for any intent that no
        // activity resolves, as on a device without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // The WebView is not left to load the scheme it cannot show.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("请下载微信", FreshGame.lastToast());
        // The page's own next page stays in the WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "&step=2"));
        // Three seconds of looper time give any delayed storing the chance to run before the order
        // table is checked for emptiness.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AppConfig.paymentPending);
        assertTrue(OrderManager.getInstance(null).queryAll().isEmpty());
    }

    /**
     * The back key on the pay screen and the web page's close button ask the same question; cancel
     * keeps the screen, while ensure finishes it and clears AppConfig.paymentInProgress.
     */
    @Test
    public void cancellingFromThePayScreensAsksAndConfirmingFinishes() {
        logIn();
        main.payWithOneYuan(null);
        UnityHost.settle();
        Activity pay = UnityHost.top();
        assertTrue(AppConfig.paymentInProgress);

        // onKeyDown returns true: back is consumed to show the question instead of finishing.
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否取消支付？", ((TextView) ask.findViewById(R.id.l_dialog_tip_message)).getText().toString());
        ask.findViewById(R.id.l_dialog_tip_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.PayBtn).performClick();
        UnityHost.settle();
        assertTrue(topFragment(pay) instanceof PayWebFragment);
        pay.findViewById(R.id.l_web_close).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertEquals("是否取消支付？", ((TextView) ask.findViewById(R.id.l_dialog_tip_message)).getText().toString());
        ask.findViewById(R.id.l_dialog_tip_ensure).performClick();
        assertTrue(pay.isFinishing());
        assertFalse(AppConfig.paymentInProgress);
    }

    /**
     * The payment app covers the pay screen (it stops) and, a few seconds on, the player comes back
     * to it. The host keeps no controller for the activities it creates: these are the steps
     * Android takes on the activity.
     */
    private static void leaveForAPaymentAppAndReturn(Activity pay) {
        // The lifecycle methods are called by reflection in the system's order: pause, stop,
        // restart, resume.
        ReflectionHelpers.callInstanceMethod(Activity.class, pay, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, pay, "performStop", from(boolean.class, false), from(String.class, "payment app"));
        // Three seconds pass while stopped, as if the player were in the payment app; anything
        // posted with a delay on stop runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ReflectionHelpers.callInstanceMethod(Activity.class, pay, "performRestart", from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, pay, "performResume", from(boolean.class, false), from(String.class, "back from the payment app"));
    }

    /** Fills in and submits the add-card form. */
    private void addCard(Activity pay, String number, String holder, String mobile) {
        // The ID number and expiry are the same for every card; the request check in the card test
        // expects exactly these.
        this.<EditText>view(pay, R.id.unioncardET).setText(number);
        this.<EditText>view(pay, R.id.userNameET).setText(holder);
        this.<EditText>view(pay, R.id.idcardET).setText("110101199001011234");
        this.<EditText>view(pay, R.id.timeET).setText("12/30");
        this.<EditText>view(pay, R.id.phoneET).setText(mobile);
        pay.findViewById(R.id.AddBtn).performClick();
        UnityHost.settle();
        // Success is read from Robolectric's latest toast.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unity's Login (the login screen then signs a guest in by itself), then this class's verified
     * account the short way: the login request and the login screens' message 1001.
     */
    private static void logIn() {
        // Unity's login message comes first; the login screen then signs a guest in by itself.
        UnityHost.send(UnityMessages.login("1001"));
        Application app = RuntimeEnvironment.getApplication();
        // account is static, so registration (type 4) and real-name verification (type 6) run only
        // for the first test in the JVM that logs in; later tests reuse the account.
        if (account == null) {
            // nanoTime makes a clash with an already registered name unlikely.
            account = "payer" + System.nanoTime();
            String userCode = new Gson().fromJson(answer(4, RequestParams.oneKeyLoginParams(app, account, hash("secret1"), 1), null), LoginResponse.class).getUserCode();
            answer(6, RequestParams.realNameParams(app, "张三", "110101199001011234", userCode), userCode);
        }
        // Every call then logs in with request type 2 and hands the response to the SDK as message
        // 1001, as the login screens do.
        LoginResponse response = new Gson().fromJson(answer(2, RequestParams.loginParams(app, account, hash("secret1")), null), LoginResponse.class);
        JoySdk.getInstance().sendMessageWithObj(1001, response);
        UnityHost.settle();
    }

    /**
     * Hashes the password, the key prefix and the password again; hash("secret1") hashes "secret1"
     * + KEY_PREFIX + "secret1".
     */
    private static String hash(String password) {
        return HashUtil.hash(password + AppConfig.KEY_PREFIX + password);
    }

    /** Posts params to ApiUrls type as the presenters do and returns the answer's data. */
    private static String answer(int type, HashMap<String, Object> params, String uid) {
        // A one-element array lets the anonymous callback pass its result out.
        final String[] data = new String[1];
        // Params are encrypted with the prefix and suffix keys joined.
        ApiClient.getInstance().post(type, RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX), uid,
                new ApiObserver<>(false, RuntimeEnvironment.getApplication(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String answer) {
                        data[0] = answer;
                    }
                }));
        // settle runs the request through; if onSuccess never ran, null is returned.
        UnityHost.settle();
        return data[0];
    }

    /**
     * The fragment now in the pay screen's fragment host, where each step of the flow puts its
     * screen.
     */
    private static Fragment topFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.l_account_base_fragment_host);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Unchecked cast so callers can pick the view type; a wrong type fails with ClassCastException
     * where the result is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Inflates a new view for the row (convertView null), so it shows the adapter's current data
     * even if the list has not laid out its children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String cardField(ListView cards, int position, int id) {
        return row(cards, position).<TextView>findViewById(id).getText().toString();
    }

    private static List<String> channelNames(ListView channels) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(row(channels, i).<TextView>findViewById(R.id.title).getText().toString());
        }
        return names;
    }
}
