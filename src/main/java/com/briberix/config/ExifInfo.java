/*
 * Holds one photo's EXIF details as eighteen public String fields, each null until assigned;
 * toString joins every field into one text for logging.
 */
package com.briberix.config;

public class ExifInfo {

	public String raw_height;

	public String raw_width;

	public String height;

	public String width;

	public String ISO;

	public String shutter;

	public  String aperture;

	public String focal_len;

	public  String timestamp;

	public String shot_order;

	public  String exposure_bias;

	public  String exposure_program;

	public  String metering_mode;

	public  String gpsdata;

	public  String desc;

	public  String artist;

	public  String filename;

	public  String model;

	@Override
	public String toString() {
		// Pairs are appended with no separator between them, and null fields print as "null", so
		// the output reads like "raw_height :nullraw_width:null"; filename and model use ": " with
		// a space, while the other fields use ":".
		StringBuffer buff =   new StringBuffer();
		buff.append("raw_height :" + raw_height);
		buff.append("raw_width:" + raw_width);
		buff.append("height:" + height);
		buff.append("width:" + width);
		buff.append("ISO:" + ISO);
		buff.append("shutter:" + shutter);
		buff.append("aperture:" + aperture);
		buff.append("focal_len:" + focal_len);
		buff.append("timestamp:" + timestamp);
		buff.append("shot_order:" + shot_order);
		buff.append("exposure_bias:" + exposure_bias);
		buff.append("exposure_program:" + exposure_program);
		buff.append("metering_mode:" + metering_mode);
		buff.append("gpsdata:" + gpsdata);
		buff.append("desc:" + desc);
		buff.append("artist:" + artist);
		buff.append("filename: " + filename);
		buff.append("model: " + model);
		return buff.toString();
	}
}
