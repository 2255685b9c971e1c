/*
 * Shows four tabs of stamp images, each built by cutting a fixed array of stamp numbers into rows
 * of three and handing the rows to a list adapter. Tapping a stamp either returns its file to a
 * calling app, when the activity was started to pick content, or opens a menu to send it through
 * LINE, send it by email or save it. All of these paths call saveStamp, which writes the stamp as
 * a PNG on external storage and adds it to the media store. selectedBtn is shared state: the item
 * click sets it, and the menu listener and saveStamp read it afterwards. A use count in shared
 * preferences rises with each menu choice, and onResume uses it to offer the rate popup and the
 * about popup, alongside a first-run help screen and a one-time album popup.
 */
package me.compath.pensta.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.compath.pensta.R;
import me.compath.pensta.adapter.StampListAdapter;
import me.compath.pensta.constant.Constant;
import me.compath.pensta.model.StampsInRow;
import me.compath.pensta.view.StampListView;

public class StampListActivity extends Activity {

	/**
	 * Stamp numbers for the first tab; onCreate cuts them into rows of three, so its 21 entries
	 * give seven full rows.
	 */
	private static final int[] stampAry1 = { 10, 8, 3, 21, 24, 11, 26, 5, 13, 56, 9, 19, 28, 27, 55, 64, 30, 65, 1, 53, 79 };

	/**
	 * Stamp numbers for the second tab; its 28 entries split into nine rows of three and a last
	 * row holding one.
	 */
	private static final int[] stampAry1_2 = { 18, 17, 75, 74, 20, 69, 68, 58, 70, 46, 25, 47, 50, 63, 57, 59, 54, 48, 72, 67, 62, 51, 66, 61, 76, 77, 78, 80 };

	/**
	 * Stamp numbers for the third tab; its 17 entries give five rows of three and a final row of
	 * two.
	 */
	private static final int[] stampAry2 = { 16, 12, 37, 7, 15, 38, 39, 14, 35, 60, 32, 22, 31, 4, 52, 49, 71 };
	/**
	 * Stamp numbers for the fourth tab; its 14 entries give four rows of three and a final row of
	 * two.
	 */
	private static final int[] stampAry3 = { 6, 23, 29, 34, 36, 44, 45, 42, 33, 40, 73, 43, 41, 2 };

	/**
	 * Size shortcuts that are also passed to ViewGroup.LayoutParams and PopupWindow, which use the
	 * same match-parent and wrap-content values.
	 */
	private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Folder on external storage where stamps are written. It is computed once when the class
	 * loads and ends with a slash, so file names can be appended directly.
	 */
	private static final String SD_FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/PenjaminStamp/";

	/**
	 * Positions in the full three-item share menu. When LINE is absent the menu loses its first
	 * item, and ListDialogListener shifts the tapped index up by one to land on these values.
	 */
	private static final int SELECT_LINE = 0;
	private static final int SELECT_EMAIL = 1;
	private static final int SELECT_SAVE = 2;

	/**
	 * Positions in the rate menu, in the same order as the strings built in showRateAppPopup;
	 * position one is handled by the default branch of RateDialogListener.
	 */
	private static final int RATE_SELECT_YES = 0;
	private static final int RATE_SELECT_LATER = 1;
	private static final int RATE_SELECT_NO = 2;

	/**
	 * Set on every stamp tap from a package lookup and read when the menu answer arrives, so the
	 * index correction matches the menu actually shown.
	 */
	private boolean lineInstalled = false;

	/**
	 * Launch intent; its action decides whether a tap returns a stamp to the caller or opens the
	 * share menu.
	 */
	private Intent extIntent = null;

	private StampListView listView1;
	private StampListView listView1_2;
	private StampListView listView2;
	private StampListView listView3;

	private List<StampsInRow> stampList1;
	private List<StampsInRow> stampList1_2;
	private List<StampsInRow> stampList2;
	private List<StampsInRow> stampList3;

	/**
	 * Last tapped stamp. Its tag holds an Integer stamp number read by ListDialogListener and
	 * saveStamp, so both must run only after a tap has set it.
	 */
	private ImageButton selectedBtn;

	/**
	 * Builds the four row lists, wires the header buttons, creates the tabs and makes the tab bar
	 * scroll sideways. The row lists must be filled before the adapters are created from them.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stamp_list);

		extIntent = getIntent();

		{
			// Each chunk of at most three numbers becomes one StampsInRow, that is, one list row.
			List<int[]> tmpList = StampListActivity.splitArray(stampAry1, 3);
			stampList1 = new ArrayList<StampsInRow>();
			for (final int[] tmpAry : tmpList) {
				final StampsInRow s = new StampsInRow();
				s.setStampAry(tmpAry);
				stampList1.add(s);
			}
		}

		{
			List<int[]> tmpList = StampListActivity.splitArray(stampAry1_2, 3);
			stampList1_2 = new ArrayList<StampsInRow>();
			for (final int[] tmpAry : tmpList) {
				final StampsInRow s = new StampsInRow();
				s.setStampAry(tmpAry);
				stampList1_2.add(s);
			}
		}

		{
			List<int[]> tmpList = StampListActivity.splitArray(stampAry2, 3);
			stampList2 = new ArrayList<StampsInRow>();
			for (final int[] tmpAry : tmpList) {
				final StampsInRow s = new StampsInRow();
				s.setStampAry(tmpAry);
				stampList2.add(s);
			}
		}

		{
			List<int[]> tmpList = StampListActivity.splitArray(stampAry3, 3);
			stampList3 = new ArrayList<StampsInRow>();
			for (final int[] tmpAry : tmpList) {
				final StampsInRow s = new StampsInRow();
				s.setStampAry(tmpAry);
				stampList3.add(s);
			}
		}

		ImageButton helpBtn1 = (ImageButton) findViewById(R.id.help_btn1);
		helpBtn1.setOnClickListener(new HelpBtnListener());

		ImageButton helpBtn1_2 = (ImageButton) findViewById(R.id.help_btn1_2);
		helpBtn1_2.setOnClickListener(new HelpBtnListener());

		ImageButton helpBtn2 = (ImageButton) findViewById(R.id.help_btn2);
		helpBtn2.setOnClickListener(new HelpBtnListener());

		ImageButton helpBtn3 = (ImageButton) findViewById(R.id.help_btn3);
		helpBtn3.setOnClickListener(new HelpBtnListener());

		ImageButton aboutBtn1 = (ImageButton) findViewById(R.id.about_btn1);
		aboutBtn1.setOnClickListener(new AboutBtnListener());

		ImageButton aboutBtn1_2 = (ImageButton) findViewById(R.id.about_btn1_2);
		aboutBtn1_2.setOnClickListener(new AboutBtnListener());

		ImageButton aboutBtn2 = (ImageButton) findViewById(R.id.about_btn2);
		aboutBtn2.setOnClickListener(new AboutBtnListener());

		ImageButton aboutBtn3 = (ImageButton) findViewById(R.id.about_btn3);
		aboutBtn3.setOnClickListener(new AboutBtnListener());

		//LINEスタンプ用各タブのヘッダ「LINEで購入」
		findViewById(R.id.banner_line_store_btn1).setOnClickListener(new LineStoreBtnListener());
		findViewById(R.id.banner_line_store_btn1_2).setOnClickListener(new LineStoreBtnListener());
		findViewById(R.id.banner_line_store_btn2).setOnClickListener(new LineStoreBtnListener());
		findViewById(R.id.banner_line_store_btn3).setOnClickListener(new LineStoreBtnListener());

		@SuppressWarnings("deprecation")
		final int btnLength = ((WindowManager) StampListActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4;
		Log.d("Width", String.valueOf(btnLength));

		TabHost host = (TabHost) findViewById(R.id.tabhost);
		// setup must run before addTab when the TabHost comes from a layout rather than from a
		// TabActivity.
		host.setup();

		//Tab1
		TabSpec tab1 = host.newTabSpec("tab1");
		ImageView tabImage1 = new ImageView(this);
		tabImage1.setImageResource(R.drawable.selector_tab_1);
		tabImage1.setLayoutParams(new ViewGroup.LayoutParams(btnLength, MP));
		tabImage1.setScaleType(ScaleType.FIT_XY);
		tab1.setIndicator(tabImage1);
		tab1.setContent(R.id.contentlayout1);
		host.addTab(tab1);

		TabSpec tab1_2 = host.newTabSpec("tab1_2");
		ImageView tabImage1_2 = new ImageView(this);
		tabImage1_2.setImageResource(R.drawable.selector_tab_1_2);
		tabImage1_2.setLayoutParams(new ViewGroup.LayoutParams(btnLength, MP));
		tabImage1_2.setScaleType(ScaleType.FIT_XY);
		tab1_2.setIndicator(tabImage1_2);
		tab1_2.setContent(R.id.contentlayout1_2);
		host.addTab(tab1_2);

		//Tab2
		TabSpec tab2 = host.newTabSpec("tab2");
		final ImageView tabImage2 = new ImageView(this);
		tabImage2.setImageResource(R.drawable.selector_tab_2);
		tabImage2.setLayoutParams(new ViewGroup.LayoutParams(btnLength, MP));
		tabImage2.setScaleType(ScaleType.FIT_XY);
		tab2.setIndicator(tabImage2);
		tab2.setContent(R.id.contentlayout2);
		host.addTab(tab2);

		//Tab3
		TabSpec tab3 = host.newTabSpec("tab3");
		final ImageView tabImage3 = new ImageView(this);
		tabImage3.setImageResource(R.drawable.selector_tab_3);
		tabImage3.setLayoutParams(new ViewGroup.LayoutParams(btnLength, MP));
		tabImage3.setScaleType(ScaleType.FIT_XY);
		tab3.setIndicator(tabImage3);
		tab3.setContent(R.id.contentlayout3);
		host.addTab(tab3);

		//タブウィジェットを横スクロールビューで包む
		final TabWidget widget = host.getTabWidget();
		final ViewParent widgetParent = widget.getParent();
		// The tab bar is moved into a horizontal scroll view; if its parent is not a ViewGroup,
		// the bar stays as laid out.
		if (widgetParent instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) widgetParent;
			final HorizontalScrollView scrollView = new HorizontalScrollView(group.getContext());
			final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(MP, WC);
			scrollView.setLayoutParams(lp);

			// The widget has to leave its parent before it can be added to the scroll view,
			// because a view may have only one parent.
			group.removeView(widget);

			scrollView.addView(widget);

			final ArrayList<View> viewList = new ArrayList<View>();
			for (int i = 0; i < group.getChildCount(); i++) {
				final View view = group.getChildAt(i);
				viewList.add(view);
			}

			// The remaining children are re-added in their old order and the scroll view is added
			// last, so the tab bar ends up after the parent's other children.
			group.removeAllViews();

			for (final View view : viewList) {
				group.addView(view);
			}

			group.addView(scrollView);
		}

		//tab1
		listView1 = (StampListView) findViewById(R.id.listview1);
		// Each tab's list gets its own adapter over its row list, plus a fresh StampBtnListener
		// that shares selectedBtn with the others.
		final StampListAdapter adapter1 = new StampListAdapter(this, R.layout.stamp_list_row, stampList1);
		listView1.setAdapter(adapter1);
		listView1.setOnItemClickListener(new StampBtnListener());
		// Lets focusable views inside the rows take focus rather than the row itself.
		listView1.setItemsCanFocus(true);

		listView1_2 = (StampListView) findViewById(R.id.listview1_2);
		final StampListAdapter adapter1_2 = new StampListAdapter(this, R.layout.stamp_list_row, stampList1_2);
		listView1_2.setAdapter(adapter1_2);
		listView1_2.setOnItemClickListener(new StampBtnListener());
		listView1_2.setItemsCanFocus(true);

		//tab2
		listView2 = (StampListView) findViewById(R.id.listview2);
		final StampListAdapter adapter2 = new StampListAdapter(this, R.layout.stamp_list_row, stampList2);
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new StampBtnListener());
		listView2.setItemsCanFocus(true);

		//tab3
		listView3 = (StampListView) findViewById(R.id.listview3);
		final StampListAdapter adapter3 = new StampListAdapter(this, R.layout.stamp_list_row, stampList3);
		listView3.setAdapter(adapter3);
		listView3.setOnItemClickListener(new StampBtnListener());
		listView3.setItemsCanFocus(true);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart opens an analytics session that the matching onStop closes.
		FlurryAgent.onStartSession(this, Constant.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume marks the app as booted and shows the welcome help. Returning from that
		// screen resumes this activity again, and from then on the album popup appears once,
		// because showAlbumPopup sets its own flag. The rate and about popups are checked on every
		// resume.
		SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
		if (!pref.getBoolean("booted", false)) {
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("booted", true);
			e.commit();
			Intent intent = new Intent(this, WelcomeHelpActivity.class);
			startActivity(intent);
		} else if (!pref.getBoolean(Constant.PJS_KEY_OPENED_ALBUM_POPUP, false)) {
			showAlbumPopup();
		}

		showRateAppPopup();
		showPenjaminPopup();

	}

	/**
	 * Handles a tap on a stamp: it stores the tapped view, then either returns the stamp as a
	 * result or shows the share menu.
	 */
	private class StampBtnListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			selectedBtn = (ImageButton) view;

			// When started for ACTION_PICK or ACTION_GET_CONTENT, the stamp file is written (or
			// the existing one reused), its file Uri goes back as the result and the activity
			// closes. No use count is added on this path.
			if (extIntent != null && (extIntent.getAction().equals(Intent.ACTION_PICK) || extIntent.getAction().equals(Intent.ACTION_GET_CONTENT))) {
				final String filePath = saveStamp(false);
				Uri uri = Uri.fromFile(new File(filePath));
				Intent resIntent = new Intent();
				resIntent.setData(uri);
				setResult(Activity.RESULT_OK, resIntent);
				finish();
			} else {

				String[] selectionList = null;
				final String appId = "jp.naver.line.android";

				// getApplicationInfo throws NameNotFoundException when LINE is not installed; in
				// that case the LINE entry is left out and the menu has two items.
				try {
					getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);
					lineInstalled = true;

					selectionList = new String[] {
							getString(R.string.select_1),
							getString(R.string.select_2),
							getString(R.string.select_3)
					};

				} catch (final NameNotFoundException e) {
					lineInstalled = false;

					selectionList = new String[] {
							getString(R.string.select_2),
							getString(R.string.select_3)
					};
				}

				// The index passed to the listener counts only the items shown, so it depends on
				// which list was built here.
				ListDialogListener listener = new ListDialogListener();
				AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(StampListActivity.this);

				myDialogBuilder
				.setTitle(getString(R.string.dialog_select))
				.setItems(selectionList, listener)
				.setCancelable(true);

				AlertDialog myAlertDialog = myDialogBuilder.create();
				myAlertDialog.show();
			}

		}

	}

	private class HelpBtnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(StampListActivity.this, HelpActivity.class);
			startActivity(intent);
		}

	}

	private class AboutBtnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			startAboutActivity();
		}

	}

	/**
	 * LINEで購入ボタンの押下リスナ
	 *
	 */
	private class LineStoreBtnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(getString(R.string.line_store_pensta));
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(i);
		}

	}

	public class ListDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			// The stamp number goes into the analytics event parameters; the save branch logs its
			// event without them.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("StampID", String.valueOf(((Integer) selectedBtn.getTag()).intValue()));

			SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
			// The use count is read before the switch, and every branch adds one and commits. The
			// count drives the rate and about popups on later resumes.
			int cnt = pref.getInt(Constant.PJS_KEY_USE_CNT, 0);
			SharedPreferences.Editor e = pref.edit();

			//LINE未インストール時は選択肢の先頭が無いため補正する
			int selection = whichButton;
			if (!lineInstalled) {
				++selection;
			}

			switch (selection) {

				case SELECT_LINE:
					FlurryAgent.logEvent("Stamp via LINE", articleParams);
					e.putInt(Constant.PJS_KEY_USE_CNT, cnt+1);
					e.commit();
					final String filePath1 = saveStamp(false);

					Intent intent1 = new Intent();
					intent1.setAction("android.intent.action.VIEW");
					intent1.setData(Uri.parse("line://msg/image/" + filePath1));
					startActivity(intent1);
					break;

				case SELECT_EMAIL:
					FlurryAgent.logEvent("Stamp via Email", articleParams);
					e.putInt(Constant.PJS_KEY_USE_CNT, cnt+1);
					e.commit();

					final String filePath2 = saveStamp(false);

					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_SEND);
					intent2.setType("image/png");
					// The PNG is attached as a file Uri stream for any app that accepts
					// ACTION_SEND with the image/png type.
					intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath2)));
					startActivity(intent2);
					break;

				case SELECT_SAVE:
					FlurryAgent.logEvent("Stamp Saved");
					e.putInt(Constant.PJS_KEY_USE_CNT, cnt+1);
					e.commit();
					// justSave is true here, so the user is told when the file already exists.
					saveStamp(true);
					break;

			}

		}

	}

	/**
	 * Writes the selected stamp as a PNG and returns its path. The drawable is looked up by name
	 * from the tag, so tag 12 reads stamp_l12 and writes stamp12.png in SD_FILEPATH. An existing
	 * file is never rewritten, and the toast about it appears only when justSave is true.
	 */
	public String saveStamp(boolean justSave) {

		Integer tag = (Integer) selectedBtn.getTag();
		int resId = getResources().getIdentifier("stamp_l" + tag.intValue(), "drawable", "me.compath.pensta");
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(resId);
		Bitmap bmp = bd.getBitmap();

		File file = new File(SD_FILEPATH);
		// mkdir creates only the last folder, so it relies on the external storage root existing.
		if (!file.exists()) { file.mkdir(); }

		FileOutputStream fos = null;
		final String filePath = SD_FILEPATH + "stamp" + tag + ".png";

		File imageFile = new File(filePath);
		if (imageFile.exists()) {
			if(justSave) {
				Toast toast = Toast.makeText(this, getString(R.string.toast_already_saved), Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {

			try {
				// Encodes from an ARGB_8888 copy, which keeps an alpha channel in the PNG.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
				// The file was checked as absent above, so append mode starts a new file here.
				fos = new FileOutputStream(filePath, true);
				// PNG is lossless, so the quality value of 100 has no effect.
				bmp.compress(CompressFormat.PNG, 100, fos);
				fos.flush();

				Toast toast = Toast.makeText(this, getString(R.string.toast_saved), Toast.LENGTH_SHORT);
				toast.show();

				// Only newly written files are added to the media store, so a stamp that is reused
				// later is not inserted twice.
				registAndroidDB(filePath);

			} catch(final Exception e) {
				Log.e("StampListActivity", e.getMessage());
				Toast toast = Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_SHORT);
				toast.show();
			} finally {
				try {
					if (fos != null) {fos.close();}
					// The bitmap is a copy, so recycling it leaves the cached resource drawable intact.
					if (bmp != null) {bmp.recycle();}
				} catch (Exception e) {
					Log.e("StampListActivity", "Failed to close the FileOutputStream or recycle the bitmap");
				}

			}

		}

		return filePath;

	}

	/**
	 * Adds a row for the file to the external images table, with its MIME type and its absolute
	 * path in _data, so gallery apps can find it.
	 */
	private void registAndroidDB( String path ) {

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = this.getContentResolver();

		values.put(Images.Media.MIME_TYPE, "image/png");
		values.put("_data", path);

		contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Cuts array into consecutive chunks of size elements, copying each one; the last chunk holds
	 * whatever is left. size must be positive for the loop to advance, and an empty array gives an
	 * empty list.
	 */
	public static List<int[]> splitArray(final int[] array, final int size) {

		final List<int[]> list = new ArrayList<int[]>();

		for (int i = 0; i < array.length; i += size) {

			int len;

			// With exactly size elements left, the else branch also yields size: for 21 entries at
			// i = 18, 3 remain, len is 3 and the loop ends at 21.
			if (array.length - i > size) {
				len = size;
			} else {
				len = array.length - i;
			}

			final int[] subArray = new int[len];
			System.arraycopy(array, i, subArray, 0, len);
			list.add(subArray);

		}

		return list;

	}

	/**
	 * Records the answer to the rate menu in the preferences that showRateAppPopup checks.
	 */
	public class RateDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();

			switch (whichButton) {

				// Yes marks the app as rated, which stops the popup for good, and opens its store
				// page.
				case RATE_SELECT_YES:
					FlurryAgent.logEvent("About - Rate App");
					e.putBoolean(Constant.PJS_KEY_RATED_APP, true);
					e.commit();

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getString(R.string.google_play_pensta)));
					startActivity(intent);
					break;

				case RATE_SELECT_NO:
					e.putBoolean(Constant.PJS_KEY_NO_MORE_RATE_POPUP, true);
					e.commit();
					break;

				// Later, the middle item, stores today's date as yyyyMMdd so the popup stays
				// hidden for the rest of that day. Cancelling the dialog calls no item click, so
				// nothing is stored and the popup can return on the next resume.
				default:
					Date d = new Date();
					e.putString(Constant.PJS_KEY_DATE_SHOWED_RATE_POPUP, new SimpleDateFormat("yyyyMMdd").format(d));
					e.commit();
					break;
			}
		}
	}

	/**
	 * Shows the rate menu when the app is neither rated nor opted out, the popup was not postponed
	 * today, and the use count is a nonzero multiple of ten: 10 or 20 show it, while 0 or 15 do
	 * not. The count changes only in the share menu, so the popup reappears on each resume at that
	 * count until an item is chosen.
	 */
	private void showRateAppPopup() {
		String[] rateSelectionList = {
				getString(R.string.rate_select_1),
				getString(R.string.rate_select_2),
				getString(R.string.rate_select_3)
		};

		SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
		int cnt = pref.getInt(Constant.PJS_KEY_USE_CNT, 0);

		Date d = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMdd");

		if (!pref.getBoolean(Constant.PJS_KEY_RATED_APP, false) && !pref.getBoolean(Constant.PJS_KEY_NO_MORE_RATE_POPUP, false) && !df.format(d).equals(pref.getString(Constant.PJS_KEY_DATE_SHOWED_RATE_POPUP, "")) && cnt != 0 && cnt%10 == 0) {
			RateDialogListener listener = new RateDialogListener();
			AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(StampListActivity.this);

			myDialogBuilder
			.setTitle(getString(R.string.dialog_rate))
			.setItems(rateSelectionList, listener)
			.setCancelable(true);

			AlertDialog myAlertDialog = myDialogBuilder.create();
			myAlertDialog.show();
		}
	}

	/**
	 * Shows the album popup once. Its flag is committed first, so closing the popup without a
	 * choice still counts as shown.
	 */
	private void showAlbumPopup() {
		SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(Constant.PJS_KEY_OPENED_ALBUM_POPUP, true);
		e.commit();

		final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.popup_layout);
		final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.popup_album, viewGroup);
		final PopupWindow pw = new PopupWindow(StampListActivity.this);
		pw.setContentView(popupView);
		pw.setWidth(MP);
		pw.setHeight(MP);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(null);

		// Showing is deferred with post because showAtLocation needs the base layout to be
		// attached to a window, which may not yet be true during onResume.
		findViewById(R.id.base_layout).post(new Runnable() {
			public void run() {
				pw.showAtLocation(
						(View) findViewById(R.id.base_layout),
						Gravity.CENTER, 0, 0
						);
			}
		});

		final Button closeBtn = (Button) popupView.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		final Button dlBtn = (Button) popupView.findViewById(R.id.dl_btn);
		dlBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The analytics event is logged on a background thread before the store page
				// opens.
				FlurryTask task = new FlurryTask();
				task.execute();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.google_play_kiddy)));
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs one analytics log call off the main thread; nothing happens after it.
	 */
	private class FlurryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			FlurryAgent.logEvent("Album Popup - Download KiDDY");
			return null;
		}

		@Override
		public void onPostExecute(Void param) {
		}
	}

	/**
	 * Shows the about popup while the opened-about flag is false and the use count ends in five,
	 * for example 5, 15 or 25. It has no flag of its own, so it returns on each resume at such a
	 * count.
	 */
	private void showPenjaminPopup() {
		SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
		int cnt = pref.getInt(Constant.PJS_KEY_USE_CNT, 0);

		if (!pref.getBoolean(Constant.PJS_KEY_OPENED_ABOUT, false) && cnt%10 == 5) {
			final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.popup_layout);
			final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflater.inflate(R.layout.popup_penjamin, viewGroup);
			final PopupWindow pw = new PopupWindow(StampListActivity.this);
			pw.setContentView(popupView);
			pw.setWidth(MP);
			pw.setHeight(MP);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(null);

			findViewById(R.id.base_layout).post(new Runnable() {
				public void run() {
					pw.showAtLocation(
							(View) findViewById(R.id.base_layout),
							Gravity.CENTER, 0, 0
							);
				}
			});

			final Button closeBtn = (Button) popupView.findViewById(R.id.close_btn);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			// Closes the popup before opening the about screen.
			final ImageButton whatsBtn = (ImageButton) popupView.findViewById(R.id.whats_btn);
			whatsBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();
					startAboutActivity();
				}
			});
		}
	}

	/**
	 * Shared by the four about buttons and the about popup.
	 */
	private void startAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

}
