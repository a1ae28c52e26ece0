/*
 * Groups a template's component list with its options object, and both start as fresh empty
 * instances so getters on a new model never return null.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SLTemplateModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private List<SLTemplateComponentModel> listComponents = new ArrayList<SLTemplateComponentModel>();
	private SLTemplateOptionsModel options = new SLTemplateOptionsModel();
	public List<SLTemplateComponentModel> getListComponents()
	{
		// This returns the live list, so adding or removing through it changes this model.
		return listComponents;
	}
	public void setListComponents(List<SLTemplateComponentModel> listComponents)
	{
		// The list is stored as passed, not copied, and a null argument replaces the default empty
		// list.
		this.listComponents = listComponents;
	}
	public SLTemplateOptionsModel getOptions()
	{
		return options;
	}
	public void setOptions(SLTemplateOptionsModel options)
	{
		this.options = options;
	}
}
