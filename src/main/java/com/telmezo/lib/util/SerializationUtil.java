/*
 * Converts objects to and from Java serialization bytes, with a Base64 text form on top:
 * serializeBase64 runs serializeByte and then encodes, and deserializeBase64 decodes with NO_WRAP
 * and then runs deserializeByte. Every method catches its own exceptions, logs them through SLF4J
 * and returns null, so callers must check for null rather than catch.
 */
package com.telmezo.lib.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.LoggerFactory;

/**
 * Serialization utilities
 */
public abstract class SerializationUtil {
	
	/**
	 * Deserialize a base64 encoded string to an object
	 */
	public static Object deserializeBase64(String base64) {
		
		// A null input returns null without logging, so a null result can mean either no input or
		// a failure.
		if(base64 == null) {
			return null;
		}
		
		try {
			// NO_WRAP expects one unbroken Base64 string; malformed text makes decode throw
			// IllegalArgumentException, which the catch below handles like a deserialization
			// error.
			return SerializationUtil.deserializeByte(Base64.decode(base64, Base64.NO_WRAP));
			
		} catch(Exception e) {
			LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize base64 encoded object: " + e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * Deserialize an array of bytes to an object
	 */
	public static Object deserializeByte(byte[] bytes) {
		
		if(bytes == null) {
			return null;
		}
		
		try {
			// Corrupt bytes or a class that cannot be found at runtime end up in the catch.
			return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
			
		} catch(Exception e) {
			LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize object: " + e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * Serialize an object to a base64 encoded string
	 */
	public static String serializeBase64(Object object) {
		
		// When serialization fails, serialized is null and is passed on to the encoder unchanged.
		byte[] serialized = SerializationUtil.serializeByte(object);
		return Base64Util.encode(serialized);
	}
	
	/**
	 * Serialize an object to an array of bytes
	 */
	public static byte[] serializeByte(Object object) {
		
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
			ObjectOutputStream objectOutput = new ObjectOutputStream(byteArrayOutputStream);
			objectOutput.writeObject(object);
			
			return byteArrayOutputStream.toByteArray();
			
		} catch(Exception e) {
			LoggerFactory.getLogger(SerializationUtil.class).error(String.format("Unable to serialize object of class %s: %s", object.getClass().getName(), e.getMessage()), e);
		}
		
		return null;
	}
}
