/*
 * Models SEOS credential metadata as a sequence of context-tagged DER fields. The Builder gathers
 * field values plus a Format whose tag offset shifts every tag number. encodeContent writes the
 * fields in ascending tag order with implicit tagging, and Parser.parseContent reads such a stream
 * back, subtracts the same offset to identify each field and fills a new Builder. Dates travel as
 * UTC times and come back as UTC Calendars with minute precision. Encoder and parser must use the
 * same Format, or each tag lands one field off.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.mobilekeys.common.tools.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.util.Strings;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Used to parse and create SEOS Credential Metadata.
 */
public class StandardMetadata implements MetadataFormat {

	/**
	 * In a UTC time string, year, month, day, hour and minute each take exactly two digits.
	 */
	private static final int DER_UTC_TIME_FIELD_LENGTH = 2;
	/**
	 * Used to turn the raw octets of an implicitly tagged date back into text.
	 */
	static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * Base tag numbers. The tag written is base plus the Format offset, so ISSUER_TAG 7 is written
	 * as context tag 6 under SEOS_TSM.
	 */
	private static final int CREDENTIAL_TYPE_TAG = 1;
	private static final int EXTERNAL_ID_TAG = 2;
	private static final int LABEL_TAG = 3;
	private static final int BEGIN_DATE_TAG = 4;
	private static final int END_DATE_TAG = 5;
	private static final int CONFIG_URL_TAG = 6;
	private static final int ISSUER_TAG = 7;
	private static final int TYPE_TAG = 8;
	private static final int CARD_NUMBER_TAG = 9;
	private static final int READBACK_URL_TAG = 10;

	/**
	 * Starts from the current UTC time, overwrites the given fields and zeroes seconds and
	 * milliseconds. month is zero-based, as Calendar.MONTH expects, so 0 means January.
	 */
	static Calendar createCalendar(int year, int month, int dateOfMonth, int hourOfDay,
			int minute) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dateOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private byte credentialType;
	private String externalId;
	private String label;
	private Calendar beginDate;
	private Calendar endDate;
	private String configUrl;
	private String issuer;
	private String type;
	private String cardNumber;
	private String readbackUrl;
	/**
	 * Added to every base tag when encoding; it comes from the Format given to the Builder.
	 */
	private int tagOffset;

	StandardMetadata(byte credentialType, String externalId, String label, Calendar beginDate,
			Calendar endDate, String configUrl, String issuer, String type, String cardNumber,
			String readbackUrl, int tagOffset) {

		this.credentialType = credentialType;
		this.externalId = externalId;
		this.label = label;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.configUrl = configUrl;
		this.issuer = issuer;
		this.type = type;
		this.cardNumber = cardNumber;
		this.readbackUrl = readbackUrl;
		this.tagOffset = tagOffset;
	}

	/**
	 * Turns null into an empty string, so mandatory text fields are still written when unset.
	 */
	private String nullSafeString(String str) {
		return str == null ? "" : str;
	}

	public Calendar beginDate() {
		return beginDate;
	}

	public String cardNumber() {
		return cardNumber;
	}

	public String configUrl() {
		return configUrl;
	}

	public byte credentialType() {
		return credentialType;
	}

	@Override
	public byte[] encodeContent() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ASN1OutputStream dos = ASN1OutputStream.create(os, ASN1Encoding.DER);
			// false selects implicit tagging: the context tag replaces the inner type's own tag,
			// so only the raw content octets follow it.
			dos.writeObject(new DERTaggedObject(false, tagOffset + CREDENTIAL_TYPE_TAG,
					new ASN1Integer(credentialType)));
			dos.writeObject(new DERTaggedObject(false, tagOffset + EXTERNAL_ID_TAG,
					new DERVisibleString(nullSafeString(externalId))));
			if (!StringUtils.isEmpty(label)) {
				dos.writeObject(new DERTaggedObject(false, tagOffset + LABEL_TAG, new DERVisibleString(
						nullSafeString(label))));
			}
			if (beginDate != null) {
				// The DERUTCTime is built from the calendar's instant, so the Calendar's time zone
				// does not change the encoded value.
				dos.writeObject(new DERTaggedObject(false, tagOffset + BEGIN_DATE_TAG, new DERUTCTime(beginDate
						.getTime())));
			}
			if (endDate != null) {
				dos.writeObject(new DERTaggedObject(false, tagOffset + END_DATE_TAG, new DERUTCTime(endDate
						.getTime())));
			}
			if (!StringUtils.isEmpty(configUrl)) {
				// URLs are encoded as PrintableString, while the other text fields use
				// VisibleString.
				dos.writeObject(new DERTaggedObject(false, tagOffset + CONFIG_URL_TAG,
						new DERPrintableString(nullSafeString(configUrl))));
			}
			dos.writeObject(new DERTaggedObject(false, tagOffset + ISSUER_TAG, new DERVisibleString(
					nullSafeString(issuer))));
			dos.writeObject(new DERTaggedObject(false, tagOffset + TYPE_TAG, new DERVisibleString(
					nullSafeString(type))));
			if (!StringUtils.isEmpty(cardNumber)) {
				dos.writeObject(new DERTaggedObject(false, tagOffset + CARD_NUMBER_TAG, new DERVisibleString(
						nullSafeString(cardNumber))));
			}
			if (!StringUtils.isEmpty(readbackUrl)) {
				dos.writeObject(new DERTaggedObject(false, tagOffset + READBACK_URL_TAG,
						new DERPrintableString(nullSafeString(readbackUrl))));
			}

			return os.toByteArray();
		} catch (IOException e) {
			// Any IOException from the writer surfaces as an unchecked IllegalStateException.
			throw new IllegalStateException("Failed to DER encode metadata", e);
		}
	}

	public Calendar endDate() {
		return endDate;
	}

	public String externalId() {
		return externalId;
	}

	public String issuer() {
		return issuer;
	}

	public String label() {
		return label;
	}

	public String readbackUrl() {
		return readbackUrl;
	}

	public String type() {
		return type;
	}

	/**
	 * Fields never set stay null, or 0 for credentialType, and pass straight into the metadata.
	 */
	public static class Builder {

		/**
		 * Fixed when the Builder is created, so a Builder cannot switch Format afterwards.
		 */
		private final int tagOffset;
		private byte credentialType;
		private String externalId;
		private String label;
		private Calendar beginDate;
		private Calendar endDate;
		private String configUrl;
		private String issuer;
		private String type;
		private String cardNumber;
		private String readbackUrl;

		public Builder(Format format) {
			this.tagOffset = format.tagOffset();
		}

		public StandardMetadata build() {
			return new StandardMetadata(credentialType,
					externalId,
					label,
					beginDate,
					endDate,
					configUrl,
					issuer,
					type,
					cardNumber,
					readbackUrl,
					tagOffset);
		}

		public Builder withBeginDate(Calendar beginDate) {
			this.beginDate = beginDate;
			return this;
		}

		public Builder withCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
			return this;
		}

		public Builder withConfigUrl(String configUrl) {
			this.configUrl = configUrl;
			return this;
		}

		public Builder withCredentialType(byte credentialType) {
			this.credentialType = credentialType;
			return this;
		}

		public Builder withEndDate(Calendar endDate) {
			this.endDate = endDate;
			return this;
		}

		public Builder withExternalId(String externalId) {
			this.externalId = externalId;
			return this;
		}

		public Builder withIssuer(String issuer) {
			this.issuer = issuer;
			return this;
		}

		public Builder withLabel(String label) {
			this.label = label;
			return this;
		}

		public Builder withReadbackUrl(String readbackUrl) {
			this.readbackUrl = readbackUrl;
			return this;
		}

		public Builder withType(String type) {
			this.type = type;
			return this;
		}
	}

	/**
	 * Implementations conforming to the formatting specified in the specification differ by an
	 * offset to the tag values.
	 *
	 */
	public enum Format {

		/**
		 * Under SPECIFICATION the tags are 1 to 10; under SEOS_TSM they are 0 to 9.
		 */
		SPECIFICATION(0),
		SEOS_TSM(-1);

		private final int tagOffset;

		private Format(int tagOffset) {
			this.tagOffset = tagOffset;
		}

		int tagOffset() {
			return tagOffset;
		}
	}

	/**
	 * May throw SeosException if the arguments to parse does not conform to the
	 * specified metadata format.
	 * 
	 */
	public static class Parser implements MetadataFormat.Parser<StandardMetadata> {

		private Format format;

		public Parser(Format format) {
			this.format = format;
		}

		/**
		 * Parses the two digits starting at index, so for the digits "9912", index 2 gives 12.
		 */
		private int nextInt(String utcTimeDigits, int index) {
			int end = index + StandardMetadata.DER_UTC_TIME_FIELD_LENGTH;
			return Integer.parseInt(utcTimeDigits.substring(index, end));
		}

		/**
		 * Only the first ten characters are read, as year, month, day, hour and minute. The year
		 * is always placed in 2000 to 2099, so 07 becomes 2007, and the month is reduced by one
		 * for Calendar, so 03 becomes 2. Any seconds are dropped and set to 0.
		 */
		private Calendar parseDerUtcTime(DERUTCTime derUtcTime) {
			String derUtcTimeString = derUtcTime.getTime();
			// Each later argument advances i by two before reading, which works because Java
			// evaluates arguments left to right.
			int i = 0;

			return StandardMetadata.createCalendar(
					nextInt(derUtcTimeString, i) + 2000,
					nextInt(derUtcTimeString, i += StandardMetadata.DER_UTC_TIME_FIELD_LENGTH) - 1,
					nextInt(derUtcTimeString, i += StandardMetadata.DER_UTC_TIME_FIELD_LENGTH),
					nextInt(derUtcTimeString, i += StandardMetadata.DER_UTC_TIME_FIELD_LENGTH),
					nextInt(derUtcTimeString, i += StandardMetadata.DER_UTC_TIME_FIELD_LENGTH));
		}

		private void readMetadataField(Builder metadata, ASN1TaggedObject taggedObject,
				DEROctetString derValue) {
			// Removing the format's offset turns the tag read from the stream back into a base
			// tag. Tags that match no field reach default and are skipped.
			switch (taggedObject.getTagNo() - format.tagOffset()) {
			case CREDENTIAL_TYPE_TAG:
				// A byte always encodes as one two's-complement integer octet, so the first octet
				// is the whole value; for example, -1 arrives as 0xFF. An empty value throws
				// ArrayIndexOutOfBoundsException here.
				metadata.withCredentialType(derValue.getOctets()[0]);
				break;
			case EXTERNAL_ID_TAG:
				metadata.withExternalId(visibleStringValue(derValue));
				break;
			case LABEL_TAG:
				metadata.withLabel(visibleStringValue(derValue));
				break;
			case BEGIN_DATE_TAG:
				// Implicit tagging removed the UTCTime type, so the octets are decoded as text and
				// wrapped in a DERUTCTime again before the digits are parsed.
				metadata.withBeginDate(parseDerUtcTime(new DERUTCTime(
						new String(derValue.getOctets(), StandardMetadata.CHARSET))));
				break;
			case END_DATE_TAG:
				metadata.withEndDate(parseDerUtcTime(new DERUTCTime(
						new String(derValue.getOctets(), StandardMetadata.CHARSET))));
				break;
			case CONFIG_URL_TAG:
				// The PrintableString URL is read back with the same byte-to-text conversion as
				// the visible strings.
				metadata.withConfigUrl(Strings.fromByteArray(derValue.getOctets()));
				break;
			case ISSUER_TAG:
				metadata.withIssuer(visibleStringValue(derValue));
				break;
			case TYPE_TAG:
				metadata.withType(visibleStringValue(derValue));
				break;
			case CARD_NUMBER_TAG:
				metadata.withCardNumber(visibleStringValue(derValue));
				break;
			case READBACK_URL_TAG:
				metadata.withReadbackUrl(Strings.fromByteArray(derValue.getOctets()));
				break;
			default:
				break;
			}
		}

		private String visibleStringValue(DEROctetString octetString) {
			return Strings.fromByteArray(octetString.getOctets());
		}

		@Override
		public StandardMetadata parseContent(byte[] metadata) {
			ASN1InputStream in = null;
			// The Builder gets the same format, so the rebuilt metadata encodes with the offset it
			// was parsed with.
			Builder mb = new Builder(format);
			try {
				in = new ASN1InputStream(metadata);

				// Reads tagged objects until readObject returns null at the end of input. An
				// object that is not tagged, or whose base is not an octet string, fails with
				// ClassCastException rather than SeosException.
				for (;;) {
					ASN1TaggedObject dto = (ASN1TaggedObject) in.readObject();

					if (dto == null) {
						break;
					}
					// With implicit tagging the stream cannot know the inner type, so each field's
					// content is taken as an octet string.
					DEROctetString derValue = (DEROctetString) dto.getBaseObject();

					readMetadataField(mb, dto, derValue);
				}
			} catch (IOException e) {
				// The whole input is included in the message as hex.
				throw new SeosException("Failed to read metadata from stream, data: " + HexUtils.toHex(metadata), e);
			} finally {
				// The stream is closed on every path, and a failure while closing is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// Ignored
					}
				}
			}

			// Fields missing from the input stay null, or 0 for credential type, and a repeated
			// tag keeps its last value.
			return mb.build();
		}
	}
}
