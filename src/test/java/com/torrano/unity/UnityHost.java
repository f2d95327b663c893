package com.torrano.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Unity's part, and no more: starts MainActivity as the engine does, calls onMainInit() once "the scene is up", then
 * runs a script, one call a line, on the activity as Unity's AndroidJavaObject.Call does. Verbs for the screens the
 * code starts: type, click, back, shot, sleep, and
 * image (puts a picture on the device), result (plays the other app a screen asked: camera, picker); $SD is the device's
 * storage; "#" starts a comment. Not run by the plain test command:
 * mvn -q -B test -Dtest=UnityHost -Dscript=src/test/resources/scripts/start.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    /**
     * Screens of this app, bottom first; the last is on top. show() pushes, settle() pops finished
     * ones.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static SdkServer server;
    /**
     * True only for the script run; then "sleep" also moves the main looper's clock.
     */
    private static boolean script;
    /**
     * Null until a screen is started that no activity of this app resolves; answer() replies to
     * it.
     */
    public static Intent outside; // the last screen started in another app
    /**
     * Never cleared, so a notification is printed once however many settles see it.
     */
    private static final Set<Notification> shown = new HashSet<>(); // the notifications printed so far

    @Test
    public void run() throws Exception {
        start();
        // Set after start(), which sets it false.
        script = true;
        String script = System.getProperty("script", "src/test/resources/scripts/start.txt");
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            run(line);
        }
    }

    /** Starts the server stand-in, MainActivity, and calls onMainInit(). */
    public static MainActivity start() throws Exception {
        // Each start resets the static state a previous start left: Unity's messages, the account
        // switch, the SDK's singletons, the server.
        script = false;
        screens.clear();
        UnityPlayer.sent.clear();
        java.lang.reflect.Field switching = com.lanvelor.fnsdk.core.SsjjFNSDK.class.getDeclaredField("switching");
        switching.setAccessible(true);
        switching.set(com.lanvelor.fnsdk.core.SsjjFNSDK.getInstance(), false); // a new start: no account switch pending
        newProcess();
        // The previous server stops first, so each start gets new data.
        if (server != null) {
            server.stop();
        }
        server = SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // targetSdk 22: the manifest's permissions are granted at install
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a device plays any sound file it is given; Robolectric's player must be told that it may
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the device's storage is mounted and its MediaStore lists the images on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore queries of the game and the picker go to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity game = show(new Intent(app, MainActivity.class));
        // Runs what onCreate and onMainInit queued and brings up screens they started.
        settle();
        return game;
    }

    /** A new start is a new process: nobody logged in; the SDK's singletons (repositories, their APIs, stores) new. */
    private static void newProcess() throws Exception {
        SDK7477.isLoginSuccess = false;
        RepositoryProvider.resetAll();
        // Nulls each static field typed as its own class, so the next access builds that singleton
        // again.
        for (String pkg : new String[] {"api", "api2", "local", "datasource"}) {
            // Two levels up from SDK7477.class is com/lanrenia/sdk. File(URI) needs a file: URL,
            // so the classes must load from a directory, not a jar.
            File dir = new File(SDK7477.class.getResource("SDK7477.class").toURI()).getParentFile().getParentFile();
            // All four directories must exist: listFiles gives null for a missing one.
            for (File file : new File(dir, pkg).listFiles()) {
                String name = file.getName().replace(".class", "");
                // Nested and anonymous classes ("$") are skipped.
                Class<?> type = name.contains("$") ? null : Class.forName("com.lanrenia.sdk." + pkg + "." + name);
                // SDK7477Notifier keeps its instance; only fields of exactly the class's own type
                // are cleared.
                for (Field f : type == null || type == SDK7477Notifier.class ? new Field[0] : type.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /** start(), then "later" to the update that the SDK's init screen offers; returns once Unity heard OnSDKDone. */
    public static MainActivity startPastInit() throws Exception {
        MainActivity game = start();
        // view() throws until the button exists; that counts as not yet.
        await("the init screen's update offer", () -> {
            try {
                return view("sdk7477_btn_cancel") != null;
            } catch (IllegalArgumentException notYet) {
                return false;
            }
        });
        run("click sdk7477_btn_cancel");
        // startsWith: OnSDKDone carries an argument not checked here.
        await("OnSDKDone", () -> sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager OnSDKDone")));
        return game;
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier done) throws Exception {
        // 20 s of real time; each round is a 20 ms sleep and a settle.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run("sleep 20");
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError(what + " not in time; Unity heard " + sent());
        }
    }

    /** Runs one script line; returns what the called method returned (null for verbs and void methods). */
    public static Object run(String line) throws Exception {
        // $SD is replaced anywhere in the line, before it is split.
        line = line.trim().replace("$SD", Environment.getExternalStorageDirectory().getPath());
        if (line.isEmpty() || line.startsWith("#")) {
            return null;
        }
        System.out.println("> " + line);
        // At most three words, verb, first argument and the rest, so "type" keeps the spaces in
        // its text and "image" splits "w h" itself.
        String[] w = line.split("\\s+", 3);
        Object result = null;
        switch (w[0]) {
            case "type":
                ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                view(w[1]).performClick();
                break;
            case "back":
                top().onBackPressed();
                break;
            case "shot":
                shot(w[1]);
                break;
            case "image":
                image(w[1], w[2].split("\\s+"));
                break;
            case "result":
                answer(w[1]);
                break;
            case "sleep":
                // Real time, for background threads; outside a script the main looper's clock does
                // not move.
                Thread.sleep(Long.parseLong(w[1]));
                if (script) { // the start command: the main looper's clock runs on too (delayed work is done)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
                }
                break;
            default:
                // Any other first word is a method; the line is split again in full, so arguments
                // cannot hold spaces.
                result = call(line.split("\\s+"));
        }
        // Every line, verbs too, ends with queued work run.
        settle();
        return result;
    }

    /** The top screen (null once the game has closed). */
    public static Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** The game SDK's server stand-in of this start (fresh data each start). */
    public static SdkServer server() {
        return server;
    }

    /** Every message Unity received so far. */
    public static List<String> sent() {
        return UnityPlayer.sent;
    }

    private static Object call(String[] w) throws Exception {
        // With a dot, a static method of the named class with a null target; without, a method of
        // the current activity.
        int dot = w[0].lastIndexOf('.'); // a class's full name and a static method: Unity's CallStatic
        Object target = dot < 0 ? UnityPlayer.currentActivity : null;
        int argc = w.length - 1;
        // Up the superclass chain, the first method with this name and argument count;
        // getDeclaredMethods gives overloads of one count no fixed order.
        for (Class<?> c = dot < 0 ? target.getClass() : Class.forName(w[0].substring(0, dot)); c != null;
                c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(w[0].substring(dot + 1)) || m.getParameterCount() != argc) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[argc];
                for (int i = 0; i < argc; i++) {
                    args[i] = convert("\"\"".equals(w[i + 1]) ? "" : w[i + 1], types[i]);
                }
                m.setAccessible(true);
                Object result;
                try {
                    result = m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // The method's own exception, not the reflection wrapper, reaches the caller.
                    throw (Exception) e.getCause();
                }
                if (m.getReturnType() != void.class) {
                    System.out.println("-> " + result);
                }
                return result;
            }
        }
        throw new NoSuchMethodException(w[0] + " with " + argc + " arguments");
    }

    private static Object convert(String s, Class<?> type) {
        // Only int, long, boolean and float are parsed; other parameters get the String.
        // parseBoolean gives false for anything but "true", ignoring case.
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == float.class) return Float.parseFloat(s);
        return s;
    }

    /** Runs what the main thread has queued, gives background work a moment, and brings up started screens. */
    private static void settle() throws Exception {
        // Three rounds, so what a background thread or new screen posts in one round runs in the
        // next.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                show(next);
            }
            // A loop: the screen below a finished one may be finishing too.
            while (top() != null && top().isFinishing()) {
                ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
                done.pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.get(screens.size() - 1).resume();
                }
            }
            AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // RTC alarms are due by the wall clock, the others by elapsed time since boot.
                boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                if (alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    shadowOf(alarms).fireAlarm(alarm); // the alarm is due
                }
            }
            // Real time for background threads to post their results.
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(notices).getAllNotifications()) {
            if (shown.add(n)) { // posted: the device shows it
                System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T show(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent goes to this app's activity that resolves it, if any.
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("started, outside this app: " + intent);
                outside = intent;
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // With FLAG_ACTIVITY_CLEAR_TASK every screen goes before the new one comes up.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (boolean isTop = true; !screens.isEmpty(); isTop = false) {
                ActivityController<? extends Activity> gone = screens.remove(screens.size() - 1);
                (isTop ? gone.pause() : gone).stop().destroy(); // the screens below the top are paused already
            }
        } else if (!screens.isEmpty()) {
            // The screen below stays created and is resumed once the new one finishes.
            screens.get(screens.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        System.out.println("screen " + component.getClassName());
        // setup() runs create, start and resume, and makes the screen visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // Every GameActivity, not only the first, gets onMainInit right after setup.
        if (screen.get() instanceof GameActivity) {
            ((GameActivity) screen.get()).onMainInit(); // Unity's scene is up
        }
        return (T) screen.get();
    }

    /** Puts an image of w x h (JPEG, or PNG for .png) at path, as a photo taken or saved on the device. */
    private static void image(String path, String[] wh) throws Exception {
        int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(0xff3080c0);
        // Parent folders are made first, so a path into a new folder works.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Plays the other app the top screen asked for a result: the camera takes the photo at path, a picker picks
     *  the file at path; "cancel": the person backs out of it. */
    private static void answer(String path) throws Exception {
        if ("cancel".equals(path)) {
            // outside must be the intent the top screen started for a result. Cancel is
            // RESULT_CANCELED with no data.
            shadowOf(top()).receiveResult(outside, Activity.RESULT_CANCELED, null);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
            // With EXTRA_OUTPUT the camera writes the photo to that Uri and returns no data.
            Uri photo = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = top().getContentResolver().openOutputStream(photo)) {
                Files.copy(Paths.get(path), out);
            }
            shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, null);
        } else {
            // A picker returns the picked file's content Uri as data.
            shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.uriOf(path)));
        }
    }

    private static View view(String name) {
        Activity top = top();
        if ("focus".equals(name)) {
            return top.getWindow().getDecorView().findFocus();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ids are looked up in this app, then com.quamerix.yx7477, then android; a showing dialog
        // is searched before the screen.
        for (String pkg : new String[] {top.getPackageName(), "com.quamerix.yx7477", "android"}) {
            int id = top.getResources().getIdentifier(name, "id", pkg);
            View v = id == 0 ? null : dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            v = v != null ? v : id == 0 ? null : top.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Last, the app's other windows.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(top.getWindowManager())).getViews()) {
            if (id != 0 && window.findViewById(id) != null) { // another window of the app, e.g. the float ball
                return window.findViewById(id);
            }
        }
        // startPastInit relies on this exception while a view is not there yet.
        throw new IllegalArgumentException("no view " + name + " on " + top);
    }

    private static void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // At least 1x1: createBitmap throws for a zero width or height, which a decor not yet laid
        // out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
