/*
 * Runs the answer-sheet drawer of a dynamic test: it loads the test's questions from the local
 * assessment database into the shared SessionHolder list, counts the answered ones and shows that
 * share on the progress bar and submit button. Each question change starts an AnswerSaveTask that
 * turns every question's selections into its stored answer string, recounts, adds the elapsed time
 * to the changed question and writes that one response back. On submit, the fragment stores the
 * attempt details, marks the test finished, then syncAnswers posts each stored attempt and closes
 * the activity after the last reply. configure must run before the drawer is used, because it
 * supplies the drawer, the identifiers and the toggle that starts the help walkthrough.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.turingtechnologies.materialscrollbar.DragScrollBar;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.model3.QuizData;
import app.model3.TestAttempt;
import app.network2.DynamicTestResponse;
import app.quiz.QuestionAdapter;
import app.quiz.SectionAdapter;
import app.resources.SessionHolder;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.QuestionType;

import callbacks.ConfirmCallback;
import lorritra.helpscreen.HelpScreenCallback;
import res.IdRes;
import res.LayoutIds;
import res.RString;
import res.RStyle;
import com.nshmura.snappysmoothscroller.SnapType;
import ui.HelpListener;
import listeners.QuestionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the help-screen callback, the adapters' question and section listener, the
 * submit button's click listener and the confirm callback of its own offline dialogs.
 */
public class DynamicTestOMRFragement extends Fragment implements HelpListener, QuestionListener, HelpScreenCallback, View.OnClickListener, ConfirmCallback {
	/**
	 * One-based step of the help walkthrough, compared against the HELP_* numbers that
	 * resetHelpSteps assigns.
	 */
	int currentHelpStep = 1;
	/**
	 * Step numbers for the three help stops; they change with the visibility of the section strip,
	 * so they are set again each time the drawer opens.
	 */
	private int HELP_SECTIONS, HELP_OPTIONS, HELP_SUBMIT;
	private OnOmrInteractionListener mListener;
	/**
	 * Holds only the most recently started save task; earlier tasks keep running without a
	 * reference.
	 */
	DynamicTestOMRFragement.AnswerSaveTask answerSaveTask;
	private QuestionAdapter mOMRAdapter;
	private RecyclerView mOMRList;
	ProgressBar progressBar;
	DragScrollBar scrollBar;

	RecyclerView questionStrip;

	protected SectionAdapter sectionAdapter;

	LinearLayoutManager horizontalLayoutManager;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private ActionBarDrawerToggle mDrawerToggle;

	View helpOptionsView;
	Button submitButton;

	/**
	 * Identifiers copied in by configure; onlineStudentAssignmentPaperId and deviceUniqueId are
	 * stamped on every saved response.
	 */
	String testCode, onlineStudentAssignmentPaperId, totalQuestionCount, paperName, deviceUniqueId;

	int testId, attemptNo, timeOffset, sessionNumber;
	/**
	 * Set once the user confirms submission, so that onStop no longer starts a save task that
	 * would change timings after the details are stored.
	 */
	boolean isSubmitting = false;
	/**
	 * mIsShowOMR comes from configure's showOmr and gates the save in onStop; isTest decides
	 * whether onActivityCreated loads the question list at all.
	 */
	private boolean mIsShowOMR, isTest;
	/**
	 * Start, in epoch milliseconds, of the span still to be charged to a question; each save,
	 * resetTimer and the end of help move it to the current time.
	 */
	long lastTimeMillis;
	/**
	 * Last index passed to onQuestionChanged, saved again from onStop.
	 */
	int currentQuestionIndex;

	public DynamicTestOMRFragement() {
	}

	/**
	 * Binds the views and sets up both lists. The section strip scrolls horizontally with this
	 * fragment as its listener, and the question list uses the snapping layout manager below.
	 * Views must exist here because onActivityCreated and the save task write to them later.
	 */
	private void initViews(View v) {
		mOMRList = (RecyclerView) v.findViewById(IdRes.omr_list);
		scrollBar = (DragScrollBar) v.findViewById(IdRes.drag_scroll_bar);
		com.turingtechnologies.materialscrollbar.RecyclerHelper.attach(mOMRList);
		questionStrip = (RecyclerView) v.findViewById(IdRes.section_list);
		sectionAdapter = new SectionAdapter(getActivity(), this, true);
		horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		questionStrip.setLayoutManager(horizontalLayoutManager);
		questionStrip.setAdapter(sectionAdapter);
		submitButton = (Button) v.findViewById(IdRes.btn_submit);
		progressBar = (ProgressBar) v.findViewById(IdRes.progress_bar);
		// A placeholder value that stays until a load or save sets the real answered percentage.
		progressBar.setProgress(20);
		helpOptionsView = v.findViewById(IdRes.omr_options);

		// Overrides smoothScrollToPosition so a smooth scroll snaps the target row to the top of
		// the list. The plain scrollToPosition calls used elsewhere do not pass through this
		// override.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
				startSmoothScroll(new com.nshmura.snappysmoothscroller.SnappySmoothScroller.Builder().setPosition(position).setSnapType(SnapType.START)
						.setScrollVectorDetector(new com.nshmura.snappysmoothscroller.LinearLayoutScrollVectorDetector(this)).build(recyclerView.getContext()));
			}
		};

		mOMRList.setLayoutManager(layoutManager);

	}

	/**
	 * Picks the anchor view, title and message by matching currentHelpStep against the HELP_*
	 * numbers, then hands them to AppUtils.showHelpScreen. If no number matches, the anchor is
	 * null and the texts stay empty. The skip preference is read fresh on each call.
	 */
	private void showHelpDialog() {
		boolean isEnd = false;
		int showQuestion = 0;

		View anchorView = null;
		String title = "", description = "", buttonText = getResources().getString(RString.help_next);

		// Defaults to true when the preference has never been written, so the walkthrough shows on
		// first use.
		boolean isHelpEnable = PreferenceHelper.getBoolean2("pref_key_is_help_show_omr", true, getActivity());

		if (currentHelpStep == HELP_SECTIONS) {
			anchorView = questionStrip;
			title = getResources().getString(RString.help_sections_title);
			description = getResources().getString(RString.help_sections_message);
			showQuestion = 1;
		} else if (currentHelpStep == HELP_OPTIONS) {
			anchorView = helpOptionsView;
			title = getResources().getString(RString.help_options_title);
			description = getResources().getString(RString.help_options_message);
			showQuestion = 1;
		} else if (currentHelpStep == HELP_SUBMIT) {
			anchorView = submitButton;
			title = getResources().getString(RString.help_submit_title);
			description = getResources().getString(RString.help_submit_message);
			// On the last stop the button reads "finish", the screen is flagged as the end, and
			// the show-again value passed is false.
			isHelpEnable = false;
			isEnd = true;
			buttonText = getResources().getString(RString.help_finish);
			showQuestion = 1;
		}

		AppUtils.showHelpScreen(getActivity(), anchorView, title, buttonText, description, isEnd, isHelpEnable, showQuestion, this, PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_omr", false, getActivity()));
	}

	/**
	 * Renumbers the stops from step 1. Strip visible: sections 1, options 2, submit 3. Strip
	 * hidden: options 1, submit 2, so the walkthrough has two stops, and HELP_SECTIONS keeps
	 * whatever value it had before.
	 */
	private void resetHelpSteps() {
		currentHelpStep = 1;
		if (questionStrip.getVisibility() == View.VISIBLE) {
			HELP_SECTIONS = 1;
			HELP_OPTIONS = 2;
			HELP_SUBMIT = 3;
		} else {
			HELP_OPTIONS = 1;
			HELP_SUBMIT = 2;
		}
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
	}

	/**
	 * Reads every QuizData stored for testId and, when online, marks each as submitted, stamps it
	 * with a completion time and posts its attempt and question list. The requests run side by
	 * side, and arrays act as shared mutable counters that the anonymous callbacks can change. An
	 * empty list leaves the method without doing anything.
	 */
	private void syncAnswers() {
		final ArrayList<QuizData> quizList = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).listSettings(testId);
		if (quizList.size() > 0) {
			if (AppUtils.isNetworkConnected(getActivity())) {
				// pending starts at the number of entries, and each reply lowers it by one. With 3
				// entries where the first fails and two succeed, the failure stores its message,
				// and the third reply reaches 0 and shows that stored message.
				final int[] pending = {quizList.size()};
				final String[] failMsg = {null};
				for (int i = 0; i < quizList.size(); i++) {

					quizList.get(i).getIndividualVO().setIsTestSubmitted(true);
					// Minute precision, formatted in the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					quizList.get(i).getIndividualVO().setCompletedDate(sdf.format(new Date()));

					final int postionNumber = i;

					ServiceController.getInstance(getActivity()).createService().sendDynamicTestDetails(quizList.get(i).getIndividualVO(), quizList.get(i).getQuestionList(),
							ApiEndpoint.USER_SEND_OMR_DYNAMIC_TEST_DETAILS, new ResultListener() {
								@Override
								public void onSuccess(RequestInfo requestInfo) {
									DynamicTestResponse response = (DynamicTestResponse) requestInfo;
									JSONObject resultJson;
									TestAttempt individualVO = response.getDynamicTestIndividualVo();
									try {
										resultJson = new JSONObject(response.getUrl());
										// A non-null "Success" key other than false in the body
										// returned by getUrl() counts as accepted. Only then is the
										// returned attempt stored, and marked "submitted" if it is
										// flagged so. A parse failure is logged and skips storing,
										// but the last-entry dialog still follows.
										if (!resultJson.isNull("Success") && !"false".equalsIgnoreCase(resultJson.optString("Success"))) {
											RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
													.registerListener(individualVO);
											if (individualVO.isTestSubmitted()) {
												RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
														.hasItem("submitted",
																individualVO.getOnlineStudentAssignmentID());
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Only the last callback to arrive closes the progress
									// dialog and shows the result dialog, with the failure message
									// if any entry failed. Earlier callbacks only update the database.
									if (--pending[0] == 0) {
										AppUtils.dismissProgressDialog();
										AppUtils.showSingleButtonDialog(getActivity(), getActivity(), getResources().getString(RString.alert_title), failMsg[0] != null ? failMsg[0] : getResources().getString(RString.test_submit_success), new ConfirmCallback() {
											@Override
											public void onConfirm(Object object) {
												PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());

												if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
													mDrawerLayout.closeDrawer(Gravity.RIGHT);
												}
												getActivity().finish();
											}
										});
									}
								}

								@Override
								public void onFailure(RequestInfo requestInfo) {
									// Uses the text returned by getUrl() as the message when it is
									// present, otherwise the default error string.
									String msg = getResources().getString(RString.default_error_message);
									if (requestInfo != null && requestInfo.getUrl() != null) {
										msg = requestInfo.getUrl();
									}
									// A failure that is not the last reply only records its
									// message. A failure that is the last reply shows its own
									// message, even if an earlier failure recorded another.
									if (--pending[0] > 0) {
										failMsg[0] = msg;
										return;
									}
									AppUtils.dismissProgressDialog();
									AppUtils.showSingleButtonDialog(getActivity(), getActivity(), getResources().getString(RString.alert_title), msg, new ConfirmCallback() {
										@Override
										public void onConfirm(Object object) {
											PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());

											if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
												mDrawerLayout.closeDrawer(Gravity.RIGHT);
											}
											getActivity().finish();
										}
									});
								}
							});
				}

			} else {
				// Offline: no request is sent. The dialog receives submitButton and this fragment
				// as its callback, which is the pair onConfirm checks before it closes the
				// activity.
				AppUtils.showSingleButtonDialog(submitButton, getActivity(), "Internet",
						"It seems you not connected to internet. Please connect to internet and logout and login again to auto-sync your test details.", this);
			}

		}
	}

	/**
	 * Copies the session question at questionIndex into a QuestionResponse and updates the
	 * database entry for this paper. Boolean questions are normalised: "1" stays "1", any other
	 * non-empty answer becomes "0", and an empty or null answer becomes "".
	 */
	private void saveQuestionResponse(int questionIndex) {
		QuestionResponse response = new QuestionResponse();
		if (SessionHolder.getInstance().getQuestionList().get(questionIndex).getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
			String ans = SessionHolder.getInstance().getQuestionList().get(questionIndex).getStudentAnswer();
			if (!TextUtils.isEmpty(ans)) {
				if (ans.equals("1")) {
					response.setStudentAnswer("1");
				} else {
					response.setStudentAnswer("0");
				}
			} else {
				response.setStudentAnswer("");
			}
		} else {
			response.setStudentAnswer(SessionHolder.getInstance().getQuestionList().get(questionIndex).getStudentAnswer());
		}
		response.setAnswerSelected(SessionHolder.getInstance().getQuestionList().get(questionIndex).getAnswerSelected());
		response.setIsQuestionSkipped(SessionHolder.getInstance().getQuestionList().get(questionIndex).getIsQuestionSkipped());
		response.setIsQuestonSubmitted(SessionHolder.getInstance().getQuestionList().get(questionIndex).getIsQuestionSubmitted());
		response.setTimeSpent(SessionHolder.getInstance().getQuestionList().get(questionIndex).getTimeSpent());
		// Float.parseFloat throws when the question's marks string is null or not numeric, which
		// ends the save task with an exception.
		response.setQuestionMarks(Float.parseFloat(SessionHolder.getInstance().getQuestionList().get(questionIndex).getQuestionMarks()));
		response.setMarkforReview(SessionHolder.getInstance().getQuestionList().get(questionIndex).getMarkforReview());
		response.setDeviceUniqueID(deviceUniqueId);
		response.setOnlineStudentAssignmentPaperID(onlineStudentAssignmentPaperId);
		response.setPaperQuestionId(SessionHolder.getInstance().getQuestionList().get(questionIndex).getPaperQuestionId());
		response.setQuestionId(SessionHolder.getInstance().getQuestionList().get(questionIndex).getQuestionId());
		RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
				.updateEntry(response, onlineStudentAssignmentPaperId, true);
	}

	@Override
	public void onConfirm(Object tag) {
		if (tag == submitButton) {
			PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());
			getActivity().finish();
		}
	}

	@Override
	public void onHelpShowChanged(boolean show) {
		PreferenceHelper.putBoolean2("pref_key_is_help_show_omr", !show, getActivity());
	}

	@Override
	public void onQuestionChanged(int questionIndex) {
		// The previous task is not cancelled: one that has not started yet would never save its
		// question. Each change starts a fresh task that re-scans the whole list.
		currentQuestionIndex = questionIndex;
		answerSaveTask = null;
		answerSaveTask = new DynamicTestOMRFragement.AnswerSaveTask();
		answerSaveTask.execute(questionIndex);
	}

	@Override
	public void onHelpNext(boolean dismiss) {
		if (dismiss) {
			PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_omr", true, getActivity());
			if (PreferenceHelper.getBoolean2("pref_key_is_help_show_omr", true, getActivity())) {
				PreferenceHelper.putBoolean2("pref_key_is_help_show_omr", false, getActivity());
			}
		}

		++currentHelpStep;
		if (currentHelpStep != 0 && currentHelpStep <= HELP_SUBMIT) {
			showHelpDialog();
		}
		if (currentHelpStep > HELP_SUBMIT) {
			lastTimeMillis = System.currentTimeMillis();
			mListener.onOmrClosed();
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	@Override
	public void onHelpFinished() {
		lastTimeMillis = System.currentTimeMillis();
		mListener.onOmrClosed();
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		PreferenceHelper.putBoolean2("pref_key_is_help_show_omr", false, getActivity());
	}

	/**
	 * Returns false until configure has supplied both the drawer and its container view.
	 */
	public boolean isDrawerOpen() {
		if (mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
			return true;
		}
		return false;
	}

	/**
	 * Starts a new timing span, so time before this call is not charged to any question.
	 */
	public void resetTimer() {
		lastTimeMillis = System.currentTimeMillis();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isAdded()) {
			new AsyncTask<Void, Void, Integer>() {
				ArrayList<Question> questionList;

				@Override
				protected Integer doInBackground(Void... voids) {
					questionList = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
							.listLists(testId, true);

					int answeredCount = 0;
					if (isTest) {
						SessionHolder.getInstance().setQuestionList(RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).loadLists(String.valueOf(testCode),
								onlineStudentAssignmentPaperId, testId, true, false, getActivity()));

						RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).saveLists(
								SessionHolder.getInstance().getQuestionList(), deviceUniqueId,
								onlineStudentAssignmentPaperId, false);

						RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).hasItem("started", testId);

						// Counts a question as attempted when: for single or boolean choice, the
						// answer is non-empty and not "-1"; for multi-choice, at least one option
						// is selected; for fill-in-blank, at least one value is not -1; for
						// match-column, at least one column has a non-empty list. Other types
						// never count.
						for (Question question : SessionHolder.getInstance().getQuestionList()) {
							boolean isAttempted = false;
							if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString()) ||
									question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
								if (!TextUtils.isEmpty(question.getStudentAnswer())) {
									if (!question.getStudentAnswer().equalsIgnoreCase("-1")) {
										isAttempted = true;
									}
								}
							} else if (question.getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
								ArrayList<String> optns = question.getSelectedOptions();
								if (optns != null) {
									if (optns.size() > 0) {
										isAttempted = true;
									}
								}
							} else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
								HashMap<Integer, Integer> fibAnsMap = question.getFibAnswers();
								if (fibAnsMap != null) {

									for (Map.Entry<Integer, Integer> entry : fibAnsMap.entrySet()) {
										if (!(entry.getValue() == -1)) {
											isAttempted = true;
											break;
										}
									}
								}
							} else if (question.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
								HashMap<Integer, ArrayList<String>> matchcolumnAnsMap = question.getMatchColumnAnswers();
								if (matchcolumnAnsMap != null) {
									if (matchcolumnAnsMap.size() > 0) {

										for (Map.Entry<Integer, ArrayList<String>> entry : matchcolumnAnsMap.entrySet()) {
											if (entry.getValue() != null) {
												if (entry.getValue().size() > 0) {
													isAttempted = true;
													break;
												}
											}
										}
									}
								}
							}

							if (isAttempted) {
								answeredCount++;
							}
						}
					}
					return answeredCount;
				}

				@Override
				protected void onPostExecute(Integer answeredCount) {
					super.onPostExecute(answeredCount);
					AppUtils.dismissProgressDialog();
					// The strip is hidden when there are no rows, which also switches
					// resetHelpSteps to the two-stop numbering.
					if (questionList != null && questionList.size() > 0) {
						questionStrip.setVisibility(View.VISIBLE);
						sectionAdapter.setQuestionList(questionList);
						sectionAdapter.notifyDataSetChanged();
					} else {
						questionStrip.setVisibility(View.GONE);
					}

					if (SessionHolder.getInstance().getQuestionList() != null && SessionHolder.getInstance().getQuestionList().size() > 0) {
						mOMRAdapter = new QuestionAdapter(getActivity(), DynamicTestOMRFragement.this);
						mOMRList.setAdapter(mOMRAdapter);
						scrollBar.setIndicator(new com.turingtechnologies.materialscrollbar.CustomIndicator(getActivity()), true);

						// Section numbers are one-based, and 0 means the first question has no
						// section. For section 3, adapter index 2 is selected.
						if (SessionHolder.getInstance().getQuestionList().get(0).getSectionNo() != 0) {
							sectionAdapter.setSelectedSection(SessionHolder.getInstance().getQuestionList().get(0).getSectionNo() - 1);
							questionStrip.smoothScrollToPosition(0);
						}

						int total = SessionHolder.getInstance().getQuestionList().size();

						// Truncated percentage, for example 7 of 20 answered gives 35 and 1 of 3
						// gives 33. The size check above keeps total above zero.
						progressBar.setProgress((int) (((double) answeredCount / total) * 100));
						submitButton.setText(answeredCount + "/" + total + "  Submit");
					}
				}

				@Override
				protected void onPreExecute() {
					AppUtils.showProgressDialog(getResources().getString(RString.please_wait), getActivity());
				}
			}.execute();
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof DynamicTestOMRFragement.OnOmrInteractionListener) {
			mListener = (DynamicTestOMRFragement.OnOmrInteractionListener) activity;
		} else {
			throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			showSubmitDialog(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(LayoutIds.fragment_dynamic_test_omr, container, false);
		initViews(rootview);
		setListeners();
		return rootview;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach. Of the callers, only onDrawerStateChanged checks it for null.
		mListener = null;
	}

	@Override
	public void onStop() {
		Log.d("SAN", "DynamicTestOMRFragement-->onStop");
		if (!isSubmitting) {
			if (mIsShowOMR) {
				// Saves the current state and charges the elapsed time to the last changed
				// question, unless a submission has begun or the OMR is hidden.
				onQuestionChanged(currentQuestionIndex);
			}
		}
		super.onStop();
	}

	// Writes each question's selections into its answer string, counts the attempted ones
	// and stores the time spent on the given question.
	public class AnswerSaveTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... questionNo) {
			Integer answerCount = 0;
			for (Question question : SessionHolder.getInstance().getQuestionList()) {
				boolean isAttempted = false;
				if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString()) ||
						question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
					if (!TextUtils.isEmpty(question.getStudentAnswer())) {
						if (!question.getStudentAnswer().equalsIgnoreCase("-1")) {
							isAttempted = true;
						}
					}
				} else if (question.getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
					ArrayList<String> optns = question.getSelectedOptions();
					if (optns != null) {
						if (optns.size() > 0) {
							isAttempted = true;
							// Sorts the selected options list in place, so the stored order
							// changes as well. Example: ["C","A"] becomes "A,C".
							Collections.sort(optns);
							String answer = "";
							if (optns.size() > 1) {
								for (int i = 0; i < optns.size(); i++) {
									if (i == optns.size() - 1) {
										answer += optns.get(i);
									} else {
										answer += (optns.get(i) + ",");
									}
								}
								answer = answer.trim();
								question.setStudentAnswer(answer);
							} else {
								// A single option is stored as is, without any separator.
								question.setStudentAnswer(optns.get(0) + "");
							}
						} else {
							question.setStudentAnswer("");
						}
					} else {
						question.setStudentAnswer("");
					}
				} else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
					HashMap<Integer, Integer> fibAnsMap = question.getFibAnswers();
					if (fibAnsMap != null) {
						// A null or empty map leaves the stored answer as it was, and the question
						// does not count as attempted.
						if (fibAnsMap.size() > 0) {
							for (Map.Entry<Integer, Integer> entry : fibAnsMap.entrySet()) {
								if (entry.getValue() == -1) {
									continue;
								} else {
									isAttempted = true;
									break;
								}
							}

							if (isAttempted) {
								StringBuilder builder = new StringBuilder();
								// Only blanks 0 to 5 are written, each missing or -1 blank as -1,
								// and the trailing comma is cut below. Example: 3 blanks with map
								// {0=2, 2=-1} gives "2,-1,-1". If every value is -1, the stored
								// answer is cleared.
								if (0 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(0)) {
										builder.append(fibAnsMap.get(0) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								if (1 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(1)) {
										builder.append(fibAnsMap.get(1) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								if (2 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(2)) {
										builder.append(fibAnsMap.get(2) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								if (3 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(3)) {
										builder.append(fibAnsMap.get(3) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								if (4 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(4)) {
										builder.append(fibAnsMap.get(4) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								if (5 < question.getBlankCount()) {
									if (fibAnsMap.containsKey(5)) {
										builder.append(fibAnsMap.get(5) + ",");
									} else {
										builder.append("-1" + ",");
									}
								}
								String answer = "";
								// The builder stays empty when the blank count is 0, and the old
								// answer is then kept.
								if (builder.length() > 0) {
									answer = builder.toString().substring(0, builder.length() - 1);
									question.setStudentAnswer(answer);
								}
							} else {
								question.setStudentAnswer("");
							}
						}
					}
				} else if (question.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
					HashMap<Integer, ArrayList<String>> matchcolumnAnsMap = question.getMatchColumnAnswers();
					if (matchcolumnAnsMap != null) {
						if (matchcolumnAnsMap.size() > 0) {

							for (Map.Entry<Integer, ArrayList<String>> entry : matchcolumnAnsMap.entrySet()) {
								if (entry.getValue() != null) {
									if (entry.getValue().size() > 0) {
										isAttempted = true;
										break;
									}
								}
							}
							// Columns keyed 1 to 6 are written in order. Each column's values are
							// sorted and joined with ":", and a comma follows column n only when
							// columnCount exceeds n. Example: columnCount 3 with {1=[b,a], 3=[c]}
							// gives "a:b,,c".
							if (isAttempted) {
								StringBuilder builder = new StringBuilder();
								if (matchcolumnAnsMap.containsKey(1)) {
									ArrayList<String> value = matchcolumnAnsMap.get(1);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}
								if (question.getColumnCount() > 1) {
									builder.append(",");
								}
								if (matchcolumnAnsMap.containsKey(2)) {
									ArrayList<String> value = matchcolumnAnsMap.get(2);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}
								if (question.getColumnCount() > 2) {
									builder.append(",");
								}
								if (matchcolumnAnsMap.containsKey(3)) {
									ArrayList<String> value = matchcolumnAnsMap.get(3);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}
								if (question.getColumnCount() > 3) {
									builder.append(",");
								}
								if (matchcolumnAnsMap.containsKey(4)) {
									ArrayList<String> value = matchcolumnAnsMap.get(4);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}
								if (question.getColumnCount() > 4) {
									builder.append(",");
								}
								if (matchcolumnAnsMap.containsKey(5)) {
									ArrayList<String> value = matchcolumnAnsMap.get(5);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}
								if (question.getColumnCount() > 5) {
									builder.append(",");
								}
								if (matchcolumnAnsMap.containsKey(6)) {
									ArrayList<String> value = matchcolumnAnsMap.get(6);
									if (value != null) {
										if (value.size() > 0) {
											Collections.sort(value);
											if (value.size() > 1) {
												for (int i = 0; i < value.size(); i++) {
													if (i == value.size() - 1) {
														builder.append(value.get(i));
													} else {
														builder.append(value.get(i) + ":");
													}
												}
											} else {
												builder.append(value.get(0));
											}
										}
									}
								}

								question.setStudentAnswer(builder.toString());
							} else {
								question.setStudentAnswer("");
							}
						}
					}
				}

				if (isAttempted) {
					answerCount++;
				}
			}

			int timeSpent;
			// The stored time is taken as the base, and zero is handled the same way as any other
			// value.
			if (SessionHolder.getInstance().getQuestionList().get(questionNo[0]).getTimeSpent() != 0) {
				timeSpent = SessionHolder.getInstance().getQuestionList().get(questionNo[0]).getTimeSpent();
			} else {
				timeSpent = 0;
			}

			// Whole seconds since lastTimeMillis are added, truncated, so 2,999 ms adds 2. The start
			// is moved forward here, before the next task runs.
			long now = System.currentTimeMillis();
			timeSpent += (int) ((now - lastTimeMillis) / 1000);
			lastTimeMillis = now;
			SessionHolder.getInstance().getQuestionList().get(questionNo[0]).setTimeSpent(timeSpent);

			// The save happens after the time is set, so the stored row includes the new time.
			saveQuestionResponse(questionNo[0]);

			return answerCount;
		}

		@Override
		protected void onPostExecute(Integer answers) {
			int total = SessionHolder.getInstance().getQuestionList().size();
			progressBar.setProgress((int) (((double) answers / total) * 100));
			submitButton.setText(answers + "/" + total + "  Submit");
			lastTimeMillis = System.currentTimeMillis();
		}
	}

	/**
	 * Must be called once the fragment is attached, because it reads views from getActivity(), and
	 * before the drawer is used. The drawer is locked closed, so it opens only from code, and the
	 * toggle is registered as its listener.
	 */
	public void configure(int drawerContainerId, DrawerLayout layout, String testCode, int sessionNumber, int timeOffSet, boolean isTest,
						  String deviceUniqueId, String onlineStudentAssignmentPaperId, int testId, String totalQuestionCount,
						  String paperName, int attemptNo, boolean showOmr) {
		this.testCode = testCode;
		this.isTest = isTest;
		this.mIsShowOMR = showOmr;
		this.testId = testId;
		this.deviceUniqueId = deviceUniqueId;
		this.onlineStudentAssignmentPaperId = onlineStudentAssignmentPaperId;
		this.totalQuestionCount = totalQuestionCount;
		this.timeOffset = timeOffSet;
		this.sessionNumber = sessionNumber;
		this.paperName = paperName;
		this.attemptNo = attemptNo;
		mFragmentContainerView = getActivity().findViewById(drawerContainerId);
		mDrawerLayout = layout;
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, RString.drawer_open,
				RString.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Restarts the walkthrough from its first stop on each opening while automatic
				// help is still on.
				if (PreferenceHelper.getBoolean2("pref_key_is_help_show_omr", true, getActivity())) {
					if (PreferenceHelper.getBoolean2("pref_key_is_help_show_omr", true, getActivity())) {
						resetHelpSteps();
						showHelpDialog();
					}
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (getActivity() != null && isAdded()) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// While settling, a drawer that is not yet open is treated as opening, so the host
				// gets true, and a drawer that is open gets false.
				if (newState == DrawerLayout.STATE_SETTLING) {
					if (!isDrawerOpen()) {
						if (mListener != null) {
							mListener.onOmrDrawerStateChanged(true);
						}
					} else {
						if (mListener != null) {
							mListener.onOmrDrawerStateChanged(false);
						}
					}
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		};
		// Posted so that syncState runs after the drawer has laid out.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * With isSubmitClicked true, the user confirms in a dialog, and storing runs on a background
	 * task. With false, the details are stored and synced at once on the calling thread, with no
	 * confirmation.
	 */
	public void showSubmitDialog(final boolean isSubmitClicked) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (isSubmitClicked) {
			final Dialog dialog = new Dialog(getActivity(), RStyle.dialog_theme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(LayoutIds.dialog_submit_test);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							android.R.color.transparent)));
			dialog.show();
			final TextView testContent = (TextView) dialog.findViewById(IdRes.tv_test_content);
			final TextView questionNumbers = (TextView) dialog.findViewById(IdRes.tv_question_numbers);
			final Button btnCancelSubmit = (Button) dialog.findViewById(IdRes.btn_cancel_submit);
			final Button btnSubmit = (Button) dialog.findViewById(IdRes.btn_confirm_submit);
			LinearLayout llMain = (LinearLayout) dialog
					.findViewById(IdRes.ll_main);
			llMain.setBackground(
					AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"),
							new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));

			AppUtils.applyTypeface(getActivity(), questionNumbers, getString(RString.font_regular));
			AppUtils.applyTypeface(getActivity(), btnCancelSubmit, getString(RString.font_regular));
			AppUtils.applyTypeface(getActivity(), btnSubmit, getString(RString.font_regular));
			AppUtils.applyTypeface(getActivity(), dialog.findViewById(IdRes.tv_test_content), getString(RString.font_regular));

			StringBuilder builder = new StringBuilder();
			int nr = 0;
			// Flags each fill-in-blank question that has fewer entries than blanks or any -1
			// entry. nr keeps the first such one-based number. Example: questions 2 and 5 flagged
			// give "2,5" and nr 2. Other question types are not checked here.
			for (int i = 0; i < SessionHolder.getInstance().getQuestionList().size(); i++) {
				Question question = SessionHolder.getInstance().getQuestionList().get(i);

				if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
					HashMap<Integer, Integer> fibans = question.getFibAnswers();

					if (fibans != null) {
						if (question.getBlankCount() > fibans.size()) {
							builder.append((i + 1) + ",");
							if (nr == 0) {
								nr = i + 1;
							}
						} else {
							if (fibans.containsValue(-1)) {
								builder.append((i + 1) + ",");
								if (nr == 0) {
									nr = i + 1;
								}
							}
						}
					}
				}
			}

			final int nextQuestion = nr;

			btnCancelSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// When incomplete questions are listed, cancelling scrolls to the first of
					// them, one-based number minus one.
					if (questionNumbers.getVisibility() == View.VISIBLE) {
						mOMRList.scrollToPosition(nextQuestion - 1);
					}
				}
			});

			if (totalQuestionCount == null) {
				totalQuestionCount = String.valueOf(SessionHolder.getInstance().getQuestionList().size());
			}
			testContent.setText(getResources().getString(RString.submit_test_confirmation));

			if (builder.length() > 0) {
				String missedQuestions = builder.toString().substring(0, builder.length() - 1);
				questionNumbers.setVisibility(View.VISIBLE);
				questionNumbers.setText(String.format(
						getResources().getString(RString.unanswered_questions_format),
						missedQuestions));
				btnCancelSubmit.setText(getResources().getString(RString.review_questions));

			} else {
				questionNumbers.setVisibility(View.GONE);
			}
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSubmitting = true;
					final String timespent = mListener.getElapsedTime();
					// Integer.parseInt throws unless the host returns a whole-number string.
					// Example: timeOffset 120 and "300" give 420, stored as "420".
					final int offsetTimeSpent = timeOffset + Integer.parseInt(timespent);

					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... voids) {
							// Stores the attempt with zero scores and marks the test finished.
							// This path passes false as the last flag, while the direct path below
							// passes true.
							RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).storeDetails(0, 0, 0f, 0, testCode, testId,
									deviceUniqueId, "0", attemptNo, String.valueOf(offsetTimeSpent), sdf.format(new Date()), false);
							RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
									.hasItem("finished", testId);
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {
							PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());
							dialog.dismiss();
							// Online submissions go on to syncAnswers. Offline, a dialog that
							// closes the activity through onConfirm is shown instead.
							if (AppUtils.isNetworkConnected(getActivity())) {
								syncAnswers();
							} else {
								AppUtils.showSingleButtonDialog(submitButton, getActivity(), "Internet",
										"It seems you not connected to internet. Please connect to internet and sync your test details.", DynamicTestOMRFragement.this);
							}
						}

						@Override
						protected void onPreExecute() {
							AppUtils.showProgressDialog(getResources().getString(RString.please_wait), getActivity());
						}
					}.execute();

				}
			});
		} else {

			// The direct path marks the test done before storing, and does not set isSubmitting.
			PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());

			final String timespent = mListener.getElapsedTime();
			final int offsetTimeSpent = timeOffset + Integer.parseInt(timespent);

			RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database))
					.storeDetails(0, 0, 0f, 0, testCode, testId, deviceUniqueId, "0", attemptNo, String.valueOf(offsetTimeSpent),
							sdf.format(new Date()), true);
			RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.assessment_database)).hasItem("finished", testId);
			syncAnswers();
		}
	}

	@Override
	public void onSectionClicked(final Object item, int id) {
		sectionAdapter.setSelectedSection(id);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Question vo = (Question) item;
				Log.d("SAN", "vo.getQuestionNo()-->" + vo.getQuestionNo());
				mOMRList.scrollToPosition(vo.getQuestionNo() - 1);
			}
		}, 200);
	}

	/**
	 * Contract the host activity must meet. getElapsedTime must return a string that parses as an
	 * int, because submission adds that value to timeOffset.
	 */
	public interface OnOmrInteractionListener {
		void onOmrClosed();

		void onOmrDrawerStateChanged(boolean isOpen);

		String getElapsedTime();
	}
}
