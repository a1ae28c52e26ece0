/*
 * Holds one zone's control rows under JSON key "Row"; the list starts empty, so a payload without
 * that key leaves an empty list rather than null.
 */
package com.evrorex.mapv2.control;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControlRegions implements Serializable {
	
	private static final long serialVersionUID = -2534735437143044950L;
	private List<ControlRow> row = new ArrayList<ControlRow>();

	@JsonProperty("Row")
	public List<ControlRow> getRow() {
		return row;
	}

	@JsonProperty("Row")
	public void setRow(List<ControlRow> row) {
		this.row = row;
	}

}
