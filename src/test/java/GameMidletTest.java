/*
 * Boots GameMidlet in MicroEmulator's headless host with an in-memory record store, after
 * resetting the midlet's static resource and string state. Each test then waits until the canvas
 * thread has applied the settings. Helpers write files into the test classes directory in the
 * layouts the midlet reads: length-prefixed raw blobs, id-indexed packs and one-language string
 * blocks. Tests then check lookup by id, fallback to hex-named files, settings saved and restored
 * across a restart, record stores, angle math and locale choice.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs GameMidlet in MicroEmulator's headless host, as a phone runs it.
public class GameMidletTest {

    /**
     * Files written here are what the midlet later loads by name, such as res.raw or sr_de.ini.
     */
    private static final File CLASSES = new File("target/test-classes");
    private GameMidlet midlet;

    @Before
    public void start() throws Exception {
        // Statics outlive each test, so the cached resources and strings are cleared before the
        // next boot.
        GameMidlet.unloadResources();
        GameMidlet.strings = null;
        // The system class loader lets the tests share GameMidlet's static fields with the running
        // midlet.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMidlet"});
        midlet = loaded();
    }

    @After
    public void exit() {
        // Teardown is skipped when no canvas exists.
        if(GameMidlet.game != null) {
            midlet.destroyApp(true);
        }
    }

    // Waits for the game thread's loading state to apply the settings.
    private static GameMidlet loaded() throws InterruptedException {
        GameMidlet m = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // Polls for up to about 2 s, 100 rounds of 20 ms, before failing.
        for(int i = 0; i < 100 && m.settings == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(m.settings);
        return m;
    }

    private static void write(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(CLASSES, name));
        out.write(data);
        out.close();
    }

    /**
     * Prefixes a 4-byte big-endian length, so {4, 5} becomes 00 00 00 02 04 05.
     */
    private static byte[] raw(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(data.length);
        dos.write(data);
        return bos.toByteArray();
    }

    // A string file of one language: count, code, block offset, then the entries.
    private static void writeStrings(String name, String code, String... texts) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(1);
        dos.writeUTF(code);
        // Points to the byte just after itself: for "en", 4 count bytes plus 4 UTF bytes make 8,
        // so it writes 12, where the block's entry count starts.
        dos.writeInt(dos.size() + 4);
        dos.writeInt(texts.length);
        dos.writeInt(0);
        for(int i = 0; i < texts.length; i++) {
            // Ids start at 1, so getString(1) returns the first text.
            dos.writeInt(i + 1);
            dos.writeUTF(texts[i]);
        }
        write(name, bos.toByteArray());
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", bos);
        return bos.toByteArray();
    }

    @Test
    public void startShowsTheCanvasAndAppliesDefaultSettings() {
        assertSame(GameMidlet.game, GameMidlet.display.getCurrent());
        assertTrue(GameMidlet.thread.isAlive());
        // Byte 4 of the settings is the volume, 100 by default, and it matches the canvas volume
        // checked below.
        assertArrayEquals(new byte[] {0, 0, 1, 1, 100}, midlet.settings);
        assertFalse(midlet.soundEnabled);
        assertTrue(midlet.musicEnabled);
        assertEquals(100, GameMidlet.game.volume);
        assertTrue(midlet.hasFeature(1) && midlet.payForFeature(1));
    }

    @Test
    public void pauseAndResumeKeepTheCanvasAndItsThread() throws Exception {
        GameCanvas canvas = GameMidlet.game;
        Thread thread = GameMidlet.thread;
        midlet.pauseApp();
        midlet.startApp();
        assertSame(canvas, GameMidlet.game);
        assertSame(thread, GameMidlet.thread);
        // Spans two 50 ms loop ticks, to show the thread survived the pause.
        Thread.sleep(100);
        assertTrue(thread.isAlive());
    }

    @Test
    public void exitSavesAndTheNextStartRestores() throws Exception {
        midlet.setSetting(0, 1);
        midlet.setSetting(4, 60);
        midlet.setRecord(-1, midlet.settings, true);
        GameMidlet.game.savedValue = 0x12345;
        Thread thread = GameMidlet.thread;
        midlet.destroyApp(true);
        assertFalse(thread.isAlive());
        assertNull(GameMidlet.thread);
        DataInputStream in = midlet.openRecordStream("RSAD8");
        // Bytes 0x45 then 0x23 are the low two bytes of 0x12345, so after the restart savedValue
        // reads 0x2345 and the 0x10000 bit is gone.
        assertEquals(7, in.readInt());
        assertEquals(2, in.readInt());
        assertEquals(0x45, in.readByte());
        assertEquals(0x23, in.readByte());

        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = loaded();
        assertTrue(midlet.soundEnabled);
        assertEquals(60, GameMidlet.game.volume);
        assertEquals(0x2345, GameMidlet.game.savedValue);
    }

    @Test
    public void setSettingSwitchesFlagsAndVolume() {
        midlet.setSetting(1, 1);
        assertTrue(midlet.vibrationEnabled);
        midlet.setSetting(1, 0);
        assertFalse(midlet.vibrationEnabled);
        assertEquals(0, midlet.getSetting(1));
        midlet.setSetting(4, 60);
        assertEquals(60, GameMidlet.game.volume);
    }

    @Test
    public void recordStoreKeepsTheNewestRecordOnly() throws Exception {
        String name = "0123456789012345678901234567890123456789";
        midlet.writeRecordStore(name, new byte[] {1});
        midlet.writeRecordStore(name, new byte[] {2, 3});
        assertArrayEquals(new byte[] {2, 3}, GameMidlet.readRecordStore(name));
        // MIDP limits record store names to 32 characters, so the store is opened by the first 32.
        // Its single record shows the second write replaced the first.
        RecordStore store = RecordStore.openRecordStore(name.substring(0, 32), false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        assertNull(GameMidlet.readRecordStore("none"));
    }

    @Test
    public void resourcePackEntriesAndFallback() throws Exception {
        byte[] data = {0, 1, 0, 2, 0, 0, 0, 3};
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Pack layout: entry count, then per entry an id byte, a param byte, an int offset and an
        // int length into the data that follows. Here id 5 holds {42} at offset 0 and id 1 holds
        // data at offset 1.
        dos.writeByte(2);
        dos.writeByte(5); dos.writeByte(9); dos.writeInt(0); dos.writeInt(1);
        dos.writeByte(1); dos.writeByte(7); dos.writeInt(1); dos.writeInt(data.length);
        dos.writeByte(42);
        dos.write(data);
        write("res.raw", raw(bos.toByteArray()));
        write("_1A.raw", raw(new byte[] {4, 5}));

        DataInputStream in = GameMidlet.openResourceEntry(1);
        // Reports the param byte of the entry opened last, 7 for id 1 and then 9 for id 5.
        assertEquals(7, GameMidlet.getResourceParam());
        assertEquals(data.length, GameMidlet.resourceLength);
        // Bytes 0, 1, 0, 2 read big-endian give 0x10002.
        assertEquals(0x10002, in.readInt());
        assertNotNull(GameMidlet.resources);
        assertArrayEquals(new byte[] {42}, GameMidlet.loadResourceBytes(5));
        assertEquals(9, GameMidlet.getResourceParam());
        assertArrayEquals(new short[] {1, 2, 0, 3}, GameMidlet.loadShortArray(1));
        assertArrayEquals(new int[] {0x10002, 3}, GameMidlet.loadIntArray(1));
        // Ids not in the pack fall back to a file named by the id in hex, so 0x1A reads _1A.raw.
        // 0x1B has no file and gives null.
        assertArrayEquals(new byte[] {4, 5}, GameMidlet.loadResourceBytes(0x1A));
        assertNull(GameMidlet.loadResourceBytes(0x1B));
    }

    @Test
    public void imagesComeFromThePackOrAPngFile() throws Exception {
        byte[] png = png();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeByte(1);
        dos.writeByte(3); dos.writeByte(0); dos.writeInt(0); dos.writeInt(png.length);
        dos.write(png);
        write("res.raw", raw(bos.toByteArray()));
        write("_2B.png", png);

        assertEquals(1, GameMidlet.loadImage(3).getWidth());
        assertEquals(1, GameMidlet.loadImage(0x2B).getHeight());
        try {
            // Unlike raw loads, a missing image throws IOException instead of returning null.
            GameMidlet.loadImage(0x2C);
            fail();
        }
        catch(IOException expected) { }
    }

    @Test
    public void computeAngleFollowsAtanOnAQuarterTurn() {
        long[][] vectors = {{3, 4}, {-3, 4}, {-4, -3}, {4, -3}, {1, 9}, {5, 0}, {-5, 0}};
        for(long[] v : vectors) {
            // A full turn is 0x40000 units, so y of 0 maps to plus or minus a quarter turn,
            // 0x10000.
            double expected = v[1] == 0 ? Math.signum(v[0]) * 0x10000
                    : Math.atan((double) v[0] / v[1]) * 0x40000 / (2 * Math.PI);
            // Within the method's own rounding of about half a degree, modulo a full turn.
            double diff = Math.IEEEremainder(GameMidlet.computeAngle(v[0], v[1]) - expected, 0x40000);
            // 400 of 0x40000 units is about 0.55 degrees.
            assertEquals("angle of " + v[0] + ", " + v[1], 0, diff, 400);
        }
        assertEquals(0, GameMidlet.computeAngle(0, 0));
        // Steep vectors take the series: within two units, and a ratio of 1 << 22 still gives 0.
        assertEquals(10221, GameMidlet.computeAngle(1024, 4096), 2);
        // atan of 1 / 4194304 scales to about 0.01 units, which rounds to 0.
        assertEquals(0, GameMidlet.computeAngle(1, 1 << 22));
        for(int i = 0; i < 1000; i++) {
            int r = GameMidlet.nextRandom(7);
            // nextRandom(7) must stay within 0 to 6.
            assertTrue(r >= 0 && r < 7);
        }
    }

    @Test
    public void stringsFollowTheDeviceLanguage() throws Exception {
        writeStrings("sr.ini", "en", "Play");
        writeStrings("sr_de.ini", "de", "Spielen", "Menü", "Ende");
        // The de-DE locale selects sr_de.ini.
        System.setProperty("microedition.locale", "de-DE");
        assertEquals("Spielen", midlet.getString(1));
        assertNull(midlet.getString(99));

        System.setProperty("microedition.locale", "fr-FR");
        // Clears the cached locale and strings so the next lookup reads the property again. With
        // no French file written here, it gets the text of sr.ini.
        midlet.locale = null;
        midlet.localeResource = null;
        GameMidlet.strings = null;
        assertEquals("Play", midlet.getString(1));
    }

    @Test
    public void missingStringFileGivesNull() {
        midlet.setLocale("xx");
        assertNull(midlet.getString(1));
    }

    @Test
    public void nonAsciiStringsKeepTheRestOfTheBlock() throws Exception {
        // writeUTF stores ü in two bytes, so Menü takes five bytes after its length. Reading Ende
        // shows the entries after it are still found.
        writeStrings("sr_de.ini", "de", "Spielen", "Menü", "Ende");
        System.setProperty("microedition.locale", "de-DE");
        assertEquals("Menü", midlet.getString(2));
        assertEquals("Ende", midlet.getString(3));
    }

    @Test
    public void setLocaleDropsTheOldLanguage() throws Exception {
        writeStrings("sr.ini", "en", "Play");
        writeStrings("sr_de.ini", "de", "Spielen");
        System.setProperty("microedition.locale", "de-DE");
        assertEquals("Spielen", midlet.getString(1));
        // Switching back to en replaces the German block loaded above.
        midlet.setLocale("en");
        assertEquals("Play", midlet.getString(1));
    }
}
