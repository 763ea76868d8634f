/*
 * Fixed set of error kinds, each pairing a six-digit numeric code string with a short English
 * message, both read back unchanged through getCode and getMessage.
 */
package com.gardanex;

public enum ErrorCode {
    PARAM_HAS_NULL("100100", "param has null"),
	KEY_NUM_IS_ERROE("100101", "key num is error"),
	IMAGE_PATH_IS_ERROE("100102", "image path is error"),
	IMAGE_DATA_IS_ERROE("100103", "image data is error"),
	IMAGE_PROCESS_IS_ERROE("101000", "image process is error"),
	IMAGE_DATA_SIZE_IS_ERROE("101001", "image data size is error"),
	IMAGE_SIZE_IS_ERROE("101002", "image size is error");
	

	private ErrorCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	private String code;
	private String message;
	

	public final String getMessage() {
		return message;
	}

	public final String getCode() {
		return code;
	}
	
	
}
