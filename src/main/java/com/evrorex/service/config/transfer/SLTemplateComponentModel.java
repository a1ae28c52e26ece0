/*
 * Holds the layout and style settings of one component in a template as a serializable bean, with
 * no logic beyond reading and writing fields. The frame, flexibility, border and corner values are
 * boxed types, so each stays null until its setter is called, and callers must treat null as "not
 * given" rather than as zero or false. Alignment and component type use enums from the enums
 * package, while colours, fonts and images are kept as plain strings with no checking or parsing
 * here. Instances are meant to sit in a template's component list.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLComponentType;
import com.evrorex.service.config.transfer.enums.SLVerticalTextAlignment;

import java.io.Serializable;

public class SLTemplateComponentModel implements Serializable
{
	/**
	 * Java serialization compares this value when reading a stored instance, so changing it makes
	 * earlier serialized components unreadable.
	 */
	private static final long serialVersionUID = 7356920345714999988L;
	
	//TEMPLATE COMPONENTS
	SLComponentType componentType;
	/**
	 * These fields have no access modifier, so any class in this package can read or write them
	 * directly without going through the setters.
	 */
	String dataField;
	String actionField;
	/**
	 * The frame position and size are boxed Double, so a component whose frame was never set
	 * returns null from these getters, and unboxing that null into a double throws
	 * NullPointerException.
	 */
	Double frameX;
	Double frameY;
	Double frameW;
	Double frameH;
	Boolean isFlexibleH;
	Boolean isFlexibleW;
	
	//STYLES
	Double cornerRadius;
	/**
	 * Horizontal alignment is a free string while vertical alignment is an enum, so only the
	 * vertical value is limited to a fixed set.
	 */
	String textAlignX;
	SLVerticalTextAlignment textAlignY;
	String borderColor;
	Double borderWidth;
	String backgroundColor;
	String backgroundImage;
	String selectedBackgroundImage;
	String fontName;
	/**
	 * The font size is kept as text and is never converted to a number here, so any string,
	 * including a non-numeric one, is accepted.
	 */
	String fontSize;
	String fontColor;
	String selectedFontColor;
	
	public SLComponentType getComponentType()
	{
		return componentType;
	}
	public void setComponentType(SLComponentType componentType)
	{
		this.componentType = componentType;
	}
	public String getDataField()
	{
		return dataField;
	}
	public void setDataField(String dataField)
	{
		this.dataField = dataField;
	}
	public String getActionField()
	{
		return actionField;
	}
	public void setActionField(String actionField)
	{
		this.actionField = actionField;
	}
	public Double getFrameX()
	{
		return frameX;
	}
	public void setFrameX(Double frameX)
	{
		this.frameX = frameX;
	}
	public Double getFrameY()
	{
		return frameY;
	}
	public void setFrameY(Double frameY)
	{
		this.frameY = frameY;
	}
	public Double getFrameW()
	{
		return frameW;
	}
	public void setFrameW(Double frameW)
	{
		this.frameW = frameW;
	}
	public Double getFrameH()
	{
		return frameH;
	}
	public void setFrameH(Double frameH)
	{
		this.frameH = frameH;
	}
	/**
	 * Because the getter is named getIsFlexibleH, bean-based tools see the property as isFlexibleH
	 * rather than flexibleH.
	 */
	public Boolean getIsFlexibleH()
	{
		return isFlexibleH;
	}
	public void setIsFlexibleH(Boolean isFlexibleH)
	{
		this.isFlexibleH = isFlexibleH;
	}
	public Boolean getIsFlexibleW()
	{
		return isFlexibleW;
	}
	public void setIsFlexibleW(Boolean isFlexibleW)
	{
		this.isFlexibleW = isFlexibleW;
	}
	public Double getCornerRadius()
	{
		return cornerRadius;
	}
	public void setCornerRadius(Double cornerRadius)
	{
		this.cornerRadius = cornerRadius;
	}	
	public String getTextAlignX()
	{
		return textAlignX;
	}
	public void setTextAlignX(String textAlignX)
	{
		this.textAlignX = textAlignX;
	}	
	public SLVerticalTextAlignment getTextAlignY()
	{
		return textAlignY;
	}
	public void setTextAlignY(SLVerticalTextAlignment textAlignY)
	{
		this.textAlignY = textAlignY;
	}
	public String getBorderColor()
	{
		return borderColor;
	}
	public void setBorderColor(String borderColor)
	{
		this.borderColor = borderColor;
	}
	public Double getBorderWidth()
	{
		return borderWidth;
	}
	public void setBorderWidth(Double borderWidth)
	{
		this.borderWidth = borderWidth;
	}
	public String getBackgroundColor()
	{
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	public String getBackgroundImage()
	{
		return backgroundImage;
	}
	public void setBackgroundImage(String backgroundImage)
	{
		this.backgroundImage = backgroundImage;
	}
	public String getSelectedBackgroundImage()
	{
		return selectedBackgroundImage;
	}
	public void setSelectedBackgroundImage(String selectedBackgroundImage)
	{
		this.selectedBackgroundImage = selectedBackgroundImage;
	}
	public String getFontName()
	{
		return fontName;
	}
	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}
	public String getFontSize()
	{
		return fontSize;
	}
	public void setFontSize(String fontSize)
	{
		this.fontSize = fontSize;
	}
	public String getFontColor()
	{
		return fontColor;
	}
	public void setFontColor(String fontColor)
	{
		this.fontColor = fontColor;
	}
	public String getSelectedFontColor()
	{
		return selectedFontColor;
	}
	public void setSelectedFontColor(String selectedFontColor)
	{
		this.selectedFontColor = selectedFontColor;
	}
}
