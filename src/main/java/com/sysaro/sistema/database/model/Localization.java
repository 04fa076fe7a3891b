package com.sysaro.sistema.database.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One position of the phone, stored until it is sent to the backend.
 */
public class Localization extends Entidade {

	/**
	 * Epoch milliseconds, so LocalizationDatabase.all compares it as a number.
	 */
	@DatabaseField(columnName = "date")
	private long _date;

	@DatabaseField(columnName = "latitude")
	private double _latitude;

	@DatabaseField(columnName = "longitude")
	private double _longitude;

	/**
	 * New positions start unsynced; DaoLocalization.unsync returns those still false.
	 */
	@DatabaseField(columnName = "synced")
	private boolean _synced;

	@SuppressWarnings("unused")
	Localization () { }

	public Localization (long date, double latitude, double longitude) {
		_date = date;
		_latitude = latitude;
		_longitude = longitude;
	}

	public long getDate () {
		return _date;
	}

	public double getLatitude () {
		return _latitude;
	}

	public double getLongitude () {
		return _longitude;
	}

	public void setSynced (boolean synced) {
		_synced = synced;
	}

}
