package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A form from the config's "forms" map. Its questions use the survey question model.
 */
public class SLFormModel implements Serializable {

	private static final long serialVersionUID = -5276941180360152243L;

	private String 								formId;
	private String 								formKey;
	private String 								title;
	private List<SLSurveyQuestionModel> 		formQuestions 		= new ArrayList<SLSurveyQuestionModel>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SLSurveyQuestionModel> getFormQuestions() {
		return formQuestions;
	}

	public void setFormQuestions(List<SLSurveyQuestionModel> formQuestions) {
		this.formQuestions = formQuestions;
	}

}
