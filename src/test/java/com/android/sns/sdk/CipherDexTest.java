package com.android.sns.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import dalvik.system.PathClassLoader;

/** DesFileCipher round trip; DexPatcher merging a folder's dex files into the app's class loader. */
@RunWith(RobolectricTestRunner.class)
public class CipherDexTest {

    @Test
    public void encryptsAndDecryptsAFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] plain = "level=7;coins=1200;skins=[a,b,c]".getBytes(StandardCharsets.UTF_8);
        File save = new File(dir, "save.txt");
        Files.write(save.toPath(), plain);
        File locked = new File(dir, "save.des");
        File opened = new File(dir, "save.out");
        assertTrue(new DesFileCipher("game-key-1").encryptFile(save, locked));
        byte[] cipher = Files.readAllBytes(locked.toPath());
        assertEquals(0, cipher.length % 8);
        assertFalse(Arrays.equals(plain, Arrays.copyOf(cipher, plain.length)));
        assertTrue(new DesFileCipher("game-key-1").decryptFile(locked, opened));
        assertArrayEquals(plain, Files.readAllBytes(opened.toPath()));
        assertFalse(new DesFileCipher("game-key-1").encryptFile(new File(dir, "missing"), locked));
    }

    /**
     * The JVM cannot run dex code, so no class is loaded from a dex here; what runs is the merge of the
     * plugin loader's dex elements after the app loader's own (Robolectric's app loader is no dex loader,
     * so the app context is given a PathClassLoader as its loader).
     */
    @Test
    public void loadDexAppendsTheFolderDexFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "patch");
        dir.mkdirs();
        for (String name : new String[]{"base.apk", "classes.dex", "classes2.dex", "notes.dex"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{0});
        }
        PathClassLoader appLoader = new PathClassLoader(new File(dir, "base.apk").getPath(), getClass().getClassLoader());
        Context host = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return appLoader;
            }
        };
        new DexPatcher(host).loadDex(new File(app.getFilesDir(), "none"));
        String before = appLoader.toString();
        new DexPatcher(host).loadDex(dir);
        String after = appLoader.toString();
        assertFalse(before.contains(".dex"));
        int base = after.indexOf("base.apk");
        int second = after.indexOf("classes2.dex");
        int first = after.indexOf("/classes.dex");
        assertTrue(after, base >= 0 && base < second && second < first);
        assertFalse(after.contains("notes.dex"));
        assertTrue(new File(app.getFilesDir(), "odex").isDirectory());
    }

    /** A plugin loaded with the context constructor on a fresh install gets its "odex" folder made. */
    @Test
    public void contextLoaderMakesItsOdexFolder() {
        Context app = RuntimeEnvironment.getApplication();
        new PluginClassLoader(app, new File(app.getFilesDir(), "plugin.dex").getPath());
        assertTrue(new File(app.getFilesDir(), "odex").isDirectory());
    }
}
