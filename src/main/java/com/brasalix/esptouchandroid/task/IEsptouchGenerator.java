package com.brasalix.esptouchandroid.task;

/**
 * Esptouch protocol generator.
 * Single broadcast data, put the data in GuideCode,DataCode into a array and transmission.
 */
public interface IEsptouchGenerator {
	byte[][] getGCBytes2();
	byte[][] getDCBytes2();
}
