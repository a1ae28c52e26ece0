/*
 * Wraps one control row's data under JSON key "RowData"; the faction lookup skips rows whose data,
 * region id or faction id is null.
 */
package com.evrorex.mapv2.control;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ControlRow implements Serializable {
	
	private static final long serialVersionUID = -1110822604732086537L;
	private ControlRowData rowData;

	@JsonProperty("RowData")
	public ControlRowData getRowData() {
		return rowData;
	}

	@JsonProperty("RowData")
	public void setRowData(ControlRowData rowData) {
		this.rowData = rowData;
	}

}
