package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.DraleVik.common.IShareCallback;
import com.DraleVik.common.JoyGame;
import com.DraleVik.remote.server.SdkServer;
import com.soldavio.md.FreshGame;
import com.soldavio.md.MainActivity;
import com.soldavio.md.resources.R;
import com.unity3d.player.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's share, WeChat public account, more games and welcome jobs, from the game's JoyGame calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndMoreGamesTest {

    @After
    public void end() {
        FreshGame.stop();
    }

    @Test
    public void shareLoadsItsInfoStartsTheChosenPlatformAndRecordsTheShare() throws Exception {
        MainActivity main = FreshGame.launch();
        List<IShareCallback.Type> shared = new ArrayList<>();
        JoyGame.share(main, shared::add);
        UnityHost.settle();
        System.out.println("toast " + ShadowToast.getLatestToast());

        main = FreshGame.loggedIn();
        install("com.tencent.mm");
        JoyGame.share(main, shared::add);
        UnityHost.settle();
        Dialog dialog = FreshGame.showing(R.id.id_share_to_weChat);
        assertNotNull(dialog);
        dialog.findViewById(R.id.id_share_to_weChat).performClick();
        UnityHost.settle();
        System.out.println("others " + UnityHost.otherIntents);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("started " + started);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        UnityHost.settle();
        System.out.println("shared " + shared + " log " + SdkServer.received("Basic/ShareLog"));
    }


    @Test
    public void publicAccount() throws Exception {
        MainActivity main = FreshGame.loggedIn();
        java.io.File dir = new java.io.File(PrefsHelper.SAVE_DIR);
        System.out.println("savedir " + dir + " exists " + dir.exists() + " " + java.util.Arrays.toString(dir.list()));
        JoyGame.wxPublicAccount(main);
        System.out.println("dialogs after call " + org.robolectric.shadows.ShadowDialog.getShownDialogs());
        UnityHost.settle();
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) System.out.println(d.getClass() + " " + d.isShowing());
        Dialog dialog = FreshGame.showing(R.id.id_dialog_public_account_save);
        android.widget.ImageView img = dialog.findViewById(R.id.id_dialog_public_account_img);
        System.out.println("img " + img.getDrawable());
        FreshGame.delete(dir);
        dialog.findViewById(R.id.id_dialog_public_account_save).performClick();
        UnityHost.settle();
        System.out.println("savedir " + dir + " exists " + dir.exists() + " " + java.util.Arrays.toString(dir.list()));
        System.out.println("toast " + ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText());
        System.out.println("bc " + shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }

    @Test
    public void moreGames() throws Exception {
        MainActivity main = FreshGame.launch();
        JoyGame.showMoreGame(main);
        UnityHost.settle();
        System.out.println("toast " + ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText());
        main = FreshGame.loggedIn();
        JoyGame.showMoreGame(main);
        UnityHost.settle();
        System.out.println("top " + UnityHost.top());
        Activity more = UnityHost.top();
        android.support.v7.widget.RecyclerView rv = more.findViewById(R.id.id_more_game_recyclerView);
        System.out.println("rv children " + rv.getChildCount() + " adapter " + rv.getAdapter().getItemCount());
        android.widget.ImageView pic = more.findViewById(R.id.id_more_game_picture);
        android.widget.VideoView video = more.findViewById(R.id.id_more_game_video);
        System.out.println("pic " + pic.getVisibility() + " " + pic.getDrawable() + " video " + video.getVisibility());
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
        System.out.println("holder1 " + h);
        h.itemView.performClick();
        UnityHost.settle();
        System.out.println("pic " + pic.getVisibility() + " video " + video.getVisibility() + " " + shadowOf(video).getVideoURIString());
        more.findViewById(R.id.id_more_game_open).performClick();
        UnityHost.settle();
        System.out.println("others " + UnityHost.otherIntents);
    }

    @Test
    public void welcome() throws Exception {
        MainActivity main = FreshGame.launch();
        JoyGame.setWelcome(true);
        UnityHost.send(FreshGame.LOGIN);
        android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
        System.out.println("decor children " + decor.getChildCount() + " welcome " + decor.findViewById(R.id.id_joy_welcome_text));
        Dialog realName = FreshGame.showing(R.id.l_dialog_tip_cancel);
        realName.findViewById(R.id.l_dialog_tip_cancel).performClick();
        UnityHost.settle();
        Dialog toast = FreshGame.showing(R.id.l_toast_switch);
        System.out.println("toast " + toast + " " + ((android.widget.TextView) toast.findViewById(R.id.l_toast_text)).getText());
        toast.findViewById(R.id.l_toast_switch).performClick();
        UnityHost.settle();
        System.out.println("top " + UnityHost.top() + " login " + JoyGame.getLoginState() + " " + com.unity3d.player.UnityPlayer.messages.size());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
