/*
 * Drives the game the way its scripts do, through JoyGame calls and Unity messages, on a
 * MainActivity that FreshGame.launch starts anew for each test. Each test first checks what a
 * logged-out call does, then logs in with FreshGame.login and follows the real path. Asynchronous
 * work is finished with UnityHost.settle before every check. Results are read from the dialogs
 * FreshGame.showing finds, from toasts, from intents the activity started for a result, and from
 * the requests SdkServer received. The share helper drains earlier result requests so that only
 * the share's own intent is returned. The install helper makes a platform's package count as
 * installed.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.DraleVik.common.IShareCallback;
import com.DraleVik.common.JoyGame;
import com.DraleVik.module.login.SwitchAccountActivity;
import com.DraleVik.module.user.fragment.account.MoreGameActivity;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.wight.Loading.LoadingDialog;
import com.soldavio.md.FreshGame;
import com.soldavio.md.MainActivity;
import com.soldavio.md.UnityMessages;
import com.soldavio.md.UnityGameHelper;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The welcome overlay and login toast, share, WeChat public account and more games, from the game's
 * JoyGame calls on a running game.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndMoreGamesTest {

    /**
     * Runs after every test so the game one test launched is stopped before the next test launches
     * its own.
     */
    @After
    public void end() {
        FreshGame.stop();
    }

    @Test
    public void theWelcomeOverlayCoversTheLoginAndTheLoginToastSwitchesTheAccount() throws Exception {
        MainActivity main = FreshGame.launch();
        // Set before the login message, so this login is the one that puts the welcome text over
        // the decor view.
        JoyGame.setWelcome(true);
        UnityGameHelper.UnityCallAndroid(UnityMessages.login("1001"));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.id_joy_welcome_text));
        // The overlay is there right after the login message and gone once the host's queued work
        // has run, so the check has to span this settle.
        UnityHost.settle();
        assertNull(decor.findViewById(R.id.id_joy_welcome_text));

        // FreshGame.showing returns the shown dialog that contains the given view id; here it is
        // the login toast that carries the switch button.
        Dialog toast = FreshGame.showing(R.id.l_toast_switch);
        assertEquals("已帮您自动生成账号 ", ((TextView) toast.findViewById(R.id.l_toast_text)).getText().toString());
        Thread.sleep(1100); // the game's new login after the logout is skipped within 1 s of the last one
        // Tapping switch logs the user out and opens the switch screen; both are checked only
        // after the settle.
        toast.findViewById(R.id.l_toast_switch).performClick();
        UnityHost.settle();
        assertFalse(JoyGame.getLoginState());
        assertTrue(UnityHost.top() instanceof SwitchAccountActivity);
    }

    @Test
    public void shareShowsThePlatformsStartsTheChosenOneAndRecordsWhatCameBack() throws Exception {
        MainActivity main = FreshGame.launch();
        List<IShareCallback.Type> first = new ArrayList<>();
        JoyGame.share(main, first::add);
        // Before login, share only toasts and opens no platform dialog, so showing finds nothing.
        assertEquals("请先登录", FreshGame.lastToast());
        assertNull(FreshGame.showing(R.id.id_share_to_weChat));

        FreshGame.login();
        // Taken after login so the new share entries can be indexed from here, whatever the log
        // already held.
        int recorded = SdkServer.received("Basic/ShareLog").size();
        // Registers the package with Robolectric's shadow PackageManager; without it the platform
        // counts as not installed and only a toast follows.
        install("com.tencent.mm");
        Intent weChat = share(main, first::add, R.id.id_share_to_weChat);
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // The shared text ends with the share page path, so the share id also appears in the
        // logged entry.
        assertTrue(weChat.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/share-1001.html"));
        // Feeds RESULT_OK back to the activity as the result of the share's request; the settle
        // then delivers it to the callback and to the server log.
        shadowOf(main).receiveResult(weChat, Activity.RESULT_OK, null);
        UnityHost.settle();
        assertEquals(List.of(IShareCallback.Type.WeChat), first);
        List<String> log = SdkServer.received("Basic/ShareLog");
        // Exactly one new ShareLog entry per returned share, with both the share id and the
        // platform's style name in it.
        assertEquals(recorded + 1, log.size());
        assertTrue(log.get(recorded).contains("\"shareId\":\"share-1001\"") && log.get(recorded).contains("\"style\":\"微信好友\""));

        // A platform that is not installed only toasts; each platform comes back under its own name,
        // to the callback of the latest share. (ToastUtil drops a toast within 1 s of the last one.)
        Thread.sleep(1100);
        // With the package missing nothing is started for a result, so the helper returns null.
        assertNull(share(main, first::add, R.id.id_share_to_qq));
        assertEquals("手机未安装QQ", FreshGame.lastToast());
        install("com.tencent.mobileqq");
        install("com.qzone");
        install("com.sina.weibo");
        List<IShareCallback.Type> later = new ArrayList<>();
        // Each platform is shared, answered and settled in turn, so the callbacks and the log
        // entries arrive in the same order as the taps.
        for (int item : new int[] {R.id.id_share_to_qq, R.id.id_share_to_qqZone, R.id.id_share_to_weiBo}) {
            shadowOf(main).receiveResult(share(main, later::add, item), Activity.RESULT_OK, null);
            UnityHost.settle();
        }
        assertEquals(List.of(IShareCallback.Type.QQ, IShareCallback.Type.QQZone, IShareCallback.Type.WeiBo), later);
        // The first callback still holds its single entry, because each result goes to the
        // callback of the latest share only.
        assertEquals(1, first.size());
        log = SdkServer.received("Basic/ShareLog");
        // Entries recorded+1 to recorded+3 come from the three shares, after the one share
        // recorded earlier in this test.
        assertTrue(log.get(recorded + 1).contains("\"style\":\"QQ\"") && log.get(recorded + 2).contains("\"style\":\"QQ空间\"") && log.get(recorded + 3).contains("\"style\":\"新浪微博\""));
    }

    @Test
    public void thePublicAccountPictureLoadsIsShownAndIsSavedIntoANewFolder() throws Exception {
        MainActivity main = FreshGame.launch();
        JoyGame.wxPublicAccount(main);
        // Logged out, the call only toasts and loads nothing.
        assertEquals("请先登录", FreshGame.lastToast());

        FreshGame.login();
        JoyGame.wxPublicAccount(main);
        // The latest dialog right after the call must be the showing LoadingDialog; the settle
        // ends the load and closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        UnityHost.settle();
        assertFalse(loading.isShowing());
        Dialog picture = FreshGame.showing(R.id.id_dialog_public_account_save);
        ImageView image = picture.findViewById(R.id.id_dialog_public_account_img);
        // The picture must reach the image view decoded, as a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // A file where the folder should be: nothing can be saved, and nothing is said to be.
        File folder = new File(PrefsHelper.SAVE_DIR);
        // A plain file is put where the save folder goes, so the folder cannot be made and the
        // save has to fail.
        FreshGame.delete(folder);
        assertTrue(folder.createNewFile());
        picture.findViewById(R.id.id_dialog_public_account_save).performClick();
        UnityHost.settle();
        // A failed save must not claim success with the saved toast.
        assertFalse(ShadowToast.showedToast("图片已保存到相册"));

        // With the file gone, the save creates the folder, writes one non-empty picture into it
        // and toasts; the dialog stays open.
        FreshGame.delete(folder);
        picture.findViewById(R.id.id_dialog_public_account_save).performClick();
        UnityHost.settle();
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(new File(folder, saved[0]).length() > 0);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(picture.isShowing());
    }

    @Test
    public void moreGamesAreFetchedAtInitDownloadedOnceAndShownInTheCarousel() throws Exception {
        MainActivity main = FreshGame.launch();
        JoyGame.showMoreGame(main);
        // Logged out there is no game list yet, so only the no-more-games toast shows.
        assertEquals("暂无更多游戏", FreshGame.lastToast());

        FreshGame.login();
        // The singleton holds the list that the login fetched.
        MoreGameManager games = MoreGameManager.getInstance(main);
        // The fetch run by the login has already finished its downloads by this point.
        assertEquals(1, games.getResourceDownloadState());
        assertEquals(2, games.getIconPaths().size());
        File icon = new File(games.getIconPaths().get(0));
        File video = new File(games.getResourcePaths().get(1));
        // A set modification time shows whether the icon is written again; deleting the video
        // shows whether a missing file is downloaded again.
        assertTrue(icon.setLastModified(1000L));
        assertTrue(video.delete());
        // The next start fetches the list again: files still there stay, a missing one comes back.
        games.fetchMoreGame();
        UnityHost.settle();
        // The icon keeps its 1000 ms time, so an existing file is not downloaded again, while the
        // deleted video is back.
        assertEquals(1000L, icon.lastModified());
        assertTrue(video.exists());

        JoyGame.showMoreGame(main);
        UnityHost.settle();
        MoreGameActivity more = (MoreGameActivity) UnityHost.top();
        RecyclerView carousel = more.findViewById(R.id.id_more_game_recyclerView);
        ImageView picture = more.findViewById(R.id.id_more_game_picture);
        VideoView player = more.findViewById(R.id.id_more_game_video);
        // Two games in the carousel; the first one shows its picture and keeps the video player
        // hidden.
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertEquals(View.GONE, player.getVisibility());

        // Position 1 is the game whose resource is the video, so tapping it hides the picture and
        // plays that file's path.
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
        UnityHost.settle();
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video.getPath(), shadowOf(player).getVideoURIString());
        more.findViewById(R.id.id_more_game_open).performClick();
        UnityHost.settle();
        // The open button's intent is the newest one UnityHost recorded in otherIntents, and it
        // views the game's apk file.
        Intent open = UnityHost.otherIntents.get(UnityHost.otherIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/files/game1001-2.apk"));
    }

    /** Shares, taps the platform and returns the intent the share started, or null. */
    private static Intent share(MainActivity main, IShareCallback callback, int item) {
        // Each call pops one pending request, so the loop ends with the queue empty and the pop
        // after the tap can only return this share's request.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // earlier requests (the permissions asked at login)
        }
        JoyGame.share(main, callback);
        UnityHost.settle();
        // Tapping the platform item closes the dialog; the next check makes sure it is gone.
        FreshGame.showing(item).findViewById(item).performClick();
        UnityHost.settle();
        assertNull(FreshGame.showing(item));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Null when the tap started nothing, as it does for a platform that is not installed.
        return started == null ? null : started.intent;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Goes through the shadow of the application's PackageManager, the same one the share code
        // checks for the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
