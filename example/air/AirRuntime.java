package air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the AIR runtime's part under Robolectric: builds the host activity, loads extensions by
 * class name, creates their contexts and calls their functions by name. Run as an example, it
 * reads a file of calls (-Dcalls=..., default example/calls.txt), one a line:
 * {@code <extension class> <function> [arguments]}; an argument is an int, a double, true or
 * false, or else a string (in double quotes when it holds spaces).
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntime {

	/**
	 * A quoted run yields group 1 without its quotes, and any other run of non-spaces yields group
	 * 2. For example, `"a b" 3` gives the string "a b", then the token "3".
	 */
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	/**
	 * This is static so that settle, a static method, can read it. It counts tasks handed to the
	 * executor that have not yet finished.
	 */
	private static final AtomicInteger runningTasks = new AtomicInteger();

	public Activity activity;
	public final List<String> events = new ArrayList<String>();
	private final Map<String, FREContext> contexts = new HashMap<String, FREContext>();

	/**
	 * Builds the host activity, started by the given intent (null: the launcher's), on a device
	 * with a mounted SD card and on WiFi.
	 */
	public Activity startHost(Intent launchIntent) {
		// Code that checks external storage finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks still run one at a time on AsyncTask's threads; settle waits for them.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The count rises before the task is queued, so settle never sees zero between the
			// hand-off and the start.
			runningTasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// The decrement is in finally so a throwing task still lowers the count;
					// otherwise settle would loop forever.
					runningTasks.decrementAndGet();
				}
			});
		});
		// Connectivity checks see a connected WiFi network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, true));
		activity = Robolectric.buildActivity(Activity.class, launchIntent).setup().get();
		return activity;
	}

	/** Loads the extension as AIR does from its descriptor, once, and gives its context. */
	public FREContext load(String extensionClass) throws Exception {
		// Contexts are cached by class name, so a second load returns the same context without
		// initializing again.
		FREContext context = contexts.get(extensionClass);
		if (context == null) {
			FREExtension extension = (FREExtension) Class.forName(extensionClass)
					.getDeclaredConstructor().newInstance();
			extension.initialize();
			context = extension.createContext("");
			context.attach(activity, new FREContext.StatusEventListener() {
				@Override
				public void onStatusEvent(String code, String level) {
					System.out.println("event " + code + " " + level);
					events.add(code + " " + level);
				}
			});
			// The context is stored only after initialize, createContext and attach succeed, so a
			// load that throws caches nothing and the next call tries again.
			contexts.put(extensionClass, context);
		}
		return context;
	}

	/** Calls a function by name and lets the main thread run what the call posted, see settle. */
	public FREObject call(String extensionClass, String function, Object... args) throws Exception {
		FREContext context = load(extensionClass);
		FREObject[] freArgs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			// Integer, Double and Boolean map to their FREObject. Anything else is cast to String,
			// so another type throws ClassCastException.
			freArgs[i] = arg instanceof Integer ? FREObject.newObject((Integer) arg)
					: arg instanceof Double ? FREObject.newObject((Double) arg)
					: arg instanceof Boolean ? FREObject.newObject((Boolean) arg)
					: FREObject.newObject((String) arg);
		}
		// An unknown function name gets null from the map and throws NullPointerException here.
		FREObject result = context.getFunctions().get(function).call(context, freArgs);
		// This settles before returning so events sent by posted work are already in events.
		settle();
		return result;
	}

	/**
	 * Lets the main thread run what was posted to it until no AsyncTask is left running, so the
	 * results of background work (and the events they send) have arrived.
	 */
	public static void settle() throws InterruptedException {
		// The body runs at least once, even with no tasks. The sleep gives AsyncTask threads time
		// to post their results.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (runningTasks.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * "42" and "-7" become Integer; ".5" and "-1.25" become Double, but "1." stays a string. A
	 * digit run beyond int range, such as "9999999999", throws NumberFormatException.
	 */
	static Object parse(String token) {
		if (token.matches("-?\\d+")) {
			return Integer.valueOf(token);
		}
		if (token.matches("-?\\d*\\.\\d+")) {
			return Double.valueOf(token);
		}
		if (token.equals("true") || token.equals("false")) {
			return Boolean.valueOf(token);
		}
		return token;
	}

	static String describe(FREObject result) {
		if (result instanceof FREByteArray) {
			FREByteArray array = (FREByteArray) result;
			// The bytes are readable only between acquire and release.
			array.acquire();
			byte[] bytes = new byte[(int) array.getLength()];
			array.getBytes().get(bytes);
			array.release();
			return "ByteArray(" + bytes.length + ") " + new String(bytes, StandardCharsets.UTF_8);
		}
		return String.valueOf(result);
	}

	@Test
	public void runCalls() throws Exception {
		ShadowLog.stream = System.out;
		startHost(null);
		String file = System.getProperty("calls", "example/calls.txt");
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			// Blank lines and lines starting with # are skipped.
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			List<Object> args = new ArrayList<Object>();
			Matcher m = ARGUMENT.matcher(line);
			while (m.find()) {
				// A quoted token stays a string even when it looks like a number or boolean.
				args.add(m.group(1) != null ? m.group(1) : parse(m.group(2)));
			}
			System.out.println("call " + line.trim());
			// The first two tokens are the extension class and the function. A line with fewer
			// than two tokens throws IndexOutOfBoundsException.
			FREObject result = call((String) args.get(0), (String) args.get(1),
					args.subList(2, args.size()).toArray());
			System.out.println("return " + describe(result));
		}
	}
}
