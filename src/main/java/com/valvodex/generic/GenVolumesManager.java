/*
 * Keeps one shared store of puzzle-library objects (a Family, its Volumes and their Puzzles) as
 * files under the app's files directory, with each file's path derived from the object's id and
 * kind. Reads go through a cache of soft references and fall back to decoding the file, so every
 * setter that changes persisted state writes the object back at once instead of relying on memory.
 * Family, Volume, Puzzle, BonusPuzzle and MetaDataItem serialize themselves as one map of named
 * values, and Volume rejects a file whose stored MD5 state does not match its flags and puzzle
 * ids. The manager also keeps the current and playing ids in SharedPreferences and watches the
 * playing puzzle's save.xml, so progress, rating prompts and a "systemVolumesUpdated" notification
 * follow each save. Inner objects reach the manager through the static sharedManager field while
 * they are built or loaded.
 */
package com.valvodex.generic;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidObjectException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.acra.ACRA;
import org.acra.util.IOUtils;
import org.w3c.dom.Document;

/** Manages the family, volumes and puzzles persisted in the app's files directory. */
public final class GenVolumesManager
{
    /**
     * Epoch time is used as the "never" date: new volumes and missing dates in loaded data get it,
     * so before() comparisons treat any later real date as newer.
     */
    private static final Date DISTANT_PAST = new Date(0);

    /**
     * Guards the cachedObjects map; the lock is static while the map belongs to the instance, and
     * only getSharedManager ever creates an instance.
     */
    private static final Object cachedObjectsLock = new Object();
    /**
     * Family, Volume and Puzzle code reads this field directly during construction and
     * deserialization, so it has to be non-null before any of them is built.
     */
    private static volatile GenVolumesManager sharedManager;

    /**
     * Fixed id of the single family object; calculateObjectPath maps it to <family
     * name>/library.dat.
     */
    private static final String FAMILY_ID = "com.valvodex.generic.family";
    /**
     * Bit flags tested against Puzzle.getMask(): a puzzle is available on this device when its
     * mask shares a bit with the volume's puzzlesMask, and it counts as tablet-only when its
     * PHONE_MASK bit is clear.
     */
    public static final int PHONE_MASK = 0x01;
    public static final int TABLET_MASK = 0x02;

    /**
     * Volume ids ending with this suffix are stored under the volumes/0 directory, and the
     * family's bonus volume id is the package name plus this suffix.
     */
    private static final String WEEKLY_BONUS_SUFFIX_ID = "WeeklyBonus";
    public static final int VOLUMES_DATASOURCE_LIBRARY = 1;
    public static final int VOLUMES_DATASOURCE_SHOP = 2;
    public static final int VOLUMES_DATASOURCE_ARCHIVE = 3;
    public static final int VOLUMES_DATASOURCE_WISHLIST = 4;

    /**
     * Keys of the filter maps built by getLibraryAllFilters and getShopAllFilters and read by
     * getFilteredVolumes; only the shop variant produces the price category.
     */
    public static final String FILTER_SIZE_CATEGORY = "Size";
    public static final String FILTER_DIFFICULTY_CATEGORY = "Difficulty";
    public static final String FILTER_VARIANT_CATEGORY = "Variant";
    public static final String FILTER_PRICE_CATEGORY = "Price";

    /**
     * Keys of each per-puzzle map in Volume.puzzlesData; every value is a string, so difficulty
     * and the tablet-only flag are parsed back with Integer.parseInt and Boolean.parseBoolean.
     */
    private static final String PUZ_DATA_DIFFICULTY = "Difficulty";
    private static final String PUZ_DATA_SIZE = "Size";
    private static final String PUZ_DATA_VARIANT = "Variant";
    private static final String PUZ_DATA_MODEL = "Model";
    private static final String PUZ_DATA_TABLET_ONLY = "Tablet only";

    /**
     * Millisecond durations used by Family.isNew and Volume.getIsNew: a day is 24*3600*1000 =
     * 86,400,000 and a week is seven of those.
     */
    public static final long MILIS_PER_DAY = 24 * 3600 * 1000L;
    public static final long MILIS_PER_WEEK = MILIS_PER_DAY * 7;

    /**
     * Loaded once when the class initializes and indexed directly by a puzzle's numeric difficulty
     * code in getPuzzlesInfo and Puzzle.getDifficulty.
     */
    private static final TypedArray PuzzleDifficulty = GenericApplication.getAppResources().obtainTypedArray(R.array.difficulties);

    /**
     * Sort keys understood by Family.getSortDescriptorFromKey; the library and shop choices are
     * persisted as these same string values.
     */
    public static final String SORT_PUBLISH_KEY = "order";
    public static final String SORT_NAME_KEY = "name";
    public static final String SORT_CHANGE_KEY = "lastUpdateDate";
    public static final String SORT_PURCHASE_KEY = "purchaseDate";
    public static final String SORT_PRICE_KEY = "priceValue";
    public static final String SORT_SIZE_KEY = "size";
    public static final String SORT_DIFFICULTY_KEY = "difficulty";

    /**
     * Compares strings with every run of digits left-padded to eight digits, so embedded numbers
     * order by value: "Vol 2" becomes "Vol 00000002" and "Vol 10" becomes "Vol 00000010", which
     * puts 2 before 10 where a plain comparison would not.
     */
    private static class PaddedStringComparator implements Comparator<String>, Serializable {
        private static final long serialVersionUID = 2258718396080386488L;

        /**
         * Matches each maximal run of ASCII digits; every run has to fit in an int because pad
         * parses it with Integer.parseInt before formatting.
         */
        Pattern pattern = Pattern.compile("([0-9]+)");
        /**
         * Rebuilds the string with appendReplacement and appendTail so the text between numbers is
         * kept unchanged; quoteReplacement keeps the padded digits literal in the replacement.
         */
        String pad(String s) {
            Matcher matcher = pattern.matcher(s);
            StringBuffer res = new StringBuffer(s.length());

            while (matcher.find()) {
                String numPart = matcher.group(1);
                String replacement = String.format(Locale.ROOT, "%08d", Integer.parseInt(Objects.requireNonNull(numPart)));
                matcher.appendReplacement(res, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(res);

            return res.toString();
        }
        /**
         * Pads both sides on every call, so a sort pads once per comparison rather than once per
         * element; nothing is cached between calls.
         */
        public int compare(String v1, String v2) {
            return pad(v1).compareTo(pad(v2));
        }

        /**
         * Deserialization resolves to the shared PADDED_STRING_COMPARATOR instead of a fresh copy,
         * so every comparator in use is the same object.
         */
        @SuppressWarnings("unused")
        private Object readResolve() {
            return PADDED_STRING_COMPARATOR;
        }
    }

    /**
     * Single instance shared by the name, price-text and default volume-id sorts.
     */
    static private final Comparator<String> PADDED_STRING_COMPARATOR = new PaddedStringComparator();

    /**
     * Ids the user is browsing; their setters persist them under CurrentVolumeId and
     * CurrentPuzzleId.
     */
    private String currentVolumeId, currentPuzzleId;
    /**
     * Ids of the puzzle being played; changing either one restarts the save.xml watch through
     * monitorSave.
     */
    private String playingVolumeId, playingPuzzleId;
    /**
     * Loaded from library.dat in init, or created fresh when that file is missing or cannot be
     * read.
     */
    private Family family;
    /**
     * Maps relative file paths to softly held objects, so the garbage collector may drop entries
     * under memory pressure and getObjectAtPath then reloads from disk; any change kept only in
     * memory would be lost at that point.
     */
    private HashMap<String, SoftReference<Object>> cachedObjects;
    /**
     * Optional plug-in that computes progress and thumbnails from CAF and save XML; init resets it
     * to null, and while it is null saved-but-unsolved puzzles report 0 progress and no
     * thumbnails.
     */
    private IPuzzleProgressCalculator puzzleProgressCalculator;
    /**
     * Bound to the main looper: file-observer callbacks post their volume refresh here, and
     * replaced observers are stopped through it after a delay.
     */
    private Handler saveHandler;
    /**
     * The single active watcher on the playing puzzle's save directory, or null when no puzzle is
     * playing.
     */
    private SaveFileObserver saveObserver;

    // Final lock objects are not restored by deserialization, so they are recreated here
    private static void readResolveLockObject(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the object's own class, so each lock field must be
        // declared in that class, not inherited; setAccessible lets the final field be assigned.
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, new Object());
    }

    /**
     * The class lock makes concurrent first calls build a single manager, and the volatile field
     * publishes it to threads that read sharedManager directly.
     */
    public static GenVolumesManager getSharedManager() {
        // Serialize access
        synchronized (GenVolumesManager.class){
            if (sharedManager == null) {
                // Assignment must come before init: init, the Family constructor and
                // Family.readObject all read sharedManager, which would still be null otherwise.
                sharedManager = new GenVolumesManager();
                sharedManager.init();
            }

            return sharedManager;
        }
    }

    private GenVolumesManager ()
    {
    }

    /**
     * Restores saved ids, opens the cache, loads or creates the family, and only then starts
     * watching the playing puzzle's save file, since monitorSave loads objects through the cache
     * created here.
     */
    private void init()
    {
        Log.i("GenVolumesManager::init BEGIN");

        setPuzzleProgressCalculator(null);

        // Retrieve cached data
        SharedPreferences userDefaults = GenericApplication.getUserDefaults();

        this.currentVolumeId = userDefaults.getString("CurrentVolumeId", null);
        this.currentPuzzleId =  userDefaults.getString("CurrentPuzzleId", null);
        // Playing ids fall back to the current ids just read, so an install that never stored
        // playing ids starts out playing whatever is current.
        this.playingVolumeId = userDefaults.getString("PlayingVolumeId", this.currentVolumeId);
        this.playingPuzzleId = userDefaults.getString("PlayingPuzzleId", this.currentPuzzleId);

        this.cachedObjects = new HashMap<String, SoftReference<Object> >();
        this.saveHandler = new Handler(Looper.getMainLooper());

        // Get cached family info or create a new one
        String path = sharedManager.calculateObjectPath(FAMILY_ID, ObjectType.FAMILY);
        // Reading library.dat runs Family.readObject, which rebuilds the bonus volume and the
        // derived fields; any read failure yields null and the branch below creates a new family.
        Family theFamily = (Family) sharedManager.getObjectAtPath(path);
        this.family = theFamily;

        // A new Family writes itself to library.dat in its constructor, so the file exists after
        // the first launch.
        if (this.family == null) {
            String familyName = GenericApplication.getAppContext().getPackageName();
            this.family = sharedManager.new Family(familyName);
        }
        else {
            // Defaults come from the first volume of getVolumes(), which sorts by publish order
            // descending, so the highest-order volume and its first stored puzzle id become
            // current when none was saved.
            List<Volume> familyVolumes = theFamily.getVolumes();
            if (this.currentVolumeId == null && familyVolumes.size() > 0)
                this.currentVolumeId = familyVolumes.get(0).getVolumeId();
            if (this.currentPuzzleId == null && familyVolumes.size() > 0 && familyVolumes.get(0).puzzleIds.size() != 0)
                this.currentPuzzleId = familyVolumes.get(0).puzzleIds.get(0);
        }

        // With a null playing puzzle id this only schedules the stop of any earlier observer.
        this.monitorSave(this.playingPuzzleId, playingVolumeId);
        Log.i("GenVolumesManager::init END");
    }

    // Private interface
    private void addCachedObject(Object object, String path)
    {
        synchronized (cachedObjectsLock) {
            cachedObjects.put(path, new SoftReference<>(object));
        }
    }

    private void removeCachedObject(String path)
    {
        synchronized (cachedObjectsLock) {
            cachedObjects.remove(path);
        }
    }

    /**
     * Returns null both for an unknown path and for an entry whose referent was collected; callers
     * treat either case as a cache miss.
     */
    private Object getCachedObject(String path)
    {
        synchronized (cachedObjectsLock) {
            return (cachedObjects.get(path) != null)?cachedObjects.get(path).get():null;
        }
    }

    /**
     * Appends the file name to the root directory: the family gets library.dat, volumes get
     * volume.dat, small.png or large.png, and puzzles get puzzle.dat, caf.xml, save.xml, gui.xml
     * or queue.xml, the stem being the lowercased enum name. Example: a puzzle id P12345 of type
     * SAVE maps to <family>/puzzles/P123/P12345/save.xml.
     */
    private String calculateObjectPath(String objectId, ObjectType objectType)
    {
        String path = calculateObjectRootPath(objectId, objectType);
        switch (objectType) {
            case FAMILY:
                path = String.format("%s/library.dat", path);
                break;
            case VOLUME:
            case SMALL:
            case LARGE:
                final String volSuffix = (objectType == ObjectType.VOLUME)? "dat": "png";
                path = String.format("%s/%s.%s", path, objectType.name().toLowerCase(Locale.ROOT), volSuffix);
                break;
            case PUZZLE:
            case CAF:
            case SAVE:
            case GUI:
            case QUEUE:
                final String puzSuffix = (objectType == ObjectType.PUZZLE)? "dat": "xml";
                path = String.format("%s/%s.%s", path, objectType.name().toLowerCase(Locale.ROOT), puzSuffix);
                break;
        }

        return path;
    }

    /**
     * Absolute directory holding all files of one puzzle, formed from the files directory and the
     * puzzle's root path.
     */
    public String getPuzzlePersistPath(String puzzleId) {
        Context context = GenericApplication.getAppContext();
        return String.format("%s/%s", context.getFilesDir().getAbsolutePath(), sharedManager.calculateObjectRootPath(puzzleId, ObjectType.PUZZLE));
    }

    /**
     * Derives an object's directory relative to the files directory. Volumes take the text after
     * the last dot of their id as a hash and group it under that hash without its last two
     * characters: a.b.abc123 goes to <family>/volumes/abc1/abc123. Puzzles group under their id
     * without its last two characters, so puzzle ids need at least two characters for the
     * substring.
     */
    private String calculateObjectRootPath(String objectId, ObjectType objectType) {
        String path = GenAppUtils.getFamilyName();

        switch (objectType) {
            case FAMILY:
                break;
            case VOLUME:
            case SMALL:
            case LARGE: {
                final String hash = objectId.substring(objectId.lastIndexOf(".") + 1);
                // A hash of length two would leave an empty directory name, so short hashes and
                // bonus ids share directory 0; the bonus id a.bc.WeeklyBonus maps to
                // <family>/volumes/0/WeeklyBonus.
                final String volHashDir = (objectId.endsWith(WEEKLY_BONUS_SUFFIX_ID)||(hash.length()<3))?"0":hash.substring(0, hash.length() - 2);
                path = String.format("%s/volumes/%s/%s", path, volHashDir, hash);
                break;
            }
            case PUZZLE:
            case CAF:
            case SAVE:
            case GUI:
            case QUEUE: {
                final String hash = objectId.substring(0, objectId.length() - 2);
                path = String.format("%s/puzzles/%s/%s", path, hash, objectId);
                break;
            }
        }

        return path;
    }

    /**
     * Writes raw bytes without touching the cache, creating parent directories first; errors are
     * logged and reported to ACRA instead of thrown, so the caller cannot tell that a write
     * failed.
     */
    private void addDataAtPath(byte[] data, String path)
    {
        FileOutputStream fos = null;

        try {
            final Context context = GenericApplication.getAppContext();
            final File file = new File(context.getFilesDir().getAbsolutePath(), path);

            // Check or create path
            file.getParentFile().mkdirs();

            // Create or overwrite object's file
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception exception) {
            Log.ex(exception);
            ACRA.getErrorReporter().putCustomData("Custom Action", "Save data file failed");
            ACRA.getErrorReporter().putCustomData("Path", path != null ? path : "null");
            ACRA.getErrorReporter().handleException(exception, false);
        } finally {
            IOUtils.safeClose(fos);
        }
    }

    /**
     * Reads the whole file into an array sized by File.length; any failure returns null, and a
     * warning is logged only when the file exists, so a missing file is a silent null.
     */
    private byte[] getDataAtPath(String path)
    {
        FileInputStream fis = null;
        File file = null;

        try {
            final Context context = GenericApplication.getAppContext();
            file = new File(context.getFilesDir().getAbsolutePath(), path);
            fis = new FileInputStream(file);

            int size = (int) file.length();
            byte[] bytes = new byte[size];
            fis.read(bytes, 0, size);
            return bytes;
        } catch (Exception exception) {
            if (file != null && file.exists())
                Log.w("Volumes Manager: Restore data at %s failed with error: %s", file.getAbsolutePath(), exception.getMessage());
        } finally {
            IOUtils.safeClose(fis);
        }

        return null;
    }

    /**
     * Writes the object and caches it under the same path.
     */
    private void addObjectAtPath(Object object, String path)
    {
        addObjectAtPath(object, path, true);
    }

    /**
     * Picks the encoding by runtime type: Bitmap as PNG at quality 100, DOM Document through an
     * identity Transformer, String as bytes in the platform charset, and anything else through
     * Java serialization, which runs the custom writeObject of the model classes. Writing
     * volume.dat or library.dat also tells BackupManager that data changed. The cache step at the
     * end runs whether or not the write succeeded; addToCache false evicts the path so the next
     * read decodes the file.
     */
    private void addObjectAtPath(Object object, String path, boolean addToCache)
    {
        FileOutputStream fos = null;

        try {
            final Context context = GenericApplication.getAppContext();
            final File file = new File(context.getFilesDir().getAbsolutePath(), path);
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);

            if (object instanceof Bitmap) {
                ((Bitmap) object).compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            else if (object instanceof Document) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.transform(new DOMSource((Document) object), new StreamResult(fos));
            }
            else if (object instanceof String) {
                fos.write(((String) object).getBytes());
            }
            else {
                // A NotSerializableException here is only logged; it is not passed on to the ACRA
                // report below.
                try (ObjectOutputStream oos = new ObjectOutputStream(fos)){
                    oos.writeObject(object);
                } catch(NotSerializableException exception) {
                    Log.ex(exception);
                }
            }


            // Only volume and family files trigger a backup notice here; puzzle saves get theirs
            // from the observer in monitorSave.
            if (path.contains("volume.dat")||path.contains("library.dat")) {
                BackupManager bm = new BackupManager(GenericApplication.getAppContext());
                bm.dataChanged();
            }

        } catch(Exception exception) {
            Log.ex(exception);
            ACRA.getErrorReporter().putCustomData("Custom Action", "Save object file failed");
            ACRA.getErrorReporter().putCustomData("Path", path != null ? path : "null");
            ACRA.getErrorReporter().handleException(exception, false);
        } finally {
            IOUtils.safeClose(fos);
        }

        if (addToCache) { addCachedObject(object, path); }
        else { removeCachedObject(path); }
    }

    /**
     * Serves from the cache first, then decodes the file by suffix: png to a Bitmap, xml to a
     * String, anything else through Java deserialization, which runs the class's readObject.
     * readLine drops line terminators, so an XML string comes back without newlines. Failures give
     * null, with a warning only when the file exists, and only non-null results are cached.
     */
    private Object getObjectAtPath(String path)
    {
        if (path == null) return null;

        Object object = getCachedObject(path);
        if (object != null) return object;

        final Context context = GenericApplication.getAppContext();
        final File file = new File(context.getFilesDir().getAbsolutePath(), path);

        try (FileInputStream fis = new FileInputStream(file)){
            final String suffix = path.substring(path.lastIndexOf(".") + 1);

            if (suffix.equals("png")) {
                object = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
            }
            else if (suffix.equals("xml")) {
                // Create an InputStreamReader from the FileInputStream with UTF-8 charset
                try (Reader reader = new InputStreamReader(fis, StandardCharsets.UTF_8)) {
                    // Read the lines of text from the InputStreamReader using a BufferedReader
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    // Convert the StringBuilder to a String
                    object = stringBuilder.toString();
                }
            }
            else {
                // Read the object from an ObjectInputStream over the FileInputStream
                try (ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
                    // A Volume whose state check fails throws InvalidObjectException here, so the
                    // caller gets null exactly as for a missing file.
                    object = objectInputStream.readObject();
                }
            }

        } catch (Exception exception) {
            if (file.exists()) {
                Log.w("Volumes Manager: Restore object at %s failed with error: %s", file.getAbsolutePath(), exception.getMessage());
            }
        }

        if (object != null) addCachedObject(object, path);
        return object;
    }

    /**
     * Deletes the file, ignoring whether the delete worked, and evicts the cache entry so a stale
     * object cannot be served afterwards.
     */
    private void removeObjectAtPath(String path)
    {
        final Context context = GenericApplication.getAppContext();
        File file = new File(context.getFilesDir().getAbsolutePath(), path);
        file.delete();
        removeCachedObject(path);
    }

    /**
     * Checks the disk only; a cached object whose file is gone still reports false.
     */
    private boolean hasObjectAtPath(String path)
    {
        final Context context = GenericApplication.getAppContext();
        File file = new File(context.getFilesDir().getAbsolutePath(), path);
        return file.exists();
    }

    /**
     * Switches the save.xml watcher to the given puzzle. An observer whose directory equals the
     * new save directory is kept; otherwise a new one is built and the previous one is stopped one
     * second later on the main thread rather than at once. makeDataDir supplies the directory, so
     * it exists before startWatching.
     */
    private void monitorSave(String puzzleId, String volumeId)
    {
        final SaveFileObserver oldObserver = this.saveObserver;
        SaveFileObserver observer = null;
        this.saveObserver = null;

        if (puzzleId == null) {
            if (oldObserver != null)
                saveHandler.postDelayed( ()-> oldObserver.stopWatching() ,1000);
            return;
        }

        String puzzlePath = calculateObjectPath(puzzleId, ObjectType.PUZZLE);
        Puzzle puzzle = (Puzzle) getObjectAtPath(puzzlePath);
        // One-element array so the callback can update the captured flag; a puzzle that does not
        // load counts as already solved, so it never triggers the rating event.
        final boolean[] isAlreadySolved = {puzzle != null ? puzzle.getIsSolved() : true };
        String newPath = GenAppUtils.makeDataDir(calculateObjectRootPath(puzzleId, ObjectType.SAVE)).getAbsolutePath();
        if (oldObserver != null && oldObserver.getPath().equals(newPath)) {
            observer = oldObserver;
        }
        else {
            observer = new SaveFileObserver(newPath) {
                public void onEvent(int iEvent, String sFileName) {
                    // Only a finished write of save.xml counts; the name is compared
                    // case-insensitively and every other file in the directory is ignored.
                    if ((iEvent == FileObserver.CLOSE_WRITE) && (sFileName != null) && (sFileName.equalsIgnoreCase("save.xml"))) {
                        BackupManager bm = new BackupManager(GenericApplication.getAppContext().getApplicationContext());
                        bm.dataChanged();
                        // FileObserver delivers events on its own background thread, so the object
                        // updates are posted to the main looper.
                        saveHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rereads the save, recomputes the volume's progress, and when the
                                // puzzle has just turned solved fires the rating event once before
                                // broadcasting systemVolumesUpdated.
                                String puzzlePath = calculateObjectPath(puzzleId, ObjectType.PUZZLE);
                                Puzzle puzzle = (Puzzle) getObjectAtPath(puzzlePath);
                                if (puzzle != null) puzzle.updateSave();
                                String volumePath = calculateObjectPath(volumeId, ObjectType.VOLUME);
                                Volume volume = (Volume) getObjectAtPath(volumePath);
                                if (volume != null) volume.calculateProgress();
                                if (puzzle != null) {
                                    if ( puzzle.getIsSolved() && !isAlreadySolved[0]) {
                                        Appirater.userDidSignificantEvent(false);
                                        GenericApplication.setCanPromptForRating(true);
                                        isAlreadySolved[0] = true;
                                    }
                                }
                                // The sender passed here is the Runnable itself, not the manager.
                                GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", this, null);
                            }
                        });
                    }
                }
            };
        }
        // startWatching runs even for a reused observer.
        this.saveObserver = observer;
        observer.startWatching();
        if (oldObserver != null && oldObserver != observer)
            saveHandler.postDelayed( ()-> oldObserver.stopWatching() ,1000);
    }

    // Factory interface
    public Volume newVolume(String volumeId)
    {
        // The Volume constructor writes volume.dat at once, overwriting any existing file for that
        // id, even if the volume is never added to the family.
        return new Volume(volumeId);
    }

    public Puzzle newPuzzle(String caf, GenPuzzleInfo puzzleInfo)
    {
        // Writes puzzle.dat and caf.xml without caching either, so later reads load them from
        // disk.
        return new Puzzle(caf, puzzleInfo);
    }

    public Puzzle newBonusPuzzle(String caf, GenPuzzleInfo puzzleInfo, Date publishDate, Date endDate)
    {
        // BonusPuzzle writes its own puzzle.dat, with the publish dates included, and caches it.
        return new BonusPuzzle(caf, puzzleInfo, publishDate, endDate);
    }

    // Public interface
    public IPuzzleProgressCalculator getPuzzleProgressCalculator()
    {
        return puzzleProgressCalculator;
    }

    public void setPuzzleProgressCalculator(IPuzzleProgressCalculator calculator)
    {
        // init sets this to null; until a calculator is set, progress is only 0 or 1 and
        // thumbnails stay null.
        this.puzzleProgressCalculator = calculator;
    }

    public String getCurrentVolumeId()
    {
        return currentVolumeId;
    }

    public void setCurrentVolumeId(String volumeId)
    {
        // The preference is written asynchronously by apply(); putting null removes the stored
        // value.
        this.currentVolumeId = volumeId;

        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putString("CurrentVolumeId", volumeId);
        editor.apply();
    }

    public String getCurrentPuzzleId()
    {
        return currentPuzzleId;
    }

    public void setCurrentPuzzleId(String puzzleId)
    {
        this.currentPuzzleId = puzzleId;

        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putString("CurrentPuzzleId", puzzleId);
        editor.apply();
    }

    public String getPlayingVolumeId()
    {
        return playingVolumeId;
    }

    public void setPlayingVolumeId(String volumeId)
    {
        // Unlike the current-id setters this restarts the save watcher, pairing the stored playing
        // puzzle id with the new volume id.
        this.playingVolumeId = volumeId;

        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putString("PlayingVolumeId", volumeId);
        editor.apply();
        this.monitorSave(this.playingPuzzleId, playingVolumeId);
    }

    public String getPlayingPuzzleId()
    {
        return playingPuzzleId;
    }

    public void setPlayingPuzzleId(String puzzleId)
    {
        // Restarts the save watcher for the new puzzle, so the volume refreshed after each save is
        // the playing volume.
        this.playingPuzzleId = puzzleId;

        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putString("PlayingPuzzleId", puzzleId);
        editor.apply();
        this.monitorSave(this.playingPuzzleId, playingVolumeId);
    }

    public Family getFamily()
    {
        return family;
    }

    public int getCurrentPuzzleIndex()
    {
        // The index counts only puzzles available on this device; -1 when the id is absent or not
        // available here.
        return getCurrentVolume().getPuzzleIndexWithId(currentPuzzleId);
    }

    public int getPlayingPuzzleIndex()
    {
        return getPlayingVolume().getPuzzleIndexWithId(playingPuzzleId);
    }

    public Volume getCurrentVolume()
    {
        if (family == null || currentVolumeId == null) return null;

        // Loads through the shared cache, so repeated calls return the same instance until its
        // soft reference is cleared.
        return (Volume) sharedManager.getObjectAtPath(sharedManager.calculateObjectPath(currentVolumeId, ObjectType.VOLUME));
    }

    public Puzzle getCurrentPuzzle()
    {
        // Returns null unless the current puzzle loads and is also listed, and available, in the
        // current volume, so a stale current id gives null.
        final Volume curVolume = getCurrentVolume();
        if (curVolume == null || currentPuzzleId == null) return null;

        final Puzzle puzzle = (Puzzle) sharedManager.getObjectAtPath(sharedManager.calculateObjectPath(currentPuzzleId, ObjectType.PUZZLE));
                return puzzle == null? null : curVolume.getPuzzleIndexWithId(puzzle.getPuzzleId()) < 0? null : puzzle;
    }

    public Volume getPlayingVolume()
    {
        if (family == null || playingVolumeId == null) return null;

        return (Volume) sharedManager.getObjectAtPath(sharedManager.calculateObjectPath(playingVolumeId, ObjectType.VOLUME));
    }

    public Puzzle getPlayingPuzzle()
    {
        // Same checks as getCurrentPuzzle, applied to the playing ids.
        final Volume playingVolume = getPlayingVolume();
        if (playingVolume == null || playingPuzzleId == null) return null;

        final Puzzle puzzle = (Puzzle) sharedManager.getObjectAtPath(sharedManager.calculateObjectPath(playingPuzzleId, ObjectType.PUZZLE));
        return puzzle == null? null : playingVolume.getPuzzleIndexWithId(puzzle.getPuzzleId()) < 0? null : puzzle;
    }

    public Boolean hasPlayingVolume()
    {
        // Checks only that an id is set, not that the volume loads.
        return (family != null) && (playingVolumeId != null);
    }

    public Boolean hasPlayingPuzzle()
    {
        // May load the volume and the puzzle from disk.
        return (getPlayingPuzzle() != null);
    }

    // Enumerations and types
    private enum ObjectType
    {
        FAMILY,
        VOLUME,
        SMALL,
        LARGE,
        PUZZLE,
        CAF,
        SAVE,
        GUI,
        QUEUE;
    }

    /**
     * Watches one directory for CLOSE_WRITE only and keeps the path so monitorSave can reuse an
     * observer for the same directory.
     */
    private abstract static class SaveFileObserver extends FileObserver
    {
        String path;

        public SaveFileObserver(String path) {
            super(path, FileObserver.CLOSE_WRITE);
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    // Family object
    public class Family implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Relative path of library.dat, computed on creation and load and never written into the
         * map.
         */
        private String familyPath;
        private String name;
        /**
         * Ids of every volume in the family except the bonus volume; guarded by volumeIdsLock.
         */
        private volatile Set<String>  volumeIds;
        /**
         * Set of loaded Volume objects, rebuilt by getVolumesDatabase when its size differs from
         * volumeIds; never serialized.
         */
        private volatile Set<Volume>  volumesDb;
        private final Object volumeIdsLock = new Object();
        /**
         * Counts of further volumes to advertise, split so phones that hide tablet volumes see
         * only the common count.
         */
        private int moreVolumesCommonCount;
        private int moreVolumesTabletOnlyCount;
        private Date initDate;
        /**
         * Marked transient, but the library and shop keys are still saved in the map; the archived
         * and wishlist keys always start as publish order.
         */
        private transient String librarySortKey, shopSortKey, archivedSortKey, wishlistSortKey;
        private Map<String, Set<String>> libraryActiveFilters, shopActiveFilters, libraryAllFilters, shopAllFilters;
        private final Object libraryActiveFiltersLock = new Object();
        private final Object shopActiveFiltersLock = new Object();
        /**
         * Either SORT_PRICE_KEY, meaning sort by the numeric priceValue, or "price", meaning sort
         * by the price text.
         */
        private transient String sortPriceKey;
        /**
         * Set on construction and load; getBonusVolume reads from the cache or disk instead of
         * this field.
         */
        Volume bonusVolume;

        private Family() {}

        @SuppressWarnings("unused")
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) in.readObject();
            name = (String) data.get("name");
            Object volId = data.get("volumes");
            volumeIds = volId instanceof ArrayList? new HashSet<>((ArrayList<String>) volId) : Collections3.emptySetIfNull((HashSet<String>) volId);
            volumesDb = new HashSet<>();
            moreVolumesCommonCount = data.containsKey("moreVolumesCommonCount")? (int)data.get("moreVolumesCommonCount") : (int) data.get("moreVolumesCount");
            moreVolumesTabletOnlyCount = data.containsKey("moreVolumesTabletOnlyCount")? (int)data.get("moreVolumesTabletOnlyCount") : 0 ;
            librarySortKey = data.containsKey("librarySortKey")? (String)data.get("librarySortKey") : SORT_CHANGE_KEY;
            shopSortKey = data.containsKey("shopSortKey")? (String)data.get("shopSortKey") : SORT_PUBLISH_KEY;
            archivedSortKey = SORT_PUBLISH_KEY;
            wishlistSortKey = SORT_PUBLISH_KEY;
            initDate = (Date) data.get("installDate");
            if (initDate == null) initDate = new Date();
            familyPath = GenVolumesManager.sharedManager.calculateObjectPath(FAMILY_ID, ObjectType.FAMILY);
            // The locks must be recreated before anything below synchronizes on them;
            // getVolumesDatabase further down takes volumeIdsLock.
            GenVolumesManager.readResolveLockObject(this,"volumeIdsLock");
            GenVolumesManager.readResolveLockObject(this,"libraryActiveFiltersLock");
            GenVolumesManager.readResolveLockObject(this,"shopActiveFiltersLock");
            final String bonusPath = GenVolumesManager.sharedManager.calculateObjectPath(getBonusVolumeId(), ObjectType.VOLUME);
            Volume bonusVol = (Volume) GenVolumesManager.sharedManager.getObjectAtPath(bonusPath);
            // A loaded bonus volume is forced to purchased, and setIsPurchased rewrites its
            // volume.dat; a new one gets four advertised puzzles.
            if (bonusVol == null) {
                bonusVol = new Volume(getBonusVolumeId());
                bonusVol.setName("Weekly Bonus");
                bonusVol.setInfoPuzzlesCount(4);
            }
            else if (!bonusVol.getIsPurchased()) {
                bonusVol.setIsPurchased(true);
            }
            this.bonusVolume = bonusVol;

            this.libraryActiveFilters = (Map<String, Set<String>>) data.get("libraryActiveFilters");
            if (libraryActiveFilters == null) this.libraryActiveFilters = Collections.emptyMap();
            this.shopActiveFilters = (Map<String, Set<String>>) data.get("shopActiveFilters");
            if (shopActiveFilters == null) this.shopActiveFilters = Collections.emptyMap();
            sortPriceKey = (String) data.get("sortPriceKey");
            // Any volume with a negative priceValue, and Volume.readObject gives -1 to data saved
            // without one, switches price sorting to the price text; otherwise numeric priceValue
            // is used. Example: volumes with 1.99 and -1 give "price". An empty database gives
            // SORT_PRICE_KEY.
            if (!Objects.equals(sortPriceKey, SORT_PRICE_KEY)) {
                List<Volume> volumesFromDataBase = getVolumesDatabase();
                sortPriceKey = !volumesFromDataBase.isEmpty() && volumesFromDataBase.stream().anyMatch(volume -> volume.getPriceValue() < 0) ? "price" : SORT_PRICE_KEY;
            }
        }

        /**
         * Copies the fields into one map under volumeIdsLock so the id set is not being changed
         * while it is captured, then writes only that map; no default field data is written, which
         * is why readObject reads nothing else.
         */
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            final Map<String, Object> data = new HashMap<>();

            synchronized (volumeIdsLock) {
                data.put("name", name);
                data.put("volumes", volumeIds);
                data.put("moreVolumesCommonCount", moreVolumesCommonCount);
                data.put("moreVolumesTabletOnlyCount", moreVolumesTabletOnlyCount);
                data.put("installDate", initDate);
                data.put("librarySortKey", librarySortKey);
                data.put("shopSortKey", shopSortKey);
                data.put("libraryActiveFilters", libraryActiveFilters);
                data.put("shopActiveFilters", shopActiveFilters);
                data.put("sortPriceKey", sortPriceKey);
            }

            out.writeObject(data);
        }

        /**
         * Starts an empty family with default sort keys and empty filters, writes it to
         * library.dat straight away, then loads or creates the bonus volume. familyPath must be
         * set before that write, and assigning bonusVolume after it changes nothing on disk
         * because that field is not in the map.
         */
        public Family(String familyName)
        {
            this.name = familyName;
            this.volumeIds = new HashSet<>();
            this.volumesDb = new HashSet<>();
            this.moreVolumesCommonCount = 0;
            this.moreVolumesTabletOnlyCount = 0;
            this.librarySortKey = SORT_CHANGE_KEY;
            this.shopSortKey = SORT_PUBLISH_KEY;
            this.archivedSortKey = SORT_PUBLISH_KEY;
            this.wishlistSortKey = SORT_PUBLISH_KEY;
            this.libraryActiveFilters = Collections.emptyMap();
            this.shopActiveFilters = Collections.emptyMap();
            this.libraryAllFilters = Collections.emptyMap();
            this.shopAllFilters = Collections.emptyMap();
            this.sortPriceKey = SORT_PRICE_KEY;
            this.familyPath = GenVolumesManager.sharedManager.calculateObjectPath(FAMILY_ID, ObjectType.FAMILY);
            this.initDate = new Date();
            final String bonusPath = GenVolumesManager.sharedManager.calculateObjectPath(getBonusVolumeId(), ObjectType.VOLUME);
            Volume bonusVol = (Volume) GenVolumesManager.sharedManager.getObjectAtPath(bonusPath);
            if (bonusVol == null) {
                bonusVol = new Volume(getBonusVolumeId());
                bonusVol.setName("Weekly Bonus");
                bonusVol.setInfoPuzzlesCount(4);
            }
            else if (!bonusVol.getIsPurchased()) {
                bonusVol.setIsPurchased(true);
            }
            GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            this.bonusVolume = bonusVol;
        }

        public int getMoreVolumesCount()
        {
            // Example: 5 common and 2 tablet-only volumes give 5 on a phone that hides tablet
            // volumes and 7 everywhere else.
            final int nCount = this.moreVolumesCommonCount + this.moreVolumesTabletOnlyCount;
            return ((GenAppUtils.isDevicePhone()) && (!GenSettingsActivity.getShowTabletVolumes())) ? this.moreVolumesCommonCount: nCount;
        }

        /**
         * Rewrites library.dat only when a count changes; separately, unless price sorting is
         * already numeric, it recomputes sortPriceKey from the loaded volumes and writes again.
         */
        public void setMoreVolumesCount(int moreVolumesCommonCount, int moreVolumesTabletOnlyCount)
        {
            if ((this.moreVolumesCommonCount != moreVolumesCommonCount) || (this.moreVolumesTabletOnlyCount != moreVolumesTabletOnlyCount)) {
                this.moreVolumesCommonCount = moreVolumesCommonCount;
                this.moreVolumesTabletOnlyCount = moreVolumesTabletOnlyCount;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }

            if (!Objects.equals(this.sortPriceKey, SORT_PRICE_KEY)) {
                List<Volume> volumesFromDataBase = getVolumesDatabase();
                this.sortPriceKey = volumesFromDataBase.stream().anyMatch(volume -> volume.getPriceValue() < 0) ? "price" : SORT_PRICE_KEY;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }
        }

        public String getLibrarySortKey()
        {
            return this.librarySortKey;
        }

        public void setLibrarySortKey(String sortKey)
        {
            // Writes only on an actual change; Objects.equals also handles a null key.
            if (!Objects.equals(this.librarySortKey, sortKey)) {
                this.librarySortKey = sortKey;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }
        }

        public String getShopSortKey()
        {
            return this.shopSortKey;
        }

        public void setShopSortKey(String sortKey)
        {
            if (!Objects.equals(this.shopSortKey, sortKey)) {
                this.shopSortKey = sortKey;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }
        }

        public String getArchivedSortKey()
        {
            return this.archivedSortKey;
        }

        public String getWishlistSortKey()
        {
            return this.wishlistSortKey;
        }

        /**
         * Collects every size, difficulty and variant in the metadata of library volumes, ignoring
         * the active filters, to offer as filter choices; the sets drop duplicates, and volumes
         * without metadata add nothing.
         */
        public Map<String, Set<String>> getLibraryAllFilters() {
            List<Volume> volumes = getLibraryVolumesWithFilters( null);
            Set<String> sizes = new HashSet<>();
            Set<String> difficulties = new HashSet<>();
            Set<String> variants = new HashSet<>();

            volumes.stream().flatMap(volume -> volume.getPuzzlesMetaData().stream()).forEach(item -> {
                sizes.add(item.getSize());
                difficulties.add(item.getDifficulty());
                variants.add(item.getVariant());
            });

            Map<String, Set<String>> allFilters = new HashMap<>();
            allFilters.put(FILTER_SIZE_CATEGORY, sizes);
            allFilters.put(FILTER_DIFFICULTY_CATEGORY, difficulties);
            allFilters.put(FILTER_VARIANT_CATEGORY, variants);

            return allFilters;
        }

        /**
         * Same collection for shop volumes, plus the set of their price strings.
         */
        public Map<String, Set<String>> getShopAllFilters() {
            List<Volume> volumes = getShopVolumesWithFilters( null);
            Set<String> sizes = new HashSet<>();
            Set<String> difficulties = new HashSet<>();
            Set<String> variants = new HashSet<>();

            volumes.stream().flatMap(volume -> volume.getPuzzlesMetaData().stream()).forEach(item -> {
                sizes.add(item.getSize());
                difficulties.add(item.getDifficulty());
                variants.add(item.getVariant());
            });

            Set<String> prices = volumes.stream().map(Volume::getPrice).collect(Collectors.toSet());

            Map<String, Set<String>> allFilters = new HashMap<>();
            allFilters.put(FILTER_SIZE_CATEGORY, sizes);
            allFilters.put(FILTER_DIFFICULTY_CATEGORY, difficulties);
            allFilters.put(FILTER_VARIANT_CATEGORY, variants);
            allFilters.put(FILTER_PRICE_CATEGORY, prices);

            return allFilters;
        }

        public Map<String, Set<String>> getLibraryActiveFilters()
        {
            // Returns the stored map itself, not a copy; the lock only orders this read against
            // setLibraryActiveFilters.
            synchronized (libraryActiveFiltersLock) {
                return this.libraryActiveFilters;
            }
        }

        /**
         * Copies each set so later edits by the caller cannot reach the stored filters, then swaps
         * the map and rewrites library.dat under the filter lock; a null map throws before
         * anything changes.
         */
        public void setLibraryActiveFilters(Map<String, Set<String>> filters)
        {
            HashMap<String, Set<String>> localFilters = new HashMap<>();
            for (Map.Entry<String, Set<String>> filterMap : filters.entrySet()) {
                localFilters.put(filterMap.getKey(), new HashSet<>(filterMap.getValue()));
            }
            synchronized (libraryActiveFiltersLock) {
                this.libraryActiveFilters = localFilters;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }
        }

        public Map<String, Set<String>> getShopActiveFilters()
        {
            synchronized (shopActiveFiltersLock) {
                return this.shopActiveFilters;
            }
        }

        /**
         * Same copy-then-swap as setLibraryActiveFilters, using the shop lock.
         */
        public void setShopActiveFilters(Map<String, Set<String>> filters)
        {
            HashMap<String, Set<String>> localFilters = new HashMap<>();
            for (Map.Entry<String, Set<String>> filterMap : filters.entrySet()) {
                localFilters.put(filterMap.getKey(), new HashSet<>(filterMap.getValue()));
            }
            synchronized (shopActiveFiltersLock) {
                this.shopActiveFilters = localFilters;
                GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
            }
        }

        public String getName()
        {
            return name;
        }

        /**
         * Under volumeIdsLock, rebuilds the loaded-volume set from the ids whenever the two sizes
         * differ; volumes that fail to load are dropped, so the sizes stay unequal and the rebuild
         * repeats on later calls. Returns a new list in no particular order.
         */
        public List<Volume> getVolumesDatabase()
        {
            synchronized (volumeIdsLock) {
                // Update local set if needed
                if (this.volumesDb.size() != this.volumeIds.size()) {
                    this.volumesDb = this.volumeIds.stream().map(this::getVolumeWithId).filter(Objects::nonNull).collect(Collectors.toSet());
                }
            }

            return new ArrayList<>(this.volumesDb);
        }

        public List<Volume> getVolumes()
        {
            // Every family volume visible on this device, highest publish order first, with no
            // category filters.
            return getFilteredVolumes(volume -> true, null, getSortDescriptorFromKey(SORT_PUBLISH_KEY));
        }

        /**
         * Casting helpers that let a method reference such as Volume::getIsPurchased start or
         * negate a predicate chain.
         */
        private static <T> Predicate<T> notPredicate(Predicate<? super T> target) {
            Objects.requireNonNull(target);
            return (Predicate<T>) target.negate();
        }

        private static <T> Predicate<T> predicate(Predicate<? super T> target) {
            Objects.requireNonNull(target);
            return (Predicate<T>)target;
        }

        public List<Volume> getLibraryVolumes()
        {
            // Purchased and not archived, filtered by the saved library filters and sorted by the
            // library key, with publish order as the tie-break.
            Predicate<Volume> filterPredicate = predicate(Volume::getIsPurchased).and(notPredicate(Volume::getIsArchived));

            final Comparator<Volume>sortDescriptor = getSortDescriptorFromKey(this.librarySortKey);
            return getFilteredVolumes(filterPredicate, getLibraryActiveFilters(), sortDescriptor);
        }

        public List<Volume> getLibraryVolumesWithFilters(Map<String, Set<String>> filters)
        {
            // Unsorted; getLibraryAllFilters passes null filters here to see every library volume.
            Predicate<Volume> filterPredicate = predicate(Volume::getIsPurchased).and(notPredicate(Volume::getIsArchived));

            return getFilteredVolumes(filterPredicate, filters, null);
        }

        public List<Volume> getShopVolumes()
        {
            // Every unpurchased volume, wished ones included, filtered by the saved shop filters.
            Predicate<Volume> filterPredicate = notPredicate(Volume::getIsPurchased);

            final Comparator<Volume> sortDescriptor = getSortDescriptorFromKey(this.shopSortKey);
            return getFilteredVolumes(filterPredicate, getShopActiveFilters(), sortDescriptor);
        }

        public List<Volume> getShopVolumesWithFilters(Map<String, Set<String>> filters)
        {
            Predicate<Volume> filterPredicate = notPredicate(Volume::getIsPurchased);

            return getFilteredVolumes(filterPredicate, filters, null);
        }

        public List<Volume> getArchivedVolumes()
        {
            // Purchased and archived volumes, always in publish order because archivedSortKey
            // never changes.
            Predicate<Volume> filterPredicate = predicate(Volume::getIsPurchased).and(Volume::getIsArchived);

            final Comparator<Volume>sortDescriptor = getSortDescriptorFromKey(this.archivedSortKey);
            return getFilteredVolumes(filterPredicate, null, sortDescriptor);
        }

        public List<Volume> getWishlistVolumes()
        {
            // Unpurchased volumes on the wishlist; a purchase removes a volume from this list.
            Predicate<Volume> filterPredicate = notPredicate(Volume::getIsPurchased).and(Volume::getIsWish);

            final Comparator<Volume>sortDescriptor = getSortDescriptorFromKey(this.wishlistSortKey);
            return getFilteredVolumes(filterPredicate, null, sortDescriptor);
        }

        /**
         * Maps a sort key to a comparator: publish order, last change and purchase date sort
         * descending; name, price, size and difficulty ascending; unknown keys fall back to volume
         * id descending. A null key throws, as a switch on a null String does.
         */
        private Comparator<Volume> getSortDescriptorFromKey(String sortKey) {
            switch (sortKey) {
                case SORT_PUBLISH_KEY:
                    return Comparator.comparingInt(Volume::getOrder).reversed();
                case SORT_NAME_KEY:
                    return Comparator.comparing(Volume::getName, GenVolumesManager.PADDED_STRING_COMPARATOR);
                case SORT_CHANGE_KEY:
                    return Comparator.comparing(Volume::getLastUpdateDate).reversed();
                case SORT_PURCHASE_KEY:
                    return Comparator.comparing(Volume::getPurchaseDate).reversed();
                case SORT_PRICE_KEY:
                     // Numeric priceValue when sortPriceKey says so, otherwise the price text
                     // compared with its numbers padded.
                     return Objects.equals(this.sortPriceKey, SORT_PRICE_KEY) ? Comparator.comparingDouble(Volume::getPriceValue) : Comparator.comparing(Volume::getPrice, GenVolumesManager.PADDED_STRING_COMPARATOR);
                case SORT_SIZE_KEY:
                    // Volumes without counted puzzle data have size and difficulty
                    // Float.MAX_VALUE, so they sort after every other volume.
                    return Comparator.comparingDouble(Volume::getSize);
                case SORT_DIFFICULTY_KEY:
                    return Comparator.comparingDouble(Volume::getDifficulty);
                default:
                    return Comparator.comparing(Volume::getVolumeId, GenVolumesManager.PADDED_STRING_COMPARATOR).reversed();
            }
        }

        /**
         * Snapshots the database and applies the predicate under volumeIdsLock, adding a
         * tablet-only exclusion on phones that hide tablet volumes; the category filters and the
         * sort then run on that list.
         */
        private List<Volume> getFilteredVolumes(Predicate<Volume> pred, Map<String, Set<String>> filters, Comparator<Volume> sortDescriptor) {
            final List<Volume> allFilteredVolumes;
            synchronized(volumeIdsLock) {
                final List<Volume> volumes = getVolumesDatabase();
                if ((GenAppUtils.isDevicePhone()) && (!GenSettingsActivity.getShowTabletVolumes())) {
                    pred = pred.and(notPredicate(Volume::getTabletOnly));
                }
                allFilteredVolumes = volumes.stream().filter(pred).collect(Collectors.toList());
            }

            return getFilteredVolumes(allFilteredVolumes, filters, sortDescriptor);
        }

        /**
         * Applies optional category filters and a sort to a given list; an empty or absent
         * category places no restriction. A price set requires the volume's price text to be in
         * it. Size, difficulty and variant apply together to one metadata item: a volume passes if
         * at least one item matches every non-empty category. Example: with Size {9x9} and
         * Difficulty {Hard}, items (9x9, Easy) and (12x12, Hard) fail because no single item has
         * both.
         */
        public List<Volume> getFilteredVolumes(List<Volume> filteredVolumes, Map<String, Set<String>> filters, Comparator<Volume> sortDescriptor) {
            synchronized(volumeIdsLock) {
                Stream<Volume> stream = filteredVolumes.stream().filter(Objects::nonNull);
                // Apply filters
                if (filters != null && filters.size() > 0) {
                    Set<String> price = Collections3.emptySetIfNull(filters.get(FILTER_PRICE_CATEGORY));
                    Set<String> size = Collections3.emptySetIfNull(filters.get(FILTER_SIZE_CATEGORY));
                    Set<String> difficulty = Collections3.emptySetIfNull(filters.get(FILTER_DIFFICULTY_CATEGORY));
                    Set<String> variant = Collections3.emptySetIfNull(filters.get(FILTER_VARIANT_CATEGORY));

                    Predicate<Volume> filter = volume -> price.contains(volume.getPrice());
                    Predicate<Volume> combinedFilter = volume -> true;

                    if (price.size() > 0) {
                        combinedFilter = combinedFilter.and(filter);
                    }

                    filter = volume -> {
                        for (MetaDataItem mdi : volume.puzzlesMetaData) {
                            if ((size.size() > 0 && !size.contains(mdi.getSize()))
                                    || (difficulty.size() > 0 && !difficulty.contains((mdi.getDifficulty())))
                                    || (variant.size() > 0 && !variant.contains((mdi.getVariant())))) {
                                continue;
                            }

                            return true;
                        }

                        return false;
                    };

                    combinedFilter = ((size.size() > 0 || difficulty.size() > 0 || variant.size() > 0) ? combinedFilter.and(filter) : combinedFilter);
                    stream = stream.filter(combinedFilter);
                }

                // Any chosen order gets publish order, descending, as a tie-break unless the
                // equality check finds the order already is publish order.
                if (sortDescriptor != null) {
                    Comparator<Volume> defaultDescriptor = getSortDescriptorFromKey(SORT_PUBLISH_KEY);
                    stream = sortDescriptor.equals(defaultDescriptor) ? stream.sorted(sortDescriptor) : stream.sorted(sortDescriptor.thenComparing(defaultDescriptor));
                }
                return stream.collect(Collectors.toList());
            }
        }

        public int getVolumesCount()
        {
            synchronized(volumeIdsLock) {
                return volumeIds.size();
            }
        }

        public Boolean isNew()
        {
            // True within 24 hours of the family's creation time, or of the stored install date
            // after a load.
            final Date startDate = new Date(new Date().getTime() - MILIS_PER_DAY);
            return (initDate.compareTo(startDate) > 0);
        }

        public String getBonusVolumeId()
        {
            // Example: package a.b-c gives a.bc.WeeklyBonus, whose files go under
            // <family>/volumes/0/WeeklyBonus.
            final Context context = GenericApplication.getAppContext();
            String packageName = context.getPackageName().replace("-", "");
            return String.format("%s.%s", packageName, WEEKLY_BONUS_SUFFIX_ID);
        }

        public Volume getBonusVolume()
        {
            final String volumePath = GenVolumesManager.sharedManager.calculateObjectPath(getBonusVolumeId(), ObjectType.VOLUME);
            return (Volume) GenVolumesManager.sharedManager.getObjectAtPath(volumePath);
        }

        public Volume addVolume(Volume volume)
        {
            // The bonus volume is returned unchanged and never enters volumeIds, so it stays out
            // of the library, shop, archive and wishlist lists.
            if (volume.getVolumeId().equals(getBonusVolumeId())) { return volume;}

            // A new id goes into both sets and library.dat is rewritten; a known id changes
            // nothing. The first volume added while no current volume is set becomes current.
            synchronized(volumeIdsLock) {
                if (!volumeIds.contains(volume.getVolumeId())) {
                    volumeIds.add(volume.getVolumeId());
                    volumesDb.add(volume);
                    GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
                }
            }

            if (GenVolumesManager.sharedManager.getCurrentVolumeId() == null) {
                GenVolumesManager.sharedManager.setCurrentVolumeId(volume.getVolumeId());
            }
            return volume;
        }

        public Volume removeVolume(String volumeId)
        {
            // Deletes volume.dat and its cache entry first, even for an id not in the family, then
            // drops the id and rewrites library.dat; returns the volume as loaded before deletion,
            // or null.
            final String volumePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.VOLUME);
            Volume volume = (Volume) GenVolumesManager.sharedManager.getObjectAtPath(volumePath);
            GenVolumesManager.sharedManager.removeObjectAtPath(volumePath);
            synchronized(volumeIdsLock) {
                if (volumeIds.contains(volumeId)) {
                    volumeIds.remove(volumeId);
                    volumesDb.remove(volume);
                    GenVolumesManager.sharedManager.addObjectAtPath(this, familyPath);
                }
            }

            return volume;
        }

        public Volume getVolumeWithId(String volumeId)
        {
            // Resolves the bonus id through getBonusVolume, returns null for ids not in the family
            // without touching disk, and adds any loaded volume to volumesDb.
            if (volumeId == null) return null;
            if (volumeId.equals(getBonusVolumeId())) return getBonusVolume();
            synchronized(volumeIdsLock) {
                if (!volumeIds.contains(volumeId)) return null;
            }
            final String volumePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.VOLUME);
            Volume volume = (Volume) GenVolumesManager.sharedManager.getObjectAtPath(volumePath);
            if (volume != null) {
                synchronized(volumeIdsLock) {
                    volumesDb.add(volume);
                }
            }
            return volume;
        }

        public void updateVolume(Volume volume)
        {
            // Only registers the id; changed volume fields are already on disk through the Volume
            // setters.
            addVolume(volume);
        }

        public Boolean isVolumeMissing(String volumeId)
        {
            // Missing means not loadable, not in the family, or free or purchased with no puzzle
            // ids.
            Volume volume = getVolumeWithId(volumeId);
            return (volume == null)||(volume.getIsMissing());
        }

        // Package interface
        Date getInitDate()
        {
            return initDate;
        }

        /**
         * Counts absent small.png and large.png files across the family's volumes and stops once
         * the count exceeds one, so the result is 0, 1, 2 or 3. Example: a first volume missing
         * only small.png gives 1; a next one missing both gives 3 and the loop ends.
         */
        public Integer setSkipBackupForAllImages() {
            final String familyFolderPath = GenericApplication.getAppContext().getFilesDir().getAbsolutePath() + "/";
            synchronized(volumeIdsLock) {
                int missingImagesCount  = 0;

                for (String volumeId : volumeIds) {
                    final String fullPathToVolume = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.VOLUME);
                    final String shortPathToVolume = fullPathToVolume.substring(0, fullPathToVolume.indexOf("volume.dat"));

                    // check for small thumbnail file exist or not
                    String imageFilename = familyFolderPath + shortPathToVolume + "small.png";
                    if (!new File(imageFilename).exists()) {
                        ++missingImagesCount;
                    }

                    // check for large thumbnail file exist or not
                    imageFilename = familyFolderPath + shortPathToVolume + "large.png";
                    if (!new File(imageFilename).exists()) {
                        ++missingImagesCount;
                    }

                    // if found more than one missed small or large thumbnails... just drop iteration here
                    if (missingImagesCount > 1)
                    {
                        break;
                    }
                }

                return missingImagesCount;
            }
        }
    }

    // Volume object
    public class Volume implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Relative paths of volume.dat and the two thumbnails, recomputed from volumeId on
         * creation and load and never stored.
         */
        private String volumePath;
        private String smallPath, largePath;
        private String name;
        private String info;
        /**
         * Display price text; setPrice marks the volume free when it is empty.
         */
        private String price;
        /**
         * Numeric price used for sorting; -1 after loading data that lacks it.
         */
        private float priceValue;
        private String volumeId;
        /**
         * Ordered puzzle ids, guarded by puzzleIdsLock; readObject replaces the list and the
         * puzzle setters clear and refill it in place.
         */
        private volatile List<String> puzzleIds;
        private final Object puzzleIdsLock = new Object();
        /**
         * Fraction of puzzles solved, from 0 to 1, with completed holding the solved count;
         * calculateProgress updates both.
         */
        private float progress;
        private int completed;
        /**
         * Number of listed puzzles whose mask matches this device; getPuzzles keeps it in step and
         * persists it.
         */
        private int availablePuzzlesCount;
        /**
         * Advertised puzzle count used while no puzzles are downloaded; 0 or less lets
         * getInfoPuzzlesCount derive it from puzzlesData.
         */
        private int infoPuzzlesCount;
        /**
         * Preformatted description used only while puzzlesData is empty.
         */
        private String puzzlesInfo;
        /**
         * One string map per puzzle keyed by the PUZ_DATA names; source for buildMetaInfo,
         * getPuzzlesInfo and getInfoPuzzlesCount.
         */
        private List<Map<String, String>> puzzlesData;
        /**
         * Runs of consecutive puzzles sharing difficulty, size and variant, built from puzzlesData
         * and never stored.
         */
        private List<MetaDataItem> puzzlesMetaData;
        /**
         * Average puzzle size and difficulty from buildMetaInfo, Float.MAX_VALUE when no puzzle
         * counted; never stored.
         */
        float size, difficulty;
        private Date date, lastUpdateDate, nextUpdateDate, catalogDate, previewDate, archiveDate, purchaseDate;
        /**
         * Device bit, TABLET_MASK or PHONE_MASK, chosen on creation and load, never stored.
         */
        private int puzzlesMask;
        /**
         * Publish order, stored under the key "index".
         */
        private int order;
        private String volumeUrl, infoUrl, smallUrl, largeUrl;
        /**
         * Decoded thumbnails held strongly once read, in addition to the soft cache.
         */
        private Bitmap smallThumbnail;
        private Bitmap largeThumbnail;
        private boolean tabletOnly, isPending, isPurchased, isFree, isStarted;
        private boolean isArchived, isWish;

        private Volume() {}

        /**
         * Builds a volume with empty text, every date at DISTANT_PAST except previewDate at now,
         * isFree true and unknown size and difficulty, then writes volume.dat at once; the paths
         * must be computed before that write.
         */
        private Volume(String volumeId) {
            this.volumeId = volumeId;
            this.name = "";
            this.info = "";
            this.price = "";
            this.priceValue = 0.0F;
            this.puzzleIds = new ArrayList<>();
            this.progress = (float) 0.0;
            this.completed = 0;
            this.availablePuzzlesCount = 0;
            this.infoPuzzlesCount = 0;
            this.puzzlesInfo = "";
            this.date = GenVolumesManager.DISTANT_PAST;
            this.lastUpdateDate = GenVolumesManager.DISTANT_PAST;
            this.nextUpdateDate = GenVolumesManager.DISTANT_PAST;
            this.catalogDate = GenVolumesManager.DISTANT_PAST;
            this.previewDate = new Date();
            this.archiveDate = GenVolumesManager.DISTANT_PAST;
            this.purchaseDate = GenVolumesManager.DISTANT_PAST;
            this.puzzlesMask =  GenAppUtils.isDeviceTablet() ? TABLET_MASK: PHONE_MASK ;
            this.order = 0;
            this.volumePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.VOLUME);
            this.smallPath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.SMALL);
            this.largePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.LARGE);
            this.volumeUrl = null;
            this.infoUrl = null;
            this.largeUrl = null;
            this.smallUrl = null;
            this.tabletOnly = false;
            this.isPending = false;
            this.isPurchased = false;
            this.isFree = true;
            this.isStarted = false;
            this.isArchived = false;
            this.isWish = false;
            this.puzzlesData = Collections.emptyList();
            this.puzzlesMetaData = Collections.emptyList();
            this.size = Float.MAX_VALUE;
            this.difficulty = Float.MAX_VALUE;
            GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
        }

        @SuppressWarnings("unused")
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) in.readObject();
            this.name = (String) data.get("name");
            this.info = (String)  data.get("info");
            this.volumeId = (String)  data.get("volumeId");
            this.puzzleIds = (List<String>) data.get("puzzles");
            if (this.puzzleIds  == null) this.puzzleIds = new ArrayList<>();
            this.price = (String)  data.get("price");
            // An absent priceValue becomes -1, which makes Family sort prices by their text.
            this.priceValue = data.get("priceValue") != null?(float) data.get("priceValue"): -1;
            this.puzzlesMask =  GenAppUtils.isDeviceTablet() ? TABLET_MASK: PHONE_MASK ;
            this.puzzlesInfo = Strings.nullToEmpty((String) data.get("puzzlesInfo"));
            this.date = (Date) data.get("date");
            if (this.date == null) this.date = GenVolumesManager.DISTANT_PAST;
            this.previewDate = (Date) data.get("previewDate");
            if (this.previewDate == null) this.previewDate = GenVolumesManager.DISTANT_PAST;
            this.lastUpdateDate = (Date) data.get("lastUpdateDate");
            if (this.lastUpdateDate == null) this.lastUpdateDate = GenVolumesManager.DISTANT_PAST;
            this.nextUpdateDate = (Date) data.get("nextUpdateDate");
            if (this.nextUpdateDate == null) this.nextUpdateDate = GenVolumesManager.DISTANT_PAST;
            this.catalogDate = (Date) data.get("catalogDate");
            if (this.catalogDate == null) this.catalogDate = GenVolumesManager.DISTANT_PAST;
            this.archiveDate = (Date) data.get("archiveDate");
            if (this.archiveDate == null) this.archiveDate = GenVolumesManager.DISTANT_PAST;
            this.purchaseDate = (Date) data.get("purchaseDate");
            if (this.purchaseDate == null) this.purchaseDate = GenVolumesManager.DISTANT_PAST;
            this.volumePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.VOLUME);
            this.smallPath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.SMALL);
            this.largePath = GenVolumesManager.sharedManager.calculateObjectPath(volumeId, ObjectType.LARGE);
            this.volumeUrl = (String)  data.get("volumeUrl");
            this.infoUrl = (String)  data.get("infoUrl");
            this.smallUrl = (String)  data.get("smallUrl");
            this.largeUrl = (String)  data.get("largeUrl");
            // Recreated before getPuzzles further down synchronizes on it.
            GenVolumesManager.readResolveLockObject(this,"puzzleIdsLock");
            this.order = (data.containsKey("index"))? (int) data.get("index"): 0;
            // Verify flags and update changed
            final String lastState = (String) data.get("state");
            try {
                this.progress = (float) data.get("progress");
                this.completed = (int) data.get("completed");
                this.availablePuzzlesCount = (int) data.get("availablePuzzlesCount");
                this.infoPuzzlesCount = (int) data.get("infoPuzzlesCount");
                this.tabletOnly = (boolean) data.get("flag1");
                this.isPurchased = (boolean) data.get("flag2");
                this.isFree = (boolean) data.get("flag3");
                this.isStarted = (boolean) data.get("flag4");
                boolean hasPendingFlag = data.containsKey("flag5");
                this.isPending = hasPendingFlag?(boolean) data.get("flag5"): false ;

                // Booleans append as "true" or "false"; for id a.b.abc123 with only isPurchased
                // set the text after the device id starts a.b.abc123falsetruefalsefalse, followed
                // by the puzzle ids.
                StringBuilder stateData = new StringBuilder();
                stateData.append(GenAppSecurity.getDeviceId()).append(volumeId);
                stateData.append(this.tabletOnly).append(this.isPurchased).append(this.isFree).append(this.isStarted);
                if (hasPendingFlag) stateData.append(this.isPending);
                for (String puzzleId: this.puzzleIds) {
                    stateData.append(puzzleId);
                }
                // A null stored state also ends in the catch below, through the
                // NullPointerException, with the same result.
                if (!lastState.equals(GenAppSecurity.MD5(stateData.toString()))) {
                    throw new InvalidObjectException("bad state");
                }
            } catch(Exception ex) {
                Log.e("Volume %s loaded from disk has invalid state. Volume not created.", volumeId);
                throw new InvalidObjectException(String.format("Volume %s data integrity failed to verify", volumeId));
            }

            this.isArchived = (data.get("isHidden") != null) ? (boolean) data.get("isHidden") : false;

            this.isWish = (data.get("isWish") != null) ? (boolean) data.get("isWish") : false;

            this.puzzlesData = Collections3.emptyListIfNull((List<Map<String, String>>)data.get("puzzlesData"));

            // Without stored puzzle data the per-puzzle maps are rebuilt from the puzzle files;
            // getPuzzles returns only puzzles that load and suit this device, so the rebuilt list
            // can be shorter than puzzleIds.
            if (this.puzzlesData.isEmpty() && !this.puzzleIds.isEmpty()) {
                // for WHOLE volumes without PuzzlesData
                List<Map<String, String>> newVolumePuzzlesData = new ArrayList<>();
                List<Puzzle> volumePuzzles = this.getPuzzles();
                for (Puzzle puzzle: volumePuzzles) {
                    Map<String, String> puzzleData = new HashMap<>();
                    puzzleData.put(PUZ_DATA_DIFFICULTY, String.valueOf(puzzle.getDifficultyCode()));
                    puzzleData.put(PUZ_DATA_SIZE, puzzle.getSize());
                    puzzleData.put(PUZ_DATA_VARIANT, puzzle.getVariant());
                    puzzleData.put(PUZ_DATA_MODEL, puzzle.getModel());
                    puzzleData.put(PUZ_DATA_TABLET_ONLY, String.valueOf((puzzle.getMask() & PHONE_MASK) == 0)); // puzzle is designed for Tablet only if (puzzle.getMask() & PHONE_MASK) == 0
                    newVolumePuzzlesData.add(puzzleData);
                }
                this.puzzlesData = newVolumePuzzlesData;
            }
            buildMetaInfo();

            // Verify that all puzzles of the volume exist on disk
            for (int i = 0; i < this.puzzleIds.size(); ++i) {
                final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleIds.get(i), ObjectType.PUZZLE);
                if (!GenVolumesManager.sharedManager.hasObjectAtPath(puzzlePath)) {
                    this.puzzleIds = new ArrayList<>();
                    break;
                }
            }
        }

        /**
         * Writes every persistent field into one map under puzzleIdsLock and adds the state hash
         * in the form readObject checks, flag5 always included. If hashing fails the error is
         * reported and the map goes out without a state, which readObject then rejects.
         */
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            final Map<String, Object> data = new HashMap<>();
            synchronized(puzzleIdsLock) {
                data.put("name", name);
                data.put("info", info);
                data.put("price", price);
                data.put("priceValue", priceValue);
                data.put("volumeId", volumeId);
                data.put("puzzles", puzzleIds);
                data.put("progress", progress);
                data.put("completed", completed);
                data.put("availablePuzzlesCount", availablePuzzlesCount);
                data.put("infoPuzzlesCount", infoPuzzlesCount);
                // Empty text and empty puzzle data are left out; readObject maps their absence
                // back to empty values.
                if (this.puzzlesInfo.length() > 0) { data.put("puzzlesInfo", this.puzzlesInfo);}
                data.put("date", date);
                data.put("previewDate", previewDate);
                data.put("lastUpdateDate", lastUpdateDate);
                data.put("nextUpdateDate", nextUpdateDate);
                data.put("index", order);
                data.put("catalogDate", catalogDate);
                data.put("archiveDate", archiveDate);
                data.put("purchaseDate", purchaseDate);
                data.put("volumeUrl", volumeUrl);
                data.put("infoUrl", infoUrl);
                data.put("smallUrl", smallUrl);
                data.put("largeUrl", largeUrl);
                if (this.puzzlesData.size() > 0) {data.put("puzzlesData", this.puzzlesData);}
                data.put("isHidden", this.isArchived);
                data.put("isWish", isWish);
                data.put("flag1", tabletOnly);
                data.put("flag2", isPurchased);
                data.put("flag3", isFree);
                data.put("flag4", isStarted);
                data.put("flag5", isPending);
                try {
                    StringBuilder stateData = new StringBuilder();
                    stateData.append(GenAppSecurity.getDeviceId()).append(volumeId).append(tabletOnly).append(isPurchased).append(isFree).append(isStarted).append(isPending);
                    for (String puzzleId : puzzleIds) {
                        stateData.append(puzzleId);
                    }
                    data.put("state", GenAppSecurity.MD5(stateData.toString()));
                } catch(Exception ex) {
                    Log.e("Volume %s failed to save to disk", volumeId);
                    ACRA.getErrorReporter().putCustomData("Custom Action", "Archive volume state");
                    ACRA.getErrorReporter().putCustomData("Volume Id", volumeId);
                    ACRA.getErrorReporter().handleException(ex, false);
                }
            }

            out.writeObject(data);
        }

        public String getName()
        {
            return this.name;
        }

        public void setName(String name)
        {
            // Rewrites volume.dat only when the name changes; that write also refreshes the cache
            // entry for this object.
            if (!this.name.equals(name)) {
                this.name = name;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public String getInfo()
        {
            return this.info;
        }

        public void setInfo(String info)
        {
            if (!this.info.equals(info)) {
                this.info = info;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        /**
         * With puzzle data present, builds one numbered line per puzzle from its size, difficulty
         * or type, and a tablet bonus label; otherwise returns the stored text. Each call rebuilds
         * the text from puzzlesData.
         */
        public String getPuzzlesInfo()
        {
            if (!this.puzzlesData.isEmpty()) {
                final StringBuilder puzzlesInfo = new StringBuilder();
                final Context context = GenericApplication.getAppContext();
                int i = 0;
                for (Map<String, String> puzzleData: this.puzzlesData) {
                    int complexity = 0;
                    String sDifficulty = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_DIFFICULTY));
                    if (sDifficulty.length() > 0) {
                        complexity = Integer.parseInt(sDifficulty);
                    }

                    // The tablet bonus label appears only for tablet-only puzzles inside a volume
                    // that is not itself tablet-only.
                    boolean isTabletOnly = Boolean.parseBoolean(puzzleData.get(PUZ_DATA_TABLET_ONLY)) && !this.tabletOnly;

                    // The difficulty code indexes the resource array directly; an empty code uses
                    // index 0.
                    String sComplexity = PuzzleDifficulty.getString(complexity);
                    String sSize = "";
                    if (GenericApplication.isMultiSudoku()) {
                        sSize = context.getString(R.string.SudPuzzleInfoSizeShortFmt, puzzleData.get(PUZ_DATA_SIZE));
                    }
                    else if (GenericApplication.isDotAPix()) {
                        // For this app type the line shows a single-line or multi-line type text
                        // instead of a difficulty; variant "3", or any dot-separated model part
                        // equal to "3", selects the multi-line text.
                        sSize = context.getString(R.string.DapPuzzleInfoSizeFmtShort, puzzleData.get(PUZ_DATA_SIZE));
                        String sPuzzleType = context.getString(R.string.DapPuzzleSingleLine);

                        boolean isArt = false;
                        String dapVariant = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_VARIANT));
                        if (dapVariant.equals("3")) {
                            isArt = true;
                        }
                        else
                        {
                            String dapModel = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_MODEL));
                            String[] dapModes = dapModel.split("\\.");
                            for (String dapMode: dapModes) {
                                if (dapMode.equals("3")) {
                                    isArt = true;
                                    break;
                                }
                            }
                        }

                        if (isArt) {
                            sPuzzleType = context.getString(R.string.DapPuzzleMultiLine);
                        }

                        sComplexity = sPuzzleType;
                    }
                    else {
                        sSize = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_SIZE));
                    }

                    String tabletOnlyBonus = isTabletOnly?GenericApplication.getAppContext().getString(R.string.GenVolumeInfoPuzzleEntryTabletBonus):"";
                    // Lines are numbered from 1 with two spaces after the dot, e.g. "1.  <size>
                    // <difficulty> <bonus>" and a newline.
                    puzzlesInfo.append(String.format(Locale.ROOT, "%d.  %s %s %s\n", ++i, sSize, sComplexity, tabletOnlyBonus));
                }
                // Clears the stored text in memory only, without a write, so generated text takes
                // over while puzzle data exists.
                this.puzzlesInfo = "";
                return puzzlesInfo.toString();
            }
            return this.puzzlesInfo;
        }

        public void setPuzzlesInfo(String puzzlesInfo)
        {
            if (!this.puzzlesInfo.equals(puzzlesInfo)) {
                this.puzzlesInfo = puzzlesInfo;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public List<MetaDataItem> getPuzzlesMetaData() {
            return this.puzzlesMetaData ;
        }

        public float getSize() { return size; }

        public float getDifficulty() { return difficulty; }

        public String getPrice()
        {
            return this.price;
        }

        public void setPrice(String price)
        {
            // Changing the price also recomputes isFree: an empty string means free.
            if (!this.price.equals(price)) {
                this.price = price;
                this.isFree = price.isEmpty();
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public float getPriceValue()
        {
            return this.priceValue;
        }

        public void setPriceValue(float priceValue)
        {
            if (this.priceValue != priceValue) {
                this.priceValue = priceValue;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        /**
         * A cached bitmap counts as present; otherwise the file bytes are decoded with
         * inJustDecodeBounds, which reads only the header and leaves outWidth at -1 when decoding
         * fails, so unreadable bytes report false.
         */
        public boolean hasSmallThumbnail()
        {
            Object bitmap = GenVolumesManager.sharedManager.getCachedObject(smallPath);
            if (bitmap != null) { return true; }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            byte[] bytes = GenVolumesManager.sharedManager.getDataAtPath(smallPath);
            if (bytes == null) { return false; }
            else BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return options.outWidth >= 0;
        }

        public Bitmap getSmallThumbnail()
        {
            // Keeps the decoded bitmap in the field, so after one successful read the soft cache
            // is no longer consulted; null results are retried on every call.
            if (smallThumbnail == null) {
                smallThumbnail = (Bitmap) GenVolumesManager.sharedManager.getObjectAtPath(smallPath);
            }
            return smallThumbnail;
        }

        public void setSmallThumbnail(Bitmap bitmap)
        {
            // A null bitmap deletes the file and its cache entry instead of writing.
            if (bitmap != null) {
                GenVolumesManager.sharedManager.addObjectAtPath(bitmap, smallPath);
            }
            else {
                GenVolumesManager.sharedManager.removeObjectAtPath(smallPath);
            }

            smallThumbnail = bitmap;
        }

        public void setSmallThumbnail(byte[] bytes)
        {
            // Stores the encoded bytes as they are and drops the field, so the next
            // getSmallThumbnail decodes through getObjectAtPath.
            if (bytes != null) {
                GenVolumesManager.sharedManager.addDataAtPath(bytes, smallPath);
            }
            else {
                GenVolumesManager.sharedManager.removeObjectAtPath(smallPath);
            }

            smallThumbnail = null;
        }

        /**
         * Same bounds-only check as hasSmallThumbnail, for large.png.
         */
        public boolean hasLargeThumbnail()
        {
            Object bitmap = GenVolumesManager.sharedManager.getCachedObject(largePath);
            if (bitmap != null) { return true; }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            byte[] bytes = GenVolumesManager.sharedManager.getDataAtPath(largePath);
            if (bytes == null) { return false; }
            else BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return options.outWidth >= 0;
        }

        public Bitmap getLargeThumbnail()
        {
            if (largeThumbnail == null) {
                largeThumbnail = (Bitmap) GenVolumesManager.sharedManager.getObjectAtPath(largePath);
            }
            return largeThumbnail;
        }

        public void setLargeThumbnail(Bitmap bitmap)
        {
            // Same write-or-delete rule as setSmallThumbnail, for the large image.
            if (bitmap != null) {
                GenVolumesManager.sharedManager.addObjectAtPath(bitmap, largePath);
            }
            else {
                GenVolumesManager.sharedManager.removeObjectAtPath(largePath);
            }

            largeThumbnail = bitmap;
        }

        public void setLargeThumbnail(byte[] bytes)
        {
            // Same raw-byte write as the small variant; the field is dropped so the next read
            // decodes.
            if (bytes != null) {
                GenVolumesManager.sharedManager.addDataAtPath(bytes, largePath);
            }
            else {
                GenVolumesManager.sharedManager.removeObjectAtPath(largePath);
            }

            largeThumbnail = null;
        }

        public boolean getTabletOnly()
        {
            return tabletOnly;
        }

        public void setTabletOnly(boolean tabletOnly)
        {
            if (this.tabletOnly != tabletOnly) {
                this.tabletOnly = tabletOnly;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public boolean getIsPending()
        {
            return isPending;
        }

        public void setIsPending(boolean isPending)
        {
            if (this.isPending != isPending) {
                this.isPending = isPending;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public boolean getIsPurchased()
        {
            return isPurchased;
        }

        public void setIsPurchased(boolean isPurchased)
        {
            if (this.isPurchased != isPurchased) {
                this.isPurchased = isPurchased;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public int getInfoPuzzlesCount()
        {
            // Derived only when puzzle data exists and no positive count is stored: tablets count
            // every entry, phones only entries not marked tablet-only. Example: three entries with
            // one tablet-only give 2 on a phone.
            if (!this.puzzlesData.isEmpty() && this.infoPuzzlesCount <= 0) {
                if (GenAppUtils.isDeviceTablet()) {
                    return this.puzzlesData.size();
                }
                else {
                    int iPhoneCount = 0;
                    for (Map<String, String> puzzleData: puzzlesData) {
                        final boolean isTabletOnly = Boolean.parseBoolean(puzzleData.get(PUZ_DATA_TABLET_ONLY));
                        if (!isTabletOnly) {
                            ++iPhoneCount;
                        }
                    }
                    return iPhoneCount;
                }
            }
            return this.infoPuzzlesCount;
        }

        public void setInfoPuzzlesCount(int infoPuzzlesCount)
        {
            if (this.infoPuzzlesCount != infoPuzzlesCount) {
                this.infoPuzzlesCount = infoPuzzlesCount;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public Date getDate() { return this.date; }

        public void setDate(Date date)
        {
            // A null stored date always counts as a change and triggers a write.
            if ((this.date == null) || (!this.date.equals(date))) {
                this.date = date;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public Date getLastUpdateDate() { return this.lastUpdateDate; }

        public void setLastUpdateDate(Date lastUpdateDate)
        {
            if ((this.lastUpdateDate == null) || (!this.lastUpdateDate.equals(lastUpdateDate))) {
                this.lastUpdateDate = lastUpdateDate;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public Date getNextUpdateDate() { return this.nextUpdateDate; }

        public void setNextUpdateDate(Date nextUpdateDate)
        {
            // Also stamps lastUpdateDate with now, which moves the volume up in the last-change
            // sort.
            if ((this.nextUpdateDate == null) || (!this.nextUpdateDate.equals(nextUpdateDate))) {
                this.nextUpdateDate = nextUpdateDate;
                this.lastUpdateDate = new Date();
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public Date getCatalogDate() { return this.catalogDate; }

        public void setCatalogDate(Date catalogDate)
        {
            if ((this.catalogDate == null) || (!this.catalogDate.equals(catalogDate))) {
                this.catalogDate = catalogDate;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public Date getArchiveDate() { return this.archiveDate; }

        public Date getPurchaseDate() { return this.purchaseDate; }

        public void setPurchaseDate(Date purchaseDate)
        {
            // A purchase later than the last update also becomes the last update, so newly bought
            // volumes rise in the last-change sort; each change is written on its own.
            if ((this.purchaseDate == null) || (!this.purchaseDate.equals(purchaseDate))) {
                this.purchaseDate = purchaseDate;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
            if (this.lastUpdateDate.before(purchaseDate)) {
                this.lastUpdateDate = purchaseDate;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public String getVolumeUrl()
        {
            return volumeUrl;
        }

        public void setVolumeUrl(String volumeUrl)
        {
            if ((this.volumeUrl == null) || (!this.volumeUrl.equals(volumeUrl))) {
                this.volumeUrl = volumeUrl;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public String getInfoUrl()
        {
            return infoUrl;
        }

        public void setInfoUrl(String infoUrl)
        {
            if ((this.infoUrl == null) || (!this.infoUrl.equals(infoUrl))) {
                this.infoUrl = infoUrl;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public String getSmallUrl()
        {
            return smallUrl;
        }

        public void setSmallUrl(String smallUrl)
        {
            if ((this.smallUrl == null) || (!this.smallUrl.equals(smallUrl))) {
                this.smallUrl = smallUrl;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public String getLargeUrl()
        {
            return largeUrl;
        }

        public void setLargeUrl(String largeUrl)
        {
            if ((this.largeUrl == null) || (!this.largeUrl.equals(largeUrl))) {
                this.largeUrl = largeUrl;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        /**
         * Package-private; Family reads this to split library and archived lists.
         */
        boolean getIsArchived()
        {
            return isArchived;
        }

        void setArchived(boolean archived)
        {
            if (this.isArchived != archived) {
                this.isArchived = archived;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        boolean getIsWish()
        {
            return isWish;
        }

        /**
         * Package-private; Family's wishlist shows only unpurchased volumes with this flag.
         */
        void setWish(boolean wish)
        {
            if (this.isWish != wish) {
                this.isWish = wish;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public List<Map<String, String>> getPuzzlesData()
        {
            return puzzlesData;
        }

        public void setPuzzlesData(List<Map<String, String>> newPuzzlesList)
        {
            // Deep-copies each map so caller edits cannot reach the stored data, rebuilds the
            // metadata, then writes; content equal to the current list, compared entry by entry,
            // causes no write.
            if (!this.puzzlesData.equals(newPuzzlesList)) {
                final List<Map<String, String>> localPuzzlesData = new ArrayList<>(newPuzzlesList.size());
                for (Map<String, String> puzzleData: newPuzzlesList) {
                    localPuzzlesData.add(new HashMap<>(puzzleData));
                }

                this.puzzlesData = localPuzzlesData;
                buildMetaInfo();
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }


        public String getVolumeId()
        {
            return volumeId;
        }

        public int getCompleted()
        {
            return completed;
        }

        public float getProgress()
        {
            return progress;
        }

        public int getOrder()
        {
            return order;
        }

        public void setOrder(int order)
        {
            if (this.order != order) {
                this.order = order;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        public boolean getIsFree()
        {
            return isFree;
        }

        public int getPuzzlesMask()
        {
          return puzzlesMask;
        }

        public boolean getIsStarted()
        {
            return isStarted;
        }

        public  Date getPreviewDate()
        {
            return previewDate;
        }

        public int getPuzzlesCount()
        {
            // Listed ids with a nonzero available count give that count; otherwise the advertised
            // count is used. Example: 5 ids with 3 available on this phone give 3; no ids give
            // getInfoPuzzlesCount().
            synchronized (puzzleIdsLock) {
                return ((puzzleIds.size() == 0) || (getAvailablePuzzlesCount() == 0))?
                getInfoPuzzlesCount():
                getAvailablePuzzlesCount();
            }
        }

        public List<String> getPuzzleIds()
        {
            synchronized (puzzleIdsLock) {
               // Immutable snapshot taken under the lock, so callers can iterate while the list
               // changes.
               return ImmutableList.copyOf(puzzleIds);
            }
        }

        public int getAvailablePuzzlesCount()
        {
            // A zero count with listed ids makes getPuzzles recount and persist; the count stays 0
            // when no listed puzzle suits this device.
            if ((availablePuzzlesCount == 0) && (puzzleIds.size() > 0)) {
                getPuzzles();
            }
            return availablePuzzlesCount;
        }

        boolean getIsMissing()
        {
            // True for free or purchased volumes with an empty id list, as readObject leaves them
            // when a puzzle file was missing.
            synchronized (puzzleIdsLock) {
                return ((isFree || isPurchased) && (puzzleIds.size() == 0));
            }
        }

        boolean getIsNew()
        {
            // Purchased, pending and missing volumes are never new. A preview less than a day
            // after the family's start, or before it, defers to Family.isNew; otherwise a preview
            // within the last week counts. Example: preview at day 10 is new at day 14 and not at
            // day 18.
            if (isPurchased || (isPending) || (getIsMissing())) { return false; }

            Family family = GenVolumesManager.sharedManager.getFamily();
            long result = previewDate.getTime() - family.getInitDate().getTime();
            if (result < MILIS_PER_DAY) {
                return GenVolumesManager.getSharedManager().getFamily().isNew();
            }

            result = new Date().getTime() - previewDate.getTime();
            return (result < MILIS_PER_WEEK);
        }

        /**
         * Groups consecutive puzzlesData entries with equal difficulty, size and variant into
         * MetaDataItem runs and averages size and difficulty, skipping tablet-only entries on
         * non-tablets. Example, generic app: 9x9 d1, 9x9 d1, 12x12 d2 give runs (9x9,d1,2) and
         * (12x12,d2,1), size (81+81+144)/3 = 102 and difficulty 4/3. Equal entries that are not
         * adjacent form separate runs.
         */
        private void buildMetaInfo() {
            puzzlesMetaData = new ArrayList<>();
            this.size = 0;
            this.difficulty = 0;
            MetaDataItem current = null;
            int count = 0;

            for (Map<String, String> puzzleData: puzzlesData) {
                boolean isTabletOnly = Boolean.parseBoolean(puzzleData.get(PUZ_DATA_TABLET_ONLY));
                if (isTabletOnly && !GenAppUtils.isDeviceTablet()) {
                    continue;
                }

                String difficulty = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_DIFFICULTY));
                String size = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_SIZE));
                String variant = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_VARIANT));

                if (GenericApplication.isMultiSudoku()) {
                    final String model = Strings.nullToEmpty(puzzleData.get(PUZ_DATA_MODEL));
                    final String[] models = model.split("\\.");
                    // For MultiSudoku the first dot-separated model part replaces the size, both
                    // for grouping and for the cell count below.
                    size = Strings.nullToEmpty(models[0]);
                }

                if ((current == null)||(!Objects.equals(difficulty, current.difficulty))||(!Objects.equals(size, current.size))||(!Objects.equals(variant, current.variant)))
                {
                    if (current != null) {
                        if (current.count > 0)
                            puzzlesMetaData.add(current);
                    }

                    current = new MetaDataItem();
                    current.difficulty = difficulty;
                    current.size = size;
                    current.variant = variant;
                    current.count = 1;
                }
                else {
                    ++current.count;
                }

                if (GenericApplication.isMultiSudoku()) {
                    // Sizes add up as cell counts: MultiSudoku takes the model part times 81,
                    // DotAPix a plain number, others a "WxH" string as W times H; each of these
                    // has to parse as integers.
                    this.size = this.size + Integer.parseInt(size) * 81;
                }
                else if (GenericApplication.isDotAPix()) {
                    this.size = this.size + Integer.parseInt(size);
                }
                else {
                    final String[] sz = size.split("x");
                    this.size = this.size + Integer.parseInt(sz[0]) * Integer.parseInt(sz[1]);
                }

                if (difficulty.length() > 0) {
                    this.difficulty = this.difficulty + Integer.parseInt(difficulty);
                }
                ++count;
            }
            // A negative difficulty sum is clamped to 0 before averaging.
            if (this.difficulty < 0) this.difficulty = 0;
            if (current != null) {
                if (current.count > 0)
                    puzzlesMetaData.add(current);
            }
            // Averages over the counted, device-visible puzzles; with none, both become
            // Float.MAX_VALUE so size and difficulty sorts put such volumes last.
            if (count > 0) {
                this.size /= count;
                this.difficulty /= count;
            }
            else {
                this.size = Float.MAX_VALUE;
                this.difficulty = Float.MAX_VALUE;
            }
        }

        /**
         * Counts puzzles whose progress rounds to 100 percent, marks the volume started if any
         * puzzle is solved or saved, and takes the newest save date. Example: four puzzles with
         * three done give progress 0.75 and completed 3. Writes when progress, count or started
         * flag changes, and again when a newer save date moves lastUpdateDate.
         */
        public void calculateProgress()
        {
            List<Puzzle> puzzles = getPuzzles();
            Date lastUpdate = GenVolumesManager.DISTANT_PAST;
            int solvedCount = 0;
            boolean isStartedNew = false;

            for (Puzzle puzzle: puzzles) {
                // Round the progress so a value just below 1.00 still counts as solved
                if (Math.round(puzzle.getProgress()*100) == 100) ++solvedCount;
                if (puzzle.getIsSolved() || puzzle.getIsSaved()) isStartedNew = true;
                if ((puzzle.getLastSaveDate()!=null)&&(lastUpdate.before(puzzle.getLastSaveDate()))) { lastUpdate = puzzle.getLastSaveDate(); }
            }

            float progressNew = (float)solvedCount / (float)puzzles.size();
            if ((progress != progressNew) || (completed != solvedCount) || (isStarted != isStartedNew)) {
                progress = progressNew;
                completed = solvedCount;
                isStarted = isStartedNew;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
            if (lastUpdateDate.before(lastUpdate)) {
                lastUpdateDate = lastUpdate;
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
            }
        }

        /**
         * Replaces the id list, recounts puzzles that suit this device, deletes the files of
         * puzzles no longer listed, and rebuilds puzzlesData from the given puzzles, writing
         * volume.dat after each effective change.
         */
        public void setPuzzles(List<Puzzle> puzzles)
        {
            synchronized (puzzleIdsLock) {
                final List<String> oldPuzzleIds = ImmutableList.copyOf(puzzleIds);
                puzzleIds.clear();
                availablePuzzlesCount = 0;
                for (Puzzle puzzle: puzzles) {
                    puzzleIds.add(puzzle.getPuzzleId());
                    if ((puzzle.getMask() & puzzlesMask) != 0) {
                        ++availablePuzzlesCount;
                    }
                }

                // Order counts: the same ids in another order also write, but only ids that
                // disappeared are deleted.
                if (!puzzleIds.equals(oldPuzzleIds)) {
                    for (String oldPuzzleId : oldPuzzleIds) {
                        if (!puzzleIds.contains(oldPuzzleId)) {
                            final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(oldPuzzleId, ObjectType.PUZZLE);
                            Puzzle puzzle = (Puzzle) GenVolumesManager.sharedManager.getObjectAtPath(puzzlePath);
                            if (puzzle != null) {
                                puzzle.delete();
                            }
                        }
                    }

                    GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
                }

                List<Map<String, String>> newPuzzlesData = new ArrayList<>();
                for (Puzzle puzzle: puzzles) {
                    Map<String, String> puzzleData = new HashMap<>();
                    puzzleData.put(PUZ_DATA_DIFFICULTY, String.valueOf(puzzle.getDifficultyCode()));
                    puzzleData.put(PUZ_DATA_SIZE, puzzle.getSize());
                    puzzleData.put(PUZ_DATA_VARIANT, puzzle.getVariant());
                    puzzleData.put(PUZ_DATA_MODEL, puzzle.getModel());
                    puzzleData.put(PUZ_DATA_TABLET_ONLY, String.valueOf((puzzle.getMask() & PHONE_MASK) == 0)); // puzzle is designed for Tablet only if (puzzle.getMask() & PHONE_MASK) == 0
                    newPuzzlesData.add(puzzleData);
                }

                if (!newPuzzlesData.equals(this.puzzlesData)) {
                    this.puzzlesData = newPuzzlesData;
                    buildMetaInfo();
                    GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
                }
            }
        }

        /**
         * Same replacement driven by ids and masks matched by index, so puzzleMasks must be at
         * least as long as puzzleIds. The puzzle data is rebuilt from the puzzles that load, not
         * from the arguments.
         */
        public void setVolumeWithPuzzlesId(List<String> puzzleIds, List<Integer> puzzleMasks)
        {
            synchronized (puzzleIdsLock) {
                final int nOldCount = this.puzzleIds.size();
                List<String> oldPuzzleIds = ImmutableList.copyOf(this.puzzleIds);
                this.puzzleIds.clear();
                this.availablePuzzlesCount = 0;
                for (int i = 0; i < puzzleIds.size(); ++i) {
                    this.puzzleIds.add(puzzleIds.get(i));
                    if ((puzzleMasks.get(i) & puzzlesMask) != 0) {
                        ++this.availablePuzzlesCount;
                    }
                }

                // Dropped puzzles are deleted only when the volume previously had ids.
                if (nOldCount > 0) {
                    for (String oldPuzzleId : oldPuzzleIds) {
                        if (!this.puzzleIds.contains(oldPuzzleId)) {
                            final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(oldPuzzleId, ObjectType.PUZZLE);
                            Puzzle puzzle = (Puzzle) GenVolumesManager.sharedManager.getObjectAtPath(puzzlePath);
                            Log.d("PARSER short remove puzzle %s", puzzlePath);
                            if (puzzle != null) {
                                puzzle.delete();
                            }
                        }
                    }
                }

                List<Map<String, String>> newPuzzlesData = new ArrayList<>();
                // getPuzzles takes puzzleIdsLock again on the same thread, which Java monitors
                // allow; it returns only loadable puzzles available on this device.
                List<Puzzle> volumePuzzles = this.getPuzzles();
                for (Puzzle puzzle : volumePuzzles) {
                    Map<String, String> puzzleData = new HashMap<>();
                    puzzleData.put(PUZ_DATA_DIFFICULTY, String.valueOf(puzzle.getDifficultyCode()));
                    puzzleData.put(PUZ_DATA_SIZE, puzzle.getSize());
                    puzzleData.put(PUZ_DATA_VARIANT, puzzle.getVariant());
                    puzzleData.put(PUZ_DATA_MODEL, puzzle.getModel());
                    puzzleData.put(PUZ_DATA_TABLET_ONLY, String.valueOf((puzzle.getMask() & PHONE_MASK) == 0)); // puzzle is designed for Tablet only if (puzzle.getMask() & PHONE_MASK) == 0
                    newPuzzlesData.add(puzzleData);
                }

                setPuzzlesData(newPuzzlesData);
                GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath); // we force volume to be sure it wil be saved on disk
            }
        }

        /**
         * Loads each listed puzzle and keeps those that load and suit this device, in list order;
         * when their number differs from availablePuzzlesCount the count is stored and volume.dat
         * rewritten. Returns an immutable copy.
         */
        public List<Puzzle> getPuzzles()
        {
            synchronized (puzzleIdsLock) {
                ArrayList<Puzzle> array = new ArrayList<>(puzzleIds.size());
                for (String puzzleId : puzzleIds) {
                    final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(puzzleId, ObjectType.PUZZLE);
                    Puzzle puzzle = (Puzzle) GenVolumesManager.sharedManager.getObjectAtPath(puzzlePath);
                    if ((puzzle != null) && ((puzzle.getMask() & puzzlesMask) != 0)) {
                        array.add(puzzle);
                    }
                }

                if (array.size() != availablePuzzlesCount) {
                    availablePuzzlesCount = array.size();
                    GenVolumesManager.sharedManager.addObjectAtPath(this, volumePath);
                }

                return ImmutableList.copyOf(array);
            }
        }

        /**
         * Indexes only puzzles available on this device while the bounds check uses all ids.
         * Example: ids A, B, C with B not for this device give C at index 1 and null at index 2.
         */
        public Puzzle getPuzzleAtIndex(int index)
        {
            synchronized (puzzleIdsLock) {
                if ((index < 0) || (index >= puzzleIds.size())) {
                    return null;
                }

                int i = 0;
                for (String puzzleId : puzzleIds) {
                    final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(puzzleId, ObjectType.PUZZLE);
                    Puzzle puzzle = (Puzzle) GenVolumesManager.sharedManager.getObjectAtPath(puzzlePath);
                    if ((puzzle != null) && ((puzzle.getMask() & puzzlesMask) != 0)) {
                        if (i == index) {
                            return puzzle;
                        }
                        ++i;
                    }
                }

                return null;
            }
        }

        /**
         * Uses the same device-filtered counting as getPuzzleAtIndex, so the result matches its
         * index; -1 for null, unlisted or unavailable ids.
         */
        public int getPuzzleIndexWithId(String puzzleId)
        {
            if (puzzleId == null) return -1;

            synchronized (puzzleIdsLock) {
                int i = 0;
                for (String listedPuzzleId : puzzleIds) {
                    final String puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(listedPuzzleId, ObjectType.PUZZLE);
                    Puzzle puzzle = (Puzzle) GenVolumesManager.sharedManager.getObjectAtPath(puzzlePath);
                    if ((puzzle != null) && ((puzzle.getMask() & puzzlesMask) != 0)) {
                        if (puzzle.getPuzzleId().equals(puzzleId)) {
                            return i;
                        }
                        ++i;
                    }
                }

                return -1;
            }
        }
    }

    // Puzzle object
    public class Puzzle implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Relative paths of the puzzle's five files, rederived from puzzleId on creation and load.
         */
        protected String puzzlePath;
        private String cafPath;
        private String savePath;
        private String guiPath;
        private String queuePath;
        private Bitmap smallThumbnail;
        private Bitmap largeThumbnail;
        private String puzzleId;
        private String name;
        private String size;
        private String variant;
        private String model;
        private int difficulty;
        private int dots;
        private int mask;
        private Date lastSaveDate;
        /**
         * Lazily computed save and progress values; null means not yet computed, and resetSave
         * returns them to that state.
         */
        private Float progressValue;
        private Boolean solvedValue;
        private Boolean savedValue;
        private Integer timeValue;

        /**
         * Restores only the id and mask from the map, resets every lazy value, rederives the
         * paths, and reparses name, size, variant, model, difficulty and dots from caf.xml; the
         * CAF must be readable before this runs.
         */
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) in.readObject();
            this.puzzleId = (String)  data.get("puzzleId");
            this.mask = (int) data.get("mask");
            this.solvedValue = null;
            this.savedValue = null;
            this.timeValue = null;
            this.progressValue = null;
            this.largeThumbnail = null;
            this.smallThumbnail = null;
            this.lastSaveDate = null;
            this.puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.PUZZLE);
            this.cafPath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.CAF);
            this.savePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.SAVE);
            this.guiPath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.GUI);
            this.queuePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.QUEUE);
            String cafData = (String) GenVolumesManager.sharedManager.getObjectAtPath(this.cafPath);
            // requireNonNull turns a missing caf.xml into an exception caught below, leaving name,
            // size, variant and model null and difficulty and dots 0.
            try (InputStream inputStream = new ByteArrayInputStream(Objects.requireNonNull(cafData).getBytes(StandardCharsets.UTF_8))){
                GenXmlParser parser = GenXmlParser.getSharedParser();
                GenXmlParser.PuzzleInfoData cafInfo = parser.puzzleInfoParser(inputStream);
                this.size = cafInfo.getPuzzleSize();
                this.variant = cafInfo.getPuzzleVariant();
                this.model = cafInfo.getPuzzleModel();
                this.name = cafInfo.getPuzzleName();
                this.difficulty = 0;
                if (cafInfo.getPuzzleDifficulty().length() > 0)
                {
                    this.difficulty = Integer.parseInt(cafInfo.getPuzzleDifficulty());
                }

                this.dots = 0;
                if (cafInfo.getPuzzleDots().length() > 0)
                {
                    this.dots = Integer.parseInt(cafInfo.getPuzzleDots());
                }
            } catch (Exception ignored) {
                Log.w("Cannot parse CAF for puzzle %s", puzzleId);
            }
        }

        /**
         * Only the id and mask are stored; everything else comes back from caf.xml on load.
         */
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            final Map<String, Object> data = new HashMap<>();
            data.put("puzzleId", puzzleId);
            data.put("mask", mask);
            out.writeObject(data);

        }

        private Puzzle() {}

        /**
         * Copies the descriptive fields from the GenPuzzleInfo, parsing difficulty and dots only
         * when the text is non-empty, derives the file paths, then writes puzzle.dat and the CAF.
         */
        private Puzzle(String caf, GenPuzzleInfo puzzleInfo)
        {
            this.puzzleId = puzzleInfo.puzzleId;
            this.size = puzzleInfo.puzzleSize;
            this.mask = puzzleInfo.mask;
            this.variant = puzzleInfo.puzzleIdVariant;
            this.model = puzzleInfo.puzzleModel;
            this.name = puzzleInfo.puzzleName;
            this.difficulty = 0;
            if (puzzleInfo.puzzleDifficulty.length() > 0)
            {
                this.difficulty = Integer.parseInt(puzzleInfo.puzzleDifficulty);
            }

            this.dots = 0;
            if (puzzleInfo.puzzleDots.length() > 0)
            {
                this.dots = Integer.parseInt(puzzleInfo.puzzleDots);
            }

            this.solvedValue = null;
            this.savedValue = null;
            this.timeValue = null;
            this.progressValue = null;
            this.lastSaveDate = null;
            this.smallThumbnail = null;
            this.largeThumbnail = null;
            this.puzzlePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.PUZZLE);
            this.cafPath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.CAF);
            this.savePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.SAVE);
            this.guiPath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.GUI);
            this.queuePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.QUEUE);
            // Only a plain Puzzle writes puzzle.dat here; a BonusPuzzle writes it in its own
            // constructor once its publish dates are set, so the file includes them.
            if (getClass() == Puzzle.class) {
                GenVolumesManager.sharedManager.addObjectAtPath(this, this.puzzlePath, false);
            }
            // Both writes skip the cache, so the first load or getCaf reads the files back from
            // disk; the object built here is not the one later loads return.
            GenVolumesManager.sharedManager.addObjectAtPath(caf, this.cafPath, false);
        }

        /**
         * Fills the solved, saved, time and date values from save.xml; without a save they become
         * false, false and 0, and parse errors reset them the same way with a warning.
         */
        private void calculateSaveInfo()
        {
            this.savePath = GenVolumesManager.sharedManager.calculateObjectPath(this.puzzleId, ObjectType.SAVE);
            String saveXml = getSave();
            if (saveXml == null)
            {
                this.solvedValue = false;
                this.savedValue = false;
                this.timeValue = 0;
                // With no save, a date that was set to a real value is moved to now; a null date
                // stays null and DISTANT_PAST stays as it is.
                if ((this.lastSaveDate != null) && !Objects.equals(this.lastSaveDate, GenVolumesManager.DISTANT_PAST)) {this.lastSaveDate = new Date();}
                return;
            }

            try
            {
                // Fields by position: 0 the time, 1 the solved flag, 2 saved unless "N" in any
                // case, 3 the date in the app's default format.
                ArrayList<String> saveInfo = GenInAppPurchaseManager.saveInfoParser(saveXml);
                this.timeValue = Integer.parseInt(saveInfo.get(0));
                this.solvedValue = Boolean.parseBoolean(saveInfo.get(1));
                this.savedValue = !saveInfo.get(2).equalsIgnoreCase("N");
                this.lastSaveDate = GenAppUtils.getDefaultDateFormatter().parse(saveInfo.get(3));
            }
            catch (Exception exception)
            {
                this.solvedValue = false;
                this.savedValue = false;
                this.timeValue = 0;
                if (this.lastSaveDate == null) { this.lastSaveDate = GenVolumesManager.DISTANT_PAST; }
                Log.w("Puzzle save info parse error %s. *** All save properties are reset.", exception.getMessage());
            }
        }

        private void resetSave()
        {
            this.solvedValue = null;
            this.savedValue = null;
            this.timeValue = null;
            this.progressValue = null;
            this.smallThumbnail = null;
            this.largeThumbnail = null;
            this.lastSaveDate = null;
        }

        /**
         * Deletes puzzle.dat and its cache entry, then calls removeDataDir on the puzzle's
         * directory and on each parent in turn while the call returns true, passing
         * shouldDeleteMain true only for the first, deepest path; e.g.
         * <family>/puzzles/P123/P12345, then <family>/puzzles/P123.
         */
        public void delete()
        {
            GenVolumesManager.sharedManager.removeObjectAtPath(this.puzzlePath);
            String objectRootPath = GenVolumesManager.sharedManager.calculateObjectRootPath(this.puzzleId, ObjectType.PUZZLE);

            boolean shouldDeleteMain = true;
            while (GenAppUtils.removeDataDir(objectRootPath, shouldDeleteMain)) {
                objectRootPath = objectRootPath.substring(0, objectRootPath.lastIndexOf(File.separator));
                shouldDeleteMain = false;
            }
        }

        public void clear()
        {
            // Removes the save, GUI and queue files with their cache entries, keeping puzzle.dat
            // and caf.xml, then clears the lazy values so they are recomputed.
            GenVolumesManager.sharedManager.removeObjectAtPath(this.savePath);
            GenVolumesManager.sharedManager.removeObjectAtPath(this.guiPath);
            GenVolumesManager.sharedManager.removeObjectAtPath(this.queuePath);
            resetSave();
        }

        private String generateSize()
        {
            return this.size;
        }

        /**
         * Solved gives 1, not saved gives 0, saved with a calculator gives the calculator's value
         * from CAF and save text, and no calculator or any exception gives 0.
         */
        private void calculateProgress()
        {
            try
            {
                if (this.hasSolvedFlag())
                {
                    this.progressValue = 1.0f;
                }
                else if (!getIsSaved())
                {
                    this.progressValue = 0.0f;
                }
                else if (GenVolumesManager.sharedManager.getPuzzleProgressCalculator() != null)
                {
                    String caf = getCaf();
                    String save = getSave();
                    this.progressValue = GenVolumesManager.sharedManager.getPuzzleProgressCalculator().calculatePuzzleProgress(caf, save);
                }
                else
                {
                    this.progressValue = 0.0f;
                }
            }
            catch (Exception exception)
            {
                Log.w("Volumes Manager: calculateProgress for puzzle %s failed with error: %s", this.getPuzzleId(), exception.getMessage());
                this.progressValue = 0.0f;
            }
        }

        /**
         * Thumbnails need both CAF and save text, a solved or saved puzzle, and a calculator;
         * every other case, and any exception, leaves both null, and an exception is logged with
         * its full stack trace.
         */
        private void generateThumbnails()
        {
            try
            {
                String caf = getCaf();
                String save = getSave();
                if ((caf != null) && (save != null))
                {
                    if (this.hasSolvedFlag() || getIsSaved())
                    {
                        if (GenVolumesManager.sharedManager.getPuzzleProgressCalculator() != null)
                        {
                            // The calculator's array holds the small thumbnail at index 0 and the
                            // large one at index 1.
                            Bitmap[] thumbnails = GenVolumesManager.sharedManager.getPuzzleProgressCalculator().generatePuzzleThumbnails(caf, save);
                            this.smallThumbnail = thumbnails[0];
                            this.largeThumbnail = thumbnails[1];
                        }
                        else
                        {
                            Log.w("Volumes Manager: generateThumbnails for puzzle %s failed with error: ProgressCalculator=null", getPuzzleId());
                            this.largeThumbnail = null;
                            this.smallThumbnail = null;
                        }
                    }
                    else
                    {
                        this.largeThumbnail = null;
                        this.smallThumbnail = null;
                    }
                }
                else
                {
                    this.largeThumbnail = null;
                    this.smallThumbnail = null;
                }
            }
            catch (Exception exception)
            {
                StringWriter stringWriter = new StringWriter();
                exception.printStackTrace(new PrintWriter(stringWriter, true));
                String reason = String.format("Puzzle preview for %s failed\nException %s\n%s\n%s", this.getPuzzleId(), exception.getClass().getName(), exception.getMessage(), stringWriter);
                Log.w("Volumes Manager: generateThumbnails for puzzle %s failed with error: %s", this.getPuzzleId(), reason);
                this.largeThumbnail = null;
                this.smallThumbnail = null;
            }
        }

        // Public interface
        public String getCaf()
        {
            return (String) GenVolumesManager.sharedManager.getObjectAtPath(this.cafPath);
        }

        public String getSave()
        {
            return (String) GenVolumesManager.sharedManager.getObjectAtPath(this.savePath);
        }

        public String getPuzzleId()
        {
            return puzzleId;
        }

        public String getSize()
        {
            // generateSize returns this same field, so a null size stays null.
            if (this.size == null) {
                this.size = generateSize();
            }
            return this.size;
        }

        public String getDifficulty()
        {
            // Codes of 0 or less, including a CAF that failed to parse, give an empty string.
            return this.difficulty <= 0 ? "": PuzzleDifficulty.getString(this.difficulty);
        }

        public int getDifficultyCode()
        {
            return this.difficulty;
        }

        public String getVariant()
        {
            return variant;
        }

        public String getModel()
        {
            return model;
        }

        public int getDots()
        {
            return this.dots;
        }

        public float getProgress() {
            // Computed once and reused until resetSave or updateSave clears it.
            if (this.progressValue == null) {
                this.calculateProgress();
            }
            return this.progressValue;
        }

        public int getMask()
        {
            return mask;
        }

        public int getTime()
        {
            if (this.timeValue == null)
            {
                this.calculateSaveInfo();
            }

            return this.timeValue;
        }

        public Date getLastSaveDate()
        {
            // Can return null when there is no save and no date was ever set;
            // Volume.calculateProgress checks for that.
            if (this.lastSaveDate == null)
            {
                this.calculateSaveInfo();
            }
            return this.lastSaveDate;
        }

        public Boolean getIsSaved()
        {
            if (this.savedValue == null)
            {
                this.calculateSaveInfo();
            }
            return this.savedValue;
        }

        public Boolean getIsSolved()
        {
            // Side effect: a solved puzzle's cached progress is pinned to 1.
            boolean solved = this.hasSolvedFlag();
            if (solved)
            {
                this.progressValue = 1.0f;
            }
            return solved;
        }

        public String getName()
        {
            return this.name;
        }

        // Private interface
        private boolean hasSolvedFlag()
        {
            if (this.solvedValue == null)
            {
                this.calculateSaveInfo();
            }
            return this.solvedValue;
        }
        /**
         * Drops the cached save.xml text so getSave rereads the file just written, then reparses
         * it; the save-file observer calls this after each write.
         */
        void updateSave()
        {
            resetSave();
            GenVolumesManager.sharedManager.removeCachedObject(savePath);
            this.calculateSaveInfo();
        }

        public Bitmap getSmallThumbnail()
        {
            // Null results are not kept, so each call regenerates until a thumbnail exists.
            if (smallThumbnail == null)
            {
                generateThumbnails();
            }
            return this.smallThumbnail;
        }

        public Bitmap getLargeThumbnail()
        {
            if (largeThumbnail == null)
            {
                generateThumbnails();
            }
            return this.largeThumbnail;
        }
    }

    public class BonusPuzzle extends Puzzle
    {
        private static final long serialVersionUID = 1L;
        /**
         * Bounds of the publishing window.
         */
        private Date publishStartDate;
        private Date publishStopDate;

        @SuppressWarnings("unused")
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) in.readObject();
            this.publishStartDate = (Date) data.get("publishStartDate");
            this.publishStopDate = (Date) data.get("publishStopDate");
        }

        @SuppressWarnings("unused")
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            final Map<String, Object> data = new HashMap<>();
            data.put("publishStartDate", publishStartDate);
            data.put("publishStopDate", publishStopDate);
            out.writeObject(data);
        }

        private BonusPuzzle()
        {
        }

        private BonusPuzzle(String caf, GenPuzzleInfo puzzleInfo, Date publishStartDate, Date publishStopDate)
        {
            super(caf, puzzleInfo);
            this.publishStartDate = publishStartDate;
            this.publishStopDate = publishStopDate;
            GenVolumesManager.sharedManager.addObjectAtPath(this, this.puzzlePath);
        }

        public Date getPublishStartDate() { return this.publishStartDate; }

        public Date getPublishStopDate() { return this.publishStopDate; }

        /**
         * Elapsed seconds over total seconds, floored at 0 but not capped at 1. Example: a
         * 604,800-second week with 302,400 seconds elapsed gives 0.5.
         */
        public float getPublishCurrentPercentage()
        {
            return Math.max(0f, (float) getPublishCurrentSeconds() / (float) getPublishTotalSeconds());
        }

        public long getPublishCurrentSeconds()
        {
            // The server time offset is subtracted from local now, so elapsed time follows the
            // server clock; the result is negative before the start date.
            final long serverTimeOffset = GenServerInfoManager.getSharedManager().getTimeOffset();
            return (new Date().getTime() - this.publishStartDate.getTime() - serverTimeOffset) / 1000;
        }

        public long getPublishTotalSeconds()
        {
            return (this.publishStopDate.getTime() - this.publishStartDate.getTime()) / 1000;
        }
    }

    /**
     * One run of consecutive puzzles sharing difficulty, size and variant, with the run length in
     * count; Volume.buildMetaInfo sets the fields directly and filters read them through the
     * getters.
     */
    static class MetaDataItem implements Serializable
    {
        private static final long serialVersionUID = -8044311813979562921L;

        private String difficulty;
        private String size;
        private String variant;
        private Integer count;

        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            @SuppressWarnings("unchecked")
            final Map<String, Object> data = (Map<String, Object>) in.readObject();
            this.size = (String)  data.get("size");
            this.variant = (String)  data.get("variant");
            this.difficulty = (String) data.get("difficulty");
            this.count = (Integer) data.get("count");
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            final Map<String, Object> data = new HashMap<>();
            data.put("size", size);
            data.put("variant", variant);
            data.put("difficulty", difficulty);
            data.put("count", count);
            out.writeObject(data);
        }

        public MetaDataItem ()
        {

        }

        public Integer getCount() { return this.count; }
        public String getSize() { return this.size; }
        public String getVariant() { return this.variant; }
        public String getDifficulty() { return this.difficulty; }
    }

}
