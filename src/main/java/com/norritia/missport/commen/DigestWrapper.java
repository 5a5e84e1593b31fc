/*
 * Abstraction over hashing text to an MD5 string, implemented by DigestWrapperImpl.
 */
package com.norritia.missport.commen;

public interface DigestWrapper {
	String generateMd5(String text);
}
