package com.renvenex.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files under the device's external storage.
 */
public class fileSystem {

	/**
	 * Writes the bitmap as a PNG at path, relative to the external storage, e.g.
	 * "renvenex/page.png". Missing folders are made. Failures are logged.
	 */
	public void bitmapToFile(Bitmap bmp, String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			logging.output(e);
		}
	}
}
