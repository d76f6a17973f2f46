/*
 * Robolectric tests that start the app from its launcher entry and drive the home screen, the
 * score screens and the buy and restore buttons, checking what users see and what gets stored.
 * Quiz rows are written straight into the database before a screen opens. Purchases are faked
 * through the billing stub's static OWNED map, which an @After method clears. Helpers launch the
 * home screen, follow a tap to the activity it starts, and read the text of views.
 */
package com.lorvoro.PALS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvoro.PALS.activities.AllQuestionActivity;
import com.lorvoro.PALS.activities.ExamsActivity;
import com.lorvoro.PALS.activities.HomeActivity;
import com.lorvoro.PALS.activities.ProviderManualActivity;
import com.lorvoro.PALS.activities.ScoresActivity;
import com.lorvoro.PALS.activities.StatusListViewActivity;
import com.lorvoro.PALS.activities.UntitledActivity;
import com.lorvoro.PALS.utils.QuizContentProvider;
import com.lorvoro.PALS.utils.QuizDatabaseHelper;
import com.lorvoro.PALS.utils.billing.IabHelper;
import com.lorvoro.PALS.utils.billing.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Starts the app as the launcher does: through the manifest's MAIN/LAUNCHER entry. */
	private HomeActivity launch() throws Exception {
		// Resolves the MAIN/LAUNCHER activity from the manifest, so the cast below throws if that
		// entry stops pointing at HomeActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorvoro.PALS");
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		HomeActivity home = (HomeActivity) Robolectric.buildActivity(type, launcher).setup().get();
		// Runs callbacks posted to the main looper during start-up, such as the billing stub's, so
		// stored state has settled before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Opens what the view's tap starts. */
	private <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		// getNextStartedActivity removes the oldest recorded start, so each call takes the intent
		// its own click made; if the tap started nothing it is null, and getComponent fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	private View content(Activity activity) {
		// The first child of android.R.id.content is the root of the inflated layout; for the
		// exams and manual screens the tests expect it to be a single TextView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startsWithSavedSettings() throws Exception {
		// commit() writes at once, so the value is there before onCreate, run again by hand,
		// reloads the static flags.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("timer", true).commit();
		RuntimeEnvironment.getApplication().onCreate();
		HomeActivity home = launch();
		assertTrue(((ToggleButton) home.findViewById(R.id.timer_toggle)).isChecked());
		assertFalse(((ToggleButton) home.findViewById(R.id.shuffle_toggle)).isChecked());
		assertEquals("Timer: On", text(home, R.id.timer_toggle));
	}

	@Test
	public void togglesFlipAndAreSaved() throws Exception {
		HomeActivity home = launch();
		int[] toggles = {R.id.shuffle_toggle, R.id.vibrate_toggle, R.id.timer_toggle, R.id.highlight_toggle};
		// Each toggle is clicked once, turning all of them on, and then vibrate a second time, so
		// vibrate alone ends off; this proves a click flips the setting rather than only setting
		// it.
		for (int id : toggles) {
			home.findViewById(id).performClick();
		}
		home.findViewById(R.id.vibrate_toggle).performClick();
		assertTrue(NCLEXApplication.PREFERENCE_SHUFFLE && NCLEXApplication.PREFERENCE_TIMER && NCLEXApplication.PREFERENCE_HIGHLIGHT);
		assertFalse(NCLEXApplication.PREFERENCE_VIBRATE);

		// The static flags outlive the launch, so clearing them first shows that the relaunch
		// reloads the saved values rather than reading leftovers.
		NCLEXApplication.PREFERENCE_SHUFFLE = NCLEXApplication.PREFERENCE_TIMER = NCLEXApplication.PREFERENCE_HIGHLIGHT = false;
		RuntimeEnvironment.getApplication().onCreate();
		HomeActivity again = launch();
		// The order follows the toggles array: shuffle, vibrate, timer, highlight.
		boolean[] expected = {true, false, true, true};
		for (int i = 0; i < toggles.length; i++) {
			assertEquals(expected[i], ((ToggleButton) again.findViewById(toggles[i])).isChecked());
		}
	}

	@Test
	public void emailOpensMailApp() throws Exception {
		HomeActivity home = launch();
		home.findViewById(R.id.home_email).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser, so it is read back from the chooser's
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {home.getString(R.string.home_email_receiver)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(home.getString(R.string.home_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void examsAndProviderManualOpen() throws Exception {
		HomeActivity home = launch();
		assertEquals("Exams", ((TextView) content(open(home, R.id.exam_text, ExamsActivity.class))).getText().toString());
		assertEquals("Provider Manual", ((TextView) content(open(home, R.id.provider_manual_text, ProviderManualActivity.class))).getText().toString());
	}

	@Test
	public void untitledOpens() {
		// Built directly rather than reached by a tap, so this only checks that the screen
		// inflates with a LinearLayout root.
		UntitledActivity untitled = Robolectric.buildActivity(UntitledActivity.class).setup().get();
		assertTrue(content(untitled) instanceof LinearLayout);
	}

	// Scores
	private static final long DAY = 86400000L;

	/** Two quizzes in Airway, one in Cardiac; the Cardiac one is the newest. */
	private void addQuizzes() {
		// Each row holds category id, name, time, correct and missed. Sums: Airway 8 and 1 (89%),
		// Cardiac 1 and 2 (33%), all quizzes 9 and 3 (75%).
		Object[][] rows = {{1, "Airway", DAY, 3, 1}, {2, "Cardiac", 3 * DAY, 1, 2}, {1, "Airway", 2 * DAY, 5, 0}};
		QuizDatabaseHelper helper = QuizContentProvider.createDatabaseHelper(RuntimeEnvironment.getApplication());
		for (Object[] row : rows) {
			// The first getWritableDatabase call creates the tables through onCreate, and the bind
			// array fills the five placeholders in order.
			helper.getWritableDatabase().execSQL(
					"INSERT INTO completed_quiz (category_id, category_name, time, correct, missed) VALUES (?, ?, ?, ?, ?)", row);
		}
		helper.close();
	}

	private ScoresActivity scores() throws Exception {
		return open(launch(), R.id.home_score, ScoresActivity.class);
	}

	/** The rows' names and results, in the list's order; then a tap on the given row. */
	private AllQuestionActivity rowsThenTap(StatusListViewActivity list, String expectedRows, int tap) {
		ListView listView = (ListView) list.findViewById(R.id.listview);
		StringBuilder shown = new StringBuilder();
		View tapped = null;
		// getView with a null convertView inflates a new row for each position, so rows can be
		// read without laying out the ListView.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			shown.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.result)).getText()).append('\n');
			// A tap index past the last row leaves tapped null; the empty-list test uses this to
			// check the list and skip the tap.
			tapped = i == tap ? row : tapped;
		}
		assertEquals(expectedRows, shown.toString());
		if (tapped == null) {
			return null;
		}
		// Drives the list's item-click listener the way a real tap would.
		listView.performItemClick(tapped, tap, tap);
		Intent next = shadowOf(list).getNextStartedActivity();
		// Every row is expected to open AllQuestionActivity with the extras that pick its numbers.
		return Robolectric.buildActivity(AllQuestionActivity.class, next).setup().get();
	}

	private void assertNumbers(AllQuestionActivity numbers, String title, String shown) {
		assertEquals(title, text(numbers, R.id.title));
		assertEquals(shown, text(numbers, R.id.result));
	}

	@Test
	public void scoresShowsItsEntries() throws Exception {
		ScoresActivity scores = scores();
		assertEquals("All Questions", text(scores, R.id.allquestions_text));
		assertEquals("Categories", text(scores, R.id.categories_text));
		assertEquals("Completed Quizzes", text(scores, R.id.completedquizzes_text));
	}

	@Test
	public void categoriesListAndOpenTheirNumbers() throws Exception {
		addQuizzes();
		StatusListViewActivity list = open(scores(), R.id.categories_text, StatusListViewActivity.class);
		assertEquals("Categories", text(list, R.id.title));
		// Categories are sorted by name, so index 1 is Cardiac: 1 correct and 2 missed give 33%,
		// and its name shows as a visible subtitle.
		AllQuestionActivity numbers = rowsThenTap(list, "Airway 89%\nCardiac 33%\n", 1);
		assertNumbers(numbers, "Category Statistics", "Correct: 1, Missed: 2, Score: 33%");
		assertEquals("Cardiac", text(numbers, R.id.subtitle));
		assertEquals(View.VISIBLE, numbers.findViewById(R.id.subtitle).getVisibility());
	}

	@Test
	public void completedQuizzesListNewestFirstAndOpenTheirNumbers() throws Exception {
		addQuizzes();
		StatusListViewActivity list = open(scores(), R.id.completedquizzes_text, StatusListViewActivity.class);
		// Expected dates are built at run time with the same pattern, so they follow the default
		// time zone of the machine running the test.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm");
		String first = format.format(DAY);
		// Newest first: Cardiac 1/3 is 33%, Airway 5/5 is 100% and Airway 3/4 is 75%. Index 2 is
		// the oldest quiz, whose date becomes the title and whose subtitle stays hidden.
		AllQuestionActivity numbers = rowsThenTap(list, format.format(3 * DAY) + " 33%\n" + format.format(2 * DAY) + " 100%\n" + first + " 75%\n", 2);
		assertNumbers(numbers, first, "Correct: 3, Missed: 1, Score: 75%");
		assertEquals(View.GONE, numbers.findViewById(R.id.subtitle).getVisibility());
	}

	@Test
	public void allQuestionsShowTheTotals() throws Exception {
		addQuizzes();
		// 3+1+5 correct and 1+2+0 missed give 9 and 3, and 900 / 12 = 75.
		assertNumbers(open(scores(), R.id.allquestions_text, AllQuestionActivity.class), "All Questions", "Correct: 9, Missed: 3, Score: 75%");
	}

	@Test
	public void emptyDatabaseShowsEmptyListsAndZeros() throws Exception {
		ScoresActivity scores = scores();
		// On an empty list tap 0 finds no row, so the helper only checks that nothing is shown and
		// returns null.
		rowsThenTap(open(scores, R.id.categories_text, StatusListViewActivity.class), "", 0);
		rowsThenTap(open(scores, R.id.completedquizzes_text, StatusListViewActivity.class), "", 0);
		// A zero total gives 0% through getTestResult's guard.
		assertNumbers(open(scores, R.id.allquestions_text, AllQuestionActivity.class), "All Questions", "Correct: 0, Missed: 0, Score: 0%");
	}

	// Purchase
	private static final String PAYLOAD = "nclexnclexnclexksbt";

	@After
	public void forgetPurchases() {
		// OWNED is static, so without clearing it a purchase added in one test would show up in
		// the next.
		IabHelper.OWNED.clear();
	}

	/** Reads the stored status, after storing the given one when it is not null. */
	private boolean purchased(Integer store) {
		QuizDatabaseHelper helper = QuizContentProvider.createDatabaseHelper(RuntimeEnvironment.getApplication());
		if (store != null) {
			QuizDatabaseHelper.updatePurchaseStatus(helper.getWritableDatabase(), store);
		}
		boolean purchased = QuizDatabaseHelper.getPurchaseStatus(helper.getWritableDatabase());
		helper.close();
		return purchased;
	}

	private void restore(HomeActivity home) {
		home.findViewById(R.id.restore_btn).performClick();
		// The loading dialog must be showing right after the tap and gone once the looper has run
		// the posted inventory callback.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void startStoresUnpaidWhenNothingIsOwned() throws Exception {
		// Storing 1 first shows that a launch by itself overwrites the status with unpaid when the
		// stub owns nothing.
		assertTrue(purchased(1));
		launch();
		assertFalse(purchased(null));
	}

	@Test
	public void restoreStoresOwnedPurchase() throws Exception {
		HomeActivity home = launch();
		// Added after launch, so only the restore tap's fresh inventory query finds it; the stub
		// copies OWNED at query time.
		IabHelper.OWNED.put("pals", new Purchase("pals", PAYLOAD));
		restore(home);
		assertTrue(purchased(null));
	}

	@Test
	public void restoreRefusesWrongPayload() throws Exception {
		HomeActivity home = launch();
		// The status is stored as paid first, so reading false afterwards shows that restore
		// rewrote it after refusing the payload.
		purchased(1);
		IabHelper.OWNED.put("pals", new Purchase("pals", "another payload"));
		restore(home);
		assertFalse(purchased(null));
	}

	@Test
	public void buyOpensStoreUntilPurchased() throws Exception {
		HomeActivity home = launch();
		home.findViewById(R.id.buy_btn).performClick();
		AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.cardtest_test_maxmissquiz_alert_msg), shadowOf(store).getMessage());
		assertEquals("Cancel", store.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Confirming goes to the stub's purchase flow, which always fails, so nothing is stored
		// and no toast appears.
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(purchased(null));
		assertNull(ShadowToast.getLatestToast());

		IabHelper.OWNED.put("pals", new Purchase("pals", PAYLOAD));
		restore(home);
		// Once restore has stored the purchase, a buy tap shows the already-purchased toast
		// instead.
		home.findViewById(R.id.buy_btn).performClick();
		assertEquals(home.getString(R.string.home_purchased_alert), ShadowToast.getTextOfLatestToast());
	}
}
