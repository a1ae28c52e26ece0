package com.evrorex.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A config JSON, with fields the app does not know, read by the shared mapper as ConfigService
 * does.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ParserHelperTest {

	@Test
	public void readsConfigWithUnknownFields() throws Exception {
		String json = ("{'version':'9.1','modules':[{'moduleId':3,'tabIndex':0,'gridSize':2,'cacheTime':5,"
				+ "'templateId':7,'requiresAuth':false,'moduleType':'genericfeed','cacheId':'news','newOption':[1,2],"
				+ "'genericDictionary':{'numberOfSections':'2','nested':{'a':'b'}}}],"
				+ "'settings':{'shortName':'Demo','iosOnly':true,'genericDictionary':{'token':'','lang':'en'}},"
				+ "'feeds':{'news':{'feedId':'news','url':'http://127.0.0.1/news.json','format':'JSON','extra':1}},"
				+ "'templates':{'7':{'listComponents':[],'options':{}}},"
				+ "'adZones':[{'zoneId':'bottom','units':[{'provider':'AdMob','width':'max','tier':2,'frequency':0.5,"
				+ "'enabled':true,'failed':true}]}],"
				+ "'surveys':{'MySurvey':{'surveyId':'MySurvey','title':'How?','surveyQuestions':[]}},"
				+ "'forms':{'Visit':{'formId':'Visit','formKey':'k','formQuestions':[]}}}").replace('\'', '"');

		Config config = ParserHelper.getObjectMapper().readValue(json, Config.class);

		Modules module = config.getModules().get(0);
		assertEquals(7, module.getTemplateId());
		assertTrue(module.getGenericDictionary() instanceof CompactMap);
		assertEquals("2", module.getGenericDictionary().get("numberOfSections"));
		assertTrue(config.getSettings().getGenericDictionary() instanceof CompactMap);
		assertEquals("en", config.getSettings().getGenericDictionary().get("lang"));
		assertEquals(SLFeedFormat.JSON, config.getFeeds().get("news").getFormat());
		assertTrue(config.getFeeds() instanceof CompactMap);
		// template ids are int keys
		assertTrue(config.getTemplates().containsKey(7));
		AdUnit unit = config.getAdZones().get(0).getUnits().get(0);
		assertEquals("max", unit.getWidth());
		assertEquals(2, unit.getTier());
		// failed is a runtime flag only
		assertFalse(unit.isFailed());
		// surveys and forms are looked up by lower-cased id
		assertEquals("How?", config.getSurveys().get("mysurvey").getTitle());
		assertEquals("k", config.getForms().get("visit").getFormKey());
	}

}
