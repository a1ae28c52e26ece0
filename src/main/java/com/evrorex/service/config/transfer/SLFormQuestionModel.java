/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.evrorex.service.config.transfer;

public class SLFormQuestionModel {

}
