package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasalix.myxhome.components.XLocalStorage;

import org.junit.Before;
import org.junit.Test;

public class AreaTest extends AppTest {
	@Before
	public void setUp() throws Exception {
		host.login("home", "123456");
	}

	/**
	 * Opens the lock data screen, long-presses its user view and picks the named item from the
	 * context menu.
	 */
	void menu(String item) {
		host.click("xlock_door_user");
		host.until(Theme_LockDataActivity.class, 3000);
		host.longPress("xlock_user_view").menu(item);
	}

	@Test
	public void anAreaPictureIsStoredForTheArea() {
		menu("区域图片");
		host.until(AreaCameraActivity.class, 3000);
		host.run(200);
		int row = host.row("xcamera_gview", "ItemText=客厅");
		assertTrue(host.screen().contains("ItemImage=" + R.drawable.area16));
		host.pick("xcamera_gview", row).click("xscreen_btn_return");
		assertTrue(host.until(Theme_LockDataActivity.class, 3000) != null);
		// The pick must be stored locally as picture area16 for area id 1.
		assertTrue(XLocalStorage.instance().area_pic(), XLocalStorage.instance().area_pic().contains("\"id\":\"1\",\"path\":\"area16\""));
	}

	@Test
	public void anAreaIsRenamedAtTheGateway() throws Exception {
		menu("重命名");
		host.until(AreaRenameActivity.class, 3000);
		host.run(200);
		host.click("xarea_btn_save");
		assertEquals("设置新区域名称失败,必须输入区域名称", Host.toast());
		host.type("xarea_rename_name", "书房").click("xarea_btn_save");
		// Saving returns to the lock data screen with the deviceid extra 1001.
		assertEquals(1001, host.until(Theme_LockDataActivity.class, 3000).getIntent().getIntExtra("deviceid", 0));
		synchronized (host.gateway) {
			assertEquals("书房", host.gateway.home().getJSONArray("Areas").getJSONObject(0).getString("AreaName"));
		}
	}

	@Test
	public void anUnlockWarningLeadsTheMessagesFromItsNotification() throws Exception {
		XLocalStorage.instance().on_status_bar(true);
		host.click("xlock_door_open").type("lockpwdtext", "1234").dialogButton("确定");
		host.run(1000);
		host.openNotification();
		host.until(MessageActivity.class, 3000);
		host.run(1000);
		String screen = host.screen();
		// The unlock warning must be listed above both other messages, which keep their own order.
		assertTrue(screen, screen.indexOf("大门开锁}") < screen.indexOf("欢迎使用魔方盒子"));
		assertTrue(screen, screen.indexOf("欢迎使用魔方盒子") < screen.indexOf("网关已上线"));
	}
}
