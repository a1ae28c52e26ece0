package com.evrorex.ui.media;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Video encoding format
 * 
 */
public class Format {
	/**
	 * Format ID
	 */
	protected int id;

	/**
	 * Constructor, creates Video Format with Format String as ID
	 * 
	 * @param pFormatString 
	 */
	public Format(String pFormatString) {
		// Only the text before the first "/" is parsed, so "22/1280x720" yields 22; a non-numeric
		// prefix throws NumberFormatException and a null string throws NullPointerException.
		this.id = Integer.parseInt(pFormatString.split("/")[0]);
	}

	/**
	 * Constructor, creates Video Format
	 * 
	 * @param pId
	 */
	public Format(int pId) {
		this.id = pId;
	}

	/**
	 * Returns the Video Format ID
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	// Overriding & checking

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object pObject) {
		// Equality rests on the numeric ID alone, matching hashCode below.
		return pObject instanceof Format ? ((Format) pObject).id == id : false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 31).append(id).toHashCode();
	}
}
