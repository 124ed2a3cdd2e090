/*
 * Robolectric tests that drive the app through its real entry point. The launcher is fed a picked
 * file, and the EditorPage it starts is then clicked through effects, the apply tray, saving,
 * sharing, rating and ad counting. They check results through the views' drawables, started
 * intents, toasts and files written to external storage. The static AppLauncher.FINAL_BITMAP is
 * read back to check what was decoded and that effects leave it unchanged.
 */
package com.px.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PxEditorTest {

	/**
	 * Built once per test instance; 60x40 keeps each effect pass quick.
	 */
	private final Bitmap picture = pattern(60, 40);

	/**
	 * Each channel depends on position, so most effects change some pixel: red is x*4, green is
	 * y*6, blue is i*7 mod 256. For i = 61 (x 1, y 1) that is red 4, green 6, blue 171. The
	 * largest values, 236 for red and 234 for green, still fit in a byte, so no channel spills
	 * into the next.
	 */
	private static Bitmap pattern(int w, int h) {
		int[] p = new int[w * h];
		for (int i = 0; i < p.length; i++) {
			p[i] = 0xff000000 | (i % w * 4) << 16 | (i / w * 6) << 8 | (i * 7 % 256);
		}
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/**
	 * Consumes the next queued start intent from the application shadow; tests call it in the
	 * order the activities are started.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the launcher, picks a file as the user would, and opens the editor it starts. */
	private EditorPage open(File picked) {
		// setupActivity runs onCreate, which queues the picker intent read on the next line.
		Activity launcher = Robolectric.setupActivity(AppLauncher.class);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Hands the launcher a result directly, as if the picker had returned a file Uri, which it
		// opens through its content resolver.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(launcher.isFinishing());
		Intent editor = nextStarted();
		assertEquals(EditorPage.class.getName(), editor.getComponent().getClassName());
		// The editor is built from the exact intent the launcher sent, so it runs through its full
		// lifecycle with FINAL_BITMAP already set.
		return Robolectric.buildActivity(EditorPage.class, editor).setup().get();
	}

	/**
	 * Writes the bitmap to a temporary PNG so the launcher decodes it just as it would a picked
	 * file.
	 */
	private EditorPage open(Bitmap bitmap) throws Exception {
		File file = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return open(file);
	}

	/**
	 * Returns null when the ImageView has no drawable, as with the previews after an unreadable
	 * pick.
	 */
	private static Bitmap shown(EditorPage page, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	/**
	 * Relies on the effect views having consecutive ids from ef_img1, so number 8 clicks ef_img8.
	 * It then runs queued main-looper tasks every 5 ms until the progress dialog closes, so posted
	 * results reach the views. On each pass it also checks that the shown bitmap is never recycled
	 * while an effect is in progress.
	 */
	private static void applyEffect(EditorPage page, int number) throws InterruptedException {
		page.findViewById(R.id.ef_img1 + number - 1).performClick();
		while (page.progressDialog.isShowing()) {
			Thread.sleep(5);
			assertFalse(shown(page, R.id.editorimage).isRecycled());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startPicksPictureAndShowsItWithPreviews() throws Exception {
		EditorPage page = open(picture);
		assertEquals(60, AppLauncher.FINAL_BITMAP.getWidth());
		assertEquals(40, AppLauncher.FINAL_BITMAP.getHeight());
		assertArrayEquals(pixels(picture), pixels(AppLauncher.FINAL_BITMAP));
		assertEquals(AppLauncher.FINAL_BITMAP, shown(page, R.id.editorimage));
		// The 19 preview thumbnails are each scaled to 48x48 whatever the picture's size.
		for (int i = 0; i < 19; i++) {
			Bitmap preview = shown(page, R.id.ef_img1 + i);
			assertEquals(48, preview.getWidth());
			assertEquals(48, preview.getHeight());
		}
	}

	@Test
	public void cancelledPickOpensNoEditor() {
		Activity launcher = Robolectric.setupActivity(AppLauncher.class);
		// nextStarted() takes the picker intent here, so the later null proves that the editor was
		// never started.
		shadowOf(launcher).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void unreadablePictureAsksAgain() throws Exception {
		// The file does not exist, so decoding fails; the editor still opens, but with a null
		// picture.
		EditorPage page = open(new File("gone.png"));
		assertNull(AppLauncher.FINAL_BITMAP);
		assertTrue(ShadowToast.showedToast("Please select picture again"));
		assertNull(shown(page, R.id.ef_img7));
		page.findViewById(R.id.ef_img7).performClick();
		assertTrue(ShadowToast.showedToast("Please select an image"));
		for (int id : new int[] { R.id.tv_shareall, R.id.tv_download, R.id.tv_sharewhatsapp }) {
			// The apply button opens the tray before each of its buttons is clicked; no click may
			// start an activity or begin a download.
			page.findViewById(R.id.apply).performClick();
			page.findViewById(id).performClick();
		}
		assertNull(nextStarted());
		assertFalse(ShadowToast.showedToast("Downloading..."));
	}

	@Test
	public void eachEffectBuildsANewFullSizeResult() throws Exception {
		EditorPage page = open(picture);
		int[] before = pixels(AppLauncher.FINAL_BITMAP);
		for (int number = 1; number <= 19; number++) {
			applyEffect(page, number);
			Bitmap result = shown(page, R.id.editorimage);
			assertEquals(60, result.getWidth());
			assertEquals(40, result.getHeight());
			// Each result must differ from the original while FINAL_BITMAP stays untouched, so
			// effects are built from the original and do not stack.
			assertFalse("effect " + number, Arrays.equals(before, pixels(result)));
			assertArrayEquals(before, pixels(AppLauncher.FINAL_BITMAP));
			assertEquals(View.VISIBLE, page.findViewById(R.id.apply).getVisibility());
		}
	}

	@Test
	public void applyTogglesTrayAndBackClosesItThenFinishes() throws Exception {
		EditorPage page = open(picture);
		View tray = page.findViewById(R.id.applytray);
		page.findViewById(R.id.apply).performClick();
		assertEquals(View.VISIBLE, tray.getVisibility());
		page.findViewById(R.id.apply).performClick();
		assertEquals(View.GONE, tray.getVisibility());
		// The tray is opened a third time so the first back press has a tray to close.
		page.findViewById(R.id.apply).performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.dispatchKeyEvent(back);
		assertEquals(View.GONE, tray.getVisibility());
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void downloadSavesPng() throws Exception {
		EditorPage page = open(picture);
		applyEffect(page, 8);
		page.findViewById(R.id.tv_download).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PX Editor").listFiles();
		assertEquals(1, saved.length);
		// Files are named PX_ followed by digits and a .png extension, inside the "PX Editor"
		// folder.
		assertTrue(saved[0].getName().matches("PX_\\d+\\.png"));
		assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertTrue(ShadowToast.showedToast("Downloading..."));
		assertTrue(ShadowToast.showedToast("Saved to /PX Editor "));
	}

	@Test
	public void shareWritesJpegAndOffersChooser() throws Exception {
		EditorPage page = open(picture);
		applyEffect(page, 8);
		page.findViewById(R.id.tv_shareall).performClick();
		File jpeg = new File(Environment.getExternalStorageDirectory(), "PX_Editor.jpg");
		assertEquals(40, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(jpeg), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whatsappGetsPictureOrToastWhenMissing() throws Exception {
		EditorPage page = open(picture);
		applyEffect(page, 8);
		page.findViewById(R.id.tv_sharewhatsapp).performClick();
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.px.editor"));
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(60, BitmapFactory.decodeStream(page.getContentResolver().openInputStream(stream)).getWidth());

		// With activity checking on, starting an intent that no installed app handles throws,
		// which the page reports as a toast; the first click ran with checking off, so its intent
		// was recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		page.findViewById(R.id.tv_sharewhatsapp).performClick();
		assertTrue(ShadowToast.showedToast("Whatsapp have not been installed."));
	}

	@Test
	public void rateOpensStorePage() throws Exception {
		EditorPage page = open(picture);
		page.findViewById(R.id.tv_rate).performClick();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.px.editor", rate.getDataString());
	}

	@Test
	public void adsFollowLaunchesAndUses() throws Exception {
		String[] units = new String[2];
		String[] everyOf = new String[7];
		// The launch and use counts persist in SharedPreferences across these seven editor
		// openings, so each launch sees the counts left by the previous ones.
		for (int launch = 0; launch < 7; launch++) {
			EditorPage page = open(picture);
			if (launch < 2) {
				// The banner view carries its ad unit id as its tag.
				units[launch] = (String) ((LinearLayout) page.findViewById(R.id.adsbanner)).getChildAt(0).getTag();
			}
			everyOf[launch] = "";
			for (int action = 0; action < 4; action++) {
				everyOf[launch] += page.showFullAds() ? "ad" : "-";
			}
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ad_unit_firstgoogle), units[0]);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ad_unit_id), units[1]);
		// Each string holds four calls to showFullAds(), one per use. Launches one to three show
		// an ad on the fourth use, launches four and five on the third, and launches six and seven
		// on every second use.
		assertArrayEquals(new String[] { "---ad", "---ad", "---ad", "--ad-", "--ad-", "-ad-ad", "-ad-ad" }, everyOf);
	}
}
