/*
 * Copies a bundled image asset into the given file in 8192-byte chunks. Any IOException from
 * opening or copying is logged rather than thrown.
 */
package de.solnoTia.android;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ImageAssetCopier implements Runnable {

	final File file;
	final ArchivActivity activity;

	public void run() {
		InputStream is;
		try {
			is = activity.getAssets().open("Universal Image Loader @#&=+-_.,!()~'%20.png");
			OutputStream os;
			try {
				os = new FileOutputStream(file);
			} catch (IOException e) {
				// The input stream is closed before rethrowing, so a failed output open does not
				// leave it open.
				is.close();
				throw e;
			}
	        byte[] data = new byte[8192];
	        try {
	            for (int read = 0; (read = is.read(data)) != -1; os.write(data, 0, read));
	        }
	        finally {
	            os.flush();
	            os.close();
	            is.close();
	        }
		} catch (IOException e) {
		    L.e("Can't copy test image onto SD card");
		}
	}

	ImageAssetCopier(ArchivActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}
}
