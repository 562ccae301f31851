/*
 * Keeps two kinds of local data: simple settings in a private SharedPreferences file, and account
 * records in one JSON object stored as ACCOUNT_FILE under SAVE_DIR. Each record change reads the
 * whole object through readRecords, changes only its own keys, and rewrites the file through
 * writeJson, so login users, the last account, the last username and the phone live side by side.
 * The record methods hold the class lock, so their read-modify-write steps don't interleave within
 * the process. Writes need the storage permission that requestPermission obtains first.
 */
package com.DraleVik.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.DraleVik.user.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存：应用的设置项（SharedPreferences）和本机存储目录 SAVE_DIR 下的账号记录。
 * 账号记录（登录过的账号列表、最近的账号、手机号）写在外部存储里，卸载重装后仍在，
 * 所以保存前要先 requestPermission 取得存储权限。
 */
public class PrefsHelper {

    /** 本机存储目录（以分隔符结尾）：注册截图和账号记录都放在这里 */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "JoyGame" + File.separator;

    /**
     * All setting getters and putters go through this one private preferences file.
     */
    private static final String PREFS_NAME = "joy_sdk_prefs";

    /** 账号记录文件 */
    private static final String ACCOUNT_FILE = "joy_account.json";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a get
     * right after a put already sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 取得写账号记录所需的存储权限：已有或无需运行时权限时直接 onGranted。
     */
    public static void requestPermission(Activity activity, PermissionUtils.OperationCallback callback) {
        // When no runtime permission is needed, the callback runs at once on the calling thread,
        // before this method returns.
        if (!PermissionUtils.needsRuntimePermission(activity)) {
            callback.onGranted();
            return;
        }
        PermissionUtils.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", callback);
    }

    /**
     * 登录过的账号，按保存先后排列：最早的在前，最近登录的在最后。没有记录时为空列表。
     */
    public static synchronized List<LoginUser> getLoginUsers() {
        List<LoginUser> users = new ArrayList<>();
        // A missing file or a missing "users" key gives a null array and so an empty list.
        JSONArray array = readRecords().optJSONArray("users");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that aren't JSON objects are skipped.
                if (item == null) {
                    continue;
                }
                // valueOf throws IllegalArgumentException for a type that isn't a LoginType name,
                // including the empty string optString gives for a missing key, so such a record
                // is logged and left out instead of failing the whole list.
                try {
                    users.add(new LoginUser(item.optString("name"), item.optString("psw"),
                            LoginUser.LoginType.valueOf(item.optString("type"))));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * 保存一条登录记录：同名的旧记录去掉，新记录放到最后（最近登录）。
     */
    public static synchronized void saveLoginUser(Context context, LoginUser user) {
        List<LoginUser> users = getLoginUsers();
        // Walking backwards keeps the indexes valid while removing. Example: saving b onto [a, b,
        // c] gives [a, c, b].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getName().equals(user.getName())) {
                users.remove(i);
            }
        }
        users.add(user);
        writeUsers(users);
    }

    /** 删除账号和密码都相同的登录记录 */
    public static synchronized void removeLoginUser(String name, String psw) {
        List<LoginUser> users = getLoginUsers();
        for (int i = users.size() - 1; i >= 0; i--) {
            LoginUser user = users.get(i);
            // A record is dropped only when both the name and the password match. Several matching
            // records are all removed.
            if (user.getName().equals(name) && String.valueOf(user.getPsw()).equals(String.valueOf(psw))) {
                users.remove(i);
            }
        }
        writeUsers(users);
    }

    /** 最近一次登录/注册的账号和密码（短信登录时是手机号和验证码） */
    public static synchronized void saveAccount(Context context, String account, String password) {
        putRecords("account", account, "password", password);
    }

    /** 绑定手机前的账号名 */
    public static synchronized void saveLastUsername(String userName) {
        putRecords("lastUsername", userName);
    }

    /** 解绑前绑定的手机号 */
    public static synchronized void savePhone(String phone) {
        putRecords("phone", phone);
    }

    /** 账号记录里写入这些项（键、值交替） */
    private static void putRecords(String... keysAndValues) {
        JSONObject records = readRecords();
        try {
            // Keys and values alternate. With an odd count the last key has no value: the index
            // error is caught, and the pairs already put are still written.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                records.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeJson(ACCOUNT_FILE, records);
    }

    private static void writeUsers(List<LoginUser> users) {
        // The whole record is read first so the account, phone and lastUsername keys survive; only
        // "users" is replaced.
        JSONObject records = readRecords();
        try {
            JSONArray array = new JSONArray();
            for (LoginUser user : users) {
                JSONObject item = new JSONObject();
                item.put("name", user.getName());
                item.put("psw", user.getPsw());
                // The enum name is stored so getLoginUsers can turn it back with valueOf.
                item.put("type", user.getType().name());
                array.put(item);
            }
            records.put("users", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeJson(ACCOUNT_FILE, records);
    }

    private static JSONObject readRecords() {
        JSONObject records = readJson(ACCOUNT_FILE);
        // A file that is missing or can't be parsed becomes an empty object, which the next write
        // then saves in place of the old file.
        return records != null ? records : new JSONObject();
    }

    /** 本机存储目录 SAVE_DIR 下一个 JSON 文件的内容；没有该文件或读不出时为 null */
    public static JSONObject readJson(String fileName) {
        File file = new File(SAVE_DIR, fileName);
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    // Sized from the file length. read may return fewer bytes than asked, so the
                    // loop keeps reading, and it stops early if the stream ends first. Only the
                    // bytes actually read are decoded.
                    byte[] data = new byte[(int) file.length()];
                    int off = 0;
                    while (off < data.length) {
                        int n = in.read(data, off, data.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                    return new JSONObject(new String(data, 0, off, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 写入本机存储目录 SAVE_DIR 下的 JSON 文件；没有存储权限时写入失败，不保存 */
    public static void writeJson(String fileName, JSONObject json) {
        try {
            File dir = new File(SAVE_DIR);
            // Whether mkdirs succeeds is ignored. If the directory still can't be used, opening
            // the stream throws and the exception is logged below.
            dir.mkdirs();
            // FileOutputStream truncates, so each write replaces the whole file with the given
            // object.
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
