/*
 * Nothing is asserted. The run fills device storage, registers the media-store provider, starts
 * the content server, launches the first activity, taps its button and then loops host() in place
 * of Android's scheduling. Each script line becomes a reflective PluginClass call, followed by a
 * stretch of host() that runs the main looper and opens, starts or closes activities and services.
 * The running list acts as the back stack, with top() reading its last entry. The services map
 * keeps one controller per service class across all calls.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.p9videos.photovideomaker.R;
import com.torbetia.foldergallery.MyApplication;
import com.welnonex.AndroidLaunchFirst;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start example, not a test (surefire leaves it out unless asked for by name): Robolectric is
 * the Android host. It starts the app from its launcher, taps through to the Unity screen, then
 * plays what Unity's scripts do: PluginClass.Set(...) with the content server's URLs, then the
 * PluginClass entries given in the "start" property with their arguments (';' between calls), e.g.
 * {@code mvn -q test -Dtest=StartApp -Dstart="ClearSelectedImages; CallGellary 5 640 520 0"}.
 * It registers the media-store stand-in and starts the content server replacement first. It prints
 * each activity that opens; the Unity stand-in prints each message sent to it. It runs on the
 * manifest's MyApplication, one per run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartApp {

    /**
     * Activities and services started anywhere in the app are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Live activities in start order; host() removes the finished ones, so the last entry is the
     * newest still open.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * One controller per service class, so a second start sends another command to the same
     * instance instead of creating a new one.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Defaults to a single NewVideoTheme call; each part between semicolons is one call.
        String[] calls = System.getProperty("start", "NewVideoTheme").split(";");
        // Storage is filled before any activity opens.
        device();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        System.out.println("content server at " + ContentServer.start(new File("stubs/contentserver/catalogue")));

        open(new Intent(app, AndroidLaunchFirst.class));
        // The launcher's btn_sel_aud leads on to the Unity screen, which the next second of host()
        // opens.
        top().findViewById(R.id.btn_sel_aud).performClick();
        host(1);

        String[] urls = ContentServer.setUrls();
        // All ten URLs are handed over before any scripted call runs.
        PluginClass.Set(urls[0], urls[1], urls[2], urls[3], urls[4], urls[5], urls[6], urls[7], urls[8], urls[9]);
        for (String line : calls) {
            // $EXT becomes the external storage path, so a line can name files that device()
            // placed there.
            List<String> args = split(line.replace("$EXT", Environment.getExternalStorageDirectory().getPath()));
            System.out.println("Unity calls PluginClass." + args);
            call(args);
            // Each call gets the seconds property (5 by default) of hosting for the work it
            // started.
            host(Integer.getInteger("seconds", 5));
        }
        ContentServer.stop();
    }

    /**
     * A device has photos and songs: the sample catalogue's thumbnails and theme songs stand for
     * them. Unity records its scene into P9Videos/game_capturing.mp4: a 2 s test picture stands for it.
     */
    private static void device() throws IOException, InterruptedException {
        File ext = Environment.getExternalStorageDirectory();
        File catalogue = new File("stubs/contentserver/catalogue");
        // Files.copy throws if a target file already exists, so these copies run once per fresh
        // storage.
        copy(new File(catalogue, "thumbs"), new File(ext, "DCIM/Camera"));
        copy(new File(catalogue, "theme_sounds"), new File(ext, "Music"));
        File capture = new File(ext, "P9Videos/game_capturing.mp4");
        capture.getParentFile().mkdirs();
        // Runs ffmpeg from the PATH: a 2 s, 320x240, 15 fps test picture.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15", "-t", "2",
                "-pix_fmt", "yuv420p", capture.getPath()).inheritIO().start().waitFor();
        System.out.println("device storage ($EXT) at " + ext);
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
    }

    /** Calls the PluginClass method of that name and number of arguments, as Unity would. */
    private void call(List<String> args) throws Exception {
        // Picks the first public PluginClass method whose name matches and whose non-Context
        // parameter count equals the number of words after the name; for example, CallGellary 5
        // 640 520 0 needs four.
        String name = args.get(0);
        for (Method m : PluginClass.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int plain = 0;
            for (Class<?> type : types) {
                // Context parameters are filled in by the code rather than read from the line, so
                // they are not counted.
                if (type != Context.class) {
                    plain++;
                }
            }
            if (!m.getName().equals(name) || plain != args.size() - 1) {
                continue;
            }
            // Words are used left to right: a Context slot gets PluginClass.activity, an int slot
            // is parsed, and any other slot gets the raw string.
            Object[] values = new Object[types.length];
            int next = 1;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Context.class) {
                    values[i] = PluginClass.activity;
                } else if (types[i] == int.class) {
                    values[i] = Integer.parseInt(args.get(next++));
                } else {
                    values[i] = args.get(next++);
                }
            }
            // The methods are static, so there is no target object.
            Object result = m.invoke(null, values);
            if (result != null) {
                System.out.println("returned " + result);
            }
            return;
        }
        // Reached only when no method has that name with that many plain arguments.
        throw new IllegalArgumentException("PluginClass has no " + args);
    }

    /** Does what the Android host does for the given time: runs the main thread, opens started activities and services, closes finished activities. */
    private void host(int seconds) throws InterruptedException {
        // Works in 50 ms slices of looper time plus 50 ms of real sleep, so worker threads and
        // real HTTP have real time; 5 s gives at most about 50 rounds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Only intents naming a class in this app's package are opened; implicit intents
                // and intents for other apps are only printed.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent);
                } else {
                    System.out.println("intent for another app: " + intent);
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
            }
            // Iterates over a copy because finished controllers are removed from running inside
            // the loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    // Runs the rest of the lifecycle in order before the controller is dropped.
                    c.pause().stop().destroy();
                    running.remove(c);
                    System.out.println("closed " + c.get().getClass().getName());
                }
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            // The intent is passed on to the activity so that it sees its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("opened " + type.getName());
            running.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                System.out.println("started service " + type.getName());
                // create() runs only the first time a class is seen; later intents only add start
                // commands.
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            // The start id is services.size(), for example 1 while only one service class has
            // started, and the flags are 0.
            service.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        // Throws if no activity is open.
        return running.get(running.size() - 1).get();
    }

    /** Splits the command line on spaces, keeping '...' quoted parts whole. */
    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        // Quote marks toggle quoting and are dropped, so CallGellary 'a b' 5 gives CallGellary, a
        // b and 5; runs of spaces and an empty '' add no words.
        for (char ch : line.trim().toCharArray()) {
            if (ch == '\'') {
                quoted = !quoted;
            } else if (ch == ' ' && !quoted) {
                if (word.length() > 0) {
                    out.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(ch);
            }
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }
}
