/*
 * Holds an application's configuration as a mutable bean: one private field per setting, each
 * exposed through a getter and setter that only read or assign it, with no validation, conversion
 * or side effects. Every setting except enableGlobalBackground uses a wrapper type, so it starts
 * as null, and null means the value was never supplied. Six of the seven fields typed List or
 * CompactMap start as new empty instances, while genericDictionary starts null. Setters store the
 * passed reference and getters return the stored one, so a list or map taken from a getter is the
 * object this instance holds. No method depends on another, so calls may come in any order.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.util.ArrayList;
import java.util.List;

public class Settings {

	/**
	 * The colour values are kept as the strings supplied; nothing here parses them or checks their
	 * format, so any format rule has to be enforced by whoever reads them.
	 */
	private String accentColor;
	private String accentColor2;
	private String accentColorHex;
	/**
	 * The ad dimensions are Double while logoBarHeight, tabBarHeight and poweredBarHeight are
	 * Integer, so only the ad sizes keep a fractional part such as 320.5.
	 */
	private Double adHeight;
	private String adUrl;
	private String adWhirlKey;
	private Double adWidth;
	/**
	 * Boolean flags have three states (null, TRUE and FALSE), and a caller that unboxes one
	 * directly, as in if (settings.getAuthEnabled()), throws NullPointerException while the flag
	 * is unset.
	 */
	private Boolean androidHideTabTitle;
	private String appId;
	private String appVersion;
	private String authBoxBgImg;
	private String authBoxHtml;
	private Boolean authEnabled;
	private String authLoginUrl;
	private String authLogoutUrl;
	private String authPasscode;
	private String bitlyKey;
	private String bitlyUser;
	private String configUrl;
	/**
	 * configUrl and configUrlZipped are independent fields; setting one neither derives nor clears
	 * the other.
	 */
	private String configUrlZipped;
	/**
	 * The version numbers stay null until supplied, so code comparing versions must check for null
	 * before unboxing.
	 */
	private Integer configVersion;
	private Boolean disablePurgingAuthFormOnLogout;
	private Integer dynamicAssetsVersion;
	private Boolean enablePush;
	private String facebookApiKey;
	private String facebookAppId;
	private String facebookPropertyKey;
	private String facebookPropertyUrl;
	private String facebookPropertyValue;
	private String facebookSecret;
	private String flurryKey;
	/**
	 * Unlike the other maps, this field has no initializer, so it is null on a fresh instance
	 * until setGenericDictionary is called.
	 */
	private CompactMap<String, Object> genericDictionary;
	private String headingColor;
	private String headingTextColor;
	private String logoBarColor;
	/**
	 * The heights are not range-checked, so zero or negative values are stored as given.
	 */
	private Integer logoBarHeight;
	private String logoBarTextColor;
	private String logoFileName;
	private String longName;
	private Boolean poweredBarEnabled;
	private Integer poweredBarHeight;
	private String poweredBarUrl;
	private String poweredBarUrl2;
	/**
	 * The five random colours are separate fields rather than a list, so adding a sixth means a
	 * new field plus its own getter and setter.
	 */
	private String randomColor1;
	private String randomColor2;
	private String randomColor3;
	private String randomColor4;
	private String randomColor5;
	private String resourceDirectory;
	private String shellBackgroundColor;
	private String shellSelectedBackgroundColor;
	private String shellSelectedTextColor;
	private String shellTabColor;
	private String shellTabTextColor;
	private String shellTextColor;
	private String shortName;
	private String tabBarColor;
	private Integer tabBarHeight;
	private String tabBarTextColor;
	private Boolean takeoverAdEnabled;
	/**
	 * No range is enforced here, so a frequency of 0 or a negative number is kept unchanged.
	 */
	private Integer takeoverAdFrequency;
	/**
	 * The takeover ad images are held as a single String, not as a list like resourceFileList, so
	 * any splitting into several images happens outside this class.
	 */
	private String takeoverAdImages;
	private String twitterCallbackUrl;
	private String twitterKey;
	private String twitterSecret;
	/**
	 * The lists start empty, so a freshly built instance can be iterated or appended to without a
	 * null check; a setter call with null removes that guarantee.
	 */
	private List<String> resourceFileList = new ArrayList<String>();
	private List<String> templateFileList = new ArrayList<String>();
	/**
	 * The maps start as new empty instances for the same reason as the lists above.
	 */
	private CompactMap<String, ButtonSet> buttonSettings = new CompactMap<String, ButtonSet>();
	private CompactMap<String, String> extraSettings = new CompactMap<String, String>();
	private List<SplashScreens> splashScreens = new ArrayList<SplashScreens>();
	/**
	 * This is the only primitive field, so it defaults to false and its getter never returns null.
	 */
	private boolean enableGlobalBackground = false;
	private CompactMap<String, AuthActionSettings> authActionSettings = new CompactMap<String, AuthActionSettings>();

	/**
	 * Returns the held map itself, so entries put through the returned reference change this
	 * Settings and are seen by every later reader.
	 */
	public CompactMap<String, String> getExtraSettings() {
		return extraSettings;
	}

	/**
	 * Replaces the whole map rather than merging entries; passing null makes later
	 * getExtraSettings calls return null.
	 */
	public void setExtraSettings(CompactMap<String, String> extraSettings) {
		this.extraSettings = extraSettings;
	}

	/**
	 * Returns the live map; nothing here copies it.
	 */
	public CompactMap<String, AuthActionSettings> getAuthActionSettings() {
		return authActionSettings;
	}

	/**
	 * Stores the caller's map by reference, so later changes the caller makes to that map appear
	 * here too.
	 */
	public void setAuthActionSettings(CompactMap<String, AuthActionSettings> authActionSettings) {
		this.authActionSettings = authActionSettings;
	}

	/**
	 * Returns null when authentication was never configured, which differs from an explicit FALSE.
	 */
	public Boolean getAuthEnabled() {
		return authEnabled;
	}

	public void setAuthEnabled(Boolean authEnabled) {
		this.authEnabled = authEnabled;
	}

	public String getAuthBoxBgImg() {
		return authBoxBgImg;
	}

	public void setAuthBoxBgImg(String authBoxBgImg) {
		this.authBoxBgImg = authBoxBgImg;
	}

	public String getAuthLoginUrl() {
		return authLoginUrl;
	}

	public void setAuthLoginUrl(String authLoginUrl) {
		this.authLoginUrl = authLoginUrl;
	}

	public String getAuthLogoutUrl() {
		return authLogoutUrl;
	}

	public void setAuthLogoutUrl(String authLogoutUrl) {
		this.authLogoutUrl = authLogoutUrl;
	}

	public String getAuthPasscode() {
		return authPasscode;
	}

	public void setAuthPasscode(String authPasscode) {
		this.authPasscode = authPasscode;
	}

	public String getAuthBoxHtml() {
		return authBoxHtml;
	}

	public void setAuthBoxHtml(String authBoxHtml) {
		this.authBoxHtml = authBoxHtml;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public String getConfigUrlZipped() {
		return configUrlZipped;
	}

	public void setConfigUrlZipped(String configUrlZipped) {
		this.configUrlZipped = configUrlZipped;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Integer getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(Integer configVersion) {
		this.configVersion = configVersion;
	}

	public String getAdWhirlKey() {
		return adWhirlKey;
	}

	public void setAdWhirlKey(String adWhirlKey) {
		this.adWhirlKey = adWhirlKey;
	}

	public String getFlurryKey() {
		return flurryKey;
	}

	public void setFlurryKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}

	/**
	 * Despite the is prefix, this returns the wrapper Boolean, so the result can be null.
	 */
	public Boolean isEnablePush() {
		return enablePush;
	}

	public void setEnablePush(Boolean enablePush) {
		this.enablePush = enablePush;
	}

	public String getBitlyUser() {
		return bitlyUser;
	}

	public void setBitlyUser(String bitlyUser) {
		this.bitlyUser = bitlyUser;
	}

	public String getBitlyKey() {
		return bitlyKey;
	}

	public void setBitlyKey(String bitlyKey) {
		this.bitlyKey = bitlyKey;
	}

	public String getTwitterKey() {
		return twitterKey;
	}

	public void setTwitterKey(String twitterKey) {
		this.twitterKey = twitterKey;
	}

	public String getTwitterSecret() {
		return twitterSecret;
	}

	public void setTwitterSecret(String twitterSecret) {
		this.twitterSecret = twitterSecret;
	}

	public String getTwitterCallbackUrl() {
		return twitterCallbackUrl;
	}

	public void setTwitterCallbackUrl(String twitterCallbackUrl) {
		this.twitterCallbackUrl = twitterCallbackUrl;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public String getFacebookApiKey() {
		return facebookApiKey;
	}

	public void setFacebookApiKey(String facebookApiKey) {
		this.facebookApiKey = facebookApiKey;
	}

	public String getFacebookSecret() {
		return facebookSecret;
	}

	public void setFacebookSecret(String facebookSecret) {
		this.facebookSecret = facebookSecret;
	}

	public String getFacebookPropertyKey() {
		return facebookPropertyKey;
	}

	public void setFacebookPropertyKey(String facebookPropertyKey) {
		this.facebookPropertyKey = facebookPropertyKey;
	}

	public String getFacebookPropertyValue() {
		return facebookPropertyValue;
	}

	public void setFacebookPropertyValue(String facebookPropertyValue) {
		this.facebookPropertyValue = facebookPropertyValue;
	}

	public String getFacebookPropertyUrl() {
		return facebookPropertyUrl;
	}

	public void setFacebookPropertyUrl(String facebookPropertyUrl) {
		this.facebookPropertyUrl = facebookPropertyUrl;
	}

	public Integer getPoweredBarHeight() {
		return poweredBarHeight;
	}

	public void setPoweredBarHeight(Integer poweredBarHeight) {
		this.poweredBarHeight = poweredBarHeight;
	}

	/**
	 * Can return null, as with every Boolean accessor here except isEnableGlobalBackground.
	 */
	public Boolean isPoweredBarEnabled() {
		return poweredBarEnabled;
	}

	public void setPoweredBarEnabled(Boolean poweredBarEnabled) {
		this.poweredBarEnabled = poweredBarEnabled;
	}

	public String getPoweredBarUrl() {
		return poweredBarUrl;
	}

	public void setPoweredBarUrl(String poweredBarUrl) {
		this.poweredBarUrl = poweredBarUrl;
	}

	public String getPoweredBarUrl2() {
		return poweredBarUrl2;
	}

	public void setPoweredBarUrl2(String poweredBarUrl2) {
		this.poweredBarUrl2 = poweredBarUrl2;
	}

	public Integer getTabBarHeight() {
		return tabBarHeight;
	}

	public void setTabBarHeight(Integer tabBarHeight) {
		this.tabBarHeight = tabBarHeight;
	}

	public String getTabBarColor() {
		return tabBarColor;
	}

	public void setTabBarColor(String tabBarColor) {
		this.tabBarColor = tabBarColor;
	}

	public String getTabBarTextColor() {
		return tabBarTextColor;
	}

	public void setTabBarTextColor(String tabBarTextColor) {
		this.tabBarTextColor = tabBarTextColor;
	}

	public Integer getLogoBarHeight() {
		return logoBarHeight;
	}

	public void setLogoBarHeight(Integer logoBarHeight) {
		this.logoBarHeight = logoBarHeight;
	}

	public String getLogoBarColor() {
		return logoBarColor;
	}

	public void setLogoBarColor(String logoBarColor) {
		this.logoBarColor = logoBarColor;
	}

	public String getLogoBarTextColor() {
		return logoBarTextColor;
	}

	public void setLogoBarTextColor(String logoBarTextColor) {
		this.logoBarTextColor = logoBarTextColor;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public void setLogoFileName(String logoFileName) {
		this.logoFileName = logoFileName;
	}

	public String getAccentColor() {
		return accentColor;
	}

	public void setAccentColor(String accentColor) {
		this.accentColor = accentColor;
	}

	public String getAccentColor2() {
		return accentColor2;
	}

	public void setAccentColor2(String accentColor2) {
		this.accentColor2 = accentColor2;
	}

	public String getAccentColorHex() {
		return accentColorHex;
	}

	public void setAccentColorHex(String accentColorHex) {
		this.accentColorHex = accentColorHex;
	}

	public String getShellTabColor() {
		return shellTabColor;
	}

	public void setShellTabColor(String shellTabColor) {
		this.shellTabColor = shellTabColor;
	}

	public String getShellTabTextColor() {
		return shellTabTextColor;
	}

	public void setShellTabTextColor(String shellTabTextColor) {
		this.shellTabTextColor = shellTabTextColor;
	}

	public String getShellTextColor() {
		return shellTextColor;
	}

	public void setShellTextColor(String shellTextColor) {
		this.shellTextColor = shellTextColor;
	}

	public String getShellBackgroundColor() {
		return shellBackgroundColor;
	}

	public void setShellBackgroundColor(String shellBackgroundColor) {
		this.shellBackgroundColor = shellBackgroundColor;
	}

	public String getShellSelectedBackgroundColor() {
		return shellSelectedBackgroundColor;
	}

	public void setShellSelectedBackgroundColor(String shellSelectedBackgroundColor) {
		this.shellSelectedBackgroundColor = shellSelectedBackgroundColor;
	}

	public String getShellSelectedTextColor() {
		return shellSelectedTextColor;
	}

	public void setShellSelectedTextColor(String shellSelectedTextColor) {
		this.shellSelectedTextColor = shellSelectedTextColor;
	}

	public String getHeadingColor() {
		return headingColor;
	}

	public void setHeadingColor(String headingColor) {
		this.headingColor = headingColor;
	}

	public String getHeadingTextColor() {
		return headingTextColor;
	}

	public void setHeadingTextColor(String headingTextColor) {
		this.headingTextColor = headingTextColor;
	}

	public String getRandomColor1() {
		return randomColor1;
	}

	public void setRandomColor1(String randomColor1) {
		this.randomColor1 = randomColor1;
	}

	public String getRandomColor2() {
		return randomColor2;
	}

	public void setRandomColor2(String randomColor2) {
		this.randomColor2 = randomColor2;
	}

	public String getRandomColor3() {
		return randomColor3;
	}

	public void setRandomColor3(String randomColor3) {
		this.randomColor3 = randomColor3;
	}

	public String getRandomColor4() {
		return randomColor4;
	}

	public void setRandomColor4(String randomColor4) {
		this.randomColor4 = randomColor4;
	}

	public String getRandomColor5() {
		return randomColor5;
	}

	public void setRandomColor5(String randomColor5) {
		this.randomColor5 = randomColor5;
	}

	public String getResourceDirectory() {
		return resourceDirectory;
	}

	public void setResourceDirectory(String resourceDirectory) {
		this.resourceDirectory = resourceDirectory;
	}

	/**
	 * Returns the live list, so adding a file name through it changes this instance.
	 */
	public List<String> getResourceFileList() {
		return resourceFileList;
	}

	/**
	 * Stores the given list without copying; null is accepted and later returned as is.
	 */
	public void setResourceFileList(List<String> resourceFileList) {
		this.resourceFileList = resourceFileList;
	}

	public List<String> getTemplateFileList() {
		return templateFileList;
	}

	public void setTemplateFileList(List<String> templateFileList) {
		this.templateFileList = templateFileList;
	}

	/**
	 * Returns null on a fresh instance because the field has no default value.
	 */
	public CompactMap<String, Object> getGenericDictionary() {
		return genericDictionary;
	}

	public void setGenericDictionary(CompactMap<String, Object> genericDictionary) {
		this.genericDictionary = genericDictionary;
	}

	/**
	 * Returns the live list in insertion order; nothing here sorts the entries by their
	 * splashOrder.
	 */
	public List<SplashScreens> getSplashScreens() {
		return splashScreens;
	}

	/**
	 * Stores the reference as given, so later changes to the caller's list show through here.
	 */
	public void setSplashScreens(List<SplashScreens> splashScreens) {
		this.splashScreens = splashScreens;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public Double getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(Double adHeight) {
		this.adHeight = adHeight;
	}

	public Double getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(Double adWidth) {
		this.adWidth = adWidth;
	}

	public String getTakeoverAdImages() {
		return takeoverAdImages;
	}

	public void setTakeoverAdImages(String takeoverAdImages) {
		this.takeoverAdImages = takeoverAdImages;
	}

	/**
	 * Can return null when the flag was never set.
	 */
	public Boolean isTakeoverAdEnabled() {
		return takeoverAdEnabled;
	}

	public void setTakeoverAdEnabled(Boolean takeoverAdEnabled) {
		this.takeoverAdEnabled = takeoverAdEnabled;
	}

	public Integer getTakeoverAdFrequency() {
		return takeoverAdFrequency;
	}

	public void setTakeoverAdFrequency(Integer takeoverAdFrequency) {
		this.takeoverAdFrequency = takeoverAdFrequency;
	}

	public Integer getDynamicAssetsVersion() {
		return dynamicAssetsVersion;
	}

	public void setDynamicAssetsVersion(Integer dynamicAssetsVersion) {
		this.dynamicAssetsVersion = dynamicAssetsVersion;
	}

	/**
	 * Returns the live map, so changes made through it affect this Settings.
	 */
	public CompactMap<String, ButtonSet> getButtonSettings() {
		return buttonSettings;
	}

	public void setButtonSettings(CompactMap<String, ButtonSet> buttonSettings) {
		this.buttonSettings = buttonSettings;
	}

	public Boolean getAndroidHideTabTitle() {
		return androidHideTabTitle;
	}

	public void setAndroidHideTabTitle(Boolean androidHideTabTitle) {
		this.androidHideTabTitle = androidHideTabTitle;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null and is false on a fresh instance.
	 */
	public Boolean isEnableGlobalBackground() {
		return enableGlobalBackground;
	}

	/**
	 * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public void setEnableGlobalBackground(Boolean enableGlobalBackground) {
		this.enableGlobalBackground = enableGlobalBackground;
	}

	/**
	 * Returns null until the flag is set explicitly, so callers must decide what an unset value
	 * means.
	 */
	public Boolean getDisablePurgingAuthFormOnLogout() {
		return disablePurgingAuthFormOnLogout;
	}

	public void setDisablePurgingAuthFormOnLogout(Boolean disablePurgingAuthFormOnLogout) {
		this.disablePurgingAuthFormOnLogout = disablePurgingAuthFormOnLogout;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

}
