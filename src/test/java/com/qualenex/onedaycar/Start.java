package com.qualenex.onedaycar;

import android.content.Context;

import com.eldelor.wizsign.sdk.CertManager;
import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.webkit.AndroidBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import m.client.push.library.PushManager;
import standin.E2EApiServer;
import standin.PushServer;

/**
 * The README's start command: starts the app under Robolectric as Android does (Appl from the
 * manifest, then the launcher activity) and prints what shows. Given -Dstart.call="method arg ...",
 * it calls that bridge method as the page would and prints the script the bridge sends back.
 * Options: -Dstart.refuse=true (the user refuses permission requests), -Dstart.biometric=fail (the
 * user cancels the biometric prompt; =cancel, the user taps its cancel button),
 * -Dstart.member="wsKey ssn name cellPhone" (a member the stub E2E API server knows),
 * -Dstart.certs=folder (copies the folder, laid out as the storage holds certificate sets,
 * NPKI/<CA>/user/<name>/signCert.der and signPri.key, into the shared storage),
 * -Dstart.contacts="name:phone,..." (the contacts app's address book). The push server, the E2E
 * API server and the scan server stand-ins run on loopback; the malware scan at start runs the
 * scan SDK's ScanActivity.
 * Named so that surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        com.WellaVik.mVaccine.stub.ScanServer scanServer = new com.WellaVik.mVaccine.stub.ScanServer(0, com.WellaVik.mVaccine.stub.ScanServer.defaultSignatures());
        System.setProperty(com.WellaVik.mVaccine.b2b2c.util.Global.SERVER_PROPERTY, scanServer.baseUrl());
        try (PushServer push = new PushServer(0); E2EApiServer e2e = new E2EApiServer()) {
            AppHost host = new AppHost();
            host.runScan = true;
            Context app = host.application;
            app.getSharedPreferences(Prefer.FILE, Context.MODE_PRIVATE).edit().putString(Prefer.KEY_E2E_URL, e2e.url()).commit();
            app.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).edit().putString(PushManager.KEY_SERVER_URL, push.url()).commit();
            List<String> member = words(System.getProperty("start.member", ""));
            if (member.size() == 4) {
                e2e.addMember(member.get(0), member.get(1), member.get(2), member.get(3));
            }
            if (System.getProperty("start.certs") != null) {
                copyTree(Paths.get(System.getProperty("start.certs")), Paths.get(CertManager.rootPath));
            }
            if (!System.getProperty("start.contacts", "").isEmpty()) {
                host.contacts.add(System.getProperty("start.contacts"));
            }

            host.launch();
            System.out.println("application: " + host.application.getClass().getName());
            for (String event : host.events) {
                System.out.println("  at start: " + event);
            }
            host.events.clear();
            System.out.println("activity: " + host.activity.getClass().getName() + (host.activity.isFinishing() ? " (finishing)" : " (resumed)"));
            System.out.println("web view: " + host.activity.webView.getClass().getName() + " loaded " + host.webView().getLastLoadedUrl());
            System.out.println("javascript interface: " + AndroidBridge.NAME + " -> " + host.bridge().getClass().getName());

            List<String> call = words(System.getProperty("start.call", ""));
            if (call.isEmpty()) {
                return;
            }
            if ("true".equals(System.getProperty("start.refuse"))) {
                host.refuse.add(android.Manifest.permission.READ_CONTACTS);
                host.refuse.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            host.biometricCancelButton = "cancel".equals(System.getProperty("start.biometric"));
            host.biometricPasses = !"fail".equals(System.getProperty("start.biometric")) && !host.biometricCancelButton;
            String method = call.get(0);
            String[] args = call.subList(1, call.size()).toArray(new String[0]);
            for (int attempt = 0; attempt < 2; attempt++) {
                System.out.println("page calls: " + AndroidBridge.NAME + "." + method + "(" + String.join(", ", quoted(args)) + ")");
                List<String> scripts = host.call(10000, method, args);
                for (String event : host.events) {
                    System.out.println("  " + event);
                }
                host.events.clear();
                if (!scripts.isEmpty()) {
                    for (String script : scripts) {
                        System.out.println("script sent back to the page: " + script);
                    }
                    break;
                }
                System.out.println("no script sent back");
            }
            if (method.equals("registerPush")) {
                boolean registered = AppHost.idleUntil(() -> !push.registrations().isEmpty(), 5000);
                System.out.println("push server registrations: " + (registered ? push.registrations() : "none"));
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("PushManager")) {
                        thread.join(5000);   // the push client reads the server's answer
                    }
                }
            }
        } finally {
            scanServer.stop();
            System.clearProperty(com.WellaVik.mVaccine.b2b2c.util.Global.SERVER_PROPERTY);
        }
    }

    /** Copies the folder's files into target, each at its place under the folder. */
    static void copyTree(Path from, Path target) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static List<String> quoted(String[] args) {
        List<String> out = new ArrayList<>();
        for (String arg : args) {
            out.add("\"" + arg + "\"");
        }
        return out;
    }

    /** Splits on spaces; "double quotes" keep spaces, "" is an empty argument. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
