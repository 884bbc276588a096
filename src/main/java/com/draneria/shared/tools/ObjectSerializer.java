package com.draneria.shared.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stores Serializable objects in blob columns. */
public final class ObjectSerializer {

	private static final Logger log = LoggerFactory.getLogger(ObjectSerializer.class);

	private ObjectSerializer() {
	}

	/** The object's bytes; null for null, or when the object cannot be written. */
	public static byte[] serialize(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			log.error("Could not serialize " + object.getClass().getName(), e);
			return null;
		}
	}

	/** The object that serialize() wrote; null for no bytes, or bytes that cannot be read. */
	public static Object deserialize(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			log.error("Could not deserialize", e);
			return null;
		}
	}
}
