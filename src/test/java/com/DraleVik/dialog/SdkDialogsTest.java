/*
 * Each test resets FreshGame and makes a new plain activity JoySdk's current one. It then opens
 * dialogs and finds each one through FreshGame.showing by a button id. Listener calls are appended
 * to heard, so one list assertion at the end checks which callbacks ran and in what order. The tap
 * helper reads a dialog's message, clicks a button, drains the main looper and requires the dialog
 * to have closed, so every tap also checks dismissal.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleVik.common.ExitListener;
import com.DraleVik.common.JoyGame;
import com.DraleVik.common.UserApiListenerInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.sdk.JoySdk;
import com.soldavio.md.FreshGame;
import com.soldavio.md.resources.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * DialogManager's dialogs, the exit dialog and ToastUtil on a plain activity, as the SDK's flows
 * open them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    private Activity activity;
    /**
     * Callback names in call order, compared as a whole at the end of each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Starts from FreshGame's reset state, so dialogs and statics from an earlier test do not
        // interfere.
        FreshGame.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JoySdk.getInstance().currentActivity = activity;
    }

    /**
     * Each tip and confirm is driven through one button, and the expected list pairs the button
     * with its callback. The update confirm's cancel button, for example, gives update cancel.
     */
    @Test
    public void eachDialogOpensWithItsLayoutAndActsOnItsButtons() {
        DialogManager.showTip(activity, "tip", () -> heard.add("tip"));
        assertEquals("tip", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_ensure));
        DialogManager.showTipTwo(activity, "two", () -> heard.add("two"), "确定");
        assertEquals("two", tap(R.id.l_dialog_tip_two_message, R.id.l_dialog_tip_two_ensure));
        DialogManager.showConfirmTip(activity, "update", confirm("update"), "确定", "取消", false);
        assertEquals("update", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_cancel));
        DialogManager.showSingleTip(activity, "browser", confirm("browser"));
        assertEquals("browser", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_ensure));
        DialogManager.showEmulatorConfirm(activity, "real name", confirm("real name"), "确定", "取消", false);
        assertEquals("real name", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_ensure));
        DialogManager.showShareDialog(activity, share());
        tap(R.id.id_share_to_weChat_text, R.id.id_share_to_weChat);

        // An 8×8 bitmap is enough to check that the public-account dialog shows the very same
        // Bitmap object.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        DialogManager.showPublicAccount(activity, picture);
        ImageView image = FreshGame.showing(R.id.id_dialog_public_account_img).findViewById(R.id.id_dialog_public_account_img);
        assertSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The image view is not a TextView, so tap returns an empty string here; only the close
        // button's dismissal matters.
        tap(R.id.id_dialog_public_account_img, R.id.id_dialog_public_account_close);

        ExitListener exit = new ExitListener() {
            @Override
            public void ExitSuccess(String message) {
                heard.add(message);
            }

            @Override
            public void fail(String error) {
                heard.add(error);
            }
        };
        // The first exit dialog is cancelled, which reports fail. The second is confirmed, which
        // reaches ExitSuccess with exit.
        JoyGame.exit(activity, exit);
        tap(R.id.dialog_exit, R.id.dialog_cancel);
        JoyGame.exit(activity, exit);
        tap(R.id.dialog_exit, R.id.dialog_exit);

        assertEquals(List.of("tip", "two", "update cancel", "browser confirm", "real name confirm", "weChat", "fail", "exit"), heard);
    }

    @Test
    public void aClosedDialogIsBuiltAgainForTheNextCallAndSomeCannotBeClosedByBack() {
        // Back or an outside touch closes the tip without an answer; the next tip has its own text.
        DialogManager.showTip(activity, "first", () -> heard.add("first"));
        FreshGame.showing(R.id.l_dialog_tip_ensure).cancel();
        // Draining the looper after cancel lets the dismissal finish, so the next showTip builds a
        // dialog with its own text.
        shadowOf(Looper.getMainLooper()).idle();
        DialogManager.showTip(activity, "second", () -> heard.add("second"));
        assertEquals("second", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_ensure));

        // The piracy and real-name tips stay until their button is pressed.
        DialogManager.showTipTwoCancelable(activity, "piracy", () -> heard.add("piracy"), "确定", false);
        FreshGame.showing(R.id.l_dialog_tip_two_ensure).onBackPressed();
        assertNotNull(FreshGame.showing(R.id.l_dialog_tip_two_ensure));
        // A plain tip asked for while the non-cancelable one is open does not replace it. The
        // button still belongs to the piracy tip, and the null callback of later is never used.
        DialogManager.showTipTwo(activity, "later", null, "确定");
        assertEquals("piracy", tap(R.id.l_dialog_tip_two_message, R.id.l_dialog_tip_two_ensure));

        // An emulator confirm closed by back is built again; the update confirm is a dialog of its own.
        DialogManager.showEmulatorConfirm(activity, "once", confirm("once"), "确定", "取消", true);
        FreshGame.showing(R.id.l_dialog_tip_ensure).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With two confirms open at once, the taps below find the again confirm first and then
        // update, so each keeps its own listener.
        DialogManager.showEmulatorConfirm(activity, "again", confirm("again"), "确定", "取消", true);
        DialogManager.showConfirmTip(activity, "update", confirm("update"), "确定", "取消", false);
        assertEquals("again", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_cancel));
        assertEquals("update", tap(R.id.l_dialog_tip_message, R.id.l_dialog_tip_cancel));

        // Each share item reports its own platform to the listener of that showing.
        DialogManager.showShareDialog(activity, share());
        // Back closes the first share dialog with nothing reported. The loop then opens one dialog
        // per item, and each click adds only that item's name.
        FreshGame.showing(R.id.id_share_to_qq).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (int item : new int[] {R.id.id_share_to_qq, R.id.id_share_to_qqZone, R.id.id_share_to_weiBo}) {
            DialogManager.showShareDialog(activity, share());
            tap(item, item);
        }
        assertEquals(List.of("second", "piracy", "again cancel", "update cancel", "qq", "qZone", "weiBo"), heard);
    }

    /**
     * The hide-float confirm's cancel calls onCancel once. After the game activity is destroyed, a
     * request from a new activity must show the dialog in that activity's window, compared by
     * window token.
     */
    @Test
    public void theHideFloatConfirmReportsACancelOnceAndOpensOnTheActivityThatAsks() {
        DialogManager.ChoiceListener choice = new DialogManager.ChoiceListener() {
            @Override
            public void onConfirm() {
                heard.add("hide");
            }

            @Override
            public void onCancel() {
                heard.add("keep");
            }
        };
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        DialogManager.showFloatView(game.get(), choice);
        tap(R.id.l_dialog_hide_float_title, R.id.l_dialog_hide_float_cancel);
        assertEquals(List.of("keep"), heard);

        // The game's activity is gone; the user centre asks next.
        game.destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.showFloatView(next, choice);
        Dialog dialog = FreshGame.showing(R.id.l_dialog_hide_float_ensure);
        // Equal tokens mean the dialog is attached to next's window, not the destroyed activity's.
        assertSame(next.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
    }

    @Test
    public void aScreenshotThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File folder = new File(PrefsHelper.SAVE_DIR);
        // Deletes the save folder and puts a plain file at its path, so writing the screenshot
        // there fails and the success toast must not appear.
        FreshGame.delete(folder);
        assertTrue(folder.createNewFile()); // a file where the folder should be
        ScreenshotUtils.captureScreenshot(activity);
        assertFalse(ShadowToast.showedToast("注册界面已截屏，图片保存到手机相册里"));
    }

    /**
     * Two toast forms are checked. The default toast is a dialog that closes after 3 s of looper
     * time. With toastStyle 5, the toast is an overlay added to the decor view. The switch button
     * in either closes it and calls the listener's onLogout with logout.
     */
    @Test
    public void theLoginToastShowsForThreeSecondsOrAsTheWelcomeOverlayAndOffersTheAccountSwitch() {
        JoyGame.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                heard.add((String) obj);
            }
        });
        new ToastUtil(activity).showMessage("欢迎回来 ");
        assertEquals("欢迎回来 ", ((TextView) FreshGame.showing(R.id.l_toast_text).findViewById(R.id.l_toast_text)).getText().toString());
        // Advancing the main looper by 3 s runs the delayed close, after which no dialog with the
        // toast text is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(FreshGame.showing(R.id.l_toast_text));
        new ToastUtil(activity).showMessage("欢迎回来 ");
        tap(R.id.l_toast_text, R.id.l_toast_switch);

        AppConfig.toastStyle = "5";
        try {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            new ToastUtil(activity).showMessage("已帮您自动生成账号 ");
            ImageView text = decor.findViewById(R.id.id_joy_welcome_text);
            // The overlay's text is an image; for this message it is the joy_welcome_auto_text
            // drawable, checked by its resource id.
            assertEquals(R.drawable.joy_welcome_auto_text, shadowOf(text.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(decor.findViewById(R.id.id_joy_welcome_text));
            new ToastUtil(activity).showMessage("欢迎回来 ");
            decor.findViewById(R.id.id_joy_welcome_switch).performClick();
            assertNull(decor.findViewById(R.id.id_joy_welcome_text));
        } finally {
            // Reset even if an assertion fails, so other tests get the default toast.
            AppConfig.toastStyle = "";
        }
        // Lets posted logout callbacks run before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout", "logout"), heard);
    }

    /** Reads the message of the dialog showing the button, presses the button and checks the dialog closed. */
    private static String tap(int messageId, int buttonId) {
        Dialog dialog = FreshGame.showing(buttonId);
        assertNotNull(dialog);
        // Views that are not TextViews, such as images, give an empty string.
        String message = String.valueOf(dialog.findViewById(messageId) instanceof TextView ? ((TextView) dialog.findViewById(messageId)).getText() : "");
        dialog.findViewById(buttonId).performClick();
        // Drains the main looper so the dismissal and any posted callback finish before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return message;
    }

    /**
     * Names each callback after its dialog: confirm("update") records update confirm or update
     * cancel.
     */
    private DialogManager.ConfirmListener confirm(String name) {
        return new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                heard.add(name + " confirm");
            }

            @Override
            public void onCancel() {
                heard.add(name + " cancel");
            }
        };
    }

    /**
     * Records each share platform under the short name the expected lists use.
     */
    private DialogManager.ShareListener share() {
        return new DialogManager.ShareListener() {
            @Override
            public void onQQClick() {
                heard.add("qq");
            }

            @Override
            public void onQZoneClick() {
                heard.add("qZone");
            }

            @Override
            public void onWeChatClick() {
                heard.add("weChat");
            }

            @Override
            public void onMomentsClick() {
                heard.add("moments");
            }

            @Override
            public void onWeiboClick() {
                heard.add("weiBo");
            }
        };
    }
}
