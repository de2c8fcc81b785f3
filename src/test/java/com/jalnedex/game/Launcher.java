package com.jalnedex.game;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/**
 * The start: GameActivity in Robolectric, its Android host here. Hands each prompt of -Dprompts to the
 * WebView's chrome client as the game page would and prints the answers and what the page is sent.
 */
public class Launcher extends GameHarness {
    @Test
    public void run() throws InterruptedException {
        launch();
        System.out.println("loaded: " + shadowOf(activity.androidWebview).getLastLoadedUrl());
        int shown = 0;
        for (String message : System.getProperty("prompts", "").trim().split("\\s+")) {
            if (message.isEmpty()) continue;
            System.out.println(message + " -> \"" + prompt(message) + "\"");
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                idle();
            }
            for (; shown < PageShadow.scripts.size(); shown++) System.out.println("page: " + PageShadow.scripts.get(shown));
        }
    }
}
