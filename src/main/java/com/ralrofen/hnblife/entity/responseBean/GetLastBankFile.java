/*
 * Extends BaseResponse with two file slots, each a content string and a last-modified string. The
 * slots are independent, and each getter and setter touches only its own field. Updating
 * file1Content leaves file1LastModified unchanged until that is set separately.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class GetLastBankFile extends BaseResponse{
	
	private String file1Content;
	private String file1LastModified;
	private String file2Content;
	private String file2LastModified;
	public String getFile1Content() {
		return file1Content;
	}
	public String getFile1LastModified() {
		return file1LastModified;
	}
	public String getFile2Content() {
		return file2Content;
	}
	public String getFile2LastModified() {
		return file2LastModified;
	}
	public void setFile1Content(String file1Content) {
		this.file1Content = file1Content;
	}
	public void setFile1LastModified(String file1LastModified) {
		this.file1LastModified = file1LastModified;
	}
	public void setFile2Content(String file2Content) {
		this.file2Content = file2Content;
	}
	public void setFile2LastModified(String file2LastModified) {
		this.file2LastModified = file2LastModified;
	}

}
