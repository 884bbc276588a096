/*
 * Turns the trip key, which PipeFormat splits into numbered segments, and the stay, reservation,
 * property and rate responses from several services into the response models a client receives.
 * buildTripBookDetails is the main entry point. It fills one response object by calling the
 * private builders in turn. Each builder returns one section, usually as a list, and the include
 * string decides whether three of those sections are built. The stay-based builders find the
 * current reservation by matching each stay's confirmation number against segment 1 of the trip
 * key. The other public methods stand alone: they build property sections from an offline
 * PropertyInfoRow, stay details from a status response, and a rate category and rate preference
 * from rate codes.
 */
package com.pelridor.mrt.core.util;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.MultiStatus;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.Email;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.Name;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.RateCategory;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.MPGValhallaResStatusResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.SPGGetListOfSubmittedServiceRequestsResponse;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property.response.Summary;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.rates.response.Rate;
import com.pelridor.mrt.core.network.services.spg.rates.response.RoomRate;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.CurrencyOption;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.DigitalKeyStatus;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationBlock;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformationItem;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.Status;
import com.pelridor.mrt.core.network.services.trips.response.payment_methods.PaymentMethod;
import com.pelridor.mrt.core.network.services.trips.response.payment_methods.TripsPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Fee;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.TripsTotalPricingResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.ProductsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.trips.Properties;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.ui.common.BrandLookup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods and one constant; every builder makes its own result objects and its
 * own SimpleDateFormat instances, so no formatter or list is kept between calls.
 */
public class TripsResponseBuilder {

	/**
	 * Tag passed to Log2 for each error and debug message written when a parse below fails.
	 */
	private static final String logTag = TripsResponseBuilder.class.getSimpleName();

	/**
	 * Construct a Trips Book Details response from MPG calls
	 */
	public static GetTripBookDetailsResponse buildTripBookDetails(String tripsIncludes, String tripKey,
			SPGGetListOfSubmittedServiceRequestsResponse spgGetListOfSubmittedServiceRequestsResponse,
			MPGValhallaResStatusResponse mpgValhallaResStatusResponse,
			SPGUpcomingReservationsResponse spgUpcomingReservationsResponse,
			SPGPropertyResponse spgPropertyResponse, LookupType iso639_2Language, int spgGetListOfSubmittedServiceRequestsResponseHttpCode) {
		
		GetTripBookDetailsResponse getTripBookDetailsResponse = new GetTripBookDetailsResponse();
		
		// contains is a substring test on the whole include string, so this section is built
		// whenever the text appears anywhere, even inside a longer token; a null include string
		// throws here before anything is built.
		if (tripsIncludes.contains("trips.items.stay")) {
			getTripBookDetailsResponse.setTripsItemsStayResponse(buildItemsStay(mpgValhallaResStatusResponse));
		}

		if (tripsIncludes.contains("trips.guest-services")) {
			// When the service-request call returned no body, a multi-status entry under the id
			// trips.service-requests records that call's HTTP code as a string, e.g. 503 becomes
			// "503", so the client can tell this section failed.
			if (spgGetListOfSubmittedServiceRequestsResponse == null) {
				List<MultiStatus> multiStatuses = new ArrayList<MultiStatus>();
				MultiStatus multiStatus = new MultiStatus();
				multiStatus.setId("trips.service-requests");
				multiStatus.setStatus(String.valueOf(spgGetListOfSubmittedServiceRequestsResponseHttpCode));
				multiStatuses.add(multiStatus);
				getTripBookDetailsResponse.setMultiStatusList(multiStatuses);
			}
			// Both lists are set even with null inputs: guest services then becomes an empty list,
			// while service requests becomes null when the submitted-requests response is null.
			getTripBookDetailsResponse.setTripsGuestServiceList(buildGuestServices(mpgValhallaResStatusResponse));
			getTripBookDetailsResponse.setTripsServiceRequestList(buildServiceRequests(tripKey, spgGetListOfSubmittedServiceRequestsResponse));
		}
		
		// The response id is segment 1 of the trip key, the same value the payment and pricing
		// builders compare with each stay's confirmation number.
		getTripBookDetailsResponse.setId(PipeFormat.getSegment1(tripKey));
		// The sections from here down are built whatever the include string holds, except contact
		// information; each one reads the trip key and accepts null service responses.
		getTripBookDetailsResponse.setPropertiesList(buildPropertiesList(tripKey));
		getTripBookDetailsResponse.setProductsList(buildProductsList(tripKey));
		getTripBookDetailsResponse.setPropertyBasicInformationResponse(buildValhallaPropertyInfo(tripKey, spgPropertyResponse));
		getTripBookDetailsResponse.setTripsBasicInformationResponse(buildTripsBasicInformation(tripKey, mpgValhallaResStatusResponse));
		getTripBookDetailsResponse.setProductsBasicInformationResponse(buildProductsBasicInformation(tripKey, spgUpcomingReservationsResponse));
		getTripBookDetailsResponse.setTripsTotalPricingResponse(buildTotalPricing(tripKey, spgUpcomingReservationsResponse));
		getTripBookDetailsResponse.setTripsPaymentMethodsResponse(buildPaymentMethods(tripKey, spgUpcomingReservationsResponse, iso639_2Language));
		// buildPropertyContacts returns null when no property has a summary, which leaves this
		// field null rather than empty.
		if (tripsIncludes.contains("properties.contact-information")) {
			getTripBookDetailsResponse.setPropertyContactInformation(buildPropertyContacts(spgPropertyResponse));
		}
		getTripBookDetailsResponse.setTripsGuestResponse(buildGuests(tripKey));
		// Items is always one placeholder entry with a fixed id.
		getTripBookDetailsResponse.setItems(buildItems());

		return getTripBookDetailsResponse;
	}
	
	/**
	 * Construct a Property Basic Information from a PropertyInfoRow
	 */
	public static PropertyBasicInformation buildPropertyBasicInformation(PropertyInfoRow propertyInfoRow, String valhallaCode) {
		
		// Stays null when the row is null, so callers get null rather than an empty object.
		PropertyBasicInformation propertyBasicInformation = null;
		
		if (propertyInfoRow != null) {
			propertyBasicInformation = new PropertyBasicInformation();
			
			// A null or empty Valhalla code lets the row's Marsha code drive the id and link;
			// otherwise the Valhalla code does and the object is flagged as Valhalla. The id is
			// that code plus ".basic-information".
			if (StringUtils.isEmpty(valhallaCode)) {
				propertyBasicInformation.setId(propertyInfoRow.getMarshaCode() + ".basic-information");
				propertyBasicInformation.setLinks(Collections.singletonList(new Link(propertyInfoRow.getMarshaCode(), "properties")));
			} else {
				propertyBasicInformation.setIsValhalla(true);
				propertyBasicInformation.setId(valhallaCode + ".basic-information");
				propertyBasicInformation.setLinks(Collections.singletonList(new Link(valhallaCode, "properties")));
			}
			
			// The display name follows the JVM default locale's language, falling back to the US
			// language when the locale reports none.
			String nameLanguage = Locale.getDefault().getLanguage();
			if (StringUtils.isEmpty(nameLanguage)) {
				nameLanguage = Locale.US.getLanguage();
			}
			String hotelName = propertyInfoRow.getName();
			// For any language other than the US one ("en"), a local name is looked up under name_
			// plus the language code, e.g. name_fr for a French default locale; a missing map or
			// empty entry keeps the row's base name.
			if (!StringUtils.equalsIgnoreCase(nameLanguage, Locale.US.getLanguage())) {
				Map<String, String> localNames = propertyInfoRow.getLocalNames();
				if (localNames != null && StringUtils.isNotEmpty(localNames.get("name_" + nameLanguage))) {
					hotelName = localNames.get("name_" + nameLanguage);
				}
			}
			propertyBasicInformation.setName(hotelName);

			// Brand keeps the row's brand code and adds the display name BrandLookup returns for
			// that code.
			propertyBasicInformation.setBrand(new Brand(propertyInfoRow.getBrand(), BrandLookup.getBrandName(propertyInfoRow.getBrand())));
			
			// The three parses share one try block, so a bad latitude also skips longitude and
			// category; fields not reached stay unset and the object is still returned.
			try {
				propertyBasicInformation.setLatitude(Double.parseDouble(propertyInfoRow.getLatitude()));
				propertyBasicInformation.setLongitude(Double.parseDouble(propertyInfoRow.getLongitude()));
				propertyBasicInformation.setCategory(Integer.parseInt(propertyInfoRow.getCategory()));
			}
			catch (Exception ex) {
				Log2.error(logTag, "Exception parsing PropertyInfoRow Longitude/Latitude or Category", ex);
			}
		}
		
		return propertyBasicInformation;
	}

	/**
	 * Build a Property Primary Images
	 */
	public static PropertyPrimaryImages buildPrimaryImages(PropertyInfoRow propertyInfoRow,
			PropertyInfoManager propertyInfoManager, SPGPropertyConfigResponse spgPropertyConfigResponse, String valhallaCode) {
		
		// Both stay null when the row is null; image also stays null when the config lookup finds
		// nothing, and then no images list is set.
		PropertyPrimaryImages propertyPrimaryImages = null;
		Image image = null;

		if (propertyInfoRow != null) {
			propertyPrimaryImages = new PropertyPrimaryImages();

			// Id and link use the Valhalla code when one is given, else the row's Marsha code,
			// with the suffix .primary-images.
			if (StringUtils.isEmpty(valhallaCode)) {
				propertyPrimaryImages.setId(propertyInfoRow.getMarshaCode() + ".primary-images");
				propertyPrimaryImages.setLinks(Collections.singletonList(new Link(propertyInfoRow.getMarshaCode(), "properties")));
			} else {
				propertyPrimaryImages.setId(valhallaCode + ".primary-images");
				propertyPrimaryImages.setLinks(Collections.singletonList(new Link(valhallaCode, "properties")));
			}

			String imageURL = propertyInfoRow.getImageUrl();
			// The config lookup runs only when the row has no image URL and a config response
			// exists. It maps the Marsha code to a Property and asks propertyInfoManager for that
			// property's Valhalla image, so the manager must be non-null on this path. Every other
			// case, including a null config with an empty URL, builds an Image from the row's URL
			// with both extra values "0".
			if (spgPropertyConfigResponse != null && StringUtils.isEmpty(imageURL)) {
				Property property = spgPropertyConfigResponse.getMarshaProperty(propertyInfoRow.getMarshaCode());
				if (property != null) {
					image = propertyInfoManager.getImage(property.getValhallaCode());
				}
			} else {
				image = new Image(imageURL, "0", "0");
			}

			if (image != null) {
				// The name always comes from the Marsha code plus _main01_r, even when the id uses
				// a Valhalla code, and it replaces any name the looked-up image had.
				image.setName(propertyInfoRow.getMarshaCode() + "_main01_r");
				propertyPrimaryImages.setImages(Collections.singletonList(image));
			}
		}

		return propertyPrimaryImages;
	}
	
	/**
	 * Build Property Contact Information
	 */
	public static PropertyContactInformation buildPropertyContactInformation(PropertyInfoRow propertyInfoRow, String valhallaCode) {
		
		// A null row gives null; otherwise the object always gets an id, a link and an address.
		PropertyContactInformation propertyContactInformation = null;
		
		if (propertyInfoRow != null) {
			propertyContactInformation = new PropertyContactInformation();
			
			if (StringUtils.isEmpty(valhallaCode)) {
				propertyContactInformation.setId(propertyInfoRow.getMarshaCode() + ".contact-information");
				propertyContactInformation.setLinks(Collections.singletonList(new Link(propertyInfoRow.getMarshaCode(), "properties")));
			} else {
				propertyContactInformation.setId(valhallaCode + ".contact-information");
				propertyContactInformation.setLinks(Collections.singletonList(new Link(valhallaCode, "properties")));
			}
			
			// Only city, region code and country code come from the row; region and country sit in
			// the code slot of a Type whose other slots are null.
			Addresses addresses = new Addresses();
			addresses.setCity(propertyInfoRow.getCity());
			addresses.setStateProvince(new Type(null, propertyInfoRow.getRegion(), null, null, null));
			addresses.setCountry(new Type(null, propertyInfoRow.getCountryCode(), null, null, null));
			propertyContactInformation.setAddress(addresses);
			
			// Only the first stored phone is used, and only when non-empty; other numbers are
			// ignored and the contact list stays unset otherwise.
			if (propertyInfoRow.getPhones() != null && !propertyInfoRow.getPhones().isEmpty()) {
				if (StringUtils.isNotEmpty(propertyInfoRow.getPhones().get(0))) {
					propertyContactInformation.setContactNumbers(Collections.singletonList(new ContactNumber(propertyInfoRow
							.getPhones().get(0), new Type(null, "phone", null, null, null))));
				}
			}
		}
		
		return propertyContactInformation;
	}

	/**
	 * Construct a placeholder item list
	 */
	private static List<Item> buildItems() {
		// Returns the same single item with a fixed id whatever the trip holds.
		List<Item> items = new ArrayList<Item>();
		Item item = new Item();
		item.setId("ItemId.ItemId");
		items.add(item);
		return items;
	}

	/**
	 * Construct an Array of Guest Response
	 */
	private static List<TripsGuestResponse> buildGuests(String unformattedTripKey) {
		// Builds exactly one guest group holding one guest; the name is built from segments 6 and
		// 7 of the trip key and the only email is segment 9, none of them checked for emptiness.
		List<TripsGuestResponse> tripsGuestResponses = new ArrayList<TripsGuestResponse>();
		TripsGuestResponse tripsGuestResponse = new TripsGuestResponse();
		List<GuestsResponse> guestsResponses = new ArrayList<GuestsResponse>();
		GuestsResponse guestsResponse = new GuestsResponse();
		guestsResponse.setName(new Name(PipeFormat.getSegment6(unformattedTripKey), PipeFormat.getSegment7(unformattedTripKey)));
		List<Email> emailsList = new ArrayList<Email>();
		emailsList.add(new Email(PipeFormat.getSegment9(unformattedTripKey)));
		guestsResponse.setEmailsList(emailsList);
		guestsResponses.add(guestsResponse);
		tripsGuestResponse.setGuestsResponseList(guestsResponses);
		tripsGuestResponses.add(tripsGuestResponse);
		return tripsGuestResponses;
	}
	
	/**
	 * Construct an Array of Payment Methods
	 */
	private static List<TripsPaymentMethodsResponse> buildPaymentMethods(String unformattedTripKey,
			SPGUpcomingReservationsResponse spgUpcomingReservationsResponse, LookupType iso639_2Language) {
		
		// The result always nests one payment method with one credit card, even when no stay
		// matches; then card number, last four digits and card type are all null.
		List<TripsPaymentMethodsResponse> listTripsPaymentMethodsResponse = new ArrayList<TripsPaymentMethodsResponse>();
		TripsPaymentMethodsResponse tripsPaymentMethodsResponse = new TripsPaymentMethodsResponse();
		List<PaymentMethod> listPaymentMethod = new ArrayList<PaymentMethod>();
		PaymentMethod paymentMethod = new PaymentMethod();
		List<CreditCard> listCreditCard = new ArrayList<CreditCard>(); // creditCards
		
		String creditCardNumber = null;
		String lastFourDigitsCreditCardNumber = null;
		Type cardType = null;
		
		if (spgUpcomingReservationsResponse != null && spgUpcomingReservationsResponse.getUpcomingStaysResponse() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
				&& !spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {
			
			for (AllReservationStay upcomingStay : spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()) {
				// A stay matches when its confirmation number equals segment 1 of the trip key,
				// ignoring case; the break makes the first match win.
				if (StringUtils.equalsIgnoreCase(upcomingStay.getConfirmationNumber(), PipeFormat.getSegment1(unformattedTripKey))) {
					creditCardNumber = upcomingStay.getCreditCardNumber();
					if (StringUtils.isNotEmpty(creditCardNumber)) {
						// Keeps the final four characters, e.g. a stored number ending in 1234
						// gives "1234"; the number therefore needs at least four characters for
						// substring to succeed.
						lastFourDigitsCreditCardNumber = creditCardNumber.substring(creditCardNumber.length() - 4);
					}
					// The stay's raw card type is mapped to a code, and that code's description is
					// looked up in the given ISO 639-2 language; the resulting Type, with true in
					// its first slot, serves as both the card type and the payment method type.
					String cardTypeCode = CardTypeUtils.mapCardTypeCode(upcomingStay.getCreditCardType());
					String cardTypeDescription = CardTypeUtils.lookupDescription(cardTypeCode, iso639_2Language);
					cardType = new Type(true, cardTypeCode, cardTypeDescription, null, null);
					break;
				}						
			}					
		}
		// The expiry field holds the month of the call, formatted yyyy-MM in the JVM default time
		// zone.
		Date expiryDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		listCreditCard.add(new CreditCard(null, null, creditCardNumber, lastFourDigitsCreditCardNumber, 
				sdf.format(expiryDate), null, true, cardType, null, null, null, null));
		
		paymentMethod.setCreditCards(listCreditCard);
		paymentMethod.setType(cardType);
		
		listPaymentMethod.add(paymentMethod);
		tripsPaymentMethodsResponse.setPaymentMethodsResponse(listPaymentMethod);
		listTripsPaymentMethodsResponse.add(tripsPaymentMethodsResponse);
		
		return listTripsPaymentMethodsResponse;
	}

	/**
	 * Construct a Total Pricing response object
	 */
	private static List<TripsTotalPricingResponse> buildTotalPricing(String unformattedTripKey,
			SPGUpcomingReservationsResponse spgUpcomingReservationsResponse) {
		// The returned list holds the pricing object only when a fee, tax total or grand total was
		// found; otherwise it is empty even if quantity and party size were parsed.
		List<TripsTotalPricingResponse> listTripsTotalPricingResponse = new ArrayList<TripsTotalPricingResponse>();
		TripsTotalPricingResponse tripsTotalPricingResponse = new TripsTotalPricingResponse();

		// Set quantity and number in party
		try {
			// Quantity is segment 14 and party size segment 13 of the trip key; they share one try
			// block, so a non-numeric quantity also skips party size, and the exception is only
			// logged.
			String quantity = PipeFormat.getSegment14(unformattedTripKey);
			if (StringUtils.isNotEmpty(quantity)) {
				tripsTotalPricingResponse.setQuantity(Integer.parseInt(quantity));
			}
			String numberInParty = PipeFormat.getSegment13(unformattedTripKey);
			if (StringUtils.isNotEmpty(numberInParty)) {
				tripsTotalPricingResponse.setNumberInParty(Integer.parseInt(numberInParty));
			}
		} catch (Exception ex) {
			Log2.error(logTag, ex.getMessage(), ex);
		}

		// Set Links
		List<InternalLink> internalLinks = new ArrayList<InternalLink>();
		InternalLink internalLink = new InternalLink();
		// The single link's href is a slash followed by segment 1 of the trip key.
		internalLink.setHref("/" + PipeFormat.getSegment1(unformattedTripKey));
		internalLinks.add(internalLink);
		tripsTotalPricingResponse.setLinks(internalLinks);

		List<RateAmount> rateAmounts = new ArrayList<RateAmount>();
		// The two totals are filled during the scan and added to rateAmounts after it, each only
		// if a value was found for it.
		RateAmount totalTaxesPerQuantity = new RateAmount();
		RateAmount grandTotal = new RateAmount();
		Amount amountTotalTaxesPerQuantity = new Amount();
		Amount amountGrandTotal = new Amount();

		// Set Rate Amounts, get the currency code
		String currencyCode = null;
		List<Fee> fees = null;
		if (spgUpcomingReservationsResponse != null && spgUpcomingReservationsResponse.getUpcomingStaysResponse() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
				&& !spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {
			
			// stayLoop labels the outer loop so the break at the end can leave all three loops at
			// once when both totals are known. Only stays whose confirmation number matches
			// segment 1 are scanned, and every room rate of such a stay is visited until that
			// exit.
			stayLoop:
			for (AllReservationStay upcomingStay : spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()) {
				if (StringUtils.equalsIgnoreCase(upcomingStay.getConfirmationNumber(), PipeFormat.getSegment1(unformattedTripKey))) {
					if (upcomingStay.getRoomRates() != null && upcomingStay.getRoomRates().getRoomRate() != null
							&& !upcomingStay.getRoomRates().getRoomRate().isEmpty()) {
						
						for (RoomRate roomRate : upcomingStay.getRoomRates().getRoomRate()) {
							if (roomRate.getRates() != null && roomRate.getRates().getRate() != null 
									&& !roomRate.getRates().getRate().isEmpty()) {
								
								// Takes the currency from the first rate in this room rate that
								// has a base amount; this break leaves only the rate loop. The
								// code stays in currencyCode, so fees read later in the same room
								// rate use it, and a later room rate may overwrite it.
								for (Rate rate : roomRate.getRates().getRate()) {
									if (rate.getBase() != null) {
										currencyCode = rate.getBase().getCurrencyCode();
										amountTotalTaxesPerQuantity.setOriginCurrency(currencyCode);
										amountGrandTotal.setOriginCurrency(currencyCode);
										break;
									}
								}
							}
							
							if (roomRate.getStayTotal() != null) {
								if (roomRate.getStayTotal().getFees() != null
										&& roomRate.getStayTotal().getFees().getFee() != null
										&& !roomRate.getStayTotal().getFees().getFee().isEmpty()) {
									
									// A new fee list is made for each room rate that has fees, and
									// setFees replaces any list set for an earlier room rate, so
									// the last such room rate's fees are the ones returned.
									fees = new ArrayList<Fee>();
									for (com.pelridor.mrt.core.network.services.spg.property.response.Fee spgFee : roomRate
											.getStayTotal().getFees().getFee()) {
										
										// A fee is kept only with a first description entry and a
										// positive amount; null, zero and negative amounts are
										// dropped.
										if (spgFee.getFeeDescription() != null
												&& !spgFee.getFeeDescription().isEmpty() 
												&& spgFee.getFeeDescription().get(0) != null && spgFee.getAmount() != null
												&& spgFee.getAmount() > 0) {
											
											Fee fee = new Fee();
											Type costType = new Type();
											costType.setDescription(spgFee.getFeeDescription().get(0).getText());
											RateAmount feeRateAmount = new RateAmount();
											Amount feeAmount = new Amount();
											feeAmount.setOriginCurrency(currencyCode);
											// Fee amounts pass through unscaled with decimal point
											// 0, unlike the totals below, which are multiplied by
											// 100 and given decimal point 2.
											feeAmount.setOriginValue(spgFee.getAmount());
											feeAmount.setOriginValueDecimalPoint(0);
											feeRateAmount.setAmount(feeAmount);
											
											// Only the two default charge codes get a rate mode,
											// compared ignoring case: "dflt charge" maps to
											// default-charge and "DFLT Service Charge" to
											// default-service-charge. Other fees keep a cost type
											// holding only the description.
											if (StringUtils.equalsIgnoreCase(spgFee.getCode(), "DFLT CHARGE")
													|| StringUtils.equalsIgnoreCase(spgFee.getCode(), "DFLT Service Charge")) {
												String rateModeCode;
												if (StringUtils.equalsIgnoreCase(spgFee.getCode(), "DFLT CHARGE")) {
													rateModeCode = "default-charge";
												} else {
													rateModeCode = "default-service-charge";
												}
												costType.setCode(rateModeCode);
												feeRateAmount.setRateMode(costType);
											}
											
											// Fee amounts are collected in the shared rate amounts list
											rateAmounts.add(feeRateAmount);
											fee.setCostType(costType);
											// Every kept fee points at the same rateAmounts list
											// object, so each fee's list also holds the other fees
											// and the totals appended after the scan.
											fee.setRateAmountsList(rateAmounts);
											fees.add(fee);
										}
									}
									tripsTotalPricingResponse.setFees(fees);								
								}
								
								String totalTaxesValue = null;
								// The tax value arrives as a string; when present it is parsed and
								// scaled by 100 with decimal point 2, e.g. "12.50" becomes 1250.0.
								// A non-numeric string makes Double.valueOf throw out of this
								// method, since no try surrounds it.
								if (StringUtils.isNotEmpty(roomRate.getStayTotal().getAmountExcludedTaxes())) {
									totalTaxesValue = roomRate.getStayTotal().getAmountExcludedTaxes();
								}
								if (StringUtils.isNotEmpty(totalTaxesValue)) {
									amountTotalTaxesPerQuantity.setOriginValue(Double.valueOf(totalTaxesValue) * 100);
									amountTotalTaxesPerQuantity.setOriginValueDecimalPoint(2);
									
								}
								String grandTotalValue = null;
								// The after-tax amount is numeric; it is turned into a string only
								// to test that it exists, then scaled the same way, so 199.99
								// becomes about 19999 with decimal point 2.
								if (roomRate.getStayTotal().getAmountAfterTax() != null) {
									grandTotalValue = String.valueOf(roomRate.getStayTotal().getAmountAfterTax());
								}
								if (StringUtils.isNotEmpty(grandTotalValue)) {
									amountGrandTotal.setOriginValue(roomRate.getStayTotal().getAmountAfterTax() * 100);
									amountGrandTotal.setOriginValueDecimalPoint(2);										
								}
								// The scan stops only when one room rate supplied both values;
								// otherwise it goes on to later room rates and stays, and a later
								// value overwrites an earlier one.
								if (StringUtils.isNotEmpty(totalTaxesValue) && StringUtils.isNotEmpty(grandTotalValue)) {
									break stayLoop; // We have both values, so exit the loops
								}
							}
						}
					}
				}						
			}		
		}
		
		// total taxes per quantity
		if (amountTotalTaxesPerQuantity.getOriginValue() != null) {
			// Origin value is still null when no tax value was found, which leaves this total out;
			// its rate mode code is total-taxes-per-quantity with false in the first slot.
			totalTaxesPerQuantity.setAmount(amountTotalTaxesPerQuantity);
			totalTaxesPerQuantity.setRateMode(new Type(false, "total-taxes-per-quantity", null, null, null));
			rateAmounts.add(totalTaxesPerQuantity);
		}

		// grand total
		if (amountGrandTotal.getOriginValue() != null) {
			// Added after the tax total, so when both exist the order in the list is fees, taxes,
			// then grand total.
			grandTotal.setAmount(amountGrandTotal);
			grandTotal.setRateMode(new Type(false, "grand-total", null, null, null));
			rateAmounts.add(grandTotal);
		}

		// The list is attached, and the pricing object returned, only when it holds at least one
		// amount.
		if (!rateAmounts.isEmpty()) {
			tripsTotalPricingResponse.setRateAmounts(rateAmounts);
			listTripsTotalPricingResponse.add(tripsTotalPricingResponse);
		}
		return listTripsTotalPricingResponse;
	}
	
	/**
	 * Construct an Array of Products Information
	 */
	private static List<ProductsBasicInformation> buildProductsBasicInformation (String unformattedTripKey,
			SPGUpcomingReservationsResponse spgUpcomingReservationsResponse) {
		// Always returns one entry; only its name depends on the reservations response.
		List<ProductsBasicInformation> listProductBasicInformations = new ArrayList<ProductsBasicInformation>();
		ProductsBasicInformation productsBasicInformation = new ProductsBasicInformation();
		
		if (spgUpcomingReservationsResponse != null && spgUpcomingReservationsResponse.getUpcomingStaysResponse() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
				&& spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
				&& !spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {
			
			// Unlike the payment and pricing builders, this scan ignores confirmation numbers: the
			// first stay with a non-empty bed type description supplies the name, lowercased using
			// the default locale.
			for (AllReservationStay upcomingStay : spgUpcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()) {
				if (upcomingStay != null && upcomingStay.getBedType() != null && StringUtils.isNotEmpty(upcomingStay.getBedType().getDesc())) {
					productsBasicInformation.setName(upcomingStay.getBedType().getDesc().toLowerCase());
					break;
				}						
			}					
		}						
		
		// The product type uses the fixed code "VI", segment 2 as the second argument, segments 1
		// and 7 in the ninth and tenth slots, and null everywhere else.
		Products products = new Products("VI", PipeFormat.getSegment2(unformattedTripKey), null, null,
				null, null, null, null, PipeFormat.getSegment1(unformattedTripKey), PipeFormat.getSegment7(unformattedTripKey), null);
		productsBasicInformation.setType(products);
		// Redemption is the flag PipeFormat.isSegment19 reads from the trip key, the same one the
		// trips basic information uses.
		productsBasicInformation.setRedemption(PipeFormat.isSegment19(unformattedTripKey));
		listProductBasicInformations.add(productsBasicInformation);
		return listProductBasicInformations;
	}

	/**
	 * Construct a PropertyContact Information if we have data from the
	 * spgPropertyResponse object.
	 */
	private static List<PropertyContactInformation> buildPropertyContacts(SPGPropertyResponse spgPropertyResponse) {

		// Stays null unless some property has a summary; the break at the end of the block means
		// only the first such property is used.
		PropertyContactInformation propertyContactInformation = null;

		if (spgPropertyResponse != null && spgPropertyResponse.getPropertyContentResponse() != null
				&& spgPropertyResponse.getPropertyContentResponse().getProperties() != null
				&& spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty() != null
				&& !spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()) {
			
			for (com.pelridor.mrt.core.network.services.spg.property.response.Property spgProperty : spgPropertyResponse
					.getPropertyContentResponse().getProperties().getProperty()) {
				
				Summary propertySummary = null;
				if (spgProperty != null && spgProperty.getSummary() != null) {
					propertySummary = spgProperty.getSummary();					
					propertyContactInformation = new PropertyContactInformation();
					// The id is the property's hotel code plus .contact-information; no links are
					// set, unlike buildPropertyContactInformation.
					propertyContactInformation.setId(spgProperty.getHotelCode() + ".contact-information");
					// The summary phone becomes the only contact number, tagged with type code
					// phone, and is skipped when empty.
					if (StringUtils.isNotEmpty(propertySummary.getPhone())) {
						propertyContactInformation.setContactNumbers(Collections.singletonList(
								new ContactNumber(propertySummary.getPhone(), new Type(null, "phone", null, null, null))));
					}
					com.pelridor.mrt.core.network.services.common.models.Addresses addresses = new com.pelridor.mrt.core.network.services.common.models.Addresses();
					if (propertySummary.getAddressLines() != null
							&& propertySummary.getAddressLines().getAddressLine() != null
							&& !propertySummary.getAddressLines().getAddressLine().isEmpty()) {
						// Address lines are joined with a comma and space, e.g. lines "A" and "B"
						// give "A, B"; the result goes to line1 only when non-empty.
						StringBuilder addressLines = new StringBuilder();
						for (int i = 0; i < propertySummary.getAddressLines().getAddressLine().size(); i++) {
							if (i != 0) {
								addressLines.append(", ");
							}
							addressLines.append(propertySummary.getAddressLines().getAddressLine().get(i));
						}
						if (StringUtils.isNotEmpty(addressLines.toString())) {
							addresses.setLine1(addressLines.toString());
						}
					}
					addresses.setCity(propertySummary.getCity());
					addresses.setPostalCode(propertySummary.getPostalCode());
					// State and country each carry both code and name from the summary when
					// present, and are left unset otherwise.
					if (propertySummary.getStateProvince() != null) {
						addresses.setStateProvince(new Type(null, propertySummary.getStateProvince().getCode(),
								propertySummary.getStateProvince().getName(), null, null));
					}
					if (propertySummary.getCountry() != null) {
						addresses.setCountry(new Type(null, propertySummary.getCountry().getCode(),
								propertySummary.getCountry().getName(), null, null));
					}
					propertyContactInformation.setAddress(addresses);
					break;
				}				
			}			
		}
		
		// Returns null rather than an empty list when nothing was found, so the top-level contact
		// field stays null.
		List<PropertyContactInformation> propertiesContactInformation = null;
		
		if (propertyContactInformation != null) {
			propertiesContactInformation = new ArrayList<PropertyContactInformation>();
			propertiesContactInformation.add(propertyContactInformation);
		}
		
		return propertiesContactInformation;
	}

	/**
	 * Create the values for the tripsBasicInformationResponse in the
	 * response. The confirmation number is the unformatted trip key.
	 */
	private static List<TripsBasicInformation> buildTripsBasicInformation(String unformattedTripKey,
			MPGValhallaResStatusResponse mpgValhallaResStatusResponse) {
		// Builds one entry: the confirmation number is the whole trip key, and the start and end
		// dates are segments 4 and 5 passed through as strings.
		List<TripsBasicInformation> listTripsBasicInformation = new ArrayList<TripsBasicInformation>();
		TripsBasicInformation tripsBasicInformation = new TripsBasicInformation();
		tripsBasicInformation.setConfirmationNumber(unformattedTripKey);
		tripsBasicInformation.setRedemption(PipeFormat.isSegment19(unformattedTripKey));
		tripsBasicInformation.setStartDate(PipeFormat.getSegment4(unformattedTripKey));
		tripsBasicInformation.setEndDate(PipeFormat.getSegment5(unformattedTripKey));

		// Calculate LengthOfStay (difference between dates)
		int lengthOfStay = 1;
		// Length of stay defaults to 1 and stays 1 when either date fails to parse as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Parsing in UTC keeps every day at 24 hours; in a zone with daylight saving a span across
		// a change could be an hour short, and TimeUnit.convert truncates, so the stay would lose
		// a day.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Date dateTripsBasicInformationStartDate = sdf.parse(PipeFormat.getSegment4(unformattedTripKey));
			Date dateTripsBasicInformationEndDate = sdf.parse(PipeFormat.getSegment5(unformattedTripKey));
			long diffMs = dateTripsBasicInformationEndDate.getTime() - dateTripsBasicInformationStartDate.getTime();
			// e.g. a start and end three days apart differ by 259,200,000 ms, which converts to 3;
			// an end before the start gives a negative length.
			lengthOfStay = (int) TimeUnit.DAYS.convert(diffMs, TimeUnit.MILLISECONDS);
		} catch (ParseException ex) {
			Log2.debug(logTag, ex.getMessage());
		}
		tripsBasicInformation.setLengthOfStay(lengthOfStay);
		
		String emailAddress = PipeFormat.getSegment9(unformattedTripKey);
		// A non-empty email from the status response wins; otherwise segment 9 of the trip key is
		// used.
		if (mpgValhallaResStatusResponse != null && StringUtils.isNotEmpty(mpgValhallaResStatusResponse.getEmail())) {
			emailAddress =  mpgValhallaResStatusResponse.getEmail();
		}
		tripsBasicInformation.setEmailAddress(emailAddress);
		
		// The entry goes into the list before the remaining setters run; the list holds the same
		// object, so those later values still appear in it.
		listTripsBasicInformation.add(tripsBasicInformation);
		tripsBasicInformation.setsVOOwner(PipeFormat.isSegment21(unformattedTripKey));
		// Cancellable is set only when segment 14, the value buildTotalPricing reads as quantity,
		// equals "1"; for any other value it is left unset.
		if (StringUtils.equalsIgnoreCase(PipeFormat.getSegment14(unformattedTripKey), "1")) {
			tripsBasicInformation.setCancellable(PipeFormat.isSegment22(unformattedTripKey));
		}
		tripsBasicInformation.setModifiable(PipeFormat.isSegment23(unformattedTripKey));
		return listTripsBasicInformation;
	}

	/**
	 * Build a list of PropertyBasicInformation objects using unformattedTripKey info
	 */
	private static List<PropertyBasicInformation> buildValhallaPropertyInfo(String unformattedTripKey, SPGPropertyResponse spgPropertyResponse) {

		// Always returns one property built from trip key segments: id from segment 2, name from
		// 18, brand code from 15 with an empty brand name, and isValhalla true.
		List<PropertyBasicInformation> valhallaProperties = new ArrayList<PropertyBasicInformation>();
		PropertyBasicInformation valhallaProperty = new PropertyBasicInformation();
		String propertyID = PipeFormat.getSegment2(unformattedTripKey);
		valhallaProperty.setName(PipeFormat.getSegment18(unformattedTripKey));
		valhallaProperty.setIsValhalla(true);
		
		try {
			// Coordinates are set only when both segments are non-null; a non-numeric value throws
			// inside the try and is logged, which can leave latitude set without longitude.
			if (PipeFormat.getSegment16(unformattedTripKey) != null && PipeFormat.getSegment17(unformattedTripKey) != null) {
				valhallaProperty.setLatitude(Double.valueOf(PipeFormat.getSegment16(unformattedTripKey)));
				valhallaProperty.setLongitude(Double.valueOf(PipeFormat.getSegment17(unformattedTripKey)));
			}
		}
		catch (Exception ex) {
			Log2.error(logTag, "Exception parsing latitude and/or longitude", ex);
		}

		// The link is given an empty second argument here, while the other property builders pass
		// "properties".
		valhallaProperty.setLinks(Collections.singletonList(new Link(propertyID, "")));
		valhallaProperty.setBrand(new Brand(PipeFormat.getSegment15(unformattedTripKey), ""));
		
		// Currency is read only from the first property's summary, and only when that value is
		// non-empty; later properties are never checked.
		if (spgPropertyResponse != null && spgPropertyResponse.getPropertyContentResponse() != null
				&& spgPropertyResponse.getPropertyContentResponse().getProperties() != null
				&& spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty() != null
				&& !spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()
				&& spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().get(0) != null
				&& spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().get(0)
				.getSummary() != null
				&& StringUtils.isNotEmpty(spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty()
				.get(0).getSummary().getPrimaryCurrency())) {
			valhallaProperty.setCurrency(spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().get(0)
					.getSummary().getPrimaryCurrency());
		}

		valhallaProperties.add(valhallaProperty);
		
		return valhallaProperties;
	}
	
	/**
	 * Build a list of Properties objects using unformattedTripKey info
	 */
	private static List<Properties> buildPropertiesList(String unformattedTripKey) {
		// One Properties entry, built from segment 3 of the trip key.
		List<Properties> propertiesList = new ArrayList<Properties>();
		propertiesList.add(new Properties(PipeFormat.getSegment3(unformattedTripKey)));
		return propertiesList;
	}

	/**
	 * Build a list of Products objects using unformattedTripKey info
	 */
	private static List<Products> buildProductsList(String unformattedTripKey) {
		List<Products> productsList = new ArrayList<Products>();
		// The product gets the fixed code "VI" and ten more arguments taken from trip key
		// segments; segment 20 appears in both the fourth and the last slot, and segment 14 goes
		// through String.valueOf.
		productsList.add(new Products("VI", PipeFormat.getSegment2(unformattedTripKey), PipeFormat.getSegment12(unformattedTripKey), PipeFormat.getSegment20(unformattedTripKey), PipeFormat.getSegment4(unformattedTripKey),
				PipeFormat.getSegment5(unformattedTripKey), PipeFormat.getSegment13(unformattedTripKey), String.valueOf(PipeFormat.getSegment14(unformattedTripKey)),
				PipeFormat.getSegment1(unformattedTripKey), PipeFormat.getSegment7(unformattedTripKey), PipeFormat.getSegment20(unformattedTripKey)));
		return productsList;
	}

	/**
	 * Build an array of Trips Service Request Response
	 */
	private static List<TripsServiceRequestResponse> buildServiceRequests(String tripsServiceRequestHref,
			SPGGetListOfSubmittedServiceRequestsResponse spgGetListOfSubmittedServiceRequestsResponse) {
		// Three outcomes: null when the submitted-requests response or its list is null; one entry
		// with the total, the copied requests and the href when the list has items; one entry with
		// only the href when the list is empty.
		List<TripsServiceRequestResponse> tripsServiceRequestResponses = null;
		if (spgGetListOfSubmittedServiceRequestsResponse != null) {
			if (spgGetListOfSubmittedServiceRequestsResponse.getServiceRequests() != null) {
				tripsServiceRequestResponses = new ArrayList<TripsServiceRequestResponse>();
			}
			if (spgGetListOfSubmittedServiceRequestsResponse.getServiceRequests() != null
					&& !spgGetListOfSubmittedServiceRequestsResponse.getServiceRequests().isEmpty()) {
				
				TripsServiceRequestResponse tripsServiceRequestResponse = new TripsServiceRequestResponse();
				tripsServiceRequestResponse.setTotal(spgGetListOfSubmittedServiceRequestsResponse.getServiceRequests().size());
				List<TripsServiceRequests> listTripsServiceRequests = new ArrayList<TripsServiceRequests>();
				for (TripsServiceRequests tripsServiceRequests : spgGetListOfSubmittedServiceRequestsResponse.getServiceRequests()) {
					// Each request is copied field by field into a new object, with its status
					// code wrapped in a Type whose first slot is false.
					TripsServiceRequests tripsServiceRequestsTmp = new TripsServiceRequests();
					tripsServiceRequestsTmp.setStatus(new Type(false, tripsServiceRequests.getStatusCode(), null, null, null));
					tripsServiceRequestsTmp.setDueDate(tripsServiceRequests.getDueDate());
					tripsServiceRequestsTmp.setComment(tripsServiceRequests.getComment());
					tripsServiceRequestsTmp.setIssueDate(tripsServiceRequests.getIssueDate());
					tripsServiceRequestsTmp.setService(tripsServiceRequests.getService());
					tripsServiceRequestsTmp.setQuantity(tripsServiceRequests.getQuantity());
					tripsServiceRequestsTmp.setCustomerName(tripsServiceRequests.getCustomerName());
					listTripsServiceRequests.add(tripsServiceRequestsTmp);
				}
				// The href is the raw trip key that buildTripBookDetails passes in, not a
				// formatted path.
				tripsServiceRequestResponse.setHref(tripsServiceRequestHref);
				tripsServiceRequestResponse.setServiceRequestsList(listTripsServiceRequests);
				tripsServiceRequestResponses.add(tripsServiceRequestResponse);
			}
			// This is reached with an empty list only when the service list was present but empty,
			// giving callers an entry that holds only the href.
			if (tripsServiceRequestResponses != null && tripsServiceRequestResponses.isEmpty()) {
				TripsServiceRequestResponse tripsServiceRequestResponse = new TripsServiceRequestResponse();
				tripsServiceRequestResponse.setHref(tripsServiceRequestHref);
				tripsServiceRequestResponses.add(tripsServiceRequestResponse);
			}
		}
		return tripsServiceRequestResponses;
	}

	/**
	 * Build an array of Trips Guest Services Response
	 */
	private static List<TripsGuestServicesResponse> buildGuestServices(MPGValhallaResStatusResponse mpgValhallaResStatusResponse) {

		// Empty when the status response is null or has no guest services; otherwise one entry
		// wrapping the response's guest service list.
		List<TripsGuestServicesResponse> tripsGuestServicesResponses = new ArrayList<TripsGuestServicesResponse>();
		
		if (mpgValhallaResStatusResponse != null && mpgValhallaResStatusResponse.getGuestServices() != null
				&& !mpgValhallaResStatusResponse.getGuestServices().isEmpty()) {
			
			TripsGuestServicesResponse tripsGuestServicesResponse = new TripsGuestServicesResponse();
			
			tripsGuestServicesResponse.setGuestServiceList(mpgValhallaResStatusResponse.getGuestServices());
			
			tripsGuestServicesResponses.add(tripsGuestServicesResponse);
		}
		
		return tripsGuestServicesResponses;
	}
	
	/**
	 * Always returns a one-element list; when the status response is null the single ItemsStay
	 * keeps its default fields, so callers get an entry either way.
	 */
	private static List<ItemsStay> buildItemsStay(MPGValhallaResStatusResponse mpgValhallaResStatusResponse) {
		
		List<ItemsStay> itemsStay = new ArrayList<ItemsStay>();
		ItemsStay itemStay = new ItemsStay();
		
		if (mpgValhallaResStatusResponse != null) {
			
			itemStay.setCms(mpgValhallaResStatusResponse.getCms());
			itemStay.setPms(mpgValhallaResStatusResponse.getPms());
			// Both currency options carry only the code from the response; their other two values
			// are empty strings.
			itemStay.setAltPropertyCurrencyOption(new CurrencyOption(
					mpgValhallaResStatusResponse.getAltPropertyCurrencyOptionCode(), "", ""));
			itemStay.setCurrencyOption(new CurrencyOption(
					mpgValhallaResStatusResponse.getCurrencyOptionCode(), "", ""));
			// deviceLinked takes the in-stay mobile key eligibility flag, and digitalKeyEnabled
			// takes the mobile key enabled flag.
			itemStay.setDeviceLinked(mpgValhallaResStatusResponse.isInStayMobileKeyEligible());
			itemStay.setDigitalKeyEnabled(mpgValhallaResStatusResponse.isMobileKeyEnabled());
			
			String estimatedTimeOfArrival = null;
			String estimatedTimeOfDeparture = null;
			// The quoted 'Z' is matched as a literal letter, not a zone, and parse and format both
			// use the default time zone, so the clock time is kept as written: a value whose time
			// part is 15:30:00 followed by Z becomes "15:30:00".
			SimpleDateFormat simpleDateFormatOriginal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			SimpleDateFormat simpleDateFormatApi = new SimpleDateFormat("HH:mm:ss");
			try {
				if (StringUtils.isNotEmpty(mpgValhallaResStatusResponse.getEstimatedTimeOfArrival())) {
					estimatedTimeOfArrival = simpleDateFormatApi.format(simpleDateFormatOriginal.parse(
							mpgValhallaResStatusResponse.getEstimatedTimeOfArrival()));
				}
			} catch (ParseException ex) {
				Log2.debug(logTag, ex.getMessage());
			}			
			// When the arrival time is missing or fails to parse, the raw response value is used
			// unchanged, which may be null or still in the original format.
			if (StringUtils.isNotEmpty(estimatedTimeOfArrival)) {
				itemStay.setEstimatedTimeOfArrival(estimatedTimeOfArrival);
			} else {
				itemStay.setEstimatedTimeOfArrival(mpgValhallaResStatusResponse.getEstimatedTimeOfArrival());
			}
			
			try {
				if (StringUtils.isNotEmpty(mpgValhallaResStatusResponse.getEstimatedTimeOfDeparture())) {
					estimatedTimeOfDeparture = simpleDateFormatApi.format(simpleDateFormatOriginal.parse(
							mpgValhallaResStatusResponse.getEstimatedTimeOfDeparture()));
				}
			} catch (ParseException ex) {
				Log2.debug(logTag, ex.getMessage());
			}
			// Departure uses the same fallback to the raw response value.
			if (StringUtils.isNotEmpty(estimatedTimeOfDeparture)) {
				itemStay.setEstimatedTimeOfDeparture(estimatedTimeOfDeparture);
			} else {
				itemStay.setEstimatedTimeOfDeparture(mpgValhallaResStatusResponse.getEstimatedTimeOfDeparture());
			}

			itemStay.setHasUserSetCheckOutTime(mpgValhallaResStatusResponse.isHasUserSetCheckOutTime());
			itemStay.setLateCheckoutConfirmed(mpgValhallaResStatusResponse.isLateCheckoutConfirmed());
			itemStay.setMobileDiningEnabled(mpgValhallaResStatusResponse.isMobileDiningEnabled());
			// Status and stay status carry only their codes, with empty strings for the other two
			// values.
			itemStay.setStatus(new Status(mpgValhallaResStatusResponse.getStatus(), "", ""));
			itemStay.setStayStatus(new Status(mpgValhallaResStatusResponse.getStayStatus(), "", ""));
			itemStay.setParkingOptions(mpgValhallaResStatusResponse.getParkingOptions());
			
			List<RoomInformationBlock> roomInformationBlocks = new ArrayList<RoomInformationBlock>();
			
			List<KeyValue> roomInformations = mpgValhallaResStatusResponse.getRoomInformation();
			
			// Each key/value pair becomes a block whose item holds the key and whose value is the
			// pair's value; the list is set on the stay even when empty.
			if (roomInformations != null && !roomInformations.isEmpty()) {
				
				for (KeyValue roomInformation : roomInformations) {
					RoomInformationItem roomInformationItem = new RoomInformationItem(roomInformation.getKey());
					roomInformationBlocks.add(new RoomInformationBlock(roomInformationItem, roomInformation.getValue()));
				}
				
			}
			
			itemStay.setRoomInformationList(roomInformationBlocks);
			
		}
		
		itemsStay.add(itemStay);
		
		return itemsStay;
	}
	
	/**
	 * The status response must be non-null, since its fields are read at once; pathInfo becomes
	 * the href of the single link, whose rel is trips.
	 */
	public static GetStayDetailsResponse buildStayDetails(
			MPGValhallaResStatusResponse mpgValhallaResStatusResponse, String pathInfo) {
		
		GetStayDetailsResponse stayDetailsResponse = new GetStayDetailsResponse();
		
		// The raw status is narrowed to requested, mobileKeyReady or null before it is wrapped.
		String digitalKeyStatus = normalizeDigitalKeyStatus(mpgValhallaResStatusResponse.getDigitalKeyStatus());
		stayDetailsResponse.setDigitalKeyStatus(new DigitalKeyStatus(digitalKeyStatus));
		stayDetailsResponse.setInStayMobileKeyEligible(mpgValhallaResStatusResponse.isInStayMobileKeyEligible());
		stayDetailsResponse.setStayStatus(new Status(mpgValhallaResStatusResponse.getStayStatus(), null, null));
		
		List<RoomInformationBlock> roomInformationBlocks = new ArrayList<RoomInformationBlock>();
		List<KeyValue> roomInformations = mpgValhallaResStatusResponse.getRoomInformation();
		if (roomInformations != null && !roomInformations.isEmpty()) {
			for (KeyValue roomInformation : roomInformations) {
				RoomInformationItem roomInformationItem = new RoomInformationItem(roomInformation.getKey());
				roomInformationBlocks.add(new RoomInformationBlock(roomInformationItem, roomInformation.getValue()));
			}
			// Unlike buildItemsStay, the room list is set only when entries exist, so empty or
			// null input leaves the field unset.
			stayDetailsResponse.setRoomInformationList(roomInformationBlocks);
		}
		
		List<String> nonRoomAccessInformations = new ArrayList<String>();
		if (mpgValhallaResStatusResponse.getNonRoomAccessInformation() != null
				&& !mpgValhallaResStatusResponse.getNonRoomAccessInformation().isEmpty()) {
			// Only the values are kept and the keys are dropped; this list is set even when empty.
			for (KeyValue nonRoomAccessInformation : mpgValhallaResStatusResponse.getNonRoomAccessInformation()) {
				nonRoomAccessInformations.add(nonRoomAccessInformation.getValue());
			}
		}
		stayDetailsResponse.setNonRoomAccessInformation(nonRoomAccessInformations);
		
		InternalLink internalLink = new InternalLink();
		internalLink.setRel("trips");
		internalLink.setHref(pathInfo);
		List<InternalLink> internalLinks = new ArrayList<InternalLink>();
		internalLinks.add(internalLink);
		stayDetailsResponse.setLinks(internalLinks);
		
		return stayDetailsResponse;
	}

	/**
	 * digKeyReadySkip is reported as mobileKeyReady, while requested and mobileKeyReady pass
	 * through with their original casing, so "REQUESTED" stays "REQUESTED". Every other value,
	 * including null, becomes null.
	 */
	private static String normalizeDigitalKeyStatus(String digitalKeyStatus) {
		if (StringUtils.equalsIgnoreCase(digitalKeyStatus, "digKeyReadySkip")) {
			digitalKeyStatus = "mobileKeyReady";
		} else if (!StringUtils.equalsIgnoreCase(digitalKeyStatus, "requested")
				&& !StringUtils.equalsIgnoreCase(digitalKeyStatus, "mobileKeyReady")) {
			digitalKeyStatus = null;
		}
		return digitalKeyStatus;
	}

	/**
	 * Build a RateCategory for the given rate codes
	 */
	public static RateCategory buildRateCategory(boolean valhallaResponse, String sessionKey, String requestProgramCode,
			String ratePreference, String displayLookupKey) {
		
		RateCategory rateCategory = new RateCategory();
		
		// Determine the rate category type from the session key
		String rateCategoryTypeValue = null;
		
		// Check order matters: SPGCPN comes first because it also starts with SPG, and the prepay
		// codes come before the plain SPG prefix, so SPGD1 is prepay rather than exclusive. A
		// Valhalla response is prepay whatever its key, unless the key is SPGCPN. Every test
		// ignores case.
		if (StringUtils.equalsIgnoreCase(sessionKey, "SPGCPN")) {
			rateCategoryTypeValue = "redemption";
		} else if (valhallaResponse
				|| (StringUtils.startsWithIgnoreCase(sessionKey, "DAILY") 
						|| StringUtils.startsWithIgnoreCase(sessionKey, "SPGD") 
						|| StringUtils.startsWithIgnoreCase(sessionKey, "SPG21AP")
						|| StringUtils.equalsIgnoreCase(sessionKey, "SPGRM") 
						|| StringUtils.equalsIgnoreCase(sessionKey, "SPGRMB")
						|| StringUtils.equalsIgnoreCase(sessionKey, "DLYHB")
						|| StringUtils.equalsIgnoreCase(sessionKey, "DLYFB")
						|| StringUtils.equalsIgnoreCase(sessionKey, "SPGRM10")
						|| StringUtils.equalsIgnoreCase(sessionKey, "SPGRM1B"))) {
			rateCategoryTypeValue = "prepay";
		} else if (StringUtils.startsWithIgnoreCase(sessionKey, "SPG")) {
			rateCategoryTypeValue = "exclusive";
		} else if (StringUtils.equalsIgnoreCase(sessionKey, "PRORLM") || StringUtils.equalsIgnoreCase(sessionKey, "PKG")) {
			// e.g. SPGX falls through to exclusive, pkg is packages, and an unknown or null key
			// reaches the standard default below.
			rateCategoryTypeValue = "packages";
		}
		// Default to standard
		if (rateCategoryTypeValue == null) {
			rateCategoryTypeValue = "standard";
		}
		rateCategory.setType(new Type(null, rateCategoryTypeValue, null, null, null));
		
		// For the MRW preference, the value is set only when the program code starts with the
		// display lookup key and the type is redemption or exclusive; a standard or prepay type
		// leaves the value unset.
		if (StringUtils.equalsIgnoreCase(ratePreference, "MRW")) {
			if (StringUtils.startsWithIgnoreCase(requestProgramCode, displayLookupKey)
					&&(StringUtils.equalsIgnoreCase(rateCategoryTypeValue, "redemption") 
							|| StringUtils.equalsIgnoreCase(rateCategoryTypeValue, "exclusive"))) {
				rateCategory.setValue(ratePreference);
			}
		} else if (StringUtils.equalsIgnoreCase(requestProgramCode, displayLookupKey)) {
			// For any other preference, the value is set only on an exact, case-insensitive match
			// between program code and lookup key.
			rateCategory.setValue(ratePreference);			
			// A lookup key that is not among ProgramCodeMap's values and starts with SN: has the
			// text after its first colon copied to the type's lookup, e.g. SN:ABC gives ABC; an
			// empty remainder is skipped.
			if (!ProgramCodeMap.PROGRAM_CODES.containsValue(displayLookupKey) && StringUtils.startsWithIgnoreCase(displayLookupKey, "SN:")) {
				String displayLookup = StringUtils.substringAfter(displayLookupKey, ":");
				if (StringUtils.isNotEmpty(displayLookup)) {
					rateCategory.getType().setLookup(displayLookup);
				}
			}
		}
		
		return rateCategory;
	}
	
	/**
	 * Determine the rate preference value based on the rate collections
	 * response and the request program code
	 */
	public static String buildRatePreference(String requestProgramCode, RateCollectionsResponse rateCollectionsResponse) {

		// Filled from the rate collections response first, then from the program code; by the
		// final check it is non-null on every path.
		String ratePreference = null;
		
		// first try and build value from rate collections response
		if (rateCollectionsResponse != null) {
			// A non-empty Valhalla rate preference from the rate collections response is used as
			// it stands.
			ratePreference = rateCollectionsResponse.getValhallaRatePref();
		}
		
		// set ratePreference value if not already set, use the request program code
		if (StringUtils.isEmpty(ratePreference)) {
			if (StringUtils.isEmpty(requestProgramCode)) {
				// With no program code, the preference is just the two rate collections.
				ratePreference = "RC:DFRLM,RC:PRORLM";
			} else {
				// A program code found in ProgramCodeMap uses its mapped value; an unmapped code
				// becomes SN: plus the code, e.g. XYZ gives SN:XYZ.
				ratePreference = ProgramCodeMap.PROGRAM_CODES.get(requestProgramCode);
				if (StringUtils.isEmpty(ratePreference)) {
					ratePreference = "SN:" + requestProgramCode;
				}
				// This MRW test is case-sensitive, unlike the checks in buildRateCategory; the
				// prefix it adds satisfies the check below, so the prefix is not added twice.
				if (StringUtils.equals(requestProgramCode, "MRW")) {
					ratePreference = "RC:DFRLM,RC:PRORLM," + ratePreference;
				}
			}
		}
		
		// ensure these rate collections (RC) are always included in the rate preference value
		if (!ratePreference.contains("RC:DFRLM,RC:PRORLM")) {
			// contains is a substring test, so the prefix is skipped only when the exact text
			// RC:DFRLM,RC:PRORLM appears somewhere; e.g. SN:XYZ becomes RC:DFRLM,RC:PRORLM,SN:XYZ.
			ratePreference = "RC:DFRLM,RC:PRORLM," + ratePreference;
		}
		
		return ratePreference;		
	}
	
}
