/*
 * Exercises the my-photo screen (Activity_MyPhoto) with the camera screen (Activity_Camera) under
 * Robolectric. device() runs before each test: it creates the app folder on external storage and
 * registers LegacyMediaStore so inserts carrying a file path are accepted. takePhoto() runs
 * open(), then shoot(), then hands the camera's result back and resumes the list, which is the
 * path a user takes. The tests then check list titles, the JPEG file named after the title, the
 * gallery, renaming and deleting.
 */
package apply2.demo04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My photo: take a photo with the camera screen, list it, view it in the gallery, rename and delete it. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoTest {

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void device() {
		// 端末の外部ストレージにはアプリのフォルダがある (CheckSDCard は空でないルートを求める)
		new File(Environment.getExternalStorageDirectory(), ctx().getString(R.string.app_name)).mkdirs();
		// ストレージが旧方式 (targetSdk 22) の端末の MediaStore: _data 付きの登録を受け付ける
		LegacyMediaStore.register();
	}

	/** Opens the screen as RIntentManager.StartIntentModuleMyPhoto does. */
	private static ActivityController<Activity_MyPhoto> open() {
		// A bare DocMenuInfo with only the module id "myphoto" is the extra the screen reads.
		DocMenuInfo menu = new DocMenuInfo();
		menu.m_strModuleID = "myphoto";
		Intent intent = new Intent(ctx(), Activity_MyPhoto.class).putExtra(ctx().getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), menu);
		return Robolectric.buildActivity(Activity_MyPhoto.class, intent).setup();
	}

	/** Taps a dialog button (its click arrives through the main looper). */
	private static void press(AlertDialog a_dialog, int a_nWhich) {
		a_dialog.getButton(a_nWhich).performClick();
		// Dialog clicks are posted to the main looper, so it is idled before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		// A new dialog replaces the previous one at each step, so callers fetch it again rather
		// than keeping the old reference.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static List<String> titles(Activity_MyPhoto a_photo) {
		ListView list = a_photo.findViewById(R.id.ListView_MyPhoto);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh with a null convertView, so titles come from adapter data
			// whatever rows are on screen.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextView_Title)).getText().toString());
		}
		return out;
	}

	/** Shutter, save, title, then back to the list as the user sees it. */
	private static ActivityController<Activity_MyPhoto> takePhoto(String a_title) {
		ActivityController<Activity_MyPhoto> photoC = open();
		Activity_MyPhoto photo = photoC.get();
		Activity_Camera camera = shoot(photoC, a_title);
		assertTrue(camera.isFinishing());
		// The camera's result is sent back as RESULT_CANCELED with no data, so the list must show
		// the new photo through resume, not through the result.
		shadowOf(photo).receiveResult(camera.getIntent(), Activity.RESULT_CANCELED, null);
		photoC.resume();
		return photoC;
	}

	/** The camera screen: shutter, save, title. */
	private static Activity_Camera shoot(ActivityController<Activity_MyPhoto> photoC, String a_title) {
		Activity_MyPhoto photo = photoC.get();
		photo.findViewById(R.id.Image_Button_Photo).performClick();
		Intent started = shadowOf(photo).getNextStartedActivity();
		assertEquals(Activity_Camera.class.getName(), started.getComponent().getClassName());
		// The list is paused as it would be when the camera covers it, and takePhoto resumes it
		// afterwards.
		photoC.pause();
		Activity_Camera camera = Robolectric.buildActivity(Activity_Camera.class, started).setup().get();

		// カメラ (端末) が撮った JPEG を渡す
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A solid 64x48 bitmap compressed as JPEG at quality 90 gives real JPEG bytes to pass to
		// onPictureTaken.
		shot.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		camera.onPictureTaken(jpeg.toByteArray(), null);
		assertEquals("写真を保存しますか？", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// After the save question, the positive button leads to a title dialog whose EditText has
		// id 10.
		AlertDialog title = dialog();
		((EditText) title.findViewById(10)).setText(a_title);
		press(title, DialogInterface.BUTTON_POSITIVE);
		return camera;
	}

	@Test
	public void aTakenPhotoIsSavedAndListed() {
		Activity_MyPhoto photo = takePhoto("店の前で").get();
		assertEquals(List.of("店の前で"), titles(photo));
		// The file is named after the title plus ".jpg" inside the app folder.
		File saved = new File(Environment.getExternalStorageDirectory(), ctx().getString(R.string.app_name) + "/店の前で.jpg");
		assertTrue(saved.length() > 0);
	}

	// A title the storage can't take as a file name is not reported as saved, and the camera stays open
	@Test
	public void aPhotoThatCannotBeStoredIsNotReportedAsSaved() {
		ActivityController<Activity_MyPhoto> photoC = open();
		// The slash in "店/前" can't be part of a file name. The camera screen must then stay open,
		// show the failure toast and add nothing to the list.
		assertFalse(shoot(photoC, "店/前").isFinishing());
		assertEquals("写真を保存できませんでした", ShadowToast.getTextOfLatestToast());
		photoC.resume();
		assertEquals(List.of(), titles(photoC.get()));
	}

	@Test
	public void tappingAPhotoOpensItInTheGallery() {
		Activity_MyPhoto photo = takePhoto("一枚目").get();
		ListView list = photo.findViewById(R.id.ListView_MyPhoto);
		// Outside edit mode, a row click opens the gallery, whose first image child is a view of
		// class PanelView.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(photo).getNextStartedActivity();
		assertEquals(Activity_MyPhotoGallery.class.getName(), started.getComponent().getClassName());
		Activity_MyPhotoGallery gallery = Robolectric.buildActivity(Activity_MyPhotoGallery.class, started).setup().get();
		RelativeLayout image = gallery.findViewById(R.id.rlImageView);
		assertEquals("PanelView", image.getChildAt(0).getClass().getSimpleName());
	}

	@Test
	public void editModeRenamesAndDeletes() {
		Activity_MyPhoto photo = takePhoto("仮の名前").get();
		// Edit mode relabels the button to 完了. In that mode a row click opens the rename dialog
		// (EditText id 10) instead of the gallery.
		photo.findViewById(R.id.Button_Edit).performClick();
		assertEquals("完了", ((TextView) photo.findViewById(R.id.Button_Edit)).getText().toString());
		ListView list = photo.findViewById(R.id.ListView_MyPhoto);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((EditText) dialog().findViewById(10)).setText("新しい名前");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("新しい名前"), titles(photo));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.Button_Delete).getVisibility());
		// The delete button only shows in edit mode. Confirming it must remove both the row and
		// the file saved under the old title.
		row.findViewById(R.id.Button_Delete).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), titles(photo));
		assertFalse(new File(Environment.getExternalStorageDirectory(), ctx().getString(R.string.app_name) + "/仮の名前.jpg").exists());
	}
}
