/*
 * Shows the picture left in AppLauncher.FINAL_BITMAP, offers 19 filter previews, applies the
 * chosen filter at full size, and lets the user save, share or rate from a tray. onCreate wires
 * the views, builds 48x48 previews through scaleBitmap and applyStyleThumbnail, then calls
 * setUses. Tapping a preview goes through onClick to applyStyle, which runs applyStyleFullSize on
 * a worker thread and posts to handler, and handler shows changeBitmap on the UI thread.
 * changeBitmap is the state shared by the worker, the handler and the download and share actions,
 * and it stays null until the first filter finishes. Every button and preview tap first calls
 * showFullAds, which counts taps against the period that setUses stores in navigation.
 */
package com.px.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.Ads;
import app.ads.Utils;

import cn.Ragnarok.BitmapFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class EditorPage extends Activity implements OnClickListener {

	public String currentpath = "";
	/**
	 * Latest full-size filter result. The worker thread writes it and the UI thread reads it.
	 * Download and share read it at click time, so before any filter has finished they get null
	 * and show the "Please select an image" toast.
	 */
	private Bitmap changeBitmap = null;
	/**
	 * Folder for downloads and for the file that getPath writes. onCreate creates it if it is
	 * missing.
	 */
	String dir = Environment.getExternalStorageDirectory() + "/PX Editor";
	boolean success = true;
	Animation animationup, animationdown;
	/**
	 * Tray holding download, share, send and rate. The apply button toggles it, and each of those
	 * actions and the back key hide it.
	 */
	LinearLayout optiontray;
	TextView button_like;
	

	TextView button_share, button_download, button_whatsapp;
	LinearLayout effectholder;
	Animation slide, zoom;
	LinearLayout bannerads;
	public ProgressDialog progressDialog;
	/**
	 * Hidden in onCreate and shown on the first preview tap, so the tray can only be opened after
	 * a filter has been chosen.
	 */
	public static TextView apply;
	ImageView editorimage;
	/**
	 * Every style starts again from this bitmap, so picking a second filter replaces the first
	 * rather than stacking on it.
	 */
	Bitmap originBitmap;
	ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10,
			img11, img12, img13, img14, img15, img16, img17, img18, img19;
	
	Ads ads;
	
	public static int current = 1;

	/**
	 * Ad period. showFullAds returns true on every navigation-th counted tap. Being static, the
	 * value outlives a single activity instance, and setUses overwrites it on each onCreate.
	 */
	public static int navigation = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the UI thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message m) {

			super.handleMessage(m);
			// The worker assigns changeBitmap before it sends the message, so the new result is
			// ready here.
			editorimage.setImageBitmap(changeBitmap);
			// The previous result comes with the message and is freed now that it is no longer shown.
			if (m.obj != null) {
				((Bitmap) m.obj).recycle();
			}

			// Dismisses the dialog that the latest applyStyle call stored in progressDialog.
			progressDialog.dismiss();

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editor);

		
		File folder = new File(dir);
		if (!folder.exists()) {
			// The result is not checked. If the folder can't be made, later writes into dir fail
			// and onClickDownload reports this with its toast.
			folder.mkdir();
		}
		
		
		animationdown = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		animationup = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		
		
		optiontray = (LinearLayout) findViewById(R.id.applytray);
		button_download = (TextView) findViewById(R.id.tv_download);
		button_share = (TextView) findViewById(R.id.tv_shareall);
		button_whatsapp = (TextView) findViewById(R.id.tv_sharewhatsapp);
		button_like = (TextView) findViewById(R.id.tv_rate);
		button_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// showFullAds increments its counter on every call, so this call both counts the
				// tap and decides whether the ad is shown before the download.
				if(showFullAds())
				{
					ads.showFullAds(getApplicationContext());
				}
				onClickDownload(v, changeBitmap);
			}
		});
		
		button_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFullAds())
				{
					ads.showFullAds(getApplicationContext());
				}
				onClickShareall(v, changeBitmap);
			}
		});
		button_whatsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFullAds())
				{
					ads.showFullAds(getApplicationContext());
				}
				// Unlike download and share, this action reads changeBitmap itself instead of
				// taking it as an argument.
				onClickSharewhatsapp(v);
			}
		});
		button_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showFullAds())
				{
					ads.showFullAds(getApplicationContext());
				}
				onClicklikeus(v);
			}
		});
		// effects
		effectholder = (LinearLayout) findViewById(R.id.effectholder);

		img1 = (ImageView) findViewById(R.id.ef_img1);
		img2 = (ImageView) findViewById(R.id.ef_img2);
		img3 = (ImageView) findViewById(R.id.ef_img3);
		img4 = (ImageView) findViewById(R.id.ef_img4);
		img5 = (ImageView) findViewById(R.id.ef_img5);
		img6 = (ImageView) findViewById(R.id.ef_img6);
		img7 = (ImageView) findViewById(R.id.ef_img7);
		img8 = (ImageView) findViewById(R.id.ef_img8);
		img9 = (ImageView) findViewById(R.id.ef_img9);
		img10 = (ImageView) findViewById(R.id.ef_img10);
		img11 = (ImageView) findViewById(R.id.ef_img11);
		img12 = (ImageView) findViewById(R.id.ef_img12);
		img13 = (ImageView) findViewById(R.id.ef_img13);
		img14 = (ImageView) findViewById(R.id.ef_img14);
		img15 = (ImageView) findViewById(R.id.ef_img15);
		img16 = (ImageView) findViewById(R.id.ef_img16);
		img17 = (ImageView) findViewById(R.id.ef_img17);
		img18 = (ImageView) findViewById(R.id.ef_img18);
		img19 = (ImageView) findViewById(R.id.ef_img19);

		// All 19 previews send their taps to this activity's onClick, which maps them by view id.
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		img9.setOnClickListener(this);
		img10.setOnClickListener(this);
		img11.setOnClickListener(this);
		img12.setOnClickListener(this);
		img13.setOnClickListener(this);
		img14.setOnClickListener(this);
		img15.setOnClickListener(this);
		img16.setOnClickListener(this);
		img17.setOnClickListener(this);
		img18.setOnClickListener(this);
		img19.setOnClickListener(this);

		slide = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		zoom = AnimationUtils.loadAnimation(this, R.anim.zoomin2);
		effectholder.setAnimation(slide);
		
		bannerads = (LinearLayout) findViewById(R.id.adsbanner);
		ads = new Ads(getApplicationContext());
		// The first-run flag is cleared at once, so only the very first onCreate uses the
		// first-run ad unit and every later one uses the regular unit.
		if(new Utils().get_ISFIRSTTIME(this))
		{
			System.out.println("Is first timer");
			new Utils().set_ISFIRSTTIME(this, false);
			bannerads.addView(ads.getBannerAds(this,getResources().getString(R.string.ad_unit_firstgoogle)));
		}
		else
		{
			System.out.println("Is first timer NOOOOOO");
			bannerads.addView(ads.getBannerAds(this,getResources().getString(R.string.ad_unit_id)));
		}
		
	


		apply = (TextView) findViewById(R.id.apply);
		editorimage = (ImageView) findViewById(R.id.editorimage);
		// If no picture was passed in, the activity still opens. originBitmap then stays null, the
		// previews come out empty, and applyStyle answers taps with a toast.
		if (AppLauncher.FINAL_BITMAP != null) {
			System.out.println("Check Null editorimage "+editorimage);
			System.out.println("Check Null AppLauncher.FINAL_BITMAP "+AppLauncher.FINAL_BITMAP);
			editorimage.setImageBitmap(AppLauncher.FINAL_BITMAP);
		} else {
			Toast.makeText(getApplicationContext(),
					"Please select picture again", Toast.LENGTH_LONG).show();
		}

		originBitmap = AppLauncher.FINAL_BITMAP;
		// Must come after originBitmap is assigned, because the previews are scaled from it.
		doInitalWork();

		apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(showFullAds())
				{
					ads.showFullAds(getApplicationContext());
				}
				
				// The same button opens and closes the tray. The slide animation is set only when
				// the tray opens.
				if(optiontray.getVisibility()==View.VISIBLE)
				{
					optiontray.setVisibility(View.GONE);
					
				}
				else
				{
					optiontray.setAnimation(animationup);
					optiontray.setVisibility(View.VISIBLE);
				}
				
			}
		});
		apply.setVisibility(View.GONE);

		// The use count and ad period are set before any tap can reach showFullAds, and the
		// interstitial is loaded ahead of time so it can be shown on a later tap.
		setUses();
		ads.loadInterstitial(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		// Every preview tap reveals the apply button and counts toward the ad period, even if the
		// id matches no case below.
		apply.setVisibility(View.VISIBLE);
		apply.setAnimation(zoom);

		if(showFullAds())
		{
			ads.showFullAds(getApplicationContext());
		}
		// Preview ef_imgN selects style N, for N from 1 to 19, and these must match the style
		// numbers used in doInitalWork.
		if (v.getId() == R.id.ef_img1) {
			applyStyle(1);

		} else if (v.getId() == R.id.ef_img2) {

			applyStyle(2);
		} else if (v.getId() == R.id.ef_img3) {
			applyStyle(3);
		} else if (v.getId() == R.id.ef_img4) {
			applyStyle(4);
		} else if (v.getId() == R.id.ef_img5) {
			applyStyle(5);
		} else if (v.getId() == R.id.ef_img6) {
			applyStyle(6);
		} else if (v.getId() == R.id.ef_img7) {
			applyStyle(7);
		} else if (v.getId() == R.id.ef_img8) {
			applyStyle(8);
		} else if (v.getId() == R.id.ef_img9) {
			applyStyle(9);
		} else if (v.getId() == R.id.ef_img10) {
			applyStyle(10);
		} else if (v.getId() == R.id.ef_img11) {
			applyStyle(11);
		} else if (v.getId() == R.id.ef_img12) {
			applyStyle(12);
		} else if (v.getId() == R.id.ef_img13) {
			applyStyle(13);
		} else if (v.getId() == R.id.ef_img14) {
			applyStyle(14);
		} else if (v.getId() == R.id.ef_img15) {
			applyStyle(15);
		} else if (v.getId() == R.id.ef_img16) {
			applyStyle(16);
		} else if (v.getId() == R.id.ef_img17) {
			applyStyle(17);
		} else if (v.getId() == R.id.ef_img18) {
			applyStyle(18);
		} else if (v.getId() == R.id.ef_img19) {
			applyStyle(19);
		}
	}

	/**
	 * Starts filtering only when a source bitmap exists. The modal indeterminate dialog stays up
	 * until handler dismisses it.
	 */
	private void applyStyle(final int styleNo) {

		if (originBitmap != null) {
			progressDialog = ProgressDialog.show(EditorPage.this, "", "",
					true);
			Thread thread = new Thread() {

				@Override
				public void run() {
					super.run();
					// The previous full-size result is still shown, so it goes with the message and
					// handleMessage frees it after the new one is set. originBitmap is never recycled,
					// because the thumbnails and every later style are derived from it.
					Message m = Message.obtain();
					m.obj = changeBitmap;

					applyStyleFullSize(styleNo);

					m.what = 1;
					handler.sendMessage(m);

				}

			};
			thread.start();

		} else {
			Toast.makeText(getApplicationContext(), "Please select an image",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs on the worker thread and replaces changeBitmap with a new filtered copy of
	 * originBitmap. The style number is passed through to BitmapFilter, together with the fixed
	 * extra arguments for the styles that need them.
	 */
	private void applyStyleFullSize(final int styleNo) {

		if (originBitmap != null) {
			// Styles without a case take no extra arguments. The argument lists must stay the same
			// as in applyStyleThumbnail, or the thumbnails will differ from the full-size result.
			switch (styleNo) {
			case 3:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 3, 5);
				break;
			case 4:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 4, 5);
				break;
			case 5:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 5, 200,
						100, 50);
				break;
			case 6:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 6, 10);
				break;
			case 12:
				int w = originBitmap.getWidth();
				int h = originBitmap.getHeight();
				// The three extra values come from the image size. For 900x600 they are 900/3=300,
				// 600/2=300 and 900/2=450, using integer division.
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 12,
						(w / 3), (h / 2), (w / 2));
				break;
			case 13:
				// Half the width times 95 percent, in floating point. A 1000-pixel-wide image
				// gives 500.0*0.95=475.0.
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 13,
						originBitmap.getWidth() / 2.0 * 95.0 / 100.0);
				break;
			case 15:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 15, 1.2);
				break;
			case 16:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 16, 0.6);
				break;
			case 18:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, 18, 10,
						1);
				break;
			default:
				changeBitmap = BitmapFilter.changeStyle(originBitmap, styleNo);
				break;
			}
		}

	}

	/**
	 * Same style table as applyStyleFullSize, but run on the given bitmap and returned instead of
	 * stored. A null input is returned unchanged, so every preview then shows nothing.
	 */
	private Bitmap applyStyleThumbnail(int styleNo, Bitmap wantedBitmap) {

		if (wantedBitmap != null) {
			switch (styleNo) {
			case 3:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 3, 5);
				break;
			case 4:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 4, 5);
				break;
			case 5:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 5, 200,
						100, 50);
				break;
			case 6:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 6, 10);
				break;
			case 12:
				int w = wantedBitmap.getWidth();
				int h = wantedBitmap.getHeight();
				// For the 48x48 preview the values are 16, 24 and 24, so the effect keeps the same
				// proportions as at full size.
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 12,
						(w / 3), (h / 2), (w / 2));
				break;
			case 13:
				// A 48-pixel-wide preview gives 24.0*0.95=22.8.
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 13,
						wantedBitmap.getWidth() / 2.0 * 95.0 / 100.0);
				break;
			case 15:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 15, 1.2);
				break;
			case 16:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, 16, 0.6);
				break;
			case 18:
				wantedBitmap = BitmapFilter
						.changeStyle(wantedBitmap, 18, 10, 1);
				break;
			default:
				wantedBitmap = BitmapFilter.changeStyle(wantedBitmap, styleNo);
				break;
			}
		}
		return wantedBitmap;

	}

	private void doInitalWork() {

		// If originBitmap is null, scaleBitmap returns null and all 19 previews get null.
		Bitmap thumbnail = scaleBitmap(originBitmap, 48, 48);

		img1.setImageBitmap(applyStyleThumbnail(1, thumbnail));
		img2.setImageBitmap(applyStyleThumbnail(2, thumbnail));
		img3.setImageBitmap(applyStyleThumbnail(3, thumbnail));
		img4.setImageBitmap(applyStyleThumbnail(4, thumbnail));
		img5.setImageBitmap(applyStyleThumbnail(5, thumbnail));
		img6.setImageBitmap(applyStyleThumbnail(6, thumbnail));
		img7.setImageBitmap(applyStyleThumbnail(7, thumbnail));
		img8.setImageBitmap(applyStyleThumbnail(8, thumbnail));
		img9.setImageBitmap(applyStyleThumbnail(9, thumbnail));
		img10.setImageBitmap(applyStyleThumbnail(10, thumbnail));
		img11.setImageBitmap(applyStyleThumbnail(11, thumbnail));
		img12.setImageBitmap(applyStyleThumbnail(12, thumbnail));
		img13.setImageBitmap(applyStyleThumbnail(13, thumbnail));
		img14.setImageBitmap(applyStyleThumbnail(14, thumbnail));
		img15.setImageBitmap(applyStyleThumbnail(15, thumbnail));
		img16.setImageBitmap(applyStyleThumbnail(16, thumbnail));
		img17.setImageBitmap(applyStyleThumbnail(17, thumbnail));
		img18.setImageBitmap(applyStyleThumbnail(18, thumbnail));
		img19.setImageBitmap(applyStyleThumbnail(19, thumbnail));

	}

	/**
	 * Stretches the bitmap to exactly newWidth by newHeight without keeping its aspect ratio. It
	 * draws the source through a scale matrix onto a fresh ARGB_8888 bitmap and returns null for a
	 * null source.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth,
			int newHeight) {
		if (bitmapToScale == null)
			return null;

		// create an empty bitmap backbuffer of the new size
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);

		// set up a Canvas to receive the scaled view
		Canvas scaledCanvas = new Canvas(scaledBitmap);

		// apply a scaling tranformation onto the canvas
		Matrix matrix = new Matrix();
		// The float cast avoids integer division, which would give scale 0 for any downscale.
		// Scaling 960x480 to 48x48 uses factors 0.05 and 0.1.
		matrix.setScale((float) newWidth / bitmapToScale.getWidth(),
				(float) newHeight / bitmapToScale.getHeight());
		// now execute the matrix transform
		scaledCanvas.drawBitmap(bitmapToScale, matrix, new Paint());

		return scaledBitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// With the tray open, back only closes it and returns early, so the activity stays.
			if(optiontray.getVisibility()==View.VISIBLE)
			{
				optiontray.setVisibility(View.GONE);
				return false;
				
			}
			else
			{
				// Closing the activity still falls through to the superclass handling below.
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Compresses the bitmap to JPEG in memory, writes it to one fixed file at the root of external
	 * storage, and offers it through the system chooser as a file URI. Each share reuses the same
	 * file name.
	 */
	private void onClickShareall(View v, Bitmap bitmap) {
		optiontray.setVisibility(View.GONE);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "Please select an image",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "PX_Editor.jpg");
		try {
			// createNewFile returns false when the file already exists. The FileOutputStream that
			// follows truncates it anyway, so the old image is replaced.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the image",
					Toast.LENGTH_LONG).show();
			return;
		}

		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(Intent.createChooser(share, "Share Image"));

	}

	private void onClickSharewhatsapp(View v) {
		optiontray.setVisibility(View.GONE);
		if (changeBitmap == null) {
			Toast.makeText(getApplicationContext(), "Please select an image",
					Toast.LENGTH_LONG).show();
			return;
		}
		// getPath writes a new PNG into dir on every send. It returns the path even if the write
		// threw, because its exceptions are only printed.
		Uri imageUri = Uri.fromFile(new File(getPath(changeBitmap)));
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// Setting the package limits the intent to that one app. If the app is absent,
		// startActivity throws ActivityNotFoundException, which the catch below turns into a
		// toast.
		shareIntent.setPackage("com.whatsapp");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"PX PhotEditor -"
								+ " Get It - https://play.google.com/store/apps/details?id=com.px.editor");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					"Whatsapp have not been installed.", Toast.LENGTH_LONG)
					.show();
		}

	}

	private void onClickDownload(View v, Bitmap bitmap) {
		optiontray.setVisibility(View.GONE);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "Please select an image",
					Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Downloading...",
				Toast.LENGTH_LONG).show();

		// The millisecond timestamp gives each download its own file, so earlier saves are never
		// overwritten.
		File image = new File(dir, "PX_" + System.currentTimeMillis() + ".png");

		// Encode the file as a PNG image.
		FileOutputStream outStream;

		try {
			outStream = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

			/* 100 to keep full quality of the image */
			outStream.flush();
			outStream.close();

			Toast.makeText(getApplicationContext(), "Saved to /PX Editor ", Toast.LENGTH_LONG).show();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_LONG).show();
		}

	}

	private void onClicklikeus(View v) {
		optiontray.setVisibility(View.GONE);
		new Utils().rateUs(getApplicationContext());
	}

	/**
	 * Does the same write as onClickDownload but shows no toasts, and it returns the path whether
	 * or not the write succeeded.
	 */
	private String getPath(Bitmap bitmap) {
		File image = new File(dir, "PX_" + System.currentTimeMillis() + ".png");

		// Encode the file as a PNG image.
		FileOutputStream outStream;

		try {
			outStream = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

			/* 100 to keep full quality of the image */
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return image.getPath();
	}
	
	public void setUses()
	{
		
		// The stored use count goes up by one on every onCreate, before any click can call
		// showFullAds.
		int usecount = new Utils().get_use_count(getApplicationContext());
		// The count is read, increased and stored again. For example, a stored 0 becomes 1, which
		// maps to navigation 4.
		int tempcount = usecount + 1;
		new Utils().set_use_count(getApplicationContext(), tempcount);
		// Stored counts of 1 to 3 give an ad every 4th tap, 4 and 5 give every 3rd, and 6 or more
		// give every 2nd.
		if (tempcount>5)
		{
			navigation = 2;
		}
		else
		if (tempcount>3)
		{
			navigation = 3;
		}
		else
		{
			navigation = 4;
		}
		System.out.println("Got navigation = "+navigation+"temp nav "+ tempcount);
	}
	
	/**
	 * Per-instance tap counter. It restarts at 0 with each new activity instance, while navigation
	 * is static.
	 */
	int thiscount = 0;
	
	
	// decides whether the full-screen ad is shown on this action
	public boolean showFullAds()
	{
		boolean answer;
		thiscount = thiscount+1;
		// With navigation 3, taps 3, 6 and 9 return true. navigation is only ever 1, 2, 3 or 4, so
		// the modulo never divides by zero.
		if((thiscount%navigation)==0)
		{
			System.out.println("Got navigation true");
			answer = true;
		}
		else
		{
			System.out.println("Got navigation false navigation "+navigation+" thiscount "+thiscount);
			answer = false;
		}
		return answer;
	}


}
