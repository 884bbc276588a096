/*
 * Builds one PropertyResponse for a property code from up to three sources: a Valhalla
 * PropertyResponse, the first property in an SPG content response, and a stored PropertyInfoRow
 * found through the SPG config's marsha code. getMergedPropertyResponse resolves the SPG property
 * and the stored row first. It then runs one helper for each basic-information, contact, image or
 * policy section named in include. Each helper takes Valhalla's first entry when there is one and
 * otherwise falls back to TripsResponseBuilder with the stored row, then to SPG data. The other
 * sections are copied only from Valhalla. Valhalla entries are changed in place, not copied.
 */
package com.pelridor.mrt.core.network.services.properties;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyDescription;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.spg.property.response.Description;
import com.pelridor.mrt.core.network.services.spg.property.response.Overview;
import com.pelridor.mrt.core.network.services.spg.property.response.PetPolicy;
import com.pelridor.mrt.core.network.services.spg.property.response.Policies;
import com.pelridor.mrt.core.network.services.spg.property.response.Property;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.property.response.Summary;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.pelridor.mrt.ui.common.BrandLookup;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyMerger {
	private static final String TAG = PropertyMerger.class.getSimpleName();

	/**
	 * The SPG response and the config response are dereferenced without null checks, so callers
	 * must pass non-null values for both; valhallaPropertyResponse may be null.
	 */
	public static PropertyResponse getMergedPropertyResponse(final SPGPropertyResponse spgPropertyResponse,
															 final SPGPropertyConfigResponse spgPropertyConfigResponse,
															 final PropertyResponse valhallaPropertyResponse,
															 final PropertyInfoManager propertyInfoManager,
															 final String propertyCode, final String include) {
		Property spgProperty = null;
		// Each link of the chain is checked for null, and only the first listed property is used;
		// any other properties are ignored.
		if ((spgPropertyResponse.getPropertyContentResponse() != null) && (spgPropertyResponse.getPropertyContentResponse().getProperties() != null) && (spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty() != null) && !spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()) {
			spgProperty = spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().get(0);
		}

		PropertyInfoRow propertyInfoRow = getPropertyInfoRow(spgPropertyConfigResponse, propertyInfoManager, propertyCode);
		PropertyResponse propertyResponse = new PropertyResponse();

		// StringUtils.contains returns false for a null include, so a null include builds no
		// section at all. For example, include "properties.basic-information,properties.policies"
		// builds just those two sections.
		if (StringUtils.contains(include, "properties.basic-information")) {
			propertyResponse.setPropertyBasicInformation(Collections.singletonList(getPropertyBasicInformation(valhallaPropertyResponse, propertyInfoRow, spgProperty, propertyCode)));
		}
		if (StringUtils.contains(include, "properties.contact-information")) {
			propertyResponse.setPropertyContactInformationList(Collections.singletonList(getPropertyContactInformation(valhallaPropertyResponse, propertyInfoRow, spgProperty, propertyCode)));
		}
		if (StringUtils.contains(include, "properties.primary-images")) {
			propertyResponse.setPropertyPrimaryImages(Collections.singletonList(getPropertyPrimaryImages(valhallaPropertyResponse, propertyInfoRow, propertyCode, propertyInfoManager, spgPropertyConfigResponse)));
		}
		if (StringUtils.contains(include, "properties.policies")) {
			// getPropertyPolicy always returns an object, so this section is filled whenever it is
			// requested, even with no source data.
			propertyResponse.setPropertyPolicyList(Collections.singletonList(getPropertyPolicy(valhallaPropertyResponse, spgProperty)));
		}

		//Get all of the other objects from the Valhalla response if available
		if (StringUtils.contains(include, "properties.transportation") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyTransportationList(valhallaPropertyResponse.getPropertyTransportationList());
		}
		if (StringUtils.contains(include, "properties.notices") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyNoticesList(valhallaPropertyResponse.getPropertyNoticesList());
		}
		if (StringUtils.contains(include, "properties.attributes") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyAttributesList(valhallaPropertyResponse.getPropertyAttributesList());
		}
		if (StringUtils.contains(include, "properties.parking") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyParkingList(valhallaPropertyResponse.getPropertyParkingList());
		}
		if (StringUtils.contains(include, "properties.spa") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertySpaList(valhallaPropertyResponse.getPropertySpaList());
		}
		if (StringUtils.contains(include, "properties.fitness") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyFitnessList(valhallaPropertyResponse.getPropertyFitnessList());
		}
		if (StringUtils.contains(include, "properties.swimming") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertySwimmingList(valhallaPropertyResponse.getPropertySwimmingList());
		}
		if (StringUtils.contains(include, "properties.phototour") && (valhallaPropertyResponse != null)) {
			propertyResponse.setPropertyPhotoTourList(valhallaPropertyResponse.getPropertyPhotoTourList());
		}

		// The id is set only when a Valhalla response exists, so a response built from SPG or
		// stored data alone carries no id.
		if (valhallaPropertyResponse != null) {
			propertyResponse.setId(propertyCode);
		}

		return propertyResponse;
	}

	/**
	 * Maps the property code to an SPG config entry with getValhallaProperty, then looks up stored
	 * rows by that entry's marsha code and keeps only the first row. It returns null when the
	 * config has no entry, no rows are found, or the first row is not a PropertyInfoRow.
	 */
	public static PropertyInfoRow getPropertyInfoRow(final SPGPropertyConfigResponse spgPropertyConfigResponse,
													 final PropertyInfoManager propertyInfoManager, final String propertyCode) {
		PropertyInfoRow propertyInfoRow = null;

		com.pelridor.mrt.core.network.services.spg.property_config.response.Property spgConfigProperty = spgPropertyConfigResponse.getValhallaProperty(propertyCode);
		if (spgConfigProperty != null) {
			List<? extends DatabaseTableRow> dbProperties = propertyInfoManager.findRows(spgConfigProperty.getMarshaCode());
			if ((dbProperties != null) && !dbProperties.isEmpty()) {
				DatabaseTableRow tableRow = dbProperties.get(0);
				if ((tableRow != null) && (tableRow instanceof PropertyInfoRow)) {
					propertyInfoRow = (PropertyInfoRow) tableRow;
				}
			}
		}

		return propertyInfoRow;
	}

	/**
	 * Order of precedence: Valhalla's first entry, then TripsResponseBuilder's result from the
	 * stored row, then an object built from SPG summary data.
	 */
	public static PropertyBasicInformation getPropertyBasicInformation(final PropertyResponse valhallaPropertyResponse,
																	   final PropertyInfoRow propertyInfoRow, final Property spgProperty,
																	   final String propertyCode) {
		PropertyBasicInformation propertyBasicInformation = null;
		if ((valhallaPropertyResponse != null) && (valhallaPropertyResponse.getPropertyBasicInformation() != null) && !valhallaPropertyResponse.getPropertyBasicInformation().isEmpty()) {
			// Changes the Valhalla object in place. For code "ABC12" its id becomes
			// "ABC12.basic-information" and it gets a single link back to "ABC12" under
			// "properties".
			propertyBasicInformation = valhallaPropertyResponse.getPropertyBasicInformation().get(0);
			propertyBasicInformation.setId(propertyCode + ".basic-information");
			propertyBasicInformation.setLinks(Collections.singletonList(new Link(propertyCode, "properties")));
		}

		//If we didn't get anything from Valhalla, build it from the stored property row or from SPG
		if (propertyBasicInformation == null) {
			propertyBasicInformation = TripsResponseBuilder.buildPropertyBasicInformation(propertyInfoRow, propertyCode);
			// Only a null builder result triggers the SPG summary fill below, but the SPG
			// description and currency steps further down also run on a non-null builder result
			// and overwrite its fields.
			if (spgProperty != null) {
				if (propertyBasicInformation == null) {
					propertyBasicInformation = new PropertyBasicInformation();
					propertyBasicInformation.setId(propertyCode + ".basic-information");
					propertyBasicInformation.setLinks(Collections.singletonList(new Link(propertyCode, "properties")));
					if (spgProperty.getSummary() != null) {
						propertyBasicInformation.setName(spgProperty.getSummary().getPropertyName());
						propertyBasicInformation.setBrand(new Brand(spgProperty.getSummary().getBrandCode(), BrandLookup.getBrandName(spgProperty.getSummary().getBrandCode())));

						if (spgProperty.getSummary().getGeoLocation() != null) {
							// Parsing a null or non-numeric string throws, and the exception is
							// logged. Latitude is set before longitude is parsed, so a bad
							// longitude leaves only the latitude filled.
							try {
								propertyBasicInformation.setLatitude(Double.parseDouble(spgProperty.getSummary().getGeoLocation().getLatitude()));
								propertyBasicInformation.setLongitude(Double.parseDouble(spgProperty.getSummary().getGeoLocation().getLongitude()));
							} catch (Exception e) {
								Log2.error(TAG, "Exception parsing Valhalla Lat/Lon", e);
							}
						}

						if ((spgProperty.getSummary().getSpgInfo() != null) && (spgProperty.getSummary().getSpgInfo().getCategory() != null)) {
							try {
								// A category of "4" becomes 4, while "4.5" throws
								// NumberFormatException, which is logged and leaves the category
								// unset.
								propertyBasicInformation.setCategory(Integer.parseInt(spgProperty.getSummary().getSpgInfo().getCategory()));
							} catch (Exception e) {
								Log2.error(TAG, "Exception parsing Valhalla category", e);
							}
						}
					}
				}
				if ((spgProperty.getOverviews() != null) && (spgProperty.getOverviews().getOverview() != null) && !spgProperty.getOverviews().getOverview().isEmpty()) {
					for (Overview overview : spgProperty.getOverviews().getOverview()) {
						if (overview != null) {
							// An overview matches on type id "3" or detail code "Property
							// Overview", ignoring case. The break below stops at the first match
							// even if it has no usable text, so later overviews are never tried.
							if (StringUtils.equalsIgnoreCase(overview.getTypeId(), "3") || StringUtils.equalsIgnoreCase(overview.getTypeDetailCode(), "Property Overview")) {
								//Get the first description
								if ((overview.getDescription() != null) && !overview.getDescription().isEmpty()) {
									for (Description description : overview.getDescription()) {
										if ((description != null) && StringUtils.isNotEmpty(description.getText())) {
											// The first non-empty description text replaces any
											// descriptions already set, such as those from the
											// builder result.
											propertyBasicInformation.setDescriptions(Collections.singletonList(new PropertyDescription(description.getText())));
											break;
										}
									}
								}
								break;
							}
						}
					}
				}
				if (spgProperty.getSummary() != null) {
					propertyBasicInformation.setCurrency(spgProperty.getSummary().getPrimaryCurrency());
				}
			}
		}

		if (propertyBasicInformation != null) {
			// The flag is set on every non-null result, whichever of the three sources produced
			// it.
			propertyBasicInformation.setIsValhalla(true);
		}

		return propertyBasicInformation;
	}

	/**
	 * Same precedence as basic information, except that SPG data is used only when the builder
	 * also returns null; it never overwrites a builder result.
	 */
	public static PropertyContactInformation getPropertyContactInformation(final PropertyResponse valhallaPropertyResponse,
																		   final PropertyInfoRow propertyInfoRow, final Property spgProperty,
																		   final String propertyCode) {
		PropertyContactInformation propertyContactInformation = null;
		if ((valhallaPropertyResponse != null) && (valhallaPropertyResponse.getPropertyContactInformationList() != null) && !valhallaPropertyResponse.getPropertyContactInformationList().isEmpty()) {
			propertyContactInformation = valhallaPropertyResponse.getPropertyContactInformationList().get(0);
			// Changes Valhalla's first entry in place, giving it the id suffix
			// ".contact-information" and a link to the property.
			propertyContactInformation.setId(propertyCode + ".contact-information");
			propertyContactInformation.setLinks(Collections.singletonList(new Link(propertyCode, "properties")));
		}

		//If we didn't get anything from Valhalla, build it from the stored property row or from SPG
		if (propertyContactInformation == null) {
			propertyContactInformation = TripsResponseBuilder.buildPropertyContactInformation(propertyInfoRow, propertyCode);
			if ((spgProperty != null) && (propertyContactInformation == null)) {
				propertyContactInformation = new PropertyContactInformation();
				propertyContactInformation.setId(propertyCode + ".contact-information");
				propertyContactInformation.setLinks(Collections.singletonList(new Link(propertyCode, "properties")));
				if (spgProperty.getSummary() != null) {
					Summary summary = spgProperty.getSummary();

					Addresses addresses = new Addresses();
					if ((summary.getAddressLines() != null) && (summary.getAddressLines().getAddressLine() != null) && !summary.getAddressLines().getAddressLine().isEmpty()) {
						StringBuilder line1 = new StringBuilder();
						// Joins all address lines into one line with ", ". For example, ["1 Main
						// St", "Suite 2"] becomes "1 Main St, Suite 2".
						for (int i = 0; i < summary.getAddressLines().getAddressLine().size(); i++) {
							if (i != 0) {
								line1.append(", ");
							}
							line1.append(summary.getAddressLines().getAddressLine().get(i));
						}
						// Line1 is set only when the joined text is non-empty, so an address with
						// no line text keeps whatever default Addresses has.
						if (StringUtils.isNotEmpty(line1.toString())) {
							addresses.setLine1(line1.toString());
						}
					}
					addresses.setCity(summary.getCity());
					addresses.setPostalCode(summary.getPostalCode());
					if (summary.getStateProvince() != null) {
						addresses.setStateProvince(new Type(null, summary.getStateProvince().getCode(), summary.getStateProvince().getName(), null, null));
					}
					if (summary.getCountry() != null) {
						addresses.setCountry(new Type(null, summary.getCountry().getCode(), summary.getCountry().getName(), null, null));
					}
					propertyContactInformation.setAddress(addresses);

					// Always adds exactly one contact number typed "phone", even when the
					// summary's phone is null.
					propertyContactInformation.setContactNumbers(Collections.singletonList(new ContactNumber(summary.getPhone(), new Type(null, "phone", null, null, null))));
				}
			}
		}

		return propertyContactInformation;
	}

	/**
	 * SPG content is never used here. The fallback is TripsResponseBuilder with the stored row,
	 * the manager and the config response, and its result may be null.
	 */
	public static PropertyPrimaryImages getPropertyPrimaryImages(final PropertyResponse valhallaPropertyResponse,
																 final PropertyInfoRow propertyInfoRow, final String propertyCode,
																 final PropertyInfoManager propertyInfoManager,
																 final SPGPropertyConfigResponse propertyConfigResponse) {
		PropertyPrimaryImages propertyPrimaryImages = null;
		if ((valhallaPropertyResponse != null) && (valhallaPropertyResponse.getPropertyPrimaryImages() != null) && !valhallaPropertyResponse.getPropertyPrimaryImages().isEmpty()) {
			propertyPrimaryImages = valhallaPropertyResponse.getPropertyPrimaryImages().get(0);
			propertyPrimaryImages.setId(propertyCode + ".primary-images");
			propertyPrimaryImages.setLinks(Collections.singletonList(new Link(propertyCode, "properties")));
		}

		if (propertyPrimaryImages == null) {
			propertyPrimaryImages = TripsResponseBuilder.buildPrimaryImages(propertyInfoRow, propertyInfoManager, propertyConfigResponse, propertyCode);
		}

		return propertyPrimaryImages;
	}

	public static PropertyPolicy getPropertyPolicy(final PropertyResponse valhallaPropertyResponse,
												   final Property spgProperty) {
		PropertyPolicy propertyPolicy = null;
		if ((valhallaPropertyResponse != null) && (valhallaPropertyResponse.getPropertyPolicyList() != null) && !valhallaPropertyResponse.getPropertyPolicyList().isEmpty()) {
			// Unlike the other helpers, the Valhalla policy is returned without setting an id or
			// links on it.
			propertyPolicy = valhallaPropertyResponse.getPropertyPolicyList().get(0);
		}

		if (propertyPolicy == null) {
			// The new object is returned even when SPG has no policies, so this method never
			// returns null.
			propertyPolicy = new PropertyPolicy();
			if (spgProperty != null && spgProperty.getPolicies() != null) {
				Policies policies = spgProperty.getPolicies();
				propertyPolicy.setCheckInTime(policies.getCheckinTime());
				propertyPolicy.setCheckOutTime(policies.getCheckOutTime());
				if (policies.getPetPolicies() != null && !policies.getPetPolicies().isEmpty()) {
					// Only the first pet policy's description is kept, and it is skipped when that
					// entry is null.
					PetPolicy petPolicy = policies.getPetPolicies().get(0);
					if (petPolicy != null) {
						propertyPolicy.setPetsPolicyDescription(petPolicy.getDescription());
					}
				}
			}
		}

		return propertyPolicy;
	}
}
