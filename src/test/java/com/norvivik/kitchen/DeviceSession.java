package com.norvivik.kitchen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: the app under Robolectric with this terminal as the device. Lines on standard input:
 * {@code js <interface> <message>}, {@code tap <view id name>}, {@code type <view id name> <text>},
 * {@code back}, {@code home}, {@code open}, {@code wait <ms>}, {@code quit}. Between lines the main looper keeps running.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSession {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[crash] " + failure.getException());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device(-1, System.out);
        System.out.println("[device] ready: js <interface> <message> | tap <id> | type <id> <text> | back | home | open | wait <ms> | quit");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.put(line);
                }
                lines.put("quit");
            } catch (Exception e) {
                lines.add("quit");
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (!device.main.isDestroyed()) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                device.idle(20);
                continue;
            }
            String[] part = line.trim().split(" ", 3);
            if (part[0].equals("quit")) {
                break;
            } else if (part[0].equals("js") && part.length >= 2) {
                device.js(part[1], part.length == 3 ? part[2] : "");
            } else if (part[0].equals("tap") && part.length == 2) {
                device.tap(part[1]);
            } else if (part[0].equals("type") && part.length == 3) {
                device.type(part[1], part[2]);
            } else if (part[0].equals("back")) {
                device.back();
            } else if (part[0].equals("home")) {
                device.home();
            } else if (part[0].equals("open")) {
                device.reopen();
            } else if (part[0].equals("wait") && part.length == 2) {
                device.idle(Long.parseLong(part[1]));
            } else if (!part[0].isEmpty()) {
                System.out.println("[device] unknown: " + line);
            }
        }
        device.stop();
    }
}
