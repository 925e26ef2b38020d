/*
 * Callbacks for short and long presses on an answer-sheet item, each giving destination question
 * and sub-answer numbers.
 */
package com.quanenia.mtrobomateplus.interfaces;

/**
 * Subjective answer sheet item callback
 */
public interface ISubjectiveAnswerSheetClick {

    void onClick(String destQuesNumber,String destSubAnsNumber);

    void onLongClick(String destQuesNumber,String destSubAnsNumber);
}
