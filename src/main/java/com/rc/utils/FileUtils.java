/*
 * Reads and writes whole files as UTF-8 text, and deletes files.
 */
package com.rc.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写
 */
public class FileUtils {

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	public static void writeFile(String content, String path) throws IOException {
		// Creates the file, or truncates it if it exists.
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A null path deletes nothing.
	 */
	public static boolean delFile(String path) {
		// Also false when the file is absent or cannot be deleted.
		return path != null && new File(path).delete();
	}
}
