package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void runs() throws Exception {
		assertEquals("cn.uc.gamesdk", RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("cn.uc.gamesdk", 0).versionCode);
	}
}
