/*
 * Runs the game as a MIDlet: startApp builds one static GameCanvas, shows it and starts it, while
 * pauseApp and destroyApp stop it and destroyApp also persists state. Persistent data lives in the
 * seven-slot records array, written as one blob into a single record store and read back by
 * loadSettings. loadSettings reads game.savedValue and calls into game through setSettings, so
 * game must already be set when it runs. getString loads a locale-chosen string file once into
 * strings and scans it on each call. Resources come from the indexed pack "/res.raw", either held
 * in memory or re-parsed per entry, with per-id files as the fallback.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameMidlet extends MIDlet {

    public GameCanvas lastCanvas;
    /**
     * Reads over strings; getString rewinds it with reset(), which returns a ByteArrayInputStream
     * to its start because no mark is ever set.
     */
    public static DataInputStream stringStream;
    public static byte[] strings;
    private String scoreStoreName;
    private String settingsStoreName;
    public static GameCanvas game;
    public static Thread thread;
    public static Display display;
    /**
     * Slots are addressed as index + 2 by setRecord and getRecord, so valid indexes run from -2 to
     * 4; -2 holds savedValue and -1 holds the settings bytes.
     */
    private byte[][] records;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean vibrationEnabled;
    public String localeResource;
    public String locale;
    public String[] labels;
    public int labelCount;
    public int labelIndex;
    public byte[] settings;
    /**
     * Set by openResourceEntry to the byte length of the entry it positioned on.
     */
    public static int resourceLength;
    /**
     * Attribute byte of the most recently found pack entry, set by both openResourceEntry and the
     * in-memory path of loadResourceBytes.
     */
    public static int resourceParam;
    public static byte[] resources;
    private static int resourceMode;
    /**
     * State of the linear congruential generator in nextRandom, seeded from the clock when the
     * class loads.
     */
    public static long seed;
    /**
     * Kept so the static resource methods can call getResourceAsStream without an instance.
     */
    public static Class appClass;

    static {
        System.gc();
        seed = System.currentTimeMillis();
    }

    public GameMidlet() {
        appClass = getClass();
    }

    public final GameCanvas createCanvas() throws IOException {
        GameCanvas cv = new GameCanvas(this);
        lastCanvas = cv;
        return cv;
    }

    /**
     * Stops the canvas before saving. If game is null, reading savedValue throws, and the empty
     * catch then skips saving and release.
     */
    public void destroyApp(boolean unconditional) {
        if(game != null) {
            game.hideNotify();
        }
        GameCanvas.shutdown();
        try {
            // Stores savedValue as two bytes, low byte first, matching how loadSettings rebuilds
            // it.
            setRecord(-2, new byte[] {
                (byte) (game.savedValue & 0xff), (byte) ((game.savedValue >> 8) & 0xff)
            }, false);
            saveRecords();
            game.release();
        }
        catch(Exception _ex) { }
        game = null;
        notifyDestroyed();
    }

    public static void clearResourceCache() {
        unloadResources();
    }

    // The string file starts with a language table (code, offset), followed per language
    // by entries of id and UTF string.
    public final String getString(int id) {
        // The platform locale is read and lowercased once, e.g. "EN-US" becomes "en-us", so that
        // the startsWith matches below are case-insensitive against lowercase codes.
        if(locale == null) {
            if((locale = System.getProperty("microedition.locale")) == null) {
                locale = "";
            }
            locale = locale.toLowerCase();
        }
        if(localeResource == null) {
            selectLocaleResource();
        }
        if(strings == null) {
            // This first pass reads only to add up a byte length: a count, one language code and
            // its offset, then a block count, an int, and entryCount id/string pairs. For code
            // "en" and one 5-byte string, len = 4+2+2+4+4+4+4+(5+2) = 31. The resource is then
            // reopened and exactly len bytes are read.
            try {
                DataInputStream resOffsets;
                (resOffsets = new DataInputStream(getClass()
                   .getResourceAsStream(localeResource))).readInt();
                int tmp = resOffsets.readUnsignedShort();
                int len = 4 + (2 + tmp);
                long toSkip = tmp;
                for(long skipped = 0L; skipped != toSkip; skipped += resOffsets.skip(toSkip - skipped)) { }
                resOffsets.readInt();
                len += 4;
                int entryCount = resOffsets.readInt();
                len += 4;
                resOffsets.readInt();
                len += 4;

                for(int k = 0; k < entryCount; k++) {
                    resOffsets.readInt();
                    len += 4;
                    tmp = resOffsets.readUnsignedShort();
                    long size = tmp;
                    for(long skip = 0L; skip != size; skip += resOffsets.skip(size - skip)) { }
                    len += tmp + 2;
                }

                resOffsets.close();
                DataInputStream resOffsets2 = new DataInputStream(getClass().getResourceAsStream(localeResource));
                strings = new byte[len];
                resOffsets2.readFully(strings);
                resOffsets2.close();
                stringStream = new DataInputStream(new ByteArrayInputStream(strings));
            }
            catch(Exception _ex) { }
            // If loading failed, stringStream stays null and the lookup below throws, so getString
            // returns null.
        }
        try {
            stringStream.reset();
            int m = 0;
            int count = stringStream.readInt();
            int position = 4;
            String language;
            int offset;
            // Stops at the first code that the locale starts with, e.g. "en" for "en-us"; if none
            // matches, the last code read is used.
            do {
                language = stringStream.readUTF();
                offset = stringStream.readInt();
                // position tracks bytes read so far (4-byte count, then per language a UTF string
                // with its 2-byte length and a 4-byte offset), so offset - position is the distance
                // to the chosen block.
                position += 4 + language.length() + 2;
            } while(++m < count && !locale.startsWith(language));
            // offset is an absolute offset into the file.
            long tmpLen = offset - position;
            // skip may return fewer bytes than asked, so each skip loop repeats until the full
            // distance is covered.
            for(long off = 0L; off != tmpLen; off += stringStream.skip(tmpLen - off)) { }
            count = stringStream.readInt();
            stringStream.readInt();
            // Entries are scanned in order: a matching id returns its string, and any other
            // entry's UTF payload is skipped by its 2-byte length. An id that is not found gives
            // null.
            for(int entry = 0; entry < count; entry++) {
                if(stringStream.readInt() == id) {
                    return stringStream.readUTF();
                }
                long size = stringStream.readUnsignedShort();
                for(long skip = 0L; skip != size; skip += stringStream.skip(size - skip)) { }
            }
            return null;
        }
        catch(Exception _ex) {
            return null;
        }
    }

    // Fixed-point angle of the vector (dx, dy); a full turn is 0x40000.
    public static int computeAngle(long dx, long dy) {
        // A horizontal vector gives a quarter turn, 0x10000, for positive dx, or three quarters,
        // 0x30000, for negative dx. Zero length gives 0.
        if (dy == 0L) {
            if (dx == 0L)
                return 0;
            else
                return dx >= 0L ? 0x10000 : 0x30000;
        }
        // The arithmetic below works on magnitudes, and the sign is reapplied at the end. It is
        // negative when dx and dy have opposite signs.
        int sign = dx < 0L && dy > 0L || dy < 0L && dx > 0L ? -1 : 1;
        dx = dx >= 0L ? dx : -dx;
        dy = dy >= 0L ? dy : -dy;
        long dd = -1;
        // dd is |dy|/|dx| rounded, and -1 marks the general path. For example, dx=1 and dy=10 give
        // dd=10, which selects the series. dx=3 and dy=4 give (4+1)/3=1, which is at most 3, so dd
        // becomes -1.
        if (dx != 0L && (dd = (dy + (dx >> 1)) / dx) <= 3)
            dd = -1;
        // Doubling small inputs up to at least 2048 keeps precision in the integer divisions
        // below.
        while(dy < 2048 && dx < 2048 && dy > -2048 && dx > -2048) {
            dx <<= 1;
            dy <<= 1;
        }
        boolean scaledDown = false;
        if(dd <= 1000) {
            // Capping both parts at 4096 keeps dx*dx+dy*dy below 2^25, so the int passed to sqrt
            // cannot overflow.
            while(dy > 4096 || dx > 4096 || dy < -4096 || dx < -4096) {
                dx >>= 1;
                dy >>= 1;
                scaledDown = true;
            }
        } else {
            // For ratios above 1000, only the rounded ratio is kept, as the vector (1, dd).
            dx = 1L;
            dy = dd;
        }
        // If halving changed the rounded ratio, the exact (1, dd) form replaces the scaled values.
        if(scaledDown && dd != -1 && (dy + (dx >> 1)) / dx != dd) {
            dx = 1L;
            dy = dd;
        }
        if (dx != 0L && dy != 0L) {
            if (dd != -1) {
                // Series x - x^3/3 + x^5/5 in x = dx/dy, in units where 1 << 18 is one; it is used
                // only for steep vectors where dx/dy is small.
                long l1 = dx << 18;
                long r = l1 / dy;
                // x^3, divided by dy one step at a time so that no product overflows.
                long num = l1 * dx * dx / dy / dy / dy;
                long series = r - num / 3;
                long num2 = num * dx * dx;
                long den2;
                if ((den2 = dy * dy * 5) != 0L) {
                    series += num2 / den2;
                }
                // 326/2048 is about 0.159, close to 1/(2π), which turns radians scaled by 1<<18
                // into turns on the same 0x40000 scale.
                return sign * (int)((series * 326) >> 11);
            }
        } else {
            // When dx is 0 here, the vector lies along the dy axis, which is angle 0.
            return 0;
        }
        long abs_x = dx > 0L ? dx : -dx;
        long abs_y = dy > 0L ? dy : -dy;
        int offs = abs_y > abs_x ? 0 : -1440;
        // The smaller component divided by the length gives a sine in units of 1/1024. The
        // polynomial below uses 171, 77 and 46 over 1024, which are close to 1/6, 3/40 and 15/336,
        // the arcsine series terms.
        long sine = ((abs_y > abs_x ? dx : dy) << 10) / GameCanvas.sqrt((int)(dx * dx + dy * dy));
        long angle = sign * (offs + (abs_y > abs_x ? -1 : 1)
                * ((sine * (1024 + (sine * sine * (171 + (sine * sine * (77 + (sine * sine * 46 >> 20)) >> 20)) >> 20)) + 9150) / 1144));
        if(angle * sign < 0L) {
            angle = -angle;
        }
        // The angle is in units where 1440 is a quarter turn, so it is rescaled to 0x10000 per
        // quarter turn.
        return (int)(angle << 16) / 1440;
    }

    public final void setSettings(byte[] settings) {
        // Applies each byte through setSetting, so side effects such as stopping effects happen
        // for each changed index.
        for(int i = settings.length - 1; i >= 0; i--) {
            setSetting(i, settings[i]);
        }
    }

    public final void setSetting(int index, int value) {
        // settings is the same array stored in records slot -1, so this change is saved by the
        // next saveRecords with no further setRecord call.
        settings[index] = (byte)value;
        boolean flag = value != 0;
        switch(index) {
        case 0:
            soundEnabled = flag;
            if(!flag) {
                game.stopEffects();
            }
            return;

        case 1:
            vibrationEnabled = flag;
            if(!flag) {
                game.stopEffects();
            }
            return;

        case 2:
            musicEnabled = flag;
            return;

        case 3:
            return;

        // Volume is stored as a signed byte, so the default of 100 round-trips, but values above
        // 127 would read back negative through getSetting.
        case 4:
            game.volume = value;
            return;
        }
    }

    public final int getSetting(int i) {
        return settings[i];
    }

    /**
     * Defaults are 0 for indexes 0 and 1, 100 for index 4, 1 for indexes 2 and 3, and 0 from index
     * 5 up.
     */
    public static byte defaultSetting(int i) {
        switch(i) {
        default:
            return i >= 5? (byte)0 : (byte)1;

        case 0:
        case 1:
            return 0;

        case 4:
            return 100;
        }
    }

    public static final String resourceName(int id, String ext) {
        // Builds the per-id file name from the id in uppercase hex, e.g. id 26 with "png" gives
        // "/_1A.png".
        return "/_" + Integer.toHexString(id).toUpperCase() + "." + ext;
    }

    public static String findResource(String name) {
        if(appClass.getResourceAsStream(name) != null) {
            return name;
        } else {
            return null;
        }
    }

    public final void setLocale(String locale) {
        if(locale.equals("en")) {
            localeResource = "/sr.ini";
        } else {
            localeResource = "/sr_" + locale + ".ini";
        }
        this.locale = locale;
        // Clearing the cached buffer and stream makes the next getString reload from the new file.
        strings = null;
        stringStream = null;
        clearLabels();
    }

    public final void selectLocaleResource() {
        // Tries the most specific name first. For "en-us" the order is "/sr_en-us.ini",
        // "/sr_en.ini", "/sr.ini"; if none exists, localeResource is left null.
        if((localeResource = findResource("/sr_" + locale + ".ini")) != null) {
            return;
        }
        if(locale.length() > 2 && (localeResource = findResource("/sr_" + locale.substring(0, 2) + ".ini")) != null) {
            return;
        }
        if((localeResource = findResource("/sr.ini")) != null) {
            return;
        }
    }

    public final void clearLabels() {
        // Nulls only the used slots so their strings can be collected, then resets both counters.
        for(int i = 0; i < labelCount; i++) {
            labels[i] = null;
        }

        labelIndex = 0;
        labelCount = 0;
    }

    public final void loadSettings() {
        records = new byte[7][];
        scoreStoreName = "RSHS7";
        settingsStoreName = "RSAD8";
        try {
            DataInputStream datainputstream;
            if((datainputstream = openRecordStream(settingsStoreName)) != null) {
                // The blob holds a slot count, then a length and bytes for each slot, as
                // saveRecords writes it. A length of 0 leaves the slot null.
                int len = datainputstream.readInt();

                for(int i = 0; i < len; i++) {
                    int l;
                    if((l = datainputstream.readInt()) > 0) {
                        byte[] data = new byte[l];
                        datainputstream.readFully(data, 0, l);
                        records[i] = data;
                    }
                }
            }
        }
        catch(Exception _ex) { }
        byte[] saved;
        if((saved = getRecord(-2)) != null) {
            game.savedValue = (saved[0] & 0xff)
                    | ((saved[1] & 0xff) << 8);
        }

        // Without a stored record, five default bytes are built, then stored in slot -1 and
        // applied.
        settings = getRecord(-1);

        if(settings == null) {
            settings = new byte[5];
            for(int j = 0; j < settings.length; j++) {
                settings[j] = defaultSetting(j);
            }
        }
        setRecord(-1, settings, false);
        setSettings(settings);
    }

    public final void setRecord(int index, byte[] data, boolean doSave) {
        records[index + 2] = data;

        if(doSave) {
            saveRecords();
        }
    }

    public final byte[] getRecord(int index) {
        return records[index + 2];
    }

    public static byte[] readRecordStore(String name) {
        // Record store names are limited to 32 characters in MIDP, so longer names are cut.
        if(name.length() > 32) {
            name = name.substring(0, 32);
        }
        try {
            RecordStore recordstore;
            RecordEnumeration recordenumeration;
            if((recordenumeration = (recordstore = RecordStore
                    .openRecordStore(name, false)).enumerateRecords(null, null, false)).hasNextElement()) {
                // Only the first enumerated record is returned; writeRecordStore keeps a single
                // record per store.
                byte[] record = recordenumeration.nextRecord();

                recordstore.closeRecordStore();

                return record;
            }

            recordstore.closeRecordStore();
        }
        catch(Exception _ex) { }

        return null;
    }

    public final DataInputStream openRecordStream(String name) {
        byte data[];
        if((data = readRecordStore(name)) != null) {
            return new DataInputStream(new ByteArrayInputStream(data));
        } else {
            return null;
        }
    }

    // Adds the new record first and only then deletes the old one.
    public final void writeRecordStore(String name, byte[] data) {
        if(name.length() > 32) {
            name = name.substring(0, 32);
        }
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(name, true);
            int i = -1;
            if(recordstore.getNumRecords() > 0) {
                RecordEnumeration recordenumeration;

                i = (recordenumeration = recordstore.enumerateRecords(null,
                   null, false)).nextRecordId();
                recordenumeration.destroy();
            }

            // If addRecord throws, the old record has not been deleted yet and stays readable.
            recordstore.addRecord(data, 0, data.length);

            if(i != -1) {
                recordstore.deleteRecord(i);
            }
            recordstore.closeRecordStore();
        }
        catch(Exception _ex) {
            try {
                if(recordstore != null) {
                    recordstore.closeRecordStore();
                }
            }
            catch(RecordStoreException _ex2) { }
        }
    }

    public final void saveRecords() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos;
            (dos = new DataOutputStream(bos)).writeInt(records.length);

            for(int i = 0; i < records.length; i++) {
                byte[] rec;
                if((rec = records[i]) == null) {
                    dos.writeInt(0);
                } else {
                    dos.writeInt(rec.length);
                    dos.write(rec);
                }
            }
            writeRecordStore(settingsStoreName, bos.toByteArray());
        }
        catch(Exception _ex) { }
    }

    public static Image loadImage(int id) throws IOException {
        byte[] data;
        // Pack or ".raw" bytes take priority; the ".png" file is the fallback, and IOException is
        // thrown if neither yields an image.
        if((data = loadResourceBytes(id)) != null) {
            return Image.createImage(data, 0, data.length);
        }
        try {
            Image png;
            if((png = Image.createImage(resourceName(id, "png"))) != null) {
                return png;
            }
        }
        catch(Exception _ex) { }
        throw new IOException();
    }

    // ".raw" files carry their length as a leading int.
    public static byte[] readResource(String name) {
        try {
            DataInputStream datainputstream;
            ByteArrayOutputStream bos;

            datainputstream = new DataInputStream(appClass.getResourceAsStream(name));
            if(name.endsWith(".raw")) {
                byte[] data = new byte[datainputstream.readInt()];

                datainputstream.readFully(data);
                datainputstream.close();

                return data;
            }

            bos = new ByteArrayOutputStream();
            // Other files have no length prefix and are copied byte by byte until end of stream. A
            // missing resource throws on the null stream and returns null.
            for(int j;(j = datainputstream.read()) != -1;) {
                bos.write(j);
            }
            datainputstream.close();

            return bos.toByteArray();
        }
        catch(Throwable _ex) {
            return null;
        }
    }

    public static int getResourceParam() {
        return resourceParam;
    }

    public static void loadResourceFile(int i) {
        // The old pack is dropped and a collection is requested before the new one is read, so
        // both copies are not held at once.
        resources = null;
        System.gc();
        resourceMode = i;
        resources = readResource("/res.raw");
    }

    public static void unloadResources() {
        resources = null;
        System.gc();
    }

    // Resource pack: count byte, then 10-byte entries (id, attribute, offset, size), then the data.
    public static DataInputStream openResourceEntry(int id) {
        try {
            if(resources == null) {
                // Mode 0 is replaced by 1 before loading.
                loadResourceFile(resourceMode != 0 ? resourceMode : 1);
            }
            DataInputStream rec;
            int n = (rec = new DataInputStream(new ByteArrayInputStream(resources))).read() & 0xff;
            int offset = 0;
            int size = 0;
            int attr = 0;
            int numRead = 0;
            int curId;
            // Each table entry is 10 bytes: id, attribute, 4-byte offset, 4-byte size. A
            // non-matching entry skips the 9 bytes after its id.
            do {
                numRead++;
                curId = rec.readByte() & 0xff;
                if(id == curId) {
                    attr = rec.readByte() & 0xff;
                    offset = rec.readInt();
                    size = rec.readInt();
                    break;
                }
                long skip1 = 9;
                for(long skipped = 0L; skipped != skip1; skipped += rec.skip(skip1 - skipped)) { }
            } while(numRead < n);
            if(id != curId) {
                return null;
            }
            // After the match, the remaining table entries plus offset are skipped, so offset
            // counts from the end of the table. For n=3 and a match on entry 2, that is 10 +
            // offset bytes.
            long skip1 = (n - numRead) * 10 + offset;
            for(long skipped = 0L; skipped != skip1; skipped += rec.skip(skip1 - skipped)) { }

            resourceLength = size;
            resourceParam = attr;

            return rec;
        }
        catch(Exception _ex) {
            return null;
        }
    }

    public static short[] loadShortArray(int id) {
        byte[] bytes;
        if((bytes = loadResourceBytes(id)) == null) {
            return null;
        }
        // Bytes are read as big-endian pairs, e.g. 01 02 gives 258. An odd trailing byte is
        // dropped, and empty input gives an empty array.
        short[] shorts = new short[bytes.length >> 1];
        for(int i = shorts.length - 1, j = i << 1; i >= 0; i--) {
            shorts[i] = (short)(((bytes[j] & 0xff) << 8) | (bytes[j + 1] & 0xff));
            j -= 2;
        }
        return shorts;
    }

    public static int[] loadIntArray(int id) {
        byte[] bytes;
        if((bytes = loadResourceBytes(id)) == null) {
            return null;
        }
        // Bytes are read as big-endian groups of four; 1 to 3 trailing bytes are dropped.
        int[] ints = new int[bytes.length >> 2];
        for(int i = ints.length - 1, j = i << 2; i >= 0; i--) {
            ints[i] = ((bytes[j] & 0xff) << 24) | ((bytes[j + 1] & 0xff) << 16) | ((bytes[j + 2] & 0xff) << 8) | (bytes[j + 3] & 0xff);
            j -= 4;
        }
        return ints;
    }

    public static byte[] loadResourceBytes(int id) {
        try {
            if(resources != null) {
                int cnt = resources[0] & 0xff;
                int numRead = 0;
                int nextIndex = 1;
                int curId;
                int attr;
                int startIdx;
                int size;
                do {
                    curId = resources[nextIndex] & 0xff;
                    attr = resources[nextIndex + 1] & 0xff;
                    startIdx = ((resources[nextIndex + 2] & 0xff) << 24)
                            | ((resources[nextIndex + 3] & 0xff) << 16)
                            | ((resources[nextIndex + 4] & 0xff) << 8)
                            | (resources[nextIndex + 5] & 0xff);
                    size = ((resources[nextIndex + 6] & 0xff) << 24)
                            | ((resources[nextIndex + 7] & 0xff) << 16)
                            | ((resources[nextIndex + 8] & 0xff) << 8)
                            | (resources[nextIndex + 9] & 0xff);
                    numRead++;
                    nextIndex += 10;
                } while(numRead < cnt && id != curId);
                // The data starts at 1 + cnt*10 + startIdx, the same table-relative offset
                // openResourceEntry uses. With cnt=4, the data area begins at byte 41.
                if(id == curId) {
                    resourceParam = attr;
                    byte[] bytes = new byte[size];
                    System.arraycopy(resources, nextIndex + ((cnt - numRead) * 10 + startIdx), bytes, 0, size);
                    return bytes;
                }
            } else {
                DataInputStream data;
                // openResourceEntry also loads the pack into resources, so later calls take the
                // in-memory path above.
                if((data = openResourceEntry(id)) != null) {
                    byte[] bytes = new byte[resourceLength];
                    data.readFully(bytes);
                    data.close();
                    return bytes;
                }
            }
            // Ids not found in the pack, or a pack that cannot be opened, fall back to the file
            // "/_<hex id>.raw".
            return readResource(resourceName(id, "raw"));
        } catch(IOException _ex) {
            return null;
        }
    }

    public static int nextRandom(int n) {
        seed = seed * 1091289595L + 2542161L & -1;
        // Bits 16 to 31 of the seed, 0 to 65535, are scaled into [0, n). For n=10, the value 32768
        // gives 5.
        return (int) (((seed >> 16) & 0xffffL) * n / 65536L);
    }

    public void startApp() {
        // Later calls, such as resuming after pauseApp, restart and re-show the existing canvas
        // instead of building a new one.
        if(game != null) {
            game.start();
            game.showNotify();
            return;
        }
        try {
            game = createCanvas();
        }
        catch(Exception _ex) {
            // If the canvas cannot be built, game stays null, so the next startApp tries again.
            return;
        }
        display = Display.getDisplay(this);
        display.setCurrent(game);
        game.setState(0);
        game.start();
    }

    public void pauseApp() {
        if(game != null) {
            game.hideNotify();
            game.pause();
        }
        notifyPaused();
    }

    /**
     * Every feature id is reported as available, with no check.
     */
    public boolean hasFeature(int param) {
        return true;
    }

    /**
     * Every payment request reports success, with no check.
     */
    public boolean payForFeature(int param) {
        return true;
    }
}
