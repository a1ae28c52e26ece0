package com.evrorex.service.config.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * The package list the server returns for the app: {"packages":[...]}.
 */
public class PackageConfig {

	private List<ContentPackage> 		packages = new ArrayList<ContentPackage>();

	public List<ContentPackage> getPackages() {
		return packages;
	}

	/**
	 * A null list is stored as an empty one, so getPackages never returns null.
	 */
	public void setPackages(List<ContentPackage> packages) {
		this.packages = packages == null ? new ArrayList<ContentPackage>() : packages;
	}

}
