/*
 * Models a stored credit card: number, last four digits, a year-month expiry, security code, a
 * preferred flag, type and purpose, alias, holder name and links. It is filled from JSON by the
 * SerializedName keys or built through the public constructor and setters. It moves across Android
 * components as a Parcel, where the reading constructor and writeToParcel keep one field order,
 * with the mTemporaryCreatedCardForValhalla flag written last. Two checks read the fields:
 * isExpired compares the expiry year and month with today, and isAccepted looks for the card's
 * type code among the credit card types of a list of accepted payment methods.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.products.response.ProductsAcceptedPaymentMethods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CreditCard extends BaseModel implements Parcelable
{
	@SerializedName("id")
	private String id;

	@SerializedName("href")
	private String href;

	@SerializedName("number")
	private String number;

	@SerializedName("lastFourDigits")
	private String lastFourDigits;

	@SerializedName("expiryDate")
	private String expiryDate;

	@SerializedName("cvvCode")
	private String cvvCode;

	/**
	 * This is a Boolean object rather than a primitive, so preferred can be null. writeValue and
	 * readValue keep null distinct from false across a Parcel.
	 */
	@SerializedName("preferred")
	private Boolean preferred;

	@SerializedName("type")
	private Type type;

	@SerializedName("purpose")
	private Type purpose;

	@SerializedName("alias")
	private String alias;

	@SerializedName("cardHolderName")
	private String cardHolderName;

	@SerializedName("links")
	private List<InternalLink> links = new ArrayList<InternalLink>();

	/**
	 * This flag has no SerializedName key. It starts false, is changed only by its setter, and is
	 * carried as the last int in the Parcel.
	 */
	private boolean mTemporaryCreatedCardForValhalla = false;

	public static final String CODE_DISCOVER = "R";
	public static final String CODE_VISA = "V";
	public static final String CODE_VISA_VALHALLA = "VI";
	public static final String CODE_AMERICAN_EXPRESS = "A";
	public static final String CODE_MASTERCARD = "M";
	public static final String CODE_DINERS_CLUB = "D";
	public static final String CODE_MARRIOTT_REWARDS_VISA = "MR";
	public static final String CODE_AIR_PLUS = "P";
	public static final String CODE_ENROUTE = "E";
	public static final String CODE_CARTE_BLANCHE = "C";
	public static final String CODE_CHINA_UNIONPAY = "UP";
	public static final String CODE_JAPANESE_CREDIT_BUREAU = "J";

	/**
	 * isExpired parses expiryDate with this pattern, so the value is expected as a four-digit
	 * year, a dash and a two-digit month.
	 */
	public static final String DATE_FORMAT_EXPIRY = "yyyy-MM";
	public static final String EXPIRY_DATE_DISPLAY_FORMAT = "MM/yy";

	/**
	 * Tag under which isExpired logs parse failures.
	 */
	private static final String TAG = CreditCard.class.getSimpleName();

	/**
	 * Stores each argument as given, including the links list object itself, so a null links
	 * argument leaves links null. The temporary flag keeps its false default.
	 */
	public CreditCard(String id, String href, String number, String lastFourDigits, String expiryDate, String cvvCode, Boolean preferred, Type type, Type purpose, String alias, String cardHolderName, List<InternalLink> links)
	{
		super();
		this.id = id;
		this.href = href;
		this.number = number;
		this.lastFourDigits = lastFourDigits;
		this.expiryDate = expiryDate;
		this.cvvCode = cvvCode;
		this.preferred = preferred;
		this.type = type;
		this.purpose = purpose;
		this.alias = alias;
		this.cardHolderName = cardHolderName;
		this.links = links;
	}

	protected CreditCard(Parcel in)
	{
		this.id = in.readString();
		this.href = in.readString();
		this.number = in.readString();
		this.lastFourDigits = in.readString();
		this.expiryDate = in.readString();
		this.cvvCode = in.readString();
		// readValue returns the Boolean that writeValue stored, or null when preferred was null.
		this.preferred = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.type = in.readParcelable(Type.class.getClassLoader());
		this.purpose = in.readParcelable(Type.class.getClassLoader());
		this.alias = in.readString();
		this.cardHolderName = in.readString();
		in.readList(this.links, InternalLink.class.getClassLoader());
		// Read last, to match the int that writeToParcel writes after links.
		this.mTemporaryCreatedCardForValhalla = (in.readInt() == 1) ? true : false;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.href);
		dest.writeString(this.number);
		dest.writeString(this.lastFourDigits);
		dest.writeString(this.expiryDate);
		dest.writeString(this.cvvCode);
		dest.writeValue(this.preferred);
		dest.writeParcelable(this.type, flags);
		dest.writeParcelable(this.purpose, flags);
		dest.writeString(this.alias);
		dest.writeString(this.cardHolderName);
		dest.writeList(this.links);
		// Must remain the final write, so that the reading constructor can find it after the links
		// list.
		dest.writeInt(mTemporaryCreatedCardForValhalla ? 1 : 0);
	}

	public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>()
	{
		public CreditCard createFromParcel(Parcel source)
		{
			return new CreditCard(source);
		}

		public CreditCard[] newArray(int size)
		{
			return new CreditCard[size];
		}
	};

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the href
	 */
	public String getHref()
	{
		return href;
	}

	/**
	 * @return the number
	 */
	public String getNumber()
	{
		return number;
	}

	/**
	 * @return the lastFourDigits
	 */
	public String getLastFourDigits()
	{
		return lastFourDigits;
	}

	/**
	 * @return the expiryDate
	 */
	public String getExpiryDate()
	{
		return expiryDate;
	}

	/**
	 * @return the cvvCode
	 */
	public String getCvvCode()
	{
		return cvvCode;
	}

	/**
	 * @return the preferred
	 */
	public Boolean getPreferred()
	{
		return preferred;
	}

	/**
	 * @return the type
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * @return the purpose
	 */
	public Type getPurpose()
	{
		return purpose;
	}

	/**
	 * @return the alias
	 */
	public String getAlias()
	{
		return alias;
	}

	/**
	 * @return the cardHolderName
	 */
	public String getCardHolderName()
	{
		return cardHolderName;
	}

	/**
	 * @return the links
	 */
	public List<InternalLink> getLinks()
	{
		return links;
	}

	/**
	 * @return mTemporaryCreatedCardForValhalla
	 */
	public boolean isTemporaryCreatedCardForValhalla()
	{
		return mTemporaryCreatedCardForValhalla;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @param href the href to set
	 */
	public void setHref(String href)
	{
		this.href = href;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number)
	{
		this.number = number;
	}

	/**
	 * @param lastFourDigits the lastFourDigits to set
	 */
	public void setLastFourDigits(String lastFourDigits)
	{
		this.lastFourDigits = lastFourDigits;
	}

	/**
	 * @param expiryDate the expiryDate to set
	 */
	public void setExpiryDate(String expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	/**
	 * @param cvvCode the cvvCode to set
	 */
	public void setCvvCode(String cvvCode)
	{
		this.cvvCode = cvvCode;
	}

	/**
	 * @param preferred the preferred to set
	 */
	public void setPreferred(Boolean preferred)
	{
		this.preferred = preferred;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Type type)
	{
		this.type = type;
	}

	/**
	 * @param purpose the purpose to set
	 */
	public void setPurpose(Type purpose)
	{
		this.purpose = purpose;
	}

	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	/**
	 * @param cardHolderName the cardHolderName to set
	 */
	public void setCardHolderName(String cardHolderName)
	{
		this.cardHolderName = cardHolderName;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(List<InternalLink> links)
	{
		this.links = links;
	}

	/**
	 * @param temporaryCreatedCardForValhalla the truth on whether or not the card was created for Valhalla to set
	 */
	public void setTemporaryCreatedCardForValhalla(
			boolean temporaryCreatedCardForValhalla)
	{
		this.mTemporaryCreatedCardForValhalla = temporaryCreatedCardForValhalla;
	}

	/**
	 * @return boolean on whether or not the credit card is expired.
	 */
	public boolean isExpired()
	{
		// Starts as expired. Only the branches below that find the expiry month at or after the
		// current month clear the flag.
		boolean isExpired = true;
		try
		{
			// a missing expiry date leaves the card counted as expired.
			if (getExpiryDate() != null && getExpiryDate().isEmpty() == false)
			{
				// A new SimpleDateFormat is built on each call. Parsing a year and month yields
				// the first day of that month in the default time zone.
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_EXPIRY);
				Date expiryDate = format.parse(getExpiryDate());

				Calendar expiryCalendar = Calendar.getInstance();
				expiryCalendar.setTime(expiryDate);

				Calendar todayCalendar = Calendar.getInstance();

				// Years are compared first: an earlier year means expired. For example, if today
				// falls in month index 4 of year Y, an expiry in year Y with month index 4 is
				// still valid, month index 3 is expired, and any month of year Y+1 is valid.
				if (expiryCalendar.get(Calendar.YEAR) >= todayCalendar.get(Calendar.YEAR))
				{
					if (expiryCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))
					{
						// Both sides use Calendar's zero-based months, so the comparison lines up
						// without adjustment.
						if (expiryCalendar.get(Calendar.MONTH) >= todayCalendar.get(Calendar.MONTH))
						{
							isExpired = false;
						}
					} // don't have to worry about the month, it's greater than anyway.
					else
					{
						isExpired = false;
					}
				}
			}
		}
		catch (ParseException e)
		{
			Log2.error(TAG, "Parse exception checking if CreditCard is expired.  ", e);
			// A value that does not fit the pattern is logged and then counted as not expired, the
			// opposite of the missing-date case.
			isExpired = false;
		}

		return isExpired;
	}

	/**
	 * Returns true as soon as any accepted payment method lists a credit card type whose code
	 * matches this card's type code, ignoring case. A null type, a null list or an empty list
	 * gives false.
	 */
	public boolean isAccepted(List<ProductsAcceptedPaymentMethods> acceptedPaymentMethods)
	{
		boolean isAccepted = false;
		// Sanity check in case someone makes a mistake.
		if (getType() != null && acceptedPaymentMethods != null)
		{
			// The label lets the first match leave both the inner and outer loops at once, so the
			// remaining methods are not scanned.
			A:
			for (ProductsAcceptedPaymentMethods paymentMethods : acceptedPaymentMethods)
			{
				// Payment methods without a credit card list are skipped rather than causing a
				// failure.
				if (paymentMethods.getCreditCardList() != null)
				{
					for (Type creditCardType : paymentMethods.getCreditCardList())
					{
						// StringUtils.equalsIgnoreCase treats two null codes as equal, so a type
						// with no code matches an accepted type with no code. It also treats "v"
						// and "V" as a match.
						if (StringUtils.equalsIgnoreCase(creditCardType.getCode(), getType().getCode()))
						{
							isAccepted = true;
							break A;
						}
					}
				}
			}
		}

		return isAccepted;
	}
}
