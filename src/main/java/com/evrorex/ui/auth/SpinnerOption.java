package com.evrorex.ui.auth;

/**
 * One choice of a TextPicker auth field: the key that is submitted and the label that is shown.
 */
public class SpinnerOption
{
	private String key;
	private String label;

	public SpinnerOption(String key, String label)
	{
		this.key = key;
		this.label = label;
	}

	public String getKey()
	{
		return key;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
