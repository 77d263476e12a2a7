/*
 * A plain holder filled through setters with a scanned file's length, path, name and the File
 * itself; the length, path and name have getters, while the File has only a setter.
 */
package com.garbelor.stbusb.bean;

import java.io.File;

/** A file found while scanning a folder. */
public class FileBean {
	private long fileLength;
	private String path;
	private String fileName;
	private File file;

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
