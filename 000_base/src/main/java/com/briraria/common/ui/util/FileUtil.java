/*
 * Copies a serial blob's bytes into a file, replacing any existing file at that path.
 */
package com.briraria.common.ui.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 把大字段的内容写入文件（覆盖），返回该文件
	 */
	public static File coverBlob2File(File file, SerialBlob blob) throws IOException, SQLException {
		InputStream in = blob.getBinaryStream();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			// Closing in finally releases the stream even when the copy fails, and the IOException
			// still reaches the caller.
			in.close();
		}
		return file;
	}
}
