/*
 * Reads an entire input stream into memory and decodes it as UTF-8.
 */
package com.telvetix.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonUtil {

	/**
	 * 把输入流按 UTF-8 读成字符串，读完后关闭流
	 */
	public static String ConvertStream2Json(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			// Copies in 4096-byte chunks until read returns -1; decoding runs once at the end, so
			// multi-byte characters split across chunks stay whole.
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			inputStream.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error the result is an empty string, not null.
			return "";
		}
	}
}
