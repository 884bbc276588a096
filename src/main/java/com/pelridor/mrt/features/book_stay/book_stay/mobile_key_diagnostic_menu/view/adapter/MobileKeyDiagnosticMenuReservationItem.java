/*
 * Mutable data holder for one reservation entry, filled through setters and read by the adapter
 * when it binds the reservation layout. The adapter shows the property name, the stay dates, the
 * confirmation number and the key readiness. It also shows the lock vendor when room information
 * is present.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;

import java.util.Date;

public class MobileKeyDiagnosticMenuReservationItem extends MobileKeyDiagnosticMenuItem {
    /**
     * Shown as is, or passed through PipeFormat.getSegment1 in the adapter when PipeFormat reports
     * it as versioned.
     */
    private String confirmationNumber;
    private String propertyName;
    private String stayDates;
    private String roomType;
    private String lockId;
    private Date checkInDate;
    /**
     * Defaults to false until setKeyReady is called, so the adapter shows the not-ready string.
     */
    private boolean keyReady;
	/**
	 * May stay null, in which case the adapter clears the lock vendor text instead of reading from
	 * it.
	 */
	private RoomInformation roomInformation;
	private String keyVendor;

	public MobileKeyDiagnosticMenuReservationItem() {
		super();
	}

    @Override
    public int getItemType() {
        return TYPE_RESERVATION;
    }
	
    public RoomInformation getRoomInformation() {
        return roomInformation;
    }
    
	public void setRoomInformation(RoomInformation roomInformation) {
		this.roomInformation = roomInformation;
	}

	public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getStayDates() {
        return stayDates;
    }

    public boolean isKeyReady() {
        return keyReady;
    }

	public String getRoomType() {
		return roomType;
	}

	public void setConfirmationNumber( String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setPropertyName( String propertyName) {
		this.propertyName = propertyName;
	}

	public void setStayDates( String stayDates) {
		this.stayDates = stayDates;
	}

	public void setRoomType( String roomType) {
		this.roomType = roomType;
	}

	public void setLockId( String lockId) {
		this.lockId = lockId;
	}

	public void setKeyReady( boolean keyReady) {
		this.keyReady = keyReady;
	}

	public Date getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate( Date checkInDate) {
		this.checkInDate = checkInDate;
	}


	public String getKeyVendor() {
		return keyVendor;
	}

	public void setKeyVendor(String keyVendor) {
		this.keyVendor = keyVendor;
	}

}
