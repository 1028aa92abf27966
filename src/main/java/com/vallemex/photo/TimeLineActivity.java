/*
 * Shows a paged grid of photos ordered by time, with a vertical seek bar whose positions index the
 * year/month entries in tocList. Scrolling maps the item just past the visible range to a seek-bar
 * position through dateToPosition, and reaching the bottom starts a load of the next page.
 * onResume decides whether to reload the table of contents. Select mode, switched from the options
 * menu or the back key, reveals a bottom bar whose share, tag, move and delete buttons act on
 * selectedPositions, which index the static adapter. Helper threads, listeners and tasks are
 * handed the activity itself, and onPause raises the stopped flags of both threads.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallemex.photo.adapter.TimelineAdapter;
import com.vallemex.photo.adapter.holder.TimelineHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.model.TimeVO;
import com.vallemex.photo.task.ImageSaveTask;
import com.vallemex.photo.task.TagPhotosByIdsTask;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.ui2.VerticalSeekBar;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 타임라인 기능 구현
 */
public class TimeLineActivity extends BaseActivity implements AbsListView.OnScrollListener {
	static String TAG = TimeLineActivity.class.getSimpleName();

	private TextView selectedCountText;
	ImageButton shareButton;
	private ImageButton tagButton, moveButton, deleteButton;

	public static boolean needsRefresh;

	/**
	 * Rebuilt and started on every onResume; onPause only raises its stopped flag.
	 */
	private RefreshTimerThread workerThread;
	/**
	 * Created per share request; both onPause and onBackPressed raise its stopped flag.
	 */
	TimeLineShareThread shareThread;
	private Dialog taggingDialog;
	EditText tagEditText;

	Context dialogContext;
	AlbumVO selectedAlbum, targetAlbum;
	ArrayList radioButtons;
	HashMap radioMap;
	ProgressDialog progressDialog;
	/**
	 * Timeline Data
	 */
	ArrayList<TimeVO> tocList;
	/**
	 * Album layout resources
	 */
	EditText albumNameEdit;
	RadioGroup albumRadioGroup;
	Button albumOkButton, albumCancelButton;
	Dialog moveDialog;
	/**
	 * Year & Month info
	 */
	String year, month;
	/**
	 * photo gridview
	 */
	GridView gridView;
	/**
	 * UI component 공통
	 */
	LinearLayout pagingProgress;
	/**
	 * UI component only in time line
	 */
	private LinearLayout bottomActionLayout;
	/**
	 * vertical seek bar
	 */
	VerticalSeekBar seekBar;
	/**
	 * select 여부
	 */
	boolean selectMode = false;
	/**
	 * selected items
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * Kept in step with selectedPositions: reloadPhotos and toggleSelectMode clear both together
	 * after walking the holders to hide their check images.
	 */
	ArrayList<TimelineHolder> selectedHolders = new ArrayList<TimelineHolder>();
	/**
	 * photo adapter
	 */
	public static TimelineAdapter adapter;
	/**
	 * Current page position
	 */
	int currentPosition = 0;
	/**
	 * time line의 자동 화면 갱신 설정...
	 */
	long lastUpdateTime = System.currentTimeMillis();
	/**
	 * Set by showPosition from its caller's argument and reset to false by reloadPhotos.
	 */
	boolean isFromUser = false;
	/**
	 * Keys are strings from DateUtils.formatYearMonthMillis, and values are seek-bar positions.
	 * The map is raw, so onScroll casts each value to Integer.
	 */
	Map dateToPosition = new HashMap<String, Integer>();
	/**
	 * 공유 할 때 사용하는 file 리스트
	 */
	ArrayList shareActions = new ArrayList();
	/**
	 * handler for refresh timeline
	 */
	Handler handler = new TimeLineRefreshHandler(this);
	/**
	 * Paging 정보
	 */
	int page = 0;
	/**
	 * offset and pageSize together decide whether onScroll asks for another page. Page 0 is
	 * loaded by reloadPhotos, and each following page is page + 1.
	 */
	int offset = 0;
	/**
	 * onScroll pages only while offset + pageSize < total. For example, offset 0 and total 30
	 * gives 24 < 30, so paging runs; with total 24 it stops, because 24 < 24 is false.
	 */
	int pageSize = 24;
	int total = 0;
	boolean isLoading = false;
	int pendingCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);
		setContentView(R.layout.activity_timeline);

		/*
		 Initialization of components
		 */
        seekBar = (VerticalSeekBar) findViewById(R.id.SeekBar01);
        // The listener is given the activity, so seek-bar moves reach this instance's fields.
        seekBar.setListener(new SeekBarListener(this));

        gridView = (GridView) findViewById(R.id.activity_timeline_gridview);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(new TimeLineItemClickListener(this));

		// The first loading dialog appears only when a network is up. reloadPhotos dismisses it
		// when offline, and onPause dismisses it and clears the field.
		if(NetworkUtils.isAnyNetworkConnected(this)) {
			/*
			 loading dialog를 보여준다.
			 */
			progressDialog = DialogUtil.createLoadingDialog(this, false);
			progressDialog.show();
		}

        pagingProgress = (LinearLayout) findViewById(R.id.activity_timeline_loading_layout);
        pagingProgress.setVisibility(View.GONE);

        bottomActionLayout = (LinearLayout) findViewById(R.id.activity_timeline_bottom_action_layout);
        // Hidden until toggleSelectMode switches select mode on.
        bottomActionLayout.setVisibility(View.GONE);

        selectedCountText = (TextView) findViewById(R.id.activity_timeline_selected_count);

        shareButton = (ImageButton) findViewById(R.id.activity_timeline_share_button);
        tagButton = (ImageButton) findViewById(R.id.activity_timeline_tag_button);
        moveButton = (ImageButton) findViewById(R.id.activity_timeline_move_button);
        deleteButton = (ImageButton) findViewById(R.id.activity_timeline_delete_button);
	}


	/**
	 * Returns the activity instance itself, the same object that the helper classes here are
	 * constructed with.
	 */
	public final Context getContext() {
		return TimeLineActivity.this;
	}

	/**
	 * 공유시 선택된 파일 수 출력
	 */
	public final void updateSelectedCount(int count) {
		// All four buttons are looked up in onCreate next to this text view, so this check also
		// guards their use. A count of 0, which reloadPhotos and toggleSelectMode pass, disables
		// them, and any other count enables them.
		if(selectedCountText != null) {
			selectedCountText.setText(String.valueOf(count));
			if(count == 0) {
				shareButton.setEnabled(false);
				tagButton.setEnabled(false);
				moveButton.setEnabled(false);
				deleteButton.setEnabled(false);
			} else {
				shareButton.setEnabled(true);
				tagButton.setEnabled(true);
				moveButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		}
	}

	/*
	UI component event listener
	 */
	public void onAddTagClick(View v) {
		// The clicked view must be a TextView, since its text is the tag. For example, with
		// "beach" already typed, clicking "sunset" gives "beach sunset" and puts the cursor at 12.
		// Any exception, such as a failed cast, is logged instead of thrown.
		try {
			if(tagEditText != null) {
				/*
				선택한 태그 이름을 가져온다.
				 */
				String tag = ((TextView) v).getText().toString();
				/*
				이미 입력된 내용이 있으면 해당 내용 다음에 붙인다.
				 */
				String temp = tagEditText.getText().toString().trim();
				if(temp.length() > 0) {
					tag = temp + " " + tag;
				}
				tagEditText.setText(tag);
				/*
				마지막에 커서를 둔다.
				 */
				tagEditText.setSelection(tag.length());
			}
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
	}

	public void onTaggingClick(View v) {
		// A new dialog is built on each click and kept in taggingDialog so that onTagSubmit can
		// dismiss it.
		taggingDialog = new TimeLineTaggingDialog(this, this);
		taggingDialog.show();
	}

	public void onShareClick(View v) {
		/*
		 공유 파일 목록 초기화
		  */
		shareActions.clear();
		/*
		 선택된 이미지가 있는지 확인
		 */
		if (selectedPositions == null || selectedPositions.size() == 0) {
			ToastUtil.showShort(TimeLineActivity.this, getString(R.string.photo_not_select));
		} else {
			/*
			 5장까지만 공유가 가능하도록 제한한다.
			 */
			if(selectedPositions.size() > 5) {
				// Nothing is queued when more than five photos are selected, so shareActions stays
				// empty.
				ToastUtil.showShort(TimeLineActivity.this, getString(R.string.max_share_count));
			} else {
				/*
				 선택된 이미지마다 저장 task를 실행한다.
				 */
				for (int i = 0; i < selectedPositions.size(); i++) {
					ShareActionVO vo = new ShareActionVO();
					// Each position indexes the static adapter. Every selected photo gets its own
					// ShareActionVO in shareActions and its own ImageSaveTask, which is given 1024
					// and that same VO and executed with the file id.
					vo.fileId = adapter.getItem(selectedPositions.get(i)).id;
					shareActions.add(vo);
					ImageSaveTask etask = new ImageSaveTask(this, 1024 , vo);
					etask.execute(vo.fileId);
				}
				/*
				로딩 다이얼로그를 보여준다.
				 */
				progressDialog = DialogUtil.createLoadingDialog(this, true);
				// Cancelling the dialog is routed to TimeLineCancelListener, which receives the
				// activity.
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new TimeLineCancelListener(this));
				progressDialog.show();

				// TimeLineShareThread times out 2 minutes after lastUpdateTime.
				lastUpdateTime = System.currentTimeMillis();
				// Started only after lastUpdateTime has been reset just above.
				shareThread = new TimeLineShareThread(this);
				shareThread.start();
			}
		}
	}

	public void onMoveClick(View v) {
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(TimeLineActivity.this, getString(R.string.photo_not_select));
		} else {
			// Drops any album chosen in an earlier move dialog before a new dialog is built.
			selectedAlbum = null;
			// The dialog and its view fields are rebuilt on each click, so the listeners below,
			// which receive the activity, reach the views of the current dialog.
			moveDialog = new Dialog(this);
			moveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			moveDialog.setContentView(R.layout.dialog_album_descriptor);
			/*
			 UI components
			 */
			albumNameEdit = (EditText) moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox);
			albumRadioGroup = (RadioGroup) moveDialog.findViewById(R.id.dialog_drawer_radio_group);
			albumOkButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn);
			albumCancelButton = (Button) moveDialog.findViewById(R.id.dialog_drawer_descriptor_cancel_btn);
			/*
			 Button listener 적용
			 */
			albumCancelButton.setOnClickListener(new TimeLineDialogCloseListener(this));
			albumNameEdit.setOnClickListener(new TimeLineShowKeyboardListener(this));
			albumRadioGroup.setOnCheckedChangeListener(new TimeLineCheckedChangeListener(this));

			albumOkButton.setOnClickListener(new TimeLineSubmitListener(this));
			/*
			 앨범 정보를 로딩한다.
			 */
			if (albumRadioGroup != null) {
				// Fills the radio group in the background while the dialog is already showing.
				TimeLineAlbumListTask task = new TimeLineAlbumListTask(this, albumRadioGroup);
				task.execute("");
			}

			moveDialog.show();
		}
	}

	public void onDeleteClick(View v) {
		/*
		선택한 이미지가 없을 경우
		 */
		if(selectedPositions != null && selectedPositions.size() == 0) {
			ToastUtil.showShort(TimeLineActivity.this, getString(R.string.photo_not_select));
		} else {
			// Deletion goes through TimeLineConfirmListener only after the user confirms in this
			// dialog.
			new AlertDialog.Builder(this)
					.setTitle("Delete")
					.setMessage("Are you sure you want to permanently delete the selected photos from the cloud?")
					.setPositiveButton("OK", new TimeLineConfirmListener(this))
					.setNegativeButton("Cancel", new TimeLineDismissListener(this))
					.create()
					.show();
		}
	}

	public void onUpClick(View v) {
		if (seekBar != null && tocList != null && seekBar.isEnabled()) {
			// showPosition ignores positions past the seek bar's max. For example, with max 11 and
			// currentPosition 11, position 12 does nothing.
			showPosition((currentPosition + 1), true);
		}
	}

	public void onDownClick(View v) {
		if (seekBar != null && tocList != null && seekBar.isEnabled()) {
			showPosition((currentPosition - 1), true);
		}
	}

	public void onTagSubmit(View v) {
		if (adapter != null) {
			/*
			 입력 확인
			  */
			if(tagEditText == null || StringUtils.isBlank(tagEditText.getText().toString())) {
				// The blank-text check runs before the selection check, so an empty box is
				// reported even when nothing is selected.
				ToastUtil.showShort(TimeLineActivity.this, getString(R.string.dialog_tagging_box_empty));
				return;
			}
			int size = selectedPositions.size();
			if (size == 0) {
				ToastUtil.showShort(TimeLineActivity.this, getString(R.string.photo_not_select));
			} else {
				String tagString = tagEditText.getText().toString();
				if (tagString != null && tagString.trim().length() != 0) {
					try {
						// File ids follow the order of selectedPositions. The finally block
						// dismisses the tagging dialog even if building the ids or starting the
						// task throws.
						String[] fileIds = new String[size];
						for (int i = 0; i < size; i++) {
							fileIds[i] = adapter.getItem(selectedPositions.get(i)).id;
						}
						new TagPhotosByIdsTask(this, fileIds, getString(R.string.msg_tagging)).execute(tagString);
					} finally {
						if(taggingDialog != null) {
							taggingDialog.dismiss();
						}
					}
				} else {
					/*
					key value가 없을 경우 Toast로 알림
					 */
					ToastUtil.showShort(TimeLineActivity.this, getString(R.string.dialog_tagging_album_empty));
				}
			}
		}
	}
	/**
	 * UI component event listener end...
	 */

	void setYearMonth(int year1, int month1) {
		// month1 is zero-based and padded to two digits. For example, 0 becomes "01", 8 becomes
		// "09" and 9 becomes "10"; the year is only turned into text.
		this.year = "" + year1;
		int m = month1 + 1;
		if(m < 10) {
			this.month = "0" + m;
		} else {
			this.month = "" + m;
		}
	}

	/**
	 * show position
	 */
	void showPosition(int position, boolean isFromUser) {
		// Positions outside 0..seekBar max are ignored, so onUpClick and onDownClick do nothing at
		// either end. tocList must hold at least max + 1 entries.
		if(tocList != null && position <= seekBar.getMax() && position >= 0) {
	        // tocList is indexed directly by the seek-bar position, so its entries must line up
	        // with the bar's range.
	        TimeVO time = tocList.get(position);
	        if(time != null) {
				if (AppConfig.DEBUG) {
					Logger.logDebug(TAG, Logger.logTag, "POSITION : " + position);
				}
	        	seekBar.setProgress(position);
	        	currentPosition = position;
	        	/*
	        	 Month 정보 업데이트
	        	 */
				setYearMonth(time.year, time.month);
	        	/*
	        	 UI update
	        	 */
	        	lastUpdateTime = System.currentTimeMillis();
	        	/*
	        	 refresh 필요 여부
	        	 */
	        	this.isFromUser = isFromUser;
	        }
		}
	}

	@Override
	public void onPause() {
		if(workerThread != null) {
			// Only the stopped flags are set; the threads are neither interrupted nor joined here.
			workerThread.stopped = true;
		}
		if(shareThread != null) {
			shareThread.stopped = true;
		}
		if(progressDialog != null) {
			// Clearing the field makes later null checks skip it until onShareClick or onCreate
			// creates a new dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, TAG + " pressed");
		}
		// Back also stops any share in progress. In select mode it leaves select mode instead of
		// finishing the activity.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if(shareThread != null) {
			shareThread.stopped = true;
		}
		/*
		현재 select mode 일경우에는 back key 눌러서는 finish 되지 않도록 한다.
		 */
		if(selectMode) {
			toggleSelectMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing to do
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "view first : " + firstVisibleItem + ", visible :  " + visibleItemCount + ", total : " + totalItemCount);
		}
		/*
		보이는 범위 바로 다음 item의 상태를 확인한다.
		 */
		int nextIndex = firstVisibleItem + visibleItemCount;
		// nextIndex is the first item below the visible range. For example, first 10 and visible
		// 12 give 22, so item 22 is read only if the adapter holds more than 22 items.
		if(adapter != null && adapter.getCount() > nextIndex) {
			SearchVO vo = adapter.getItem(nextIndex);
			if (vo != null) {
				// This key must match the format of the dateToPosition keys, or no position is
				// found.
				String ymdh = DateUtils.formatYearMonthMillis(vo.modified);
				/*
				Main tab의 정보를 업데이트 한다.
				 */
				MainTabActivity.showPageInfo(vo.modified);

				if(dateToPosition != null && dateToPosition.get(ymdh) != null) {
					// Only currentPosition and the bar move here; unlike showPosition, year, month
					// and lastUpdateTime stay unchanged.
					int position = (Integer) dateToPosition.get(ymdh);
					currentPosition = position;
					if (AppConfig.DEBUG) {
						Logger.logWarn(TAG, Logger.logTag, "date : " + position);
					}
					/*
					 seek bar component의 position을 refresh한다.
					  */
					if(seekBar != null) {
						seekBar.setProgress(position);
					}
				}
			}
		}
		/*
		paging 처리를 한다.
		 */
		if (!((offset + pageSize) < total)) return;
		/*
		아래 이벤트는 하단까지 도달되었을 경우에만 호출되는 이벤트 이다.
		 */
        if (firstVisibleItem >= totalItemCount - visibleItemCount) {
			// With an empty grid, first 0 >= total 0 minus visible 0 holds, so without this check
			// a page would be requested before anything has loaded.
			if (totalItemCount != 0) {
				// onScroll fires many times while the list sits at the bottom. The flag lets only
				// one TimeLineLoadPhotosTask run at a time. Nothing in this class clears it, so it must
				// be reset when that load ends, or paging stops for good.
				if (!isLoading) {
					isLoading = true;
					if (AppConfig.DEBUG) {
						Logger.logDebug(TAG, Logger.logTag, "paging is called " + firstVisibleItem + ", " + visibleItemCount + ", " + totalItemCount);
					}
					// Requests the page after the current one; the page field itself is not
					// advanced in this method.
					new TimeLineLoadPhotosTask(TimeLineActivity.this, page + 1).execute("");
				}
			}
		}
	}

	final void reloadPhotos() {
		/*
		 네트워크 상태 검사
		  */
		if (!NetworkUtils.isAnyNetworkConnected(this)) {
			// When offline, the current grid is left intact and only the loading dialog and a
			// toast are handled.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.showShort(TimeLineActivity.this, getString(R.string.error_network));
		} else {
			try {
				isFromUser = false;
				if(adapter != null) {
					adapter.clear();
				}

				if (selectMode) {
					// Select mode is switched off directly rather than through toggleSelectMode;
					// the bottom bar is hidden further down.
					selectMode = !selectMode;
				}

				for (TimelineHolder holder : selectedHolders) {
					holder.checkImage.setVisibility(View.GONE);
				}

				updateSelectedCount(0);

				selectedPositions.clear();
				selectedHolders.clear();

				bottomActionLayout.setVisibility(View.GONE);

				// Starts paging again from the first page.
				page = 0;

				new TimeLineLoadPhotosTask(TimeLineActivity.this, page).execute("");

			} finally {
				// The seek bar is re-enabled even if clearing or starting the load throws.
				seekBar.setEnabled(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.DEBUG) {
			if (adapter != null) {
				Logger.logInfo(TAG, Logger.logTag, "adapter 1 count : " + adapter.getCount());
			}
		}
		try {

			// Paired with onPause, which flags the previous thread to stop.
			workerThread = new RefreshTimerThread(this);
			workerThread.start();
			/*
			 Main tab의 연월 정보를 설정
			  */
			MainTabActivity.updatePageInfo(year, month);
			/*
			 network 상태 확인
			 */
			if (!NetworkUtils.isAnyNetworkConnected(this)) {
				// When offline, nothing is loaded and the existing data stays on screen.
				ToastUtil.showShort(TimeLineActivity.this, getString(R.string.error_network));
			} else {
				/*
				 초기 데이터가 없는 경우에만 로딩하도록 한다.
				 */
				if (StringUtils.isBlank(year) || StringUtils.isBlank(month)) {
					(new TimeLineTocLoadTask(this)).execute("");
				} else if (SessionTimer.isSessionExpired()) {
					/*
					 session 만료 여부를 체크한다.
					  */
					(new TimeLineTocLoadTask(this)).execute("");
				} else {
					// Reached only when year and month are set and the session is live. A pending
					// sync flag forces a reload and is cleared so that the next resume keeps the
					// data; otherwise the table of contents loads only if the static adapter is
					// missing or empty.
					if (MainTabActivity.syncFlag) {
						(new TimeLineTocLoadTask(this)).execute("");
						MainTabActivity.syncFlag = false;
					} else {
						if (AppConfig.DEBUG) {
							Logger.logInfo(TAG, Logger.logTag, "adapter 2: " + adapter);
						}

						/*
						 이전 데이터를 유지한다.
						  */
						if (adapter == null || adapter.getCount() == 0) {
							(new TimeLineTocLoadTask(this)).execute("");
						}
					}
				}
			}

		} catch (Exception e) {
			// Errors are logged, not rethrown. The finally block refreshes the session's
			// last-activity time on every resume.
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		} finally {
			/*
			session 정보 갱신
			 */
			SessionTimer.updateLastActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/******************************************************************************************
	 **************************					UI Component				*****************************
	 ******************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared. Item 0 reads select or cancel depending on
		// the mode, and item 2 is refresh; onOptionsItemSelected matches these ids.
		menu.clear();
		if (!selectMode) {
			menu.add(0, 0, Menu.NONE, getString(R.string.label_option_menu_select)).setIcon(R.drawable.select_icon);
		} else {
			menu.add(0, 0, Menu.NONE, getString(R.string.label_option_menu_cancel)).setIcon(R.drawable.cancel_icon);
		}
		menu.add(0, 2, Menu.NONE + 1, getString(R.string.label_option_menu_refresh)).setIcon(R.drawable.refresh);
		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * Menu click event listener
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0: {
				toggleSelectMode();
				break;
			}
			case 2: {
				reloadPhotos();
				break;
			}
			default: break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toggleSelectMode() {
		// The same toggle serves the menu item and the back key.
		selectMode = !selectMode;
		if(AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "select mode --> " + selectMode);
		}
		if (selectMode) {
			bottomActionLayout.setVisibility(View.VISIBLE);
		} else {
			bottomActionLayout.setVisibility(View.GONE);
			/*
			 체크 이미지 감춤
			  */
			if(adapter != null) {
				// Leaving select mode clears both selection lists and marks every adapter item
				// unselected, so the next selection starts empty. All of this is skipped when the
				// adapter is null.
				for (TimelineHolder holder : selectedHolders) {
					holder.checkImage.setVisibility(View.GONE);
				}
				selectedPositions.clear();
				selectedHolders.clear();

				updateSelectedCount(0);

				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					SearchVO vo = adapter.getItem(i);
					vo.selected = false;
				}
			}
		}
	}

}
