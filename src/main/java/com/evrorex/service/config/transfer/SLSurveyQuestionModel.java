/*
 * Describes one survey question for serialization and JSON mapping: its id, text, key, type code,
 * required and disabled flags, allowed answers and default answer. The question type is a plain
 * int compared against the public constants declared here, and nothing checks that a stored value
 * is one of them. Jackson reads and writes the required flag under the JSON name isRequired.
 */
package com.evrorex.service.config.transfer;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class SLSurveyQuestionModel implements Serializable {
    /**
     * The type codes run from 0 through 10, with Password set apart at 100. setQuestionType
     * accepts any int, so an unknown code is stored as given.
     */
    public static final int SLSurveyQuestionType_Unknown = 0;
    public static final int SLSurveyQuestionType_LongAnswer = 1;
    public static final int SLSurveyQuestionType_Stars = 2;
    public static final int SLSurveyQuestionType_Slider = 3;
    public static final int SLSurveyQuestionType_ShortAnswer = 4;
    public static final int SLSurveyQuestionType_DropDownList = 5;
    public static final int SLSurveyQuestionType_Switch = 6;
    public static final int SLSurveyQuestionType_DateTimePicker = 7;
    public static final int SLSurveyQuestionType_NumberAnswer = 8;
    public static final int SLSurveyQuestionType_MultipleChoice = 9;
    public static final int SLSurveyQuestionType_MultipleAnswer = 10;
    public static final int SLSurveyQuestionType_Password = 100;

    private static final long serialVersionUID = -8172192913515993133L;

    private String questionId;
    private String text;
    private int questionType;
    private boolean required;
    private boolean disabled;
    private ArrayList<String> validAnswers;
    private String defaultAnswer;
    private String questionKey;

    /**
     * Starts validAnswers as an empty list so callers can add options without a null check;
     * setValidAnswers can still replace it, including with null.
     */
    public SLSurveyQuestionModel () {
        validAnswers = new ArrayList<String>();
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /**
     * Without the annotation, Jackson would name this property "required" after the isRequired
     * getter. Annotating both the getter and the setter keeps reading and writing on the same key,
     * isRequired.
     */
    @JsonProperty("isRequired")
    public boolean isRequired() {
        return required;
    }

    @JsonProperty("isRequired")
    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public ArrayList<String> getValidAnswers() {
        return validAnswers;
    }

    public void setValidAnswers(ArrayList<String> validAnswers) {
        this.validAnswers = validAnswers;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }
}
