package com.DraleVik.remote.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.server.SdkServer;
import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private final String[] result = new String[2]; // 0: onSuccess data, 1: error message

    @Before
    public void startServer() throws Exception {
        SdkServer.start();
    }

    @Test
    public void aLoginGoesToTheServerAndComesBackAsItsBean() throws Exception {
        String name = "joy" + System.nanoTime();
        ApiClient.getInstance().register(encrypt(name, "hash-1"), observer());
        await();
        result[0] = null;
        ApiClient.getInstance().login(encrypt(name, "hash-1"), observer());
        await();
        assertNull(result[1]);
        LoginResponse response = new Gson().fromJson(result[0], LoginResponse.class);
        assertEquals(name, response.getUserName());
        assertEquals(3, response.getRegisterType());
    }

    @Test
    public void aRefusedRequestReachesTheErrorCallback() throws Exception {
        String name = "joy" + System.nanoTime();
        ApiClient.getInstance().register(encrypt(name, "hash-1"), observer());
        await();
        result[0] = null;
        ApiClient.getInstance().login(encrypt(name, "hash-2"), new ApiObserver<>(true, RuntimeEnvironment.getApplication(), new ResponseCallback<String>() {
            @Override
            public void onFailure(String message) {
                result[1] = message;
            }
        }));
        await();
        assertEquals("账号或密码错误", result[1]);
    }

    private static String encrypt(String userName, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("oneKey", 1);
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
        for (int i = 0; i < 1000 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
