package com.draneria.shared.tools;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Turns the server's HTML texts into plain text, and reads the texts shipped as raw resources. */
public final class HtmlUtils {

	private static final Logger log = LoggerFactory.getLogger(HtmlUtils.class);

	private HtmlUtils() {
	}

	/** The text without its markup: HTML is rendered, text that is already styled keeps its words. */
	public static String toPlainText(CharSequence text) {
		if (text == null) {
			return null;
		}
		if (text instanceof Spanned) {
			return text.toString();
		}
		return Html.fromHtml(text.toString()).toString();
	}

	public static String stripHtml(CharSequence text) {
		return text == null ? null : Html.fromHtml(text.toString()).toString();
	}

	/** HTML rendered to its text, with the object replacement marks of images left out. */
	public static String clean(String html) {
		if (html == null) {
			return null;
		}
		return Html.fromHtml(html).toString().replace("\uFFFC", "");
	}

	/** Compares two texts; null sorts first. */
	public static int compareStrings(String first, String second) {
		if (first == null) {
			return second == null ? 0 : -1;
		}
		return second == null ? 1 : first.compareTo(second);
	}

	/** A raw resource's text in the given charset; null when it cannot be read. */
	public static String readResource(Context context, int resourceId, String charsetName) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resourceId);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return new String(bytes.toByteArray(), charsetName);
		} catch (IOException | RuntimeException e) {
			log.error("Could not read resource " + resourceId, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing left to read
				}
			}
		}
	}

	/** A raw resource's UTF-8 text; null when it cannot be read. */
	public static String readResourceText(Context context, int resourceId) {
		return readResource(context, resourceId, "UTF-8");
	}
}
