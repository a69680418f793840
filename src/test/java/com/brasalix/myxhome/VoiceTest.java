/*
 * Checks voice command handling end to end. Each test first logs in as "home" through the host
 * from AppTest. It then feeds a Chinese phrase to the Voice_Control singleton, lets host run for a
 * set time, and asserts three things: the return value of put_voice_string, the messages host
 * recorded as sent (looked up by type), and the Data of named devices. The last two tests call
 * Keyword_value directly and need no host.run.
 */
package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.voicedemo.Keyword_value;
import com.iflytek.voicedemo.Voice_Control;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class VoiceTest extends AppTest {
	@Before
	public void setUp() throws Exception {
		// Every test starts from this login.
		host.login("home", "123456");
	}

	@Test
	public void aSceneRunsAtTheGateway() throws Exception {
		// put_voice_string returns 1 for this scene phrase and 0 for the gate phrase in
		// aLockIsNotOpenedByVoice.
		assertEquals(1, Voice_Control.instance().put_voice_string("派对模式"));
		// The checks below come after run(500), which gives the command time to go out and the
		// device states time to change.
		host.run(500);
		// The scene phrase must send a scenecontorl message whose SceneId is 7.
		assertEquals(7, host.sent("scenecontorl").get(0).getInt("SceneId"));
		assertEquals(1, host.device("吊灯").getInt("Data"));
		assertEquals(1, host.device("插座").getInt("Data"));
	}

	@Test
	public void theAreasLightsSwitchOn() throws Exception {
		assertEquals(1, Voice_Control.instance().put_voice_string("打开客厅的灯"));
		host.run(500);
		// The living-room light phrase turns on both lamps and leaves 插座 at 0.
		assertEquals(1, host.device("吊灯").getInt("Data"));
		assertEquals(1, host.device("壁灯").getInt("Data"));
		assertEquals(0, host.device("插座").getInt("Data"));
	}

	@Test
	public void theAirConditionerGetsTwentyDegrees() throws Exception {
		assertEquals(1, Voice_Control.instance().put_voice_string("空调调到二十度"));
		host.run(500);
		// get(1) takes the second remote message, so at least two must have been sent.
		JSONObject last = host.sent("remote").get(1);
		assertEquals(20, last.getInt("Vaule2"));
	}

	@Test
	public void aLockIsNotOpenedByVoice() throws Exception {
		// This phrase returns 0, sends no areacontorl message and leaves 大门 at 0.
		assertEquals(0, Voice_Control.instance().put_voice_string("打开大门"));
		host.run(300);
		assertTrue(host.sent("areacontorl").isEmpty());
		assertEquals(0, host.device("大门").getInt("Data"));
	}

	@Test
	public void tensAndHundredsReadAsNumbers() {
		Keyword_value k = Keyword_value.instance();
		// chang_msg rewrites numerals in place and keeps other characters. A lone 十 reads as 10,
		// 十二 as 12, and 一百零五 as 105, with 零 filling the empty tens.
		assertEquals("20度", k.chang_msg("二十度"));
		assertEquals("10度", k.chang_msg("十度"));
		assertEquals("20", k.chang_msg("二十"));
		assertEquals("25", k.chang_msg("二十五"));
		assertEquals("12", k.chang_msg("十二"));
		assertEquals("300", k.chang_msg("三百"));
		assertEquals("105", k.chang_msg("一百零五"));
		assertEquals("调到10度", k.chang_msg("调到十度"));
	}

	@Test
	public void aTelevisionIsAnInfraredDevice() {
		// Devicetype_search gives 17 for the 电视 phrase and 1 for the 电源 phrase.
		assertEquals(17, Keyword_value.instance().Devicetype_search("打开电视"));
		assertEquals(1, Keyword_value.instance().Devicetype_search("打开电源"));
	}
}
