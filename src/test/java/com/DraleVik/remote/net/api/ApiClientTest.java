/*
 * Runs real register and login calls through ApiClient against a local SdkServer, which is started
 * before each test under Robolectric. Parameters are built by RequestParams and encrypted with a
 * key joined from two AppConfig parts. They are then handed to an ApiObserver whose callbacks
 * write into the two-slot result array. await then drives the main looper until one of the slots
 * is filled.
 */
package com.DraleVik.remote.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.remote.server.SdkServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final String[] result = new String[2]; // 0: onSuccess data, 1: error message

    @Before
    public void startServer() throws Exception {
        SdkServer.start();
    }

    @Test
    public void aLoginGoesToTheServerAndComesBackAsItsBean() throws Exception {
        // The name is unique per run, so registration never meets an account left on the same
        // server by an earlier run.
        String name = "joy" + System.nanoTime();
        register(name, "secret1");
        ApiClient.getInstance().login(encrypt(RequestParams.loginParams(null, name, hash("secret1"))), observer());
        await();
        assertNull(result[1]);
        LoginResponse response = new Gson().fromJson(result[0], LoginResponse.class);
        assertEquals(name, response.getUserName());
        assertEquals(3, response.getRegisterType());
    }

    @Test
    public void aRefusedRequestReachesTheErrorCallback() throws Exception {
        String name = "joy" + System.nanoTime();
        register(name, "secret1");
        // The account was registered with secret1 but logs in with the hash of secret2. This
        // observer is built with true and overrides onFailure, which is where the refusal message
        // is expected to arrive.
        ApiClient.getInstance().login(encrypt(RequestParams.loginParams(null, name, hash("secret2"))), new ApiObserver<>(true, RuntimeEnvironment.getApplication(), new ResponseCallback<String>() {
            @Override
            public void onFailure(String message) {
                result[1] = message;
            }
        }));
        await();
        assertEquals("账号或密码错误", result[1]);
    }

    private void register(String name, String password) throws InterruptedException {
        ApiClient.getInstance().register(encrypt(RequestParams.oneKeyLoginParams(RuntimeEnvironment.getApplication(), name, hash(password), 1)), observer());
        await();
        // Clears the register reply so that the next await waits for the login reply instead of
        // returning at once.
        result[0] = null;
    }

    private static String hash(String password) {
        // The password is placed on both sides of the key prefix before hashing: secret1, then the
        // prefix, then secret1.
        return HashUtil.hash(password + AppConfig.KEY_PREFIX + password);
    }

    private static String encrypt(java.util.HashMap<String, Object> params) {
        return RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
    }

    private ApiObserver<String> observer() {
        return new ApiObserver<>(false, RuntimeEnvironment.getApplication(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onError(String message) {
                result[1] = message;
            }
        });
    }

    private void await() throws InterruptedException {
        // Polls up to 1000 times at 10 ms each, about 10 s, and stops as soon as either slot is
        // set. Idling the main looper each round lets callbacks posted there run.
        for (int i = 0; i < 1000 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
