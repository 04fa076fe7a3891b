/*
 * Local record of a file registered for a ciotId, stamped with its creation time in epoch
 * milliseconds and optional coordinates; uploaded() later records the upload moment, which the
 * date getters turn into a Date or formatted text.
 */
package com.sysaro.sistema.database.model;

import com.sysaro.sistema.core.util.Formatters;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.util.Date;

public class Digitalizacao extends Entidade {

	@DatabaseField(columnName = "ciotId", index = true, indexName = "ix_ciotId")
	int _ciotId;

	@DatabaseField(columnName = "nomeArquivo")
	String _nomeArquivo;

	/**
	 * Milliseconds since the epoch, set from the clock in the public constructor.
	 */
	@DatabaseField(columnName = "dataRegistro")
	long _dataRegistro;
	
	/**
	 * Stays null until uploaded() runs; while null, getDataUpload returns null and the formatted
	 * form returns an empty string.
	 */
	@DatabaseField(columnName = "dataUpload")
	Long _dataUpload;
	
	@DatabaseField(columnName="latitude")
	Double _latitude;
	
	@DatabaseField(columnName="longitude")
	Double _longitude;

	/**
	 * Not a database column; getFile builds it once from _nomeArquivo and then reuses it.
	 */
	private File _file;

	@SuppressWarnings("unused")
	Digitalizacao () { }

	public Digitalizacao (int ciotId, String nomeArquivo, Double latitude, Double longitude) {
		_ciotId = ciotId;
		_nomeArquivo = nomeArquivo;
		_dataRegistro = new Date().getTime();
		_latitude = latitude;
		_longitude = longitude;
	}

	public int getCiotId () {
		return _ciotId;
	}

	public long getDataRegistro () {
		return _dataRegistro;
	}
	
	public Date getDataUpload () {
		if (_dataUpload == null) return null;
		return new Date(_dataUpload);
	}
	
	public String getDataUploadFormatada () {
		if (_dataUpload == null) return "";
		return Formatters.SimpleDateFormatterMinuto.format(getDataUpload());
	}

	public File getFile () {
		if (_nomeArquivo == null || _nomeArquivo.isEmpty()) return null;
		if (_file == null) {
			_file = new File(_nomeArquivo);
		}
		return _file;
	}
	
	public Double getLatitude () {
		return _latitude == null ? 0 : _latitude;
	}
	
	public Double getLongitude () {
		return _longitude == null ? 0 : _longitude;
	}

	public String getNomeArquivo () {
		return _nomeArquivo;
	}
	
	public void uploaded () {
		_dataUpload = new Date().getTime();
	}

}
