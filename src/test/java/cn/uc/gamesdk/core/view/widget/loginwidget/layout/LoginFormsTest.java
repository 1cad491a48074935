/*
 * Robolectric tests that build the login, register, update-password and third-party layouts from
 * JSON configs inside a real Activity, then locate child views by class and text. They check input
 * hand-back, listener wiring, hidden parts, layout-type modes, focus, the asynchronous notice and
 * default images. Clicks and key events append tags to the shared hits list, and each test
 * compares its string form with the expected order of events.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.text.*;
import android.text.style.UnderlineSpan;
import android.view.*;
import android.widget.*;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.view.widget.config.*;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.*;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginFormsTest extends SdkTestBase {
	Activity a;
	/**
	 * Event log filled by hit() listeners and key callbacks; JUnit creates a new instance per
	 * test, so each test starts with it empty.
	 */
	List<String> hits = new ArrayList<>();

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	View.OnClickListener hit(String s) {
		return v -> hits.add(s);
	}

	/**
	 * Fills c from the JSON text through parseJson and returns it cast to the caller's config
	 * type.
	 */
	static <T extends BaseConfig> T cfg(String json, T c) throws Exception {
		return (T) c.parseJson(new JSONObject(json), c);
	}

	/**
	 * Depth-first search that returns the first view of class c. A null text matches any such
	 * view; otherwise the view is cast to TextView and its text must match exactly, so c must then
	 * be a TextView type.
	 */
	static <T extends View> T find(View v, Class<T> c, String text) {
		if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return c.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c, text);
			if (t != null) return t;
		}
		return null;
	}

	static TextView text(View v, String t) {
		return find(v, TextView.class, t);
	}

	@Test
	public void loginFormHandsBackInputAndReachesListeners() throws Exception {
		// Layout type 0; the configured button text is the only way the test can find the login
		// button.
		UCLoginLayout l = new UCLoginLayout(a, 0, cfg("{buttonConfig:{text:'登录'}}", new UCLoginLayoutConfig()));
		EditText user = l.getUsernameInput().getEditText(), pass = l.getPasswordInput().getEditText();
		user.setText("bob");
		pass.setText("pw1");
		assertEquals("bob/pw1", l.getUsername() + "/" + l.getPassword());
		l.setLoginClickListener(hit("login"));
		l.setKeyListener(new KeyEvent.Callback() {
			public boolean onKeyDown(int c, KeyEvent e) { return hits.add("key" + c); }
			public boolean onKeyLongPress(int c, KeyEvent e) { return false; }
			public boolean onKeyUp(int c, KeyEvent e) { return false; }
			public boolean onKeyMultiple(int c, int n, KeyEvent e) { return false; }
		});
		text(l, "登录").performClick();
		// Enter on the password field acts as a login click and is not passed to the key listener,
		// while Back on the username field reaches it with key code 4; this gives the expected
		// list.
		pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[login, login, key4]", hits.toString());
	}

	@Test
	public void loadNoticeShowsUnderlinedTitleAndDialog() throws Exception {
		UCLoginLayout l = new UCLoginLayout(a, 0, new UCLoginLayoutConfig());
		assertNotNull(find(l, ProgressBar.class, null));
		l.loadNotice();
		// loadNotice completes asynchronously, so the test waits for both the title view and the
		// dialog before it checks them.
		waitFor(() -> text(l, "公告") != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		// The progress bar shown while loading must be removed once the notice arrives.
		assertNull(find(l, ProgressBar.class, null));
		TextView notice = text(l, "公告");
		// Exactly one underline span must cover the first two characters of the title.
		assertEquals(1, ((Spanned) notice.getText()).getSpans(0, 2, UnderlineSpan.class).length);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("欢迎"));
		d.dismiss();
		// A click on the title after the dialog is dismissed must open a new dialog rather than
		// show the old one again.
		notice.performClick();
		idleMain();
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void hiddenPartsAreNotBuilt() throws Exception {
		// Hidden register, tips and notice parts are never built, so lookups by text or class find
		// nothing.
		UCLoginLayout l = new UCLoginLayout(a, 0, cfg("{registerConfig:{visibile:false,text:'注册'},tipsConfig:{visibile:false,text:'提示'},noticeConfig:{visibile:false}}", new UCLoginLayoutConfig()));
		assertNull(text(l, "注册"));
		assertNull(text(l, "提示"));
		assertNull(find(l, ProgressBar.class, null));
		// Setting a listener for the unbuilt register button must not throw.
		l.setRegisterClickListener(hit("reg"));
		// Enter, clearing and setters leave a hidden button, input or tips alone
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		String noButton = "{buttonConfig:{visibile:false}}";
		l = new UCLoginLayout(a, 0, cfg(noButton, new UCLoginLayoutConfig()));
		// With no button and a null key listener, Enter on the password field must be ignored
		// without error.
		l.setKeyListener(null);
		l.getPasswordInput().getEditText().dispatchKeyEvent(enter);
		// clearListeners must cope when every input and the button are absent.
		new UCLoginLayout(a, 0, cfg("{usernameInputWidgetConf:{visibile:false},passwordInputWidgetConf:{visibile:false},buttonConfig:{visibile:false}}",
				new UCLoginLayoutConfig())).clearListeners();
		RegisterLayout r = new RegisterLayout(a, 4, cfg(noButton, new RegisterLayoutConfig()));
		r.setKeyCallback(null);
		r.getFirstInput().getEditText().dispatchKeyEvent(enter);
		UpdatePasswordLayout p = new UpdatePasswordLayout(a, 7, cfg(noButton, new UpdatePasswordLayoutConfig()));
		p.setKeyListener(null);
		find(p, EditText.class, null).dispatchKeyEvent(enter);
		p.clearListeners();
		// With the input and the tips hidden, setTips and clearInput have no view to act on, and
		// the tip text never appears.
		p = new UpdatePasswordLayout(a, 7, cfg("{editTextConfig:{visibile:false},tipsConfig:{visibile:false}}", new UpdatePasswordLayoutConfig()));
		assertNull(find(p, EditText.class, null));
		p.setTips("太短");
		p.clearInput();
		assertNull(text(p, "太短"));
	}

	@Test
	public void registerFormModesTypesAndListeners() throws Exception {
		String json = "{inputWidgetOneConfig:{inputEditTextConfig:{inputType:129}},inputWidgetTwoConfig:{inputEditTextConfig:{enabled:false}},"
				+ "buttonConfig:{text:'确定'},registerConfig:{text:'注册'},licenseConfig:{text:'协议'}}";
		// Layout type 4 ignores setInputTexts but accepts setSecondInputText, so the result is an
		// empty first input and s4 in the second; type 5 below does the opposite and ends with x
		// and y.
		RegisterLayout r4 = new RegisterLayout(a, 4, cfg(json, new RegisterLayoutConfig()));
		assertEquals(129, r4.getFirstInput().getEditText().getInputType());
		// A disabled input reports InputType.TYPE_NULL.
		assertEquals(InputType.TYPE_NULL, r4.getSecondInput().getEditText().getInputType());
		r4.setSecondInputText("s4");
		r4.setInputTexts("x", "y");
		assertEquals("|s4", r4.getFirstInputText() + "|" + r4.getSecondInputText());
		RegisterLayout r5 = new RegisterLayout(a, 5, cfg(json, new RegisterLayoutConfig()));
		r5.setInputTexts("x", "y");
		r5.setSecondInputText("s4");
		assertEquals("x|y", r5.getFirstInputText() + "|" + r5.getSecondInputText());
		r5.setLoginClickListener(hit("ok"));
		r5.setRegisterClickListener(hit("reg"));
		r5.setLicenseClickListener(hit("lic"));
		// Clicks on the three buttons, found by their configured texts, must reach their listeners
		// in this order.
		for (String t : new String[] { "确定", "注册", "协议" }) text(r5, t).performClick();
		assertEquals("[ok, reg, lic]", hits.toString());
	}

	@Test
	public void registerFocusGoesToFirstVisibleInput() throws Exception {
		RegisterLayout both = new RegisterLayout(a, 4, new RegisterLayoutConfig());
		// The form is attached to the window first, because requestFocus and isFocused only work
		// on an attached view.
		a.setContentView(both);
		both.getSecondInput().getEditText().requestFocus();
		// Focus moves to the first input even though the second input held it.
		both.focusVisibleInput();
		assertTrue(both.getFirstInput().getEditText().isFocused());
		// With the first input hidden, focus falls to the second.
		RegisterLayout second = new RegisterLayout(a, 4, cfg("{inputWidgetOneConfig:{visibile:false}}", new RegisterLayoutConfig()));
		a.setContentView(second);
		second.focusVisibleInput();
		assertTrue(second.getSecondInput().getEditText().isFocused());
	}

	@Test
	public void updatePasswordFormByLayoutType() throws Exception {
		String json = "{tipsConfig:{text:'提示'},buttonConfig:{text:'确定'},closedConfig:{text:'关闭'}}";
		// Layout type 7 returns the typed password; type 6 further down returns an empty string
		// for the same text.
		UpdatePasswordLayout p = new UpdatePasswordLayout(a, 7, cfg(json, new UpdatePasswordLayoutConfig()));
		EditText e = find(p, EditText.class, null);
		e.setText("newpw");
		assertEquals("newpw", p.getPassword());
		p.clearInput();
		assertEquals("", e.getText().toString());
		p.setTips("太短");
		assertNotNull(text(p, "太短"));
		p.setConfirmClickListener(hit("ok"));
		p.setCloseClickListener(hit("close"));
		text(p, "确定").performClick();
		text(p, "关闭").performClick();
		assertEquals("[ok, close]", hits.toString());
		p = new UpdatePasswordLayout(a, 6, new UpdatePasswordLayoutConfig());
		find(p, EditText.class, null).setText("newpw");
		assertEquals("", p.getPassword());
	}

	@Test
	public void thirdPartyRowShowsExistingIcons() {
		ThirdPartyConfig c = new ThirdPartyConfig();
		c.captionConfig.text = "其他方式";
		// An icon whose image cannot be loaded is left out, so the row holds only the caption and
		// the qq icon.
		c.platformIcon.add(new ThirdPartyConfig.IconSetting("missing.png", hit("none")));
		c.platformIcon.add(new ThirdPartyConfig.IconSetting("qq.png", hit("qq")));
		ThirdPartyLayout t = new ThirdPartyLayout(a, c);
		ViewGroup row = (ViewGroup) t.getChildAt(0);
		assertEquals(2, row.getChildCount());
		assertSame(text(t, "其他方式"), row.getChildAt(0));
		assertNotNull(((ImageView) row.getChildAt(1)).getDrawable());
		row.getChildAt(1).performClick();
		assertEquals("[qq]", hits.toString());
	}

	@Test
	public void defaultConfigsBuildWithImages() {
		UCLoginLayoutConfig lc = new UCLoginLayoutConfig();
		// Each form built from a default config must set a background on its first child and on
		// its first ImageView.
		for (ViewGroup f : new ViewGroup[] { new UCLoginLayout(a, 0, lc), new RegisterLayout(a, 4, new RegisterLayoutConfig()),
				new UpdatePasswordLayout(a, 7, new UpdatePasswordLayoutConfig()) }) {
			assertNotNull(f.getChildAt(0).getBackground());
			assertNotNull(find(f, ImageView.class, null).getBackground());
		}
		// Every default image path must load a drawable with a positive intrinsic width.
		for (String s : new String[] { lc.bgNormalPath, lc.logoImageViewConfig.bgNormalPath, lc.buttonConfig.bgNormalPath, lc.buttonConfig.bgFocusPath })
			assertTrue(s, ViewUtils.loadDrawable(a, s).getIntrinsicWidth() > 0);
	}
}
