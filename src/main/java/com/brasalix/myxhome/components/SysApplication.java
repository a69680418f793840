/*
 * Declares an empty public class with no fields or methods.
 */
package com.brasalix.myxhome.components;

public class SysApplication {

}
