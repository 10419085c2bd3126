/*
 * Drives the theme screen through Robolectric to check its layout and what each of its buttons
 * starts or shows. Each test gets a freshly built activity from setUp. The install helper
 * registers a package with the shadow package manager so the screen can find a launcher. The click
 * helper presses a button and returns the next intent the activity started. Some tests install a
 * package after the screen is already running, so they rely on installed packages being checked at
 * click time rather than at creation.
 */
package com.nd.android.pandatheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.theme.p_new_theme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts the screen as Android does; the package manager stands in for the launcher apps. */
@RunWith(RobolectricTestRunner.class)
public class PandaThemeTest {
	/**
	 * Rebuilt before every test by setUp, so no test sees another test's screen.
	 */
	private PandaTheme activity;

	@Before
	public void setUp() {
		// setup() drives create, start and resume, so the views and click listeners exist before
		// any test uses them.
		activity = Robolectric.buildActivity(PandaTheme.class).setup().get();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Only the package name is filled in, which is enough for the package manager to report
		// the package as installed.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private Intent click(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// Each call consumes the queued intent, so a second click in one test reads its own
		// intent; null means the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenShowsBoldDescriptionAndThreePreviews() {
		assertTrue(((TextView) activity.findViewById(R.id.desc)).getPaint().isFakeBoldText());
		Adapter adapter = ((Gallery) activity.findViewById(R.id.gallery)).getAdapter();
		assertEquals(3, adapter.getCount());
		int[] previews = { R.drawable.preview0, R.drawable.preview1, R.drawable.preview2 };
		// Position i must yield an ImageView made from the i-th preview resource, so order matters
		// as well as count.
		for (int i = 0; i < previews.length; i++) {
			ImageView view = (ImageView) adapter.getView(i, null, null);
			assertEquals(previews[i], shadowOf(view.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void applyStartsNewerLauncherAndFinishes() {
		// With both launchers present, apply must choose the newer package's launcher class.
		install("com.nd.android.pandahome");
		install("com.nd.android.pandahome2");
		Intent intent = click(R.id.btn_apply);
		assertEquals("com.nd.android.launcher.Launcher", intent.getComponent().getClassName());
		assertEquals("pandatheme:" + activity.getPackageName(), intent.getStringExtra("from"));
		assertTrue(intent.getBooleanExtra("hide_icon", false));
		// Flags are compared exactly, so an added or missing flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void applyShowsTipWithoutLauncherAndFallsBackToOlderOne() {
		assertNull(click(R.id.btn_apply));
		assertEquals(activity.getString(R.string.tip_no_panda), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Installing on the same running screen proves the lookup repeats on each click.
		install("com.nd.android.pandahome");
		Intent intent = click(R.id.btn_apply);
		assertEquals("com.nd.android.pandahome", intent.getComponent().getPackageName());
		assertEquals("com.nd.android.pandahome.home.Launcher", intent.getComponent().getClassName());
	}

	@Test
	public void downloadOpensMarketSearch() {
		Intent intent = click(R.id.btn_theme_market);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pname:com.nd.android.pandahome2", intent.getDataString());
	}

	@Test
	@Config(qualifiers = "zh")
	public void downloadOpensDirectLinkForChinese() {
		// Only the link prefix is checked under the Chinese resource qualifier.
		assertTrue(click(R.id.btn_theme_market).getDataString().startsWith("https://download.example/"));
	}

	@Test
	public void moreShowsTipWithoutNewerLauncherElseOpensThemeShop() {
		// The older launcher alone does not satisfy this button.
		install("com.nd.android.pandahome");
		assertNull(click(R.id.btn_down_more));
		assertEquals(activity.getString(R.string.tip_no_panda), ShadowToast.getTextOfLatestToast());

		install("com.nd.android.pandahome2");
		Intent intent = click(R.id.btn_down_more);
		assertEquals("com.nd.android.pandahome2", intent.getComponent().getPackageName());
		assertEquals("com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity", intent.getComponent().getClassName());
	}
}
