/*
 * Asks the system picker for any image as soon as it is created, then decodes the chosen content
 * into the static FINAL_BITMAP and starts EditorPage, which reads that field. The launcher
 * finishes after every result, so it never stays on the back stack; a cancelled pick finishes it
 * without opening the editor.
 */
package com.px.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

public class AppLauncher extends Activity {

	/**
	 * Shared with EditorPage; it is reset to null before each decode, so a failed read leaves null
	 * rather than the previous picture.
	 */
	public static Bitmap FINAL_BITMAP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data skips the editor but still reaches finish().
		if (resultCode == RESULT_OK && data != null) {
			// null when the picture cannot be read; EditorPage then asks for another one.
			FINAL_BITMAP = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FINAL_BITMAP = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(new Intent(this, EditorPage.class));
		}
		finish();
	}
}
