package com.evrorex.ui.builder.template;

/**
 * One "search by" choice of the search prompt: its index (0 to 4), its title and the field it searches.
 */
public class SearchFieldEntry
{
	private int id;
	private String text;
	private String field;

	public SearchFieldEntry(int id, String text, String field)
	{
		this.id = id;
		this.text = text;
		this.field = field;
	}

	public int getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
