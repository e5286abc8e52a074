/*
 * Restores the saved settings and Realm rows, grants permissions and places the rider just north
 * of the first waiting order's store. It then starts from the guide screen, lets three seconds
 * pass in 100-millisecond steps and prints the screen reached, logging in when the properties ask.
 * At the end it writes the settings and every Deliver row back for the next run. load and save
 * share one format, a b: or s: prefix before each value.
 */
package boom.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import boom.android.model.Deliver;
import boom.android.ui.activity.GuideActivity;
import boom.android.ui.activity.LoginActivity;
import boom.android.utils.RealmUtils;

/**
 * The start command (README): runs the app from its launcher against the backend stand-in and
 * prints each screen it reaches, on a tall screen that shows whole lists. -Dmobile and -Dpassword
 * log in on the login screen. The app's saved settings stay in target/start-device.properties,
 * and the rows it stored with Realm in target/start-device-realm.json, between runs, as on a device.
 */
@Config(qualifiers = "h1600dp")
public class Start extends AppHarness {
    private static final File DEVICE = new File("target/start-device.properties");
    private static final File REALM = new File("target/start-device-realm.json");

    @Test
    public void run() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        load(preferences);
        if (REALM.exists()) {
            // The file holds a JSON list of Deliver rows, as written at the end of the previous
            // run.
            List<Deliver> riders = new Gson().fromJson(new String(Files.readAllBytes(REALM.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<List<Deliver>>() {
                    }.getType());
            // An empty list is not saved.
            if (!riders.isEmpty()) {
                RealmUtils.bulkSave(riders, true);
            }
        }
        grantPermissions();
        for (JsonObject order : backend.table("orders")) {
            if (order.get("state").getAsInt() == 0) {
                // Only the first order with state 0 counts: the rider is placed 0.0003 degrees of
                // latitude north of its store, at the same longitude.
                position(order.get("store_lat").getAsDouble() + 0.0003, order.get("store_lot").getAsDouble());
                break;
            }
        }
        Activity screen = start(GuideActivity.class, new Intent());
        show(screen);
        // Thirty steps of 100 ms make 3000 ms; each step also sleeps in real time, so answers from
        // other threads can come in between.
        for (int i = 0; i < 30; i++) {
            // the splash's three seconds pass as they do on a device, with the auto-login's answer
            Thread.sleep(100);
            advance(100);
        }
        screen = next();
        settle();
        show(screen);
        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        // Logs in only on the login screen, and only when both mobile and password are given.
        if (screen instanceof LoginActivity && mobile != null && password != null) {
            System.out.println("-- 登录 " + mobile);
            type(screen, R.id.account, mobile);
            type(screen, R.id.password, password);
            click(screen, R.id.btn_login);
            settle();
            // A finishing login screen means another screen was started, which is then the one
            // printed.
            if (screen.isFinishing()) {
                screen = next();
                settle();
            }
            show(screen);
        }
        save(preferences);
        // Written after the settings, with every Deliver row Realm holds at the end of the run.
        Files.write(REALM.toPath(), new Gson().toJson(RealmUtils.listAll(Deliver.class)).getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the app's requests come back. */
    private static void settle() throws Exception {
        // The deadline is 1500 ms of wall time from now.
        final long end = System.currentTimeMillis() + 1500;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " " + screen.getTitle());
        for (String text : texts(screen)) {
            System.out.println("   " + text);
        }
        Dialog dialog = dialog();
        // The dialog is printed only when there is one and it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [对话框] " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static void load(SharedPreferences preferences) throws Exception {
        if (!DEVICE.exists()) {
            return;
        }
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(DEVICE)) {
            properties.load(in);
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            // Only b: marks a boolean; any other value loses its first two characters and loads as
            // a string, so s:abc becomes abc.
            if (value.startsWith("b:")) {
                editor.putBoolean(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                editor.putString(key, value.substring(2));
            }
        }
        // commit writes the values at once, before the app starts reading them.
        editor.commit();
    }

    private static void save(SharedPreferences preferences) throws Exception {
        Properties properties = new Properties();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            // A Boolean true is written as b:true; any other value as s: and its text, so a saved
            // 5 comes back as the string 5.
            properties.setProperty(entry.getKey(), (value instanceof Boolean ? "b:" : "s:") + value);
        }
        try (FileOutputStream out = new FileOutputStream(DEVICE)) {
            properties.store(out, "the app's saved settings");
        }
    }
}
