package com.welrelio.iewriting;

/**
 * Stand-in: the lesson and question content is hidden from readers in this app, and this class
 * decodes none of it. decrypt returns no text for any input.
 */
public class MyEncryptor {

	/**
	 * Returns "" for every input and never throws, so each page comes out empty.
	 */
	public String decrypt(String encrypted, String key) throws Exception {
		return "";
	}
}
