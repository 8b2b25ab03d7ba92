/*
 * Runs the bridge once, from init through recorded events to an A/B answer, and prints what the
 * service and the game received.
 */
package com.amazon.device.insights.api.unity;

import android.app.Activity;

import com.amazon.insights.Event;
import com.amazon.insights.InsightsBackend;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: sets its activity and calls the bridge as a Unity script would.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightsClientExample {

	@Test
	public void run() {
		// The activity is set before init; the client test shows that init without it leaves the
		// client not ready.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		InsightsClient client = InsightsClient.getInstance();

		client.init("app-key", "private-key");
		System.out.println("isReady: " + client.isReady());

		client.recordEvent("level_start");
		client.recordEvent("level_end");
		client.submitEvents();

		// The first call finds no allocation and answers with the default blue; after red is
		// allocated for Colors, the same call answers red.
		client.abTestVariation("Manager", "OnVariation", "Colors", "color", "blue");
		InsightsBackend.allocations.put("Colors", Map.of("color", "red"));
		client.abTestVariation("Manager", "OnVariation", "Colors", "color", "blue");

		// Goes to the default game object, with the function OnReady.
		UnityManagerImpl.getInstance().sendMessage("OnReady", "1");

		for (Event event : InsightsBackend.deliveredEvents) {
			System.out.println("service received event: " + event.getEventType());
		}
		for (String[] message : UnityPlayer.sentMessages) {
			System.out.println("game received: " + String.join(", ", message));
		}
	}
}
