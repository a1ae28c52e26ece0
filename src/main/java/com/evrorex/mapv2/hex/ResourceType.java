package com.evrorex.mapv2.hex;

import java.io.Serializable;

/**
 * The "resource_type" object of a reward group; none of its values are read.
 */
public class ResourceType implements Serializable {
	
	private static final long serialVersionUID = 2417391125702148467L;

}
