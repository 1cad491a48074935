/*
 * Robolectric tests for ThirdPartyInfo: a Bundle round trip must keep every getter's value, the QQ
 * login URL and icon exist only for source "qq" while the disable switch applies to any source,
 * and empty or null setter arguments keep the built-in defaults.
 */
package cn.uc.gamesdk.core.view.widget.config;

import static org.junit.Assert.*;

import cn.uc.gamesdk.core.view.widget.util.ViewUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyInfoTest {
	/**
	 * Baseline QQ entry shared by the tests; its fields are the pieces the expected login URL
	 * below is built from.
	 */
	static ThirdPartyInfo qq() {
		ThirdPartyInfo i = new ThirdPartyInfo();
		i.setSource("qq");
		i.setLoginUrl("https://auth.example/authorize?");
		i.setAppId("100");
		i.setCallbackUrl("https://cb.example/");
		i.setScope("all");
		return i;
	}

	@Test
	public void bundleRoundTripKeepsEveryValue() throws Exception {
		ThirdPartyInfo i = qq();
		i.setInterceptRegex("re");
		i.setInterceptKey("k");
		i.setDisableURLRegexSwitch(2);
		i.setDisableSwitch(3);
		i.setIsAllowedLogin(4);
		i.setAppealRoleUrl("https://appeal.example/");
		i.setLoginNameVerifyTips("n");
		i.setPasswordVerifyTips("p");
		i.setIsHideInitLoginName(5);
		ThirdPartyInfo r = ThirdPartyInfo.fromBundle(i.toBundle());
		int n = 0;
		// Reflection covers every no-argument getter, so a field that toBundle or fromBundle drops
		// fails here.
		for (Method m : ThirdPartyInfo.class.getDeclaredMethods())
			if (m.getName().startsWith("get") && m.getParameterCount() == 0) {
				Object v = m.invoke(i);
				// Each set value must differ from a fresh instance's default, otherwise a dropped
				// field would still compare equal after the round trip.
				assertNotEquals(m.getName(), m.invoke(new ThirdPartyInfo()), v);
				assertEquals(m.getName(), v, m.invoke(r));
				n++;
			}
		// Adding a getter changes this count, so the test must then also be updated to set the new
		// field.
		assertEquals(15, n);
	}

	@Test
	public void qqUrlIconAndDisabling() {
		ThirdPartyInfo i = qq();
		// The URL is loginUrl followed by client_id=appId, redirect_uri=callbackUrl, scope and a
		// fixed response_type=token.
		assertEquals("https://auth.example/authorize?client_id=100&redirect_uri=https://cb.example/&scope=all&response_type=token", i.buildQqLoginUrl());
		assertTrue(ViewUtils.hasDrawable(i.getIconName()));
		assertFalse(i.isLoginDisabled());
		i.setDisableSwitch(1);
		assertTrue(i.isLoginDisabled());
		i.setSource("wx");
		assertEquals("", i.buildQqLoginUrl());
		assertEquals("", i.getIconName());
		// Switch 1 still disables with source wx; only setting it back to 0 re-enables login.
		assertTrue(i.isLoginDisabled());
		i.setDisableSwitch(0);
		assertFalse(i.isLoginDisabled());
	}

	@Test
	public void emptySettersKeepDefaults() {
		ThirdPartyInfo i = new ThirdPartyInfo();
		i.setAppealRoleUrl("");
		i.setLoginNameVerifyTips(null);
		i.setPasswordVerifyTips("");
		assertTrue(i.getAppealRoleUrl().startsWith("http"));
		assertEquals("4-16位字母、数字", i.getLoginNameVerifyTips());
		assertEquals("6-20位字符", i.getPasswordVerifyTips());
	}
}
