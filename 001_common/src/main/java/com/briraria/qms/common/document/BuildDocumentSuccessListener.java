/*
 * Holds the outcome of a document export and the PDF and RTF file paths that were written.
 */
package com.briraria.qms.common.document;

public interface BuildDocumentSuccessListener {

	public abstract void success(boolean success);

	public abstract boolean isSuccess();

	public abstract void setPdfPath(String path);

	public abstract void setRtfPath(String path);

	public abstract String getPdfPath();

	public abstract String getRtfPath();

}
