/*
 * Gson-exposed wrapper holding a TestVo list as qdet and a QuestionVo list as tdet, both starting
 * empty.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TestDetailVo {

	@Expose
	private List<TestVo> qdet = new ArrayList<TestVo>();
	@Expose
	private List<QuestionVo> tdet = new ArrayList<QuestionVo>();

}
