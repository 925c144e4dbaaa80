package com.telvitor.browser.adblokxing;

import com.telvitor.browser.KKApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad-block rules loaded from the data files the update task writes into the app's files:
 * type 1 = rawAdblock.dat, type 2 = winAdblock.dat (one rule a line; "!" and "[" lines are comments).
 */
public class AdFilter {
    private static final String[] FILES = {null, "rawAdblock.dat", "winAdblock.dat"};
    private static final AdFilter INSTANCE = new AdFilter();
    private final List<List<String>> rules = new ArrayList<>();

    private AdFilter() {
        for (int i = 0; i < FILES.length; i++) rules.add(new ArrayList<String>());
    }

    public static AdFilter instance() {
        return INSTANCE;
    }

    public void init() {
        updateAdBlockRules(1);
        updateAdBlockRules(2);
    }

    public synchronized void updateAdBlockRules(int type) {
        List<String> list = new ArrayList<>();
        File file = new File(KKApp.getKKAppContext().getFilesDir(), FILES[type]);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("!") && !line.startsWith("[")) list.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        rules.set(type, list);
    }

    /** The rules of one type as last loaded. */
    public synchronized List<String> rules(int type) {
        return rules.get(type);
    }
}
