/*
 * Collects the properties that describe an endpoint into one map for the endpoint API: application
 * identity, push id, device details and capabilities, Seos endpoint info and secure element applet
 * data. The public propertiesForEndpoint fills a fresh TreeMap by running five private helpers in
 * turn. Each helper writes its own distinct keys, so the order of the calls changes no value. The
 * InformationHolders overload only unpacks the holder's four sources and forwards them together
 * with the given application properties.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelper;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

final class EndpointPropertyUtil {

    private EndpointPropertyUtil() {
        // non instantiable
    }

    /**
     * Adds the endpoint's algorithm ids, file system, version and SNMP values; a null endpointInfo
     * adds none of these keys, so the resulting map then has no endpoint-specific entries at all.
     */
    private static void addEndpointSpecificProperties(
            EndpointInfo endpointInfo,
            Map<EndpointApiProperty, String> properties
    ) {
        if (endpointInfo != null) {
            // Algorithm ids are stored as decimal strings through String.valueOf of algorithmId(),
            // unlike the other endpoint values, which are put as the getters return them.
            properties.put(EndpointApiProperty.HASH_ALG,
                    String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.ENC_ALG,
                    String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.FILE_SYSTEM_SIZE,
                    endpointInfo.getAllocatedFileSystemSize());
            properties.put(EndpointApiProperty.SEOS_VERSION,
                    endpointInfo.getEndpointAppVersion());
            properties.put(EndpointApiProperty.TOOLS_VERSION,
                    endpointInfo.getToolsVersion());
            properties.put(EndpointApiProperty.FILE_SYSTEM_VERSION,
                    endpointInfo.getFileSystemVersion());
            properties.put(EndpointApiProperty.SNMP_BUFFER_SIZE,
                    endpointInfo.getSnmpBufferSize());

            // The SNMP engine id and username are only put while the endpoint is not yet
            // personalized; once personalized, both keys are absent from the map.
            if (!endpointInfo.isPersonalized()) {
                properties.put(
                        EndpointApiProperty.SNMP_ENGINE_ID,
                        endpointInfo.getEngineId()
                );
                properties.put(
                        EndpointApiProperty.SNMP_USERNAME,
                        endpointInfo.getUsername()
                );
            }
            // ENDPOINT_ID is left out when the id is null or the string "0"; for example "0"
            // leaves the key absent, while "17" is put as "17".
            if (endpointInfo.getEndpointId() != null && !endpointInfo.getEndpointId().equals("0")) {
                properties.put(
                        EndpointApiProperty.ENDPOINT_ID,
                        endpointInfo.getEndpointId()
                );
            }
        }
    }

    /**
     * The application description goes under APPLICATION_VERSION and the application id under
     * APPLICATION_ID.
     */
    private static void addPropertiesFromApiConfiguration(
            ApiConfiguration apiConfiguration,
            Map<EndpointApiProperty, String> properties
    ) {
        properties.put(EndpointApiProperty.APPLICATION_VERSION,
                apiConfiguration.applicationDescription());
        properties.put(EndpointApiProperty.APPLICATION_ID,
                apiConfiguration.applicationId());
    }

    private static void addPropertiesFromApplicationProperties(
            ApplicationProperty[] applicationProperties,
            Map<EndpointApiProperty, String> properties
    ) {
        // Only PUSH_ID entries are kept and every other key is ignored; if several PUSH_ID entries
        // appear, the last one wins because put overwrites, and an empty array adds nothing.
        for (ApplicationProperty applicationProperty : applicationProperties) {
            if (applicationProperty.key() == ApplicationProperty.Key.PUSH_ID) {
                properties.put(EndpointApiProperty.PUSH_ID, applicationProperty.value());
            }
        }
    }

    private static void addPropertiesFromServerCommunicationData(
            DeviceHelper deviceHelper,
            Map<EndpointApiProperty, String> properties
    ) {
        properties.put(EndpointApiProperty.OS_VERSION,
                deviceHelper.getMobileOSVersion());

        properties.put(EndpointApiProperty.PUSH_PROVIDER,
                deviceHelper.pushProvider());

        // Boolean capabilities are written as the strings "true" or "false" through
        // Boolean.toString.
        properties.put(EndpointApiProperty.BLE_CAPABILITY,
                Boolean.toString(deviceHelper.bleCapability()));

        properties.put(EndpointApiProperty.HCE_CAPABILITY,
                Boolean.toString(deviceHelper.hceCapability()));

        properties.put(EndpointApiProperty.NFC_CAPABILITY,
                Boolean.toString(deviceHelper.nfcCapability()));
        properties.put(EndpointApiProperty.OPEN_MOBILE_API,
                deviceHelper.openMobileApi());

        properties.put(EndpointApiProperty.DEVICE_MANUFACTURER,
                deviceHelper.getDeviceManufacturer());

        properties.put(EndpointApiProperty.DEVICE_MODEL,
                deviceHelper.getDeviceModel());

        properties.put(EndpointApiProperty.SIM_OPERATOR,
                deviceHelper.getSimOperatorName());

        properties.put(EndpointApiProperty.ROOT_DETECTED,
                Boolean.toString(deviceHelper.rootDetected()));

        properties.put(EndpointApiProperty.MOBILE_SDK_VERSION,
                deviceHelper.getMobileSdkVersion());

        // The endpoint access token travels in the same map as the descriptive properties, so
        // anyone logging or sending this map also exposes it.
        properties.put(EndpointApiProperty.ACCESS_TOKEN,
                deviceHelper.getEndpointAccessToken());
    }

    private static void addSecureElementAppletProperties(
            SecureElementApplet applet,
            Map<EndpointApiProperty, String> properties
    ) {
        // The secure element type is stored by its enum constant name; the diversification data
        // and issuer id are put as the applet returns them.
        properties.put(EndpointApiProperty.SECURE_ELEMENT_TYPE,
                applet.getSecureElementType().name());
        properties.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA,
                applet.ssdDiversificationData());
        properties.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID,
                applet.issuerId());
    }

    public static Map<EndpointApiProperty, String> propertiesForEndpoint(
            EndpointInfo endpointInfo,
            DeviceHelper deviceHelper,
            ApiConfiguration apiConfiguration,
            SecureElementApplet applet,
            ApplicationProperty[] applicationProperties
    ) {
        // A new TreeMap is built on each call, so the caller gets its own map with entries sorted
        // by the keys' natural order.
        Map<EndpointApiProperty, String> properties = new TreeMap<EndpointApiProperty, String>();
        addPropertiesFromApiConfiguration(apiConfiguration, properties);
        addPropertiesFromApplicationProperties(applicationProperties, properties);
        addPropertiesFromServerCommunicationData(deviceHelper, properties);
        addEndpointSpecificProperties(endpointInfo, properties);
        addSecureElementAppletProperties(applet, properties);
        return properties;
    }

    public static Map<EndpointApiProperty, String> propertiesForEndpoint(
            InformationHolders informationHolders,
            ApplicationProperty... applicationProperties
    ) {
        // Because of varargs, calling with no application properties passes an empty array, which
        // adds no PUSH_ID entry.
        return propertiesForEndpoint(
                informationHolders.getEndpointInfo(),
                informationHolders.getDeviceHelper(),
                informationHolders.getApiConfiguration(),
                informationHolders.getApplet(),
                applicationProperties
        );
    }
}
