/*
 * Checks the bridge between the game and the insights service. init needs the game's activity,
 * events wait until submit, calls before init only log, and A/B answers reach the named game
 * object. Assertions read the InsightsClient log tag, the service's delivered events and
 * UnityPlayer's sent messages.
 */
package com.amazon.device.insights.api.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.insights.Event;
import com.amazon.insights.InsightsBackend;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InsightsClientTest {

	@Before
	public void setUp() {
		// These lists and the activity are static, so each test starts by resetting them.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.sentMessages.clear();
		InsightsBackend.deliveredEvents.clear();
		InsightsBackend.allocations.clear();
	}

	private static List<String> logs() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InsightsClient")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> delivered() {
		List<String> names = new ArrayList<>();
		for (Event event : InsightsBackend.deliveredEvents) {
			names.add(event.getEventType());
		}
		return names;
	}

	@Test
	public void initAgainstTheGamesActivity() {
		InsightsClient client = InsightsClient.getInstance();
		assertSame(client, InsightsClient.getInstance());

		client.init("app-key", "private-key");
		client.init("app-key", "private-key");

		assertTrue(client.isReady());
		// The second init only logs. Checking just the last line keeps this true even if an
		// earlier test had already initialized the shared instance.
		assertEquals("Amazon Insights is already initialized", logs().get(logs().size() - 1));
	}

	@Test
	public void initWithoutActivityStaysNotReady() {
		UnityPlayer.currentActivity = null;
		// A fresh instance rather than the shared one, so an init done by another test cannot make
		// it ready.
		InsightsClient client = new InsightsClient();

		client.init("app-key", "private-key");

		assertFalse(client.isReady());
		assertEquals(List.of("Amazon Insights cannot initialize without Unity"), logs());
	}

	@Test
	public void recordedEventsAreDeliveredInOrderOnSubmit() {
		InsightsClient client = InsightsClient.getInstance();
		client.init("app-key", "private-key");

		client.recordEvent("level_start");
		client.recordEvent("level_end");
		// Recording delivers nothing, submit delivers the events in order, and the second submit
		// adds nothing.
		assertEquals(List.of(), delivered());
		client.submitEvents();
		client.submitEvents();

		assertEquals(List.of("level_start", "level_end"), delivered());
	}

	@Test
	public void callsBeforeInitOnlyLog() {
		InsightsClient client = new InsightsClient();

		client.recordEvent("level_start");
		client.submitEvents();
		client.abTestVariation("Manager", "OnVariation", "Colors", "color", "blue");

		String uninitialized = "Amazon Insights must be initialized before use.";
		// Each of the three calls logs the same line and reaches neither the service nor the game.
		assertEquals(List.of(uninitialized, uninitialized, uninitialized), logs());
		assertEquals(List.of(), delivered());
		assertTrue(UnityPlayer.sentMessages.isEmpty());
	}

	@Test
	public void abTestVariationAnswersTheGameWithLengthPrefixedValue() {
		InsightsClient client = InsightsClient.getInstance();
		client.init("app-key", "private-key");

		client.abTestVariation("Manager", "OnVariation", "Colors", "color", "blue");
		InsightsBackend.allocations.put("Colors", Map.of("color", "red"));
		client.abTestVariation("Manager", "OnVariation", "Colors", "color", "blue");

		// The value is prefixed by the length of the variable name: color has 5 letters, giving
		// 5=colorblue, then 5=colorred once Colors allocates red.
		assertArrayEquals(new String[] { "Manager", "OnVariation", "5=colorblue" }, UnityPlayer.sentMessages.get(0));
		assertArrayEquals(new String[] { "Manager", "OnVariation", "5=colorred" }, UnityPlayer.sentMessages.get(1));
	}

	@Test
	public void sendMessageGoesToTheDefaultGameObject() {
		UnityManagerImpl.getInstance().sendMessage("OnReady", "1");

		// The two-argument sendMessage fills in the default game object, and the activity returned
		// is the one UnityPlayer holds.
		assertArrayEquals(new String[] { "AmazonInsightsManager", "OnReady", "1" }, UnityPlayer.sentMessages.get(0));
		assertEquals(UnityPlayer.currentActivity, UnityManagerImpl.getInstance().getUnityActivity());
	}
}
