/*
 * Supplies the same code data as a char array and as bytes.
 */
package com.brasalix.esptouchandroid.task;

public interface ICodeData {

	char[] getU8s();

	byte[] getBytes();
}
