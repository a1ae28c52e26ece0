package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A survey from the config's "surveys" map.
 */
public class SLSurveyModel implements Serializable {

	private static final long serialVersionUID = 2094631874524377105L;

	private String 								surveyId;
	private String 								title;
	private List<SLSurveyQuestionModel> 		surveyQuestions 	= new ArrayList<SLSurveyQuestionModel>();

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SLSurveyQuestionModel> getSurveyQuestions() {
		return surveyQuestions;
	}

	public void setSurveyQuestions(List<SLSurveyQuestionModel> surveyQuestions) {
		this.surveyQuestions = surveyQuestions;
	}

}
