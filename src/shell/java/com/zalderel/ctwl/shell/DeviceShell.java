/*
 * Drives the app from a text console: main runs the nested Device class under JUnit with
 * Robolectric, and its single test starts the launcher activity, then loops reading commands,
 * acting on the screen and printing it. Open activities are kept on a stack. After each command,
 * settle() updates that stack by opening what the app started, delivering results when activities
 * finish, and loading WebView pages through real HTTP fetches. The shell answers camera photos,
 * barcode scans, permission requests and dialog buttons in place of a device. The exit code
 * reflects whether the JUnit run reported any failure.
 */
package com.zalderel.ctwl.shell;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The start: runs the app inside Robolectric as a phone would (the manifest's Application, then its
 * launcher activity), prints the screen and takes commands from standard input, one a line (see README).
 */
public class DeviceShell {

	public static void main(String[] args) {
		// Headless AWT lets ImageIO read scan pictures without a display.
		System.setProperty("java.awt.headless", "true");
		// Going through JUnit is what lets RobolectricTestRunner build the Android environment;
		// each failure's trace is printed before the process exits with 1.
		org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode makes shot and draw work on real pixels; the package manager shadow is
	 * installed for the whole run.
	 */
	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35, shadows = ShadowArchivePackageManager.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Device {
		/** An open activity, who started it and for which request code (-1: no result wanted). */
		private static class Entry {
			ActivityController<? extends Activity> controller;
			Activity caller;
			/**
			 * Holds the intent and request code that started the activity; close() sends a result
			 * back only when that code is 0 or more.
			 */
			IntentForResult request;

			Activity activity() {
				return controller.get();
			}
		}

		private static final String USAGE = "commands: screen | shot FILE.png | type ID TEXT | tap ID|TEXT | hold ID | item ID N | hold-item ID N"
				+ " | draw ID | button ok|cancel|neutral | back | scan PICTURE | photo PICTURE | wait [MS] | quit";
		/**
		 * Holds the open activities, bottom first, so top() is the last element.
		 */
		private final LinkedList<Entry> stack = new LinkedList<>();
		/**
		 * Holds the threads alive when Device is built, so busy() only looks at threads created
		 * afterwards.
		 */
		private final Set<Thread> baseThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
		private final Application app = RuntimeEnvironment.getApplication();
		private PrintStream out;
		/**
		 * Holds the activity opened most recently; settle() reads started intents only from it,
		 * and allow() reports permission results to it.
		 */
		private Activity last;
		/**
		 * Counts the toasts already seen, so screen() prints the latest toast once, when the count
		 * grows.
		 */
		private int toasts;
		/** The camera request waiting for a `photo`, and the page each WebView shows. */
		private Entry camera;
		/**
		 * Keys are weak, so WebViews of destroyed activities can be collected; each value is the
		 * URL joined with the reload count, which browse() compares.
		 */
		private final Map<WebView, String> pages = new WeakHashMap<>();

		@Test
		public void run() throws IOException {
			// Output goes to the raw stdout descriptor in UTF-8 with auto-flush, so each printed
			// line is written out at once.
			out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> out.println("(the process has ended)")));
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
			// External storage reports as mounted and phone state is granted up front; other
			// permissions go through allow() when the app asks for them.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			// NEW_TASK matches how an activity is started from outside any activity.
			launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Request code -1 means no result is sent back when the launcher activity
				// finishes.
				open(new IntentForResult(launcher, -1), info.activityInfo.name);
				settle();
			} catch (Throwable e) {
				error(e);
			}
			screen();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			// The loop ends when the last activity has closed, when input runs out, or on quit.
			for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				if (line.equals("quit")) {
					return;
				}
				try {
					// Splitting into at most three parts keeps the spaces inside typed text, e.g.
					// "type name John Smith" gives ["type","name","John Smith"]; settle then lets
					// the app react before the screen is printed.
					command(line.split(" +", 3));
					settle();
				} catch (Throwable e) {
					// The error is printed and the loop goes on, so one bad command does not end
					// the session.
					error(e);
				}
				screen();
			}
			out.println(stack.isEmpty() ? "(no activity left: the app has ended)" : "(end of input)");
		}

		private void command(String[] c) throws Exception {
			// With too few arguments the command becomes ?, which falls through to the usage line;
			// for example, item needs both ID and N, so "item list" prints usage.
			if (c.length < (c[0].matches("item|hold-item") ? 3 : c[0].matches("shot|type|tap|hold|draw|button|scan|photo") ? 2 : 1)) {
				c[0] = "?";
			}
			switch (c[0]) {
				case "screen":
					break;
				case "shot":
					shot(new File(c[1]));
					break;
				// type with no text clears the field.
				case "type":
					((TextView) view(c[1])).setText(c.length > 2 ? c[2] : "");
					break;
				case "tap":
					view(c[1]).performClick();
					break;
				case "hold":
					view(c[1]).performLongClick();
					break;
				case "draw":
					draw(view(c[1]));
					break;
				case "item":
				case "hold-item":
					item((AdapterView<?>) view(c[1]), Integer.parseInt(c[2]), c[0].equals("hold-item"));
					break;
				case "button":
					// Dialog buttons use the platform ids button1 to button3; any other name gives
					// 0, which leads to the error below.
					int id = c[1].equals("ok") ? android.R.id.button1 : c[1].equals("cancel") ? android.R.id.button2
							: c[1].equals("neutral") ? android.R.id.button3 : 0;
					View button = id == 0 ? null : find(windowsAbove(top().activity()), id, null);
					if (button == null) {
						throw new IllegalArgumentException("no dialog button " + c[1]);
					}
					button.performClick();
					break;
				case "back":
					View window = top().activity().getWindow().getDecorView();
					// The key goes to the topmost window above the activity that is not flagged
					// FLAG_NOT_FOCUSABLE, or to the activity's own decor view if there is none.
					for (View root : windowsAbove(top().activity())) {
						window = (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? root : window;
					}
					long now = SystemClock.uptimeMillis();
					// Both a press and a release are sent, because Activity and Dialog handle back
					// when the key comes up.
					window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
					window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
					break;
				case "scan":
					scan(new File(c[1]));
					break;
				case "photo":
					photo(new File(c[1]));
					break;
				case "wait":
					// Without a number, the wait lasts at most 30 seconds.
					await(c.length > 1 ? Long.parseLong(c[1]) : 30000);
					break;
				default:
					out.println(USAGE);
			}
		}

		private Entry top() {
			return stack.peekLast();
		}

		/** Runs what is due on the main looper, then opens the activities started and closes the finished ones. */
		private void settle() throws Exception {
			// Repeats until a pass changes nothing, because idling the main looper can start or
			// finish activities, and those can post more work.
			for (boolean changed = true; changed && !stack.isEmpty(); ) {
				shadowMainLooper().idle();
				changed = false;
				// Each started intent is taken once from the shadow of the last opened activity:
				// permission requests are answered, app activities are opened, and outside ones
				// are only reported.
				for (IntentForResult next; (next = shadowOf(last).getNextStartedActivityForResult()) != null; changed = true) {
					ResolveInfo info = app.getPackageManager().resolveActivity(next.intent, 0);
					if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
						allow(next);
					} else if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
						// Intents that resolve to nothing or to another package cannot run here.
						out.println("(started outside the app: " + next.intent + ")");
						// An image-capture intent is kept in camera until a photo command answers
						// it.
						if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
							camera = new Entry();
							camera.caller = last;
							camera.request = next;
							out.println("(camera open: answer with photo PICTURE)");
						}
					} else {
						open(next, info.activityInfo.name);
					}
				}
				// Iterates over a copy because close() removes entries from the stack.
				for (Entry e : new ArrayList<>(stack)) {
					if (e.activity().isFinishing()) {
						close(e);
						changed = true;
					}
				}
				// Loading a page can make the app start or finish activities, so it also counts as
				// a change.
				changed |= !stack.isEmpty() && browse(top().activity().getWindow().getDecorView());
			}
		}

		private void open(IntentForResult request, String name) throws Exception {
			Entry prev = top();
			int flags = request.intent.getFlags();
			Entry old = null;
			// The last matching entry, the one nearest the top, is the one CLEAR_TOP returns to.
			for (Entry e : stack) {
				old = e.activity().getClass().getName().equals(name) ? e : old;
			}
			// CLEAR_TOP finishes everything above the old instance; with SINGLE_TOP as well, that
			// instance stays and gets the new intent, otherwise it is finished too and created
			// again.
			if (old != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				while (top() != old) {
					top().activity().finish();
					close(top());
				}
				if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					old.controller.newIntent(request.intent);
					return;
				}
				old.activity().finish();
				close(old);
				prev = top();
			}
			Entry entry = new Entry();
			entry.caller = prev == null ? null : prev.activity();
			entry.request = request;
			if (prev != null) {
				// The previous activity is paused before the new one is created, and stopped only
				// after the new one is set up.
				prev.controller.pause();
			}
			try {
				entry.controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), request.intent).setup();
			} catch (RuntimeException e) {
				// If setup throws, the previous activity is resumed so the stack stays usable, and
				// the error goes on to the command loop.
				if (prev != null) {
					prev.controller.resume();
				}
				throw e;
			}
			stack.add(entry);
			last = entry.activity();
			if (prev != null) {
				prev.controller.stop();
			}
		}

		private void close(Entry e) {
			// Only the top activity is running, so only it is paused and stopped here; the others
			// were stopped when covered.
			boolean wasTop = e == top();
			stack.remove(e);
			if (wasTop) {
				e.controller.pause();
			}
			// A result goes back only if one was asked for (a non-negative code) and the caller
			// has not been destroyed.
			if (e.request.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
				shadowOf(e.caller).receiveResult(e.request.intent, shadowOf(e.activity()).getResultCode(), shadowOf(e.activity()).getResultIntent());
			}
			// The activity below comes back through restart and resume after it has received the
			// result, and before the closed one is stopped and destroyed.
			if (wasTop && top() != null) {
				top().controller.restart().resume();
			}
			if (wasTop) {
				e.controller.stop();
			}
			e.controller.destroy();
		}

		/** Window roots shown above the activity: its dialogs and popups, lowest first. */
		private List<View> windowsAbove(Activity activity) {
			List<View> roots = new ArrayList<>();
			boolean above = false;
			// Roots come in the order they were added, so those after the activity's decor view
			// are its dialogs and popups; hidden ones are skipped.
			for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
				if (root == activity.getWindow().getDecorView()) {
					above = true;
				} else if (above && root.getVisibility() == View.VISIBLE) {
					roots.add(root);
				}
			}
			return roots;
		}

		/**
		 * Maps a window root back to the showing Dialog that owns it, for the heading screen()
		 * prints; any other window gives null.
		 */
		private Dialog dialogOf(View root) {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.getWindow().getDecorView() == root) {
					return d;
				}
			}
			return null;
		}

		/** The shown view with this id name (or, for a name that is no id, this text), in the topmost window that has one. */
		private View view(String name) {
			// The name is tried first as an app id and then as a platform id, with any android:
			// prefix removed, e.g. "android:button1" resolves in the android package.
			int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
			if (id == 0) {
				id = app.getResources().getIdentifier(name.replace("android:", ""), "id", "android");
			}
			List<View> roots = windowsAbove(top().activity());
			roots.add(0, top().activity().getWindow().getDecorView());
			// When no id matches, the name is compared with shown text instead, so "tap OK" finds
			// a button labelled OK.
			View v = find(roots, id, id == 0 ? name : null);
			if (v == null) {
				throw new IllegalArgumentException("no view " + name + " on the screen");
			}
			return v;
		}

		private View find(List<View> roots, int id, String text) {
			// Searches from the topmost window down, so a view in a dialog wins over one
			// underneath it.
			for (int i = roots.size() - 1; i >= 0; i--) {
				View v = find(roots.get(i), id, text);
				if (v != null) {
					return v;
				}
			}
			return null;
		}

		/** The shown view with this id, or (text not null) showing this text. */
		private View find(View v, int id, String text) {
			// A hidden view hides its whole subtree, so nothing inside it is returned.
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			// The search is depth first, and the first match in child order is returned.
			if (v.getId() == id || text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					View found = find(((ViewGroup) v).getChildAt(i), id, text);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private void item(AdapterView<?> list, int n, boolean hold) {
			if (n < 0 || n >= list.getCount()) {
				throw new IllegalArgumentException("no row " + n + " (" + list.getCount() + " rows)");
			}
			// A spinner takes a plain pick as a change of selection; hold goes on to the
			// long-press path.
			if (list instanceof AbsSpinner && !hold) {
				list.setSelection(n);
				return;
			}
			// Visible rows are children offset by the first visible position, e.g. with row 5 at
			// the top, row 7 is child 2; a row off screen is built by the adapter, so the listener
			// still gets a view.
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			if (row == null) {
				row = list.getAdapter().getView(n, null, list);
			}
			long id = list.getItemIdAtPosition(n);
			if (!hold) {
				list.performItemClick(row, n, id);
			} else if (list.getOnItemLongClickListener() != null) {
				list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
			} else {
				throw new IllegalArgumentException("rows of this list take no long press");
			}
		}

		/**
		 * Prints the top activity's view tree, then each window above it headed as a dialog or a
		 * plain window, then the newest toast if any appeared since the last screen.
		 */
		private void screen() {
			Entry top = top();
			if (top == null) {
				return;
			}
			out.println("== " + top.activity().getClass().getName());
			dump(top.activity().getWindow().getDecorView(), "  ");
			for (View root : windowsAbove(top.activity())) {
				Dialog d = dialogOf(root);
				out.println("-- " + (d != null ? "dialog " + d.getClass().getSimpleName() : "window"));
				dump(root, "  ");
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
			}
		}

		/**
		 * A view with nothing to show is not printed, but its children are, at the same indent;
		 * children of lists are labelled by adapter position.
		 */
		private void dump(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String line = describe(v);
			if (line != null) {
				out.println(indent + line);
				indent += "  ";
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					if (g instanceof AdapterView) {
						out.println(indent + "[row " + (((AdapterView<?>) g).getFirstVisiblePosition() + i) + "]");
					}
					dump(g.getChildAt(i), g instanceof AdapterView ? indent + "  " : indent);
				}
			}
		}

		/**
		 * Returns null, so that dump skips the line, unless the view has an app id or some state
		 * to show; a platform id alone is not enough.
		 */
		private String describe(View v) {
			String id = null;
			if (v.getId() != View.NO_ID) {
				try {
					String pkg = v.getResources().getResourcePackageName(v.getId());
					id = ("android".equals(pkg) ? "android:" : "") + v.getResources().getResourceEntryName(v.getId());
				} catch (RuntimeException e) {
					// an id made at run time has no name
				}
			}
			StringBuilder s = new StringBuilder();
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				// Newlines in shown text are escaped to keep one view per line; an empty edit
				// field shows its hint instead.
				if (t.getText().length() > 0) {
					s.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
				} else if (v instanceof EditText && t.getHint() != null) {
					s.append(" hint=\"").append(t.getHint()).append('"');
				}
			}
			if (v instanceof Checkable) {
				s.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
			}
			if (v instanceof AdapterView) {
				s.append(" rows=").append(((AdapterView<?>) v).getCount());
				if (v instanceof AbsSpinner) {
					s.append(" selected=").append(((AdapterView<?>) v).getSelectedItemPosition());
				}
			}
			if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
				s.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
			}
			if (v instanceof WebView) {
				s.append(" url=").append(((WebView) v).getUrl());
			}
			if (!v.isEnabled()) {
				s.append(" disabled");
			}
			boolean appId = id != null && !id.startsWith("android:");
			if (!appId && s.length() == 0) {
				return null;
			}
			// Anonymous classes have an empty simple name, so their full name is used instead.
			String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName();
			return (id != null ? "#" + id + " " : "") + cls + s;
		}

		/** Draws the activity's window and the windows above it (dialogs dim what lies below) into a PNG. */
		private void shot(File file) throws IOException {
			Activity activity = top().activity();
			View decor = activity.getWindow().getDecorView();
			// The picture has the size of the activity's decor view, and the windows above it are
			// placed inside that frame.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decor.draw(canvas);
			for (View root : windowsAbove(activity)) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				// A dim-behind window darkens everything drawn so far by its dim amount, e.g. 0.6
				// gives alpha 153.
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					Paint dim = new Paint();
					dim.setColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
					canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), dim);
				}
				Rect at = new Rect();
				// Gravity.apply places the window's size inside the full frame, shifted by its x
				// and y offsets.
				Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
				// Saving and restoring the canvas keeps each window's translation from moving the
				// next one.
				canvas.save();
				canvas.translate(at.left, at.top);
				root.draw(canvas);
				canvas.restore();
			}
			try (FileOutputStream f = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
			out.println("(saved " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		}

		/** Decodes a barcode picture and hands it to the top activity's handleDecode(Result), as its camera would. */
		private void scan(File picture) throws Exception {
			Activity activity = top().activity();
			Method handler = null;
			// Looks for handleDecode(Result) declared on the activity class or on any superclass
			// below Activity, including non-public ones.
			for (Class<?> k = activity.getClass(); handler == null && k != Activity.class; k = k.getSuperclass()) {
				try {
					handler = k.getDeclaredMethod("handleDecode", Result.class);
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			if (handler == null) {
				throw new IllegalStateException(activity.getClass().getSimpleName() + " has no camera (no handleDecode(Result))");
			}
			BufferedImage image = ImageIO.read(picture);
			if (image == null) {
				throw new IOException("not a picture: " + picture);
			}
			int w = image.getWidth(), h = image.getHeight();
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			// TRY_HARDER makes the reader spend more time looking for a code.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			Result result;
			try {
				// The picture's ARGB pixels, read row after row with a stride of w, form the
				// luminance source.
				result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w)))), hints);
			} catch (NotFoundException e) {
				throw new IOException("no barcode found in " + picture);
			}
			out.println("(camera read " + result.getBarcodeFormat() + " \"" + result.getText() + "\")");
			// setAccessible allows the call even when the handler is not public.
			handler.setAccessible(true);
			handler.invoke(activity, result);
		}

		/** The user taps "allow" on the app's permission request. */
		private void allow(IntentForResult request) {
			String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			// The grant is recorded in the shadow application first, so checkSelfPermission agrees
			// when the activity reacts.
			shadowOf(app).grantPermissions(names);
			out.println("(permissions allowed: " + String.join(", ", names) + ")");
			last.onRequestPermissionsResult(request.requestCode, names, new int[names.length]); // all PERMISSION_GRANTED (0)
		}

		/** The camera takes this picture: written to the request's EXTRA_OUTPUT (else returned as "data"), result OK. */
		private void photo(File picture) throws Exception {
			// A photo can only answer a capture intent that is still waiting and whose caller is
			// still alive.
			if (camera == null || camera.caller.isDestroyed()) {
				throw new IllegalStateException("no camera open");
			}
			if (!picture.isFile()) {
				throw new IOException("no picture " + picture);
			}
			Uri target = camera.request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Intent data = new Intent();
			if (target == null) {
				data.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
			} else {
				// file: URIs are written straight to their path, and other schemes go through the
				// content resolver.
				try (OutputStream o = "file".equals(target.getScheme()) ? new FileOutputStream(target.getPath())
						: app.getContentResolver().openOutputStream(target)) {
					Files.copy(picture.toPath(), o);
				}
			}
			shadowOf(camera.caller).receiveResult(camera.request.intent, Activity.RESULT_OK, data);
			// Cleared so that a second photo fails until the app asks for the camera again.
			camera = null;
		}

		/** The browser engine: a WebView's new (or reloaded) address is fetched and its title handed to the app's clients. */
		private boolean browse(View v) {
			boolean loaded = false;
			if (v instanceof WebView && v.getVisibility() == View.VISIBLE && ((WebView) v).getUrl() != null) {
				WebView web = (WebView) v;
				ShadowWebView engine = shadowOf(web);
				String url = web.getUrl(), key = url + " " + engine.getReloadInvocations();
				// put returns the previous key, and a different or absent one means a new load.
				if (!key.equals(pages.put(web, key))) {
					if (engine.getWebViewClient() != null) {
						engine.getWebViewClient().onPageStarted(web, url, null);
					}
					String title = fetch(web, url, engine.getWebViewClient());
					if (engine.getWebChromeClient() != null) {
						// Progress jumps straight to 100 because the page is fetched in one go.
						engine.getWebChromeClient().onProgressChanged(web, 100);
						if (title != null) {
							engine.getWebChromeClient().onReceivedTitle(web, title);
						}
					}
					if (engine.getWebViewClient() != null) {
						engine.getWebViewClient().onPageFinished(web, url);
					}
					loaded = true;
				}
			}
			// Every child is visited as well, so WebViews nested anywhere in the window get
			// loaded.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				loaded |= browse(((ViewGroup) v).getChildAt(i));
			}
			return loaded;
		}

		/** Loads a page and returns its title; on an HTTP error or a failed connection tells the client, as a WebView does. */
		private String fetch(WebView web, String url, WebViewClient client) {
			// A minimal main-frame GET request, for the error callbacks that take one.
			WebResourceRequest request = new WebResourceRequest() {
				public Uri getUrl() {
					return Uri.parse(url);
				}

				public boolean isForMainFrame() {
					return true;
				}

				public boolean isRedirect() {
					return false;
				}

				public boolean hasGesture() {
					return false;
				}

				public String getMethod() {
					return "GET";
				}

				public Map<String, String> getRequestHeaders() {
					return Collections.emptyMap();
				}
			};
			try {
				HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
				int status = http.getResponseCode();
				// Status 400 and above counts as an error page: the client gets
				// onReceivedHttpError with the error body, and no title is returned.
				if (status >= 400) {
					out.println("(page " + url + ": HTTP " + status + ")");
					if (client != null) {
						client.onReceivedHttpError(web, request, new WebResourceResponse("text/html", "UTF-8", status,
								"HTTP " + status, Collections.emptyMap(), http.getErrorStream()));
					}
					return null;
				}
				String html;
				try (Scanner page = new Scanner(http.getInputStream(), "UTF-8")) {
					// The \A delimiter reads the whole stream as one token; an empty body gives an
					// empty string.
					html = page.useDelimiter("\\A").hasNext() ? page.next() : "";
				}
				Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
				// Takes the text of the first title element with entities decoded, e.g. "A &amp;
				// B" gives "A & B"; a page without a title is named by its URL.
				String title = m.find() ? Html.fromHtml(m.group(1), 0).toString() : url;
				out.println("(page " + url + " \"" + title + "\")");
				return title;
			} catch (IOException e) {
				// Any I/O failure while connecting or reading is passed to the client as
				// ERROR_CONNECT.
				out.println("(page " + url + " not loaded: " + e + ")");
				if (client != null) {
					client.onReceivedError(web, request, new WebResourceError() {
						public int getErrorCode() {
							return WebViewClient.ERROR_CONNECT;
						}

						public CharSequence getDescription() {
							return e.toString();
						}
					});
				}
				return null;
			}
		}

		/** A finger drawn across the view: down near its left edge, a zigzag of moves, up near its right edge. */
		private void draw(View v) {
			long start = SystemClock.uptimeMillis();
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// Sends eleven events 20 ms apart: x runs from 10% to 90% of the width in 8% steps
				// while y alternates between 40% and 60% of the height, e.g. at i=5, x is 50% and
				// y is 60%.
				MotionEvent e = MotionEvent.obtain(start, start + 20 * i, action, v.getWidth() * (0.1f + 0.08f * i),
						v.getHeight() * (i % 2 == 0 ? 0.4f : 0.6f), 0);
				v.dispatchTouchEvent(e);
				e.recycle();
			}
			out.println("(drew across " + v.getWidth() + "x" + v.getHeight() + ")");
		}

		/** Runs the main looper's clock and the app's background threads for up to ms, until nothing is pending. */
		private void await(long ms) throws Exception {
			ShadowPausedLooper looper = (ShadowPausedLooper) shadowMainLooper();
			long end = SystemClock.uptimeMillis() + ms;
			for (int quiet = 0; quiet < 5 && SystemClock.uptimeMillis() < end; ) {
				// The real sleep gives background threads time to run, while idleFor advances the
				// looper's clock by the same 20 ms.
				Thread.sleep(20);
				looper.idleFor(Duration.ofMillis(20));
				settle();
				long next = looper.getNextScheduledTaskTime().toMillis();
				// Five quiet rounds in a row, each with no task due before the deadline and no new
				// thread running, end the wait early; any activity resets the count.
				quiet = (next == 0 || next > end) && !busy() ? quiet + 1 : 0;
			}
		}

		private boolean busy() {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// A thread counts as busy only while it is RUNNABLE, so blocked or waiting threads
				// do not hold the wait open.
				if (!baseThreads.contains(t) && t.getState() == Thread.State.RUNNABLE) {
					return true;
				}
			}
			return false;
		}

		private void error(Throwable e) {
			// Prints the cause chain, stopping at a cause that is its own, then the first six
			// frames of the innermost cause.
			out.println("error: " + e);
			while (e.getCause() != null && e.getCause() != e) {
				e = e.getCause();
				out.println("  caused by: " + e);
			}
			StackTraceElement[] trace = e.getStackTrace();
			for (int i = 0; i < Math.min(6, trace.length); i++) {
				out.println("    at " + trace[i]);
			}
		}
	}
}
