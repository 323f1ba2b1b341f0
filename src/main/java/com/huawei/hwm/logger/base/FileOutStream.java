/*
 * Opens a file for UTF-8 text, in append or truncate mode, and writes newline-terminated lines to
 * it. A failed open leaves out_ null, and println and close then do nothing.
 */
package com.huawei.hwm.logger.base;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes lines to a file in UTF-8. An I/O error loses the line and throws nothing.
 */
public class FileOutStream {

	private Writer out_;

	public FileOutStream(String _file, boolean _append) {
		try {
			out_ = new OutputStreamWriter(new FileOutputStream(_file, _append), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A null writer marks the stream as unusable, and every later call checks for it.
			out_ = null;
		}
	}

	public void println(String _s) {
		if (out_ == null)
			return;

		try {
			out_.write(_s + "\n");
		} catch (IOException e) {
			// the line is lost
		}
	}

	public void close() {
		if (out_ == null)
			return;

		try {
			out_.close();
		} catch (IOException e) {
			// nothing more to write
		}
		// Clearing the writer makes a second close, and any later println, do nothing.
		out_ = null;
	}
}
