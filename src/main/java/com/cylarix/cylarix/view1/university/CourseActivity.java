/*
 * Shows one course from a curriculum page by page and reports progress to the server. onCreate
 * reads the ids from the intent and starts getCourse, whose response fills course and calls
 * displayPage. displayPage sets the shared state (currentlyDisplayedPage, nextButtonText,
 * previousButtonEnabled), redraws the Compose header and buttons, and loads the page's image,
 * video, HTML text and question list. The Next button sends page progress through
 * updateCurrentPage, which moves on only after the server replies unless the page was already
 * completed. On the last page the course is completed and CourseCompleteDialog is shown, and its
 * closeCourse callback ends the activity.
 */
package com.cylarix.cylarix.view1.university;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.isolation.pendo.PendoEvent;
import com.cylarix.cylarix.isolation.pendo.PendoHelper;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.university.CompleteCourseBody;
import com.cylarix.cylarix.network1.university.CompletePageBody;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.GetCourseResult;
import com.cylarix.cylarix.network1.university.Page;
import com.cylarix.cylarix.view1.university.courseQuestion.CourseCompleteDialog;
import com.cylarix.cylarix.view1.university.courseQuestion.CourseQuestionAdapter;
import com.cylarix.cylarix.view3.VideoHelperKotlin;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view4.university.UniversityHeaderHelper;
import com.cylarix.cylarix.view4.university.UniversityRefreshHelper;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity is the listener for the question adapter, the page chooser and the completion
 * dialog, so their callbacks land in updateNextButton, displayPage and closeCourse.
 */
public class CourseActivity extends AppCompatActivity implements CourseQuestionAdapter.CourseQuestionAdapterListener, CoursePageAdapter.CoursePageAdapterListener, CourseCompleteDialog.CourseCompleteDialogListener {
	private String curriculumId = "";
	private String courseId = "";
	private String nextCourseId = "";
	private String nextButtonText = "";
	/**
	 * Starts false and carries over from one page to the next until updateNextButton sets it
	 * again.
	 */
	private boolean nextButtonEnabled;
	private boolean previousButtonEnabled;
	public static final String EXTRA_CURRICULUM_ID = "EXTRA_CURRICULUM_ID";
	public static final String EXTRA_COURSE_ID = "EXTRA_COURSE_ID";
	/**
	 * Handed to CourseCompleteDialog when the course is completed.
	 */
	public static final String EXTRA_NEXT_COURSE_ID = "EXTRA_NEXT_COURSE_ID"; //The next course id to pop up in the dialog.

	//WebView
	@BindView(R.id.webPageText)
	WebView webPageText;

	//Page Image
	@BindView(R.id.imgPageImage)
	ImageView imgPageImage;

	@BindView(R.id.composeUniversityCourse)
	ComposeView composeUniversityCourse;

	@BindView(R.id.composeUniversityCourseButtons)
	ComposeView composeUniversityCourseButtons;

	@BindView(R.id.scrollview)
	NestedScrollView scrollview;

	//Video
	@BindView(R.id.videoFrameLayout)
	public FrameLayout videoFrameLayout;

	@BindView(R.id.imgVideoPreview)
	public ImageView imgVideoPreview;

	@BindView(R.id.videoplayer2)
	public PlayerView exoVideoPlayer;

	@BindView(R.id.exo_fullscreen_icon)
	public ImageView fullscreenButton;

	@BindView(R.id.imgVideoPreviewPlay)
	public ImageView imgVideoPreviewPlay;

	@BindView(R.id.imgVideoPreviewAlpha)
	public View imgVideoPreviewAlpha;

	// QUESTION RECYCLER

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Both stay null until the first getCourse response arrives, so every click handler that reads
	 * them relies on a page having been displayed.
	 */
	Course course;
	Page currentlyDisplayedPage;
	CourseQuestionAdapter adapter;
	LinearLayoutManager layoutManager;
	CylaRixService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The service must be set before getCourse, which is called a few lines below.
		service = FakeDaggerNetworking.getCylaRixService();

		setContentView(R.layout.view1_activity_course);
		// Fills the @BindView fields through CourseActivity_ViewBinding. This must come after
		// setContentView, or the view lookups fail.
		ButterKnife.bind(this);

		curriculumId = getIntent().getStringExtra(EXTRA_CURRICULUM_ID);
		courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
		nextCourseId = getIntent().getStringExtra(EXTRA_NEXT_COURSE_ID);

		getCourse();

		// Image and text are hidden until displayPage decides whether the page has them.
		imgPageImage.setVisibility(View.GONE);
		webPageText.setVisibility(View.GONE);
	}

	/**
	 * Returns Unit so it can be passed as a Kotlin () -> Unit click handler to the header helper.
	 * The page id and the wrapped page list let the chooser mark the current entry and call back
	 * into displayPage with the chosen index.
	 */
	private Unit onClickTOC() {
		Bundle data = new Bundle();
		data.putString(CoursePageChooserDialog.EXTRA_CURRENT_PAGE, currentlyDisplayedPage.id);
		data.putParcelable(CoursePageChooserDialog.EXTRA_PAGES, Parcels.wrap(course.pages));

		// Skips the dialog once the fragment manager is destroyed, because show() on a destroyed
		// manager would throw.
		if(!this.getSupportFragmentManager().isDestroyed()) {
			CoursePageChooserDialog dialog = new CoursePageChooserDialog();
			dialog.setArguments(data);
			dialog.listener = this;

			dialog.show(this.getSupportFragmentManager(), "");
		}

		return Unit.INSTANCE;
	}

	private void getCourse() {
		Call<GetCourseResult> call = service.getCourse(curriculumId, courseId);
		RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<GetCourseResult>(call) {
			@Override
			public void onResponse(Call<GetCourseResult> call, Response<GetCourseResult> response) {
				if(response.body() != null) {
					course = response.body().data;
					// initPages runs before currentPageIndex and displayPage, which read
					// course.pages.
					course.initPages();

					int currentPageIndex = course.currentPageIndex();
					displayPage(currentPageIndex);

					//If the course has no current page yet, mark it as started on the first page
					if((course.CurrentPageId == null || course.CurrentPageId.length() == 0) && course.pages.size() > 0) {
						updateCurrentPage(course.pages.get(0).id);
					}
				}
			}

			// When the course cannot be loaded, the user is told.
			@Override
			public void onFailure(Call<GetCourseResult> call, Throwable t) {
				Timber.d("Error loading course: " + t.getMessage());
				Snackbar.make(scrollview, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns Unit because it is also a Kotlin-style listener method. Any exception is caught and
	 * logged. For example, an index one past the end throws from pages.get after the scroll reset,
	 * so the rest of the views stay as they were.
	 */
	@Override
	public Unit displayPage(int index) {
		try {
			scrollview.scrollTo(0, 0);

			// An empty course has nothing to show, so it is completed at once.
			if (course.pages.size() == 0) {
				Snackbar.make(this.scrollview, this.getString(R.string.view_university_no_pages), Snackbar.LENGTH_LONG).show();
				this.completeCourse();

				return Unit.INSTANCE;
			}

			currentlyDisplayedPage = course.pages.get(index); //get the page to display
			if (currentlyDisplayedPage == null) {
				Timber.d("Hmmmm");
				return Unit.INSTANCE;
			}

			//Get the Next Button Text
			if (index+1 >= course.pages.size()) {
				nextButtonText = this.getString(R.string.general_submit);
			} else {
				nextButtonText = this.getString(R.string.general_next);
			}

			// False only on the first page. onClickPrevious would otherwise wrap from there to the
			// last page.
			previousButtonEnabled = (index != 0);

			//Toolbar title
			String title = course.courseTitle + " (" + (index + 1) + "/" + course.pages.size() + ")";

			UniversityHeaderHelper.INSTANCE.initUniversityCourseHeaderHelper(
					this.composeUniversityCourse,
					() -> this.onClickTOC(),
					title
			);

			// Passes the nextButtonEnabled value left from earlier, and updateNextButton redraws
			// with a new value later.
			UniversityHeaderHelper.INSTANCE.initUniversityCourseButtonsHelper(
					composeUniversityCourseButtons,
					nextButtonText,
					previousButtonEnabled,
					nextButtonEnabled,
					() -> this.onClickPrevious(),
					() -> this.onClickNext()
			);

			//Set image (if any)
			if (currentlyDisplayedPage.pageImage != null && currentlyDisplayedPage.pageImage.length() > 0) {
				imgPageImage.setVisibility(View.VISIBLE);
				String url = "https://media-cdn.example/" + currentlyDisplayedPage.pageImage;
				Glide.with(imgPageImage.getContext()).load(url).into(imgPageImage);
			} else {
				imgPageImage.setVisibility(View.GONE);
			}

			//Set up Video
			this.initVideoForPage(currentlyDisplayedPage.pageVideo);
			//Set Text (if any)
			if (currentlyDisplayedPage.text != null && currentlyDisplayedPage.text.length() != 0) {
				webPageText.setVisibility(View.VISIBLE);
				// The page text is HTML loaded with an empty base URL and no history URL.
				webPageText.loadDataWithBaseURL("", currentlyDisplayedPage.text, "text/html", "UTF-8", "");
			} else {
				webPageText.setVisibility(View.GONE);
			}

			//Recyclerview
			initQuestionRecyclerView(index);
		} catch(Exception ex) {
			Timber.d("Error displaying page: " + ex.getMessage());
		}

		return Unit.INSTANCE;
	}

	// region Video Helpers
	protected void initVideoForPage(String pageVideo) {
		VideoHelperKotlin.KotlinVideo noVideo = new VideoHelperKotlin.KotlinVideo(VideoHelperKotlin.VideoType.None, "", "");
		VideoHelperKotlin.KotlinVideo video;

		// An all-whitespace video id counts as no video.
		if(pageVideo != null && pageVideo.trim().length() > 0) { //if has video
			// A University video with an empty second argument and the page's video value as the
			// third.
			video = new VideoHelperKotlin.KotlinVideo(VideoHelperKotlin.VideoType.University, "", pageVideo);
		} else {
			video = noVideo;
		}

		VideoHelperKotlin.INSTANCE.initVideo(
				video,
				this.videoFrameLayout,
				this.exoVideoPlayer,
				this.imgVideoPreview,
				this.fullscreenButton,
				this.imgVideoPreviewPlay,
				this.imgVideoPreviewAlpha
		);
	}
	// endregion

	// region Question Recycler
	private void initQuestionRecyclerView(int index) {
		// The layout manager is created once and reused. On later pages it only scrolls back to
		// the first question.
		if(layoutManager != null) {
			layoutManager.scrollToPosition(0);
		} else {
			layoutManager = new LinearLayoutManager(getBaseContext());
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
		}

		// A new adapter is built for each page around that page's questions, with this activity as
		// its listener for updateNextButton.
		adapter = new CourseQuestionAdapter(course.pages.get(index), this);
		recyclerView.setAdapter(adapter);
	}
	// endregion

	// region Clicks
	private Unit onClickNext() {
		// mark the university screens as needing a refresh
		UniversityRefreshHelper.INSTANCE.setIsDirty();
		// Stopping is wrapped so that a missing or already released player does not stop
		// navigation.
		try {
			exoVideoPlayer.getPlayer().stop();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}

		// The next index comes from the position of the shown page, not from a stored counter.
		int nextIndex = course.getPageIndex(currentlyDisplayedPage)+1;
		if( nextIndex >= course.pages.size()) {
			PendoHelper.INSTANCE.trackEvent(PendoEvent.University_Course_Submit_Button);

			// A one-page course reports the page first and then the course. A longer course goes
			// straight to course completion, because its earlier pages were reported on each Next.
			if( course.pages.size() == 1) {
				completeOnePageCourse();
			} else {
				this.completeCourse();
			}
		} else {
			// The display advances in updateCurrentPage, after the server replies or at once for
			// an already completed page.
			this.updateCurrentPage(course.pages.get(nextIndex).id);
		}

		return Unit.INSTANCE;
	}
	// endregion

	// region Complete Course Helpers
	private void updateCurrentPage(final String newCurrentPageId) {
		if(currentlyDisplayedPage.completed) { //if page is already completed
			displayPage(course.getPageIndex(currentlyDisplayedPage) + 1); //Navigate to next page
		} else {
			CompletePageBody body = new CompletePageBody(course.courseId, course.curriculumId, newCurrentPageId);
			Call<Object> call = service.completePage(body);
			RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					if(response.body() != null) {
						// The first page's id means the course has just been started, so no
						// navigation happens.
						if (newCurrentPageId.equals(course.pages.get(0).id)) { //Started course
							Timber.d("Course Started");
						} else { //Progressing
							Timber.d("Going to next page");

							// Looked up again at response time, so the mark and the move use the
							// page still displayed.
							int index = course.getPageIndex(currentlyDisplayedPage);
							course.pages.get(index).completed = true;
							displayPage(index + 1);
						}
					}
				}

				// On failure nothing changes and the user stays on the current page.
				@Override
				public void onFailure(Call<Object> call, Throwable t) {

				}
			});
		}
	}

	/**
	 * The two requests are chained, so completeCourse is sent only after completePage returns a
	 * body.
	 */
	private void completeOnePageCourse() {
		CompletePageBody body = new CompletePageBody(course.courseId, course.curriculumId, currentlyDisplayedPage.id);
		Call<Object> call = service.completePage(body);
		RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				if(response.body() != null) {
					HomeRefreshHelper.INSTANCE.setIsDirty();

					//Complete Course
					CompleteCourseBody body = new CompleteCourseBody(course.courseId, course.curriculumId);
					Call<Object> call2 = service.completeCourse(body);
					RetryUtil.enqueueWithRetry(call2, new CallbackWithRetry<Object>(call2) {
						@Override
						public void onResponse(Call<Object> call, Response<Object> response) {
							if(response.body() != null) {
								try {
									if(!CourseActivity.this.getSupportFragmentManager().isDestroyed()) {
										CourseCompleteDialog dialog = new CourseCompleteDialog();
										dialog.show(CourseActivity.this.getSupportFragmentManager(), "");
										// The next course id and the listener are set on the
										// dialog instance right after show().
										dialog.nextCourseId = nextCourseId;
										dialog.listener = CourseActivity.this;
									}
								} catch (Exception ex) {
									Timber.d("Error showing dialog");
								}
							}
						}

						@Override
						public void onFailure(Call<Object> call, Throwable t) {

						}
					});
				}
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {

			}
		});
	}

	private void completeCourse() {
		CompleteCourseBody body = new CompleteCourseBody(course.courseId, course.curriculumId);
		Call<Object> call = service.completeCourse(body);
		RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				// An exception while showing the dialog ends the activity rather than leaving the
				// user on the last page.
				try {
					if(response.body() != null) {
						if(!CourseActivity.this.getSupportFragmentManager().isDestroyed()) {
							HomeRefreshHelper.INSTANCE.setIsDirty();

							CourseCompleteDialog dialog = new CourseCompleteDialog();
							dialog.show(CourseActivity.this.getSupportFragmentManager(), "");
							dialog.nextCourseId = nextCourseId;
							dialog.listener = CourseActivity.this;
						}
					}
				} catch(Exception ex) {
					Timber.d("Error completing course: " + ex.getMessage());

					try {
						CourseActivity.this.finish();
					} catch(Exception ex2) {
						Timber.d("Man couldn't even finish the course activity: " + ex2.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {

			}
		});
	}
	// endregion

	private Unit onClickPrevious() {
		try {
			exoVideoPlayer.getPlayer().stop();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}
		int index = course.getPageIndex(currentlyDisplayedPage);
		if(index == 0) { //if first page, count backwards
			index = course.pages.size();
		}
		index--; //step back
		displayPage(index);

		return Unit.INSTANCE;
	}

	// -----------------------------------------------------------------------------------
	// Course Events
	// -----------------------------------------------------------------------------------
	// region Course Events
	@Override
	public void updateNextButton(boolean allowNext) {
		if(currentlyDisplayedPage.completed) {
			nextButtonEnabled = true;
		} else if(allowNext) {
			nextButtonEnabled = true;
		} else {
			nextButtonEnabled = false;
		}

		// Redraws the buttons with the stored label and Previous state so that only the Next state
		// changes.
		UniversityHeaderHelper.INSTANCE.initUniversityCourseButtonsHelper(
				composeUniversityCourseButtons,
				nextButtonText,
				previousButtonEnabled,
				nextButtonEnabled,
				() -> this.onClickPrevious(),
				() -> this.onClickNext()
		);
	}

	@Override
	public void closeCourse(boolean showNextCourse) {
		this.finish();

		// Posts to the default EventBus after finish(), with this course's id from the intent, so
		// a subscriber outside this activity can open the next course.
		if(showNextCourse)
			EventBus.getDefault().post(new OpenCourseEvent(courseId, true, "Show Next Course"));
	}
	// endregion

	@Override
	public void onBackPressed() {
		try {
			exoVideoPlayer.getPlayer().stop();
			exoVideoPlayer.getPlayer().release();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}

		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			exoVideoPlayer.getPlayer().stop();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The player is only stopped here, so its play button prepares it again when the user
		// comes back; it is released at destroy.
		try {
			exoVideoPlayer.getPlayer().stop();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}
	}

	@Override
	protected void onDestroy() {
		// release() also runs after onBackPressed has already released the player. Any exception
		// from the repeat is caught and logged.
		super.onDestroy();
		try {
			exoVideoPlayer.getPlayer().release();
		} catch(Exception ex) {
			Timber.d("Error Stopping Video");
		}
	}
}
