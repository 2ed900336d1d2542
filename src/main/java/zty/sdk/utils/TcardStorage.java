/*
 * Reads and writes whole UTF-8 text files in the root of external storage. readData returns null
 * when the file does not exist. writeData replaces any existing content.
 */
package zty.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写外部存储（T 卡）根目录下的文件
 */
public class TcardStorage {

	public static String readData(String fileName) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from file.length() up front. The loop fills it, stops early at
			// end of stream, and only the bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeData(String data, String fileName) throws IOException {
		// FileOutputStream without append truncates an existing file, so old content never
		// survives a shorter write.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
