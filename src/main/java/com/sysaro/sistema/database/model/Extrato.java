/*
 * ORMLite entity for a statement entry: registration date, external type and id, municipality,
 * optional coordinates, descricao and valor, all set once by the public constructor and afterwards
 * only read through getters.
 */
package com.sysaro.sistema.database.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Extrato extends Entidade {

	@DatabaseField(columnName = "dataRegistro")
	Date _dataRegistro;
	
	@DatabaseField(columnName = "externalType")
	String _externalType;
	
	@DatabaseField(columnName = "externalId")
	String _externalId;
	
	@DatabaseField(columnName = "municipio")
	String _municipio;
	
	@DatabaseField(columnName = "latitude")
	Double _latitude;

	@DatabaseField(columnName = "longitude")
	Double _longitude;
	
	@DatabaseField(columnName = "descricao")
	double _descricao;
	
	@DatabaseField(columnName = "valor")
	double _valor;

	/**
	 * No-argument constructor for ORMLite, which creates the object this way before filling the
	 * annotated fields from a row.
	 */
	@SuppressWarnings("unused")
	Extrato () { }

	/**
	 * Arguments take externalId before externalType, the reverse of the field order, so callers
	 * must pass them in exactly that order.
	 */
	public Extrato (	Date dataRegistro,
			String externalId,
			String externalType, 
			String municipio,
			Double latitude,
			Double longitude,
			double descricao,
			double valor) {
		_dataRegistro = dataRegistro;
		_externalId = externalId;
		_externalType = externalType;
		_municipio = municipio;
		_latitude = latitude;
		_longitude = longitude;
		_descricao = descricao;
		_valor = valor;
	}

	public Date getDataRegistro () {
		return _dataRegistro;
	}

	public double getDescricao () {
		return _descricao;
	}
	
	public String getExternalId () {
		return _externalId;
	}

	public String getExternalType () {
		return _externalType;
	}
	
	public Double getLatitude () {
		return _latitude;
	}
	
	public Double getLongitude() {
		return _longitude;
	}
	
	public String getMunicipio () {
		return _municipio;
	}

	public double getValor () {
		return _valor;
	}

}
