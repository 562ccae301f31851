package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.DraleVik.common.IOnAdListener.Ad_Type;
import com.DraleVik.common.JoyGame;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.Loading.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldavio.md.FreshGame;
import com.soldavio.md.UnityMessages;
import com.soldavio.md.MainActivity;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads through TopOn as the game plays them: MainActivity sets its IOnAdListener (JoyGame.initAd), logs in,
 * and the SDK fetches the ad config (Basic/AgentAdv), starts TopOn and preloads; the listener shows a toast
 * for every ad event and each event is recorded on the server (Record/adVideo).
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnAdTest {

    private MainActivity main;

    @Test
    public void rewardedAdPlaysAndRewardsAndItsErrorsReachTheListener() throws Exception {
        main = FreshGame.launch();
        assertEquals("请先登录", toastUtilText(() -> main.inspireClick(null)));
        assertEquals("请传入广告的类型", toastUtilText(() -> JoyGame.playAd(main, "reward-1001", null)));

        int configs = SdkServer.received("Basic/AgentAdv").size();
        UnityHost.send(UnityMessages.login("1001"));
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(SdkServer.received("Basic/AgentAdv").size() > configs);
        assertEquals("请传入广告位ID", toastUtilText(() -> assertFalse(JoyGame.isReadyAtPlacementId(main, ""))));
        assertTrue(JoyGame.isReadyAtPlacementId(main, "reward-1001"));

        // The preloaded ad, then a fresh load of the same placement (its unit looked up in the ad config).
        for (int play = 0; play < 2; play++) {
            int recorded = SdkServer.received("Record/adVideo").size();
            playAndExpect("reward-1001", Ad_Type.Ad_Type_Inspire, "激励广告显示中...", "点击了激励广告", "奖励玩家", "关闭激励广告");
            assertEquals("[1, 4, 5, 6, 7]", recordedTypes("reward-1001", recorded).toString());
        }

        // MainActivity's own slot is not in the ad config: TopOn fails the load.
        int recorded = SdkServer.received("Record/adVideo").size();
        ShadowToast.reset();
        main.inspireClick(null);
        UnityHost.settle();
        assertTrue(ShadowToast.showedToast("激励广告加载错误"));
        assertFalse(ShadowToast.showedToast("奖励玩家"));
        assertEquals("[1, 3]", recordedTypes("YOUR_AD_SLOT_ID", recorded).toString());

        // Two quick taps: the first request's load finds the second's ad not ready and times out. The
        // next request still shows its ad, and no loading dialog is left on screen.
        recorded = SdkServer.received("Record/adVideo").size();
        JoyGame.playAd(main, "reward-1001", Ad_Type.Ad_Type_Inspire);
        JoyGame.playAd(main, "reward-1001", Ad_Type.Ad_Type_Inspire);
        UnityHost.settle();
        assertTrue(recordedTypes("reward-1001", recorded).contains(2));
        playAndExpect("reward-1001", Ad_Type.Ad_Type_Inspire, "奖励玩家");
        assertFalse(loadingShown());
    }

    @Test
    public void interstitialAndBannerShowClickAndClose() throws Exception {
        main = FreshGame.launch();
        UnityHost.send(UnityMessages.login("1001"));
        // The preloaded interstitial, then a fresh load of the placement's unit.
        playAndExpect("insert-1001", Ad_Type.Ad_Type_Insert, "插屏广告显示中...", "点击了插屏广告", "关闭插屏广告");
        playAndExpect("insert-1001", Ad_Type.Ad_Type_Insert, "插屏广告显示中...", "点击了插屏广告", "关闭插屏广告");

        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int children = decor.getChildCount();
        playAndExpect("banner-1001", Ad_Type.Ad_Type_Banner, "Banner广告显示中...", "点击了Banner广告", "关闭Banner广告");
        assertEquals(children, decor.getChildCount());
        assertFalse(loadingShown());

        playAndExpect("no-such-banner", Ad_Type.Ad_Type_Banner, "Banner广告加载错误");
        assertFalse(loadingShown());
    }

    private void playAndExpect(String placementId, Ad_Type type, String... toasts) {
        ShadowToast.reset();
        JoyGame.playAd(main, placementId, type);
        UnityHost.settle();
        for (String toast : toasts) {
            assertTrue(toast, ShadowToast.showedToast(toast));
        }
    }

    /** The event types (Record/adVideo) recorded for an ad id since the first {@code from} records, sorted. */
    private static List<Integer> recordedTypes(String adId, int from) {
        List<Integer> types = new ArrayList<>();
        List<String> records = SdkServer.received("Record/adVideo");
        for (String record : records.subList(from, records.size())) {
            JsonObject json = JsonParser.parseString(record).getAsJsonObject();
            if (adId.equals(json.get("ad_id").getAsString())) {
                types.add(json.get("type").getAsInt());
            }
        }
        types.sort(null);
        return types;
    }

    /** The text of ToastUtil's own toast after the call (its 1 s throttle cleared first). */
    private static String toastUtilText(Runnable call) {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastTime", 0L);
        call.run();
        UnityHost.settle();
        return FreshGame.lastToast();
    }

    private static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
