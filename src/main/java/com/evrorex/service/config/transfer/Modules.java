/*
 * Holds the configuration of one module as a mutable serializable bean that can be nested into a
 * tree, with each module keeping a list of child modules and an optional link back to its parent.
 * Nearly every member just stores or returns a field; getCompiledFeedFilter, contains and
 * isTemplateShell derive results. getCompiledFeedFilter runs the stored filter through
 * TemplateParser with the session's generic dictionary and then rewrites operator words into
 * symbols. contains walks the child tree by module id, and isTemplateShell reads the shellType
 * entry of genericDictionary. The list and map getters return the stored objects themselves, so
 * callers change this module's state directly.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.config.transfer.enums.SLStartingViewType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.framework.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Modules implements Serializable {
    /**
     * A fixed value keeps previously serialized modules readable after compatible changes to the
     * fields; changing the number makes that stored data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Link to the enclosing module, null for a top-level module. setSubModules does not fill it in
     * on the children, so whoever builds the tree must call setParent. Because the field is not
     * transient, serializing a module also writes its parent along with it.
     */
    private Modules parent = null;

    /**
     * Boxed Integer fields such as moduleId, tabIndex, gridSize, cacheTime and templateId start as
     * null, while their getters return int. Calling one of those getters before the matching
     * setter unboxes null and throws NullPointerException.
     */
    private Integer moduleId;
    private String tabTitle;
    private String tabIcon;
    private Integer tabIndex;
    private String moduleType;
    private String subHeading;
    private String buttonSetId;
    /**
     * Primitive boolean, so unlike the Boolean flags further down it defaults to false and can
     * never be null.
     */
    private boolean enableExpanding;

    private String feedUrl;
    private String cacheId;

    private Integer gridSize;
    private SLStartingViewType startingViewType;
    private String defaultThumbnail;

    /**
     * Collection and map fields start empty rather than null, so callers can iterate or add to
     * them without a check unless a setter has stored null.
     */
    private List<String> elementsToParse = new ArrayList<String> ();
    private List<Modules> subModules = new ArrayList<Modules> ();

    private List<String> templateListComponents = new ArrayList<String> ();
    private List<String> templateSelectedComponents = new ArrayList<String> ();
    private List<String> templateDetailComponents = new ArrayList<String> ();

    private String genericRightButtonDetailAction;
    private String genericRightButtonDetailIcon;

    private String genericRightButtonGridAction;
    private String genericRightButtonGridIcon;

    private String genericRightButtonListAction;
    private String genericRightButtonListIcon;

    private CompactMap<String,String> templateOptions = new CompactMap<String,String>();
    /**
     * Maps names to values of any type; isTemplateShell casts its shellType entry to String.
     */
    private CompactMap<String,Object> genericDictionary = new CompactMap<String,Object>();

    private SLFeedFormat feedFormat;
    /**
     * The Boolean flags from here on stay null until set, so null means "not configured" and
     * differs from false. Callers that unbox them into boolean must handle null first.
     */
    private Boolean isTabBarModule;
    private Boolean isPoweredByModule;
    private Boolean isOnMoreController;

    private Integer cacheTime;

    private Integer templateId;
    private String routeId;
    private String feedTitle;
    private String feedFilter;
    private String feedSorter;
    private Boolean feedSortAsc;
    int feedVersion;
    private String feedIndex;
    private String feedCategory;
    private String shellCategory;
    /**
     * Starts as an empty string rather than null, as do detailFeedId and templateType, so string
     * methods called on them work before any setter runs.
     */
    private String feedElementPath = "";

    private String twitterHashTag;
    private Boolean isNewTweetEnabled;

    private Boolean disableSharing;
    private Boolean disableSearching;
    private Boolean enableBookmarking;

    private Boolean enableIndexing;
    private Boolean enableCategories;

    private Boolean enableTakoverAds;
    private String localHtml;

    private Boolean allowRefresh;
    private Boolean loadInListArea;

    private String requiresRoles;
    private Boolean requiresAuth;

    private String detailFeedId = "";
    private int detailTemplateId;

    private String templateType = "";

    private int taggedFieldId;

    private Boolean hideTabBar;
    private Boolean hideNavBar;

    private CompactMap<String,String> templateVariables = new CompactMap<String,String>();

    private ArrayList<String> requiredPackages = new ArrayList<String>();

    public String getFeedElementPath() {
        return feedElementPath;
    }

    public void setFeedElementPath(String feedElementPath) {
        this.feedElementPath = feedElementPath;
    }

    public int getTaggedFieldId() {
        return taggedFieldId;
    }

    public void setTaggedFieldId(int taggedFieldId) {
        this.taggedFieldId = taggedFieldId;
    }

    /**
     * contains calls this on every descendant it visits, so each module in a searched tree needs
     * its id set, or the unboxing throws.
     */
    public int getModuleId() {
        return moduleId;
    }
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getTabTitle() {
        return tabTitle;
    }
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTabIcon() {
        return tabIcon;
    }
    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public int getTabIndex() {
        return tabIndex;
    }
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getModuleType() {
        return moduleType;
    }
    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getFeedUrl() {
        return feedUrl;
    }
    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getCacheId() {
        return cacheId;
    }
    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public int getGridSize() {
        return gridSize;
    }
    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public SLStartingViewType getStartingViewType() {
        return startingViewType;
    }

    public void setStartingViewType(SLStartingViewType startingViewType) {
        this.startingViewType = startingViewType;
    }

    public String getDefaultThumbnail() {
        return defaultThumbnail;
    }

    public void setDefaultThumbnail(String defaultThumbnail) {
        this.defaultThumbnail = defaultThumbnail;
    }

    /**
     * Returns the stored list itself, not a copy, as do the other list and map getters; adding to
     * or clearing it changes this module.
     */
    public List<String> getElementsToParse() {
        return elementsToParse;
    }
    public void setElementsToParse(List<String> elementsToParse) {
        this.elementsToParse = elementsToParse;
    }

    public List<Modules> getSubModules() {
        return subModules;
    }
    /**
     * Stores the given list as is and leaves parent unset on the children. A null list makes
     * contains throw NullPointerException when it iterates.
     */
    public void setSubModules(List<Modules> subModules) {
        this.subModules = subModules;
    }

    public List<String> getTemplateListComponents() {
        return templateListComponents;
    }
    public void setTemplateListComponents(List<String> templateListComponents) {
        this.templateListComponents = templateListComponents;
    }

    public List<String> getTemplateSelectedComponents() {
        return templateSelectedComponents;
    }
    public void setTemplateSelectedComponents(List<String> templateSelectedComponents) {
        this.templateSelectedComponents = templateSelectedComponents;
    }

    public List<String> getTemplateDetailComponents() {
        return templateDetailComponents;
    }
    public void setTemplateDetailComponents(List<String> templateDetailComponents) {
        this.templateDetailComponents = templateDetailComponents;
    }

    public CompactMap<String, String> getTemplateOptions() {
        return templateOptions;
    }

    public void setTemplateOptions(CompactMap<String, String> templateOptions) {
        this.templateOptions = templateOptions;
    }

    public CompactMap<String, Object> getGenericDictionary() {
        return genericDictionary;
    }
    public void setGenericDictionary(CompactMap<String, Object> genericDictionary) {
        this.genericDictionary = genericDictionary;
    }

    public Boolean isDisableSharing() {
        return disableSharing;
    }

    public void setDisableSharing(Boolean disableSharing) {
        this.disableSharing = disableSharing;
    }

    public Boolean isDisableSearching() {
        return disableSearching;
    }

    public void setDisableSearching(Boolean disableSearching) {
        this.disableSearching = disableSearching;
    }

    public SLFeedFormat getFeedFormat() {
        return feedFormat;
    }

    public void setFeedFormat(SLFeedFormat feedFormat) {
        this.feedFormat = feedFormat;
    }

    public Boolean getIsTabBarModule() {
        return isTabBarModule;
    }

    public void setIsTabBarModule(Boolean isTabBarModule) {
        this.isTabBarModule = isTabBarModule;
    }

    public Boolean isPoweredByModule() {
        return isPoweredByModule;
    }

    public void setPoweredByModule(Boolean isPoweredByModule) {
        this.isPoweredByModule = isPoweredByModule;
    }

    public Boolean isOnMoreController() {
        return isOnMoreController;
    }

    public void setOnMoreController(Boolean isOnMoreController) {
        this.isOnMoreController = isOnMoreController;
    }

    public Boolean isNewTweetEnabled() {
        return isNewTweetEnabled;
    }

    public void setNewTweetEnabled(Boolean isNewTweetEnabled) {
        this.isNewTweetEnabled = isNewTweetEnabled;
    }

    public String getTwitterHashTag() {
        return twitterHashTag;
    }

    public void setTwitterHashTag(String twitterHashTag) {
        this.twitterHashTag = twitterHashTag;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getFeedFilter() {
        return feedFilter;
    }
    // Resolves template variables and maps filter operators to their single-character symbols.
    public String getCompiledFeedFilter() {
        // The field is copied into a local so the stored feedFilter stays raw; each call
        // recomputes the compiled form.
        String filter = feedFilter;

        // Template substitution runs first, so any text inserted from the session's generic
        // dictionary also goes through the operator rewrites below. The call needs Session to hold
        // a config with settings at that moment.
        filter = TemplateParser.getInstance().parse(filter, Session.getInstance().getConfig().getSettings().getGenericDictionary());
        // Removes every occurrence of the prefix, not only a leading one; for example "data.title
        // beginsWith 'A'" becomes "title beginsWith 'A'" here and "title ~ 'A'" after the next
        // step.
        filter = filter.replace("data.","");
        // Each replacement is a plain substring swap with no word boundaries or quoting rules, so
        // an operator word inside a field name or inside a quoted value is rewritten too; for
        // example, "matches" in a literal becomes "#".
        filter = filter.replace("beginsWith", "~");
        filter = filter.replace("BEGINSWITH", "~");
        filter = filter.replace("beginswith", "~");
        // Only lower-case and all-capitals spellings are mapped; mixed case such as "Contains"
        // passes through unchanged.
        filter = filter.replace("contains", "$");
        filter = filter.replace("CONTAINS", "$");
        filter = filter.replace("MATCHES", "#");
        filter = filter.replace("matches", "#");
        filter = filter.replace("TAGGED", "`");
        filter = filter.replace("tagged", "`");

        // trim removes only leading and trailing whitespace; the spaces around the inserted
        // symbols inside the filter stay as written.
        return filter.trim();
    }

    public void setFeedFilter(String feedFilter) {
        this.feedFilter = feedFilter;
    }

    public String getFeedSorter() {
        return feedSorter;
    }

    public void setFeedSorter(String feedSorter) {
        this.feedSorter = feedSorter;
    }

    public Boolean isFeedSortAsc() {
        return feedSortAsc;
    }

    public void setFeedSortAsc(Boolean feedSortAsc) {
        this.feedSortAsc = feedSortAsc;
    }

    public int getFeedVersion() {
        return feedVersion;
    }

    public void setFeedVersion(int feedVersion) {
        this.feedVersion = feedVersion;
    }

    public String getFeedIndex() {
        return feedIndex;
    }

    public void setFeedIndex(String feedIndex) {
        this.feedIndex = feedIndex;
    }

    public Boolean isEnableIndexing() {
        return enableIndexing;
    }

    public void setEnableIndexing(Boolean enableIndexing) {
        this.enableIndexing = enableIndexing;
    }

    public String getFeedCategory() {
        return feedCategory;
    }

    public void setFeedCategory(String feedCategory) {
        this.feedCategory = feedCategory;
    }

    public Boolean isEnableCategories() {
        return enableCategories;
    }

    public void setEnableCategories(Boolean enableCategories) {
        this.enableCategories = enableCategories;
    }

    public String getShellCategory() {
        return shellCategory;
    }

    public void setShellCategory(String shellCategory) {
        this.shellCategory = shellCategory;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getGenericRightButtonListAction() {
        return genericRightButtonListAction;
    }

    public void setGenericRightButtonListAction(String genericRightButtonListAction) {
        this.genericRightButtonListAction = genericRightButtonListAction;
    }

    public String getGenericRightButtonListIcon() {
        return genericRightButtonListIcon;
    }

    public void setGenericRightButtonListIcon(String genericRightButtonListIcon) {
        this.genericRightButtonListIcon = genericRightButtonListIcon;
    }

    public String getGenericRightButtonGridAction() {
        return genericRightButtonGridAction;
    }

    public void setGenericRightButtonGridAction(String genericRightButtonGridAction) {
        this.genericRightButtonGridAction = genericRightButtonGridAction;
    }

    public String getGenericRightButtonGridIcon() {
        return genericRightButtonGridIcon;
    }

    public void setGenericRightButtonGridIcon(String genericRightButtonGridIcon) {
        this.genericRightButtonGridIcon = genericRightButtonGridIcon;
    }

    public String getGenericRightButtonDetailAction() {
        return genericRightButtonDetailAction;
    }

    public void setGenericRightButtonDetailAction(String genericRightButtonDetailAction) {
        this.genericRightButtonDetailAction = genericRightButtonDetailAction;
    }

    public String getGenericRightButtonDetailIcon() {
        return genericRightButtonDetailIcon;
    }

    public void setGenericRightButtonDetailIcon(String genericRightButtonDetailIcon) {
        this.genericRightButtonDetailIcon = genericRightButtonDetailIcon;
    }

    public Boolean isEnableTakoverAds() {
        return enableTakoverAds;
    }

    public void setEnableTakoverAds(Boolean enableTakoverAds) {
        this.enableTakoverAds = enableTakoverAds;
    }

    public String getLocalHtml() {
        return localHtml;
    }

    public void setLocalHtml(String localHtml) {
        this.localHtml = localHtml;
    }

    public Boolean isAllowRefresh() {
        return allowRefresh;
    }

    public void setAllowRefresh(Boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    public Boolean isLoadInListArea() {
        return loadInListArea;
    }

    public void setLoadInListArea(Boolean loadInListArea) {
        this.loadInListArea = loadInListArea;
    }

    public Boolean getEnableBookmarking() {
        return enableBookmarking;
    }

    public void setEnableBookmarking(Boolean enableBookmarking) {
        this.enableBookmarking = enableBookmarking;
    }

    public String getButtonSetId() {
        return buttonSetId;
    }

    public void setButtonSetId(String buttonSetId) {
        this.buttonSetId = buttonSetId;
    }

    public Boolean getRequiresAuth() {
        return requiresAuth;
    }

    public void setRequiresAuth(Boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public String getRequiresRoles() {
        return requiresRoles;
    }

    public void setRequiresRoles(String requiresRoles) {
        this.requiresRoles = requiresRoles;
    }

    public String getDetailFeedId() {
        return detailFeedId;
    }

    public void setDetailFeedId(String detailFeedId) {
        this.detailFeedId = detailFeedId;
    }

    public int getDetailTemplateId() {
        return detailTemplateId;
    }

    public void setDetailTemplateId(int detailTemplateId) {
        this.detailTemplateId = detailTemplateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Depth-first search over descendants only: this module's own id is never compared, so calling
     * contains with its own id is false unless a descendant shares that id. For a tree 1 → [2 →
     * [5]], contains(5) on module 1 checks 2, recurses into 2, finds 5 and stops at the first
     * match. The short-circuit || skips the recursion when a child itself matches.
     */
    public boolean contains(int id) {
        boolean found = false;
        for (Modules module : getSubModules()) {
            if (module.getModuleId() == id || module.contains(id)) {
                found = true;
                break;
            }
        }

        return found;
    }

    public Modules getParent() {
        return parent;
    }

    /**
     * Only replaces the link; it neither adds this module to the parent's subModules nor removes
     * it from a previous parent.
     */
    public void setParent(Modules parent) {
        this.parent = parent;
    }

    public CompactMap<String, String> getTemplateVariables() {
        return templateVariables;
    }

    public void setTemplateVariables(CompactMap<String, String> templateVariables) {
        this.templateVariables = templateVariables;
    }

    /**
     * True only when genericDictionary has a shellType entry equal to "templatelist" ignoring
     * case, such as "TemplateList". A null map, a missing key or a null value gives false. The
     * value is cast to String, so a non-String entry under shellType throws ClassCastException.
     */
    public boolean isTemplateShell() {
        if (this.getGenericDictionary() != null) {
            if (this.getGenericDictionary().containsKey("shellType")) {
                if ("templatelist".equalsIgnoreCase((String)this.getGenericDictionary().get("shellType"))) {
                    return true;
                }
            }
        }
        return false;
    }

    public Boolean isHideTabBar() {
        return hideTabBar;
    }

    public void setHideTabBar(Boolean hideTabBar) {
        this.hideTabBar = hideTabBar;
    }

    public Boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setHideNavBar(Boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    /**
     * Typed as ArrayList rather than List, so setRequiredPackages accepts only ArrayList
     * instances.
     */
    public ArrayList<String> getRequiredPackages() {
        return requiredPackages;
    }

    public void setRequiredPackages(ArrayList<String> requiredPackages) {
        this.requiredPackages = requiredPackages;
    }

    public boolean isEnableExpanding() {
        return enableExpanding;
    }

    public void setEnableExpanding(boolean enableExpanding) {
        this.enableExpanding = enableExpanding;
    }
}
